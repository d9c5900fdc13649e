/*
 * Wraps the history screen's layout in typed references to its clear-all button, list and toolbar.
 * Callers either use inflate, which builds the view tree and then calls bind, or pass an already
 * inflated view straight to bind. bind looks up each required child and either builds the object
 * or throws, naming the first view it could not find.
 */
package com.lormetor.Pesca3D.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lormetor.Pesca3D.R;

public final class ActivityHistoryBinding implements ViewBinding {
    public final Button btnClearAll;
    private final LinearLayout rootView;
    public final RecyclerView recyclerHistory;
    public final Toolbar toolbarHistory;

    private ActivityHistoryBinding(LinearLayout rootView, Button btnClearAll, RecyclerView recyclerHistory, Toolbar toolbarHistory) {
        this.rootView = rootView;
        this.btnClearAll = btnClearAll;
        this.recyclerHistory = recyclerHistory;
        this.toolbarHistory = toolbarHistory;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attachment.
     */
    public static ActivityHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_history, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on
        // it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityHistoryBinding bind(View rootView) {
        // id always holds the lookup in progress. If btnClearAll is found but recyclerHistory is
        // not, id equals R.id.recyclerHistory when the throw below runs, so the message names that
        // view.
        int id = R.id.btnClearAll;
        Button btnClearAll = (Button) ViewBindings.findChildViewById(rootView, R.id.btnClearAll);
        if (btnClearAll != null) {
            id = R.id.recyclerHistory;
            RecyclerView recyclerHistory = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recyclerHistory);
            if (recyclerHistory != null) {
                id = R.id.toolbar_history;
                Toolbar toolbarHistory = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar_history);
                if (toolbarHistory != null) {
                    // The cast requires the layout's root to be a LinearLayout; any other root
                    // type fails here with a ClassCastException.
                    return new ActivityHistoryBinding((LinearLayout) rootView, btnClearAll, recyclerHistory, toolbarHistory);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
