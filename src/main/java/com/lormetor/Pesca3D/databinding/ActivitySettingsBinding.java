/*
 * Binds the settings screen layout to typed fields: two action buttons, four info image buttons,
 * four seek bars, a toolbar and four value text views. inflate produces the view tree and hands it
 * to bind. bind looks up fifteen children one after another, each lookup nested inside the success
 * of the previous one. The first missing child ends the chain with a NullPointerException naming
 * it, so a binding object exists only when every view is present.
 */
package com.lormetor.Pesca3D.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lormetor.Pesca3D.R;

public final class ActivitySettingsBinding implements ViewBinding {
    public final Button btnResetSettings;
    public final Button btnSaveSettings;
    public final ImageButton infoCountdown;
    public final ImageButton infoImmobility;
    public final ImageButton infoImpact;
    public final ImageButton infoRotation;
    /**
     * Root of the inflated layout; it is kept private and exposed only through getRoot, which
     * returns it typed as LinearLayout.
     */
    private final LinearLayout rootView;
    /**
     * The four seek bars and the four value text views are plain references; nothing in this class
     * links a bar's progress to its text.
     */
    public final SeekBar seekCountdown;
    public final SeekBar seekImmobility;
    public final SeekBar seekImpact;
    public final SeekBar seekRotation;
    public final Toolbar toolbarSettings;
    public final TextView txtCountdownValue;
    public final TextView txtImmobilityValue;
    public final TextView txtImpactValue;
    public final TextView txtRotationValue;

    /**
     * Within this class only bind calls this constructor, and only after checking that every
     * argument is non-null.
     */
    private ActivitySettingsBinding(LinearLayout rootView, Button btnResetSettings, Button btnSaveSettings, ImageButton infoCountdown, ImageButton infoImmobility, ImageButton infoImpact, ImageButton infoRotation, SeekBar seekCountdown, SeekBar seekImmobility, SeekBar seekImpact, SeekBar seekRotation, Toolbar toolbarSettings, TextView txtCountdownValue, TextView txtImmobilityValue, TextView txtImpactValue, TextView txtRotationValue) {
        this.rootView = rootView;
        this.btnResetSettings = btnResetSettings;
        this.btnSaveSettings = btnSaveSettings;
        this.infoCountdown = infoCountdown;
        this.infoImmobility = infoImmobility;
        this.infoImpact = infoImpact;
        this.infoRotation = infoRotation;
        this.seekCountdown = seekCountdown;
        this.seekImmobility = seekImmobility;
        this.seekImpact = seekImpact;
        this.seekRotation = seekRotation;
        this.toolbarSettings = toolbarSettings;
        this.txtCountdownValue = txtCountdownValue;
        this.txtImmobilityValue = txtImmobilityValue;
        this.txtImpactValue = txtImpactValue;
        this.txtRotationValue = txtRotationValue;
    }

    /**
     * Returns the exact view that was handed to bind, typed as LinearLayout.
     */
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attachment, so no container is used to build
     * layout params for the top view.
     */
    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false is passed here regardless of attachToParent, so the returned view stays the
        // layout's own root, which bind needs; attaching happens separately below.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and parent must then be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySettingsBinding bind(View rootView) {
        // id is updated before each lookup, so when a lookup returns null it still names the view
        // that failed.
        int id = R.id.btnResetSettings;
        Button btnResetSettings = (Button) ViewBindings.findChildViewById(rootView, R.id.btnResetSettings);
        if (btnResetSettings != null) {
            id = R.id.btnSaveSettings;
            Button btnSaveSettings = (Button) ViewBindings.findChildViewById(rootView, R.id.btnSaveSettings);
            if (btnSaveSettings != null) {
                id = R.id.infoCountdown;
                ImageButton infoCountdown = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.infoCountdown);
                if (infoCountdown != null) {
                    id = R.id.infoImmobility;
                    ImageButton infoImmobility = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.infoImmobility);
                    if (infoImmobility != null) {
                        id = R.id.infoImpact;
                        ImageButton infoImpact = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.infoImpact);
                        if (infoImpact != null) {
                            id = R.id.infoRotation;
                            ImageButton infoRotation = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.infoRotation);
                            if (infoRotation != null) {
                                // Example: if infoRotation is absent, bind stops at its check with
                                // id equal to R.id.infoRotation. None of the seek bars, the
                                // toolbar or the text views are then looked up.
                                id = R.id.seekCountdown;
                                SeekBar seekCountdown = (SeekBar) ViewBindings.findChildViewById(rootView, R.id.seekCountdown);
                                if (seekCountdown != null) {
                                    id = R.id.seekImmobility;
                                    SeekBar seekImmobility = (SeekBar) ViewBindings.findChildViewById(rootView, R.id.seekImmobility);
                                    if (seekImmobility != null) {
                                        id = R.id.seekImpact;
                                        SeekBar seekImpact = (SeekBar) ViewBindings.findChildViewById(rootView, R.id.seekImpact);
                                        if (seekImpact != null) {
                                            id = R.id.seekRotation;
                                            SeekBar seekRotation = (SeekBar) ViewBindings.findChildViewById(rootView, R.id.seekRotation);
                                            if (seekRotation != null) {
                                                id = R.id.toolbar_settings;
                                                // This view's resource name is toolbar_settings, so
                                                // a missing-view message for it shows that
                                                // underscored name rather than the field name
                                                // toolbarSettings.
                                                Toolbar toolbarSettings = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar_settings);
                                                if (toolbarSettings != null) {
                                                    id = R.id.txtCountdownValue;
                                                    TextView txtCountdownValue = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtCountdownValue);
                                                    if (txtCountdownValue != null) {
                                                        id = R.id.txtImmobilityValue;
                                                        TextView txtImmobilityValue = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtImmobilityValue);
                                                        if (txtImmobilityValue != null) {
                                                            id = R.id.txtImpactValue;
                                                            TextView txtImpactValue = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtImpactValue);
                                                            if (txtImpactValue != null) {
                                                                id = R.id.txtRotationValue;
                                                                TextView txtRotationValue = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtRotationValue);
                                                                if (txtRotationValue != null) {
                                                                    // Reaching this line means all fifteen lookups
                                                                    // succeeded. The cast still requires the layout's
                                                                    // root element to be a LinearLayout.
                                                                    return new ActivitySettingsBinding((LinearLayout) rootView, btnResetSettings, btnSaveSettings, infoCountdown, infoImmobility, infoImpact, infoRotation, seekCountdown, seekImmobility, seekImpact, seekRotation, toolbarSettings, txtCountdownValue, txtImmobilityValue, txtImpactValue, txtRotationValue);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if every view except txtImpactValue is present, id holds R.id.txtImpactValue
        // here and txtRotationValue was never looked up. The message is then the fixed text
        // followed by a full resource name of the form package:id/txtImpactValue.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
