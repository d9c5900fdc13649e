/*
 * Gives typed access to the seven child views of one history row, found once by id, so callers do
 * not repeat findViewById. A caller either inflates the row layout, optionally adding it to a
 * parent, or passes an already inflated root to bind. Both inflate overloads end in bind. bind
 * checks the children in a fixed order and throws, naming the first id it cannot find, so it never
 * returns an incomplete instance. The root is kept private and handed back through getRoot, as the
 * ViewBinding interface requires.
 */
package com.lormetor.Pesca3D.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lormetor.Pesca3D.R;

/**
 * Typed handles to the views in list_item_history: one row of the history list. Every field is
 * non-null once bind has returned.
 */
public final class ListItemHistoryBinding implements ViewBinding {
    public final Button btnDelete;
    public final Button btnOpenMap;
    /**
     * Private, so the root is reached only through getRoot. bind casts the inflated root to
     * LinearLayout, so the row layout's top view has to be one.
     */
    private final LinearLayout rootView;
    public final TextView txtDate;
    public final TextView txtLocation;
    public final TextView txtSMS;
    public final TextView txtSpeed;
    public final TextView txtState;

    private ListItemHistoryBinding(LinearLayout rootView, Button btnDelete, Button btnOpenMap, TextView txtDate, TextView txtLocation, TextView txtSMS, TextView txtSpeed, TextView txtState) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnOpenMap = btnOpenMap;
        this.txtDate = txtDate;
        this.txtLocation = txtLocation;
        this.txtSMS = txtSMS;
        this.txtSpeed = txtSpeed;
        this.txtState = txtState;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attach, which leaves adding the row to a container up to the
     * caller.
     */
    public static ListItemHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the view is added through
     * parent.addView.
     */
    public static ListItemHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attach set to false even when attaching is asked for, so
        // parent only supplies the layout params. Adding it by hand afterwards keeps the returned
        // view the row root rather than the parent.
        View root = inflater.inflate(R.layout.list_item_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListItemHistoryBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a lookup returns null, id names that view.
        // For example, if txtSMS is absent, id holds R.id.txtSMS and the four views before it were
        // found.
        int id = R.id.btnDelete;
        Button btnDelete = (Button) ViewBindings.findChildViewById(rootView, R.id.btnDelete);
        if (btnDelete != null) {
            id = R.id.btnOpenMap;
            Button btnOpenMap = (Button) ViewBindings.findChildViewById(rootView, R.id.btnOpenMap);
            if (btnOpenMap != null) {
                id = R.id.txtDate;
                TextView txtDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtDate);
                if (txtDate != null) {
                    id = R.id.txtLocation;
                    TextView txtLocation = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtLocation);
                    if (txtLocation != null) {
                        id = R.id.txtSMS;
                        TextView txtSMS = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtSMS);
                        if (txtSMS != null) {
                            id = R.id.txtSpeed;
                            TextView txtSpeed = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtSpeed);
                            if (txtSpeed != null) {
                                id = R.id.txtState;
                                TextView txtState = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtState);
                                if (txtState != null) {
                                    // Reached only when all seven lookups returned a view.
                                    return new ListItemHistoryBinding((LinearLayout) rootView, btnDelete, btnOpenMap, txtDate, txtLocation, txtSMS, txtSpeed, txtState);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown for the first missing child only, with the resource name resolved from id in the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
