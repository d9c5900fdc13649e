/*
 * Binds the dialog_permiso_background layout to typed fields for its two buttons and its message
 * text. inflate creates the view and calls bind. bind finds btn_cancelar, btn_permitir and
 * tv_mensaje in that order and throws a NullPointerException naming the first one missing.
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

public final class DialogPermisoBackgroundBinding implements ViewBinding {
    public final Button btnCancelar;
    public final Button btnPermitir;
    private final LinearLayout rootView;
    public final TextView tvMensaje;

    private DialogPermisoBackgroundBinding(LinearLayout rootView, Button btnCancelar, Button btnPermitir, TextView tvMensaje) {
        this.rootView = rootView;
        this.btnCancelar = btnCancelar;
        this.btnPermitir = btnPermitir;
        this.tvMensaje = tvMensaje;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DialogPermisoBackgroundBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogPermisoBackgroundBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself. When attachToParent is true, parent must be
        // non-null because addView is then called on it.
        View root = inflater.inflate(R.layout.dialog_permiso_background, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogPermisoBackgroundBinding bind(View rootView) {
        // Example: if btn_permitir is missing, id was last set to R.id.btn_permitir. The thrown
        // message then ends with that name, and tv_mensaje is never looked up.
        int id = R.id.btn_cancelar;
        Button btnCancelar = (Button) ViewBindings.findChildViewById(rootView, R.id.btn_cancelar);
        if (btnCancelar != null) {
            id = R.id.btn_permitir;
            Button btnPermitir = (Button) ViewBindings.findChildViewById(rootView, R.id.btn_permitir);
            if (btnPermitir != null) {
                id = R.id.tv_mensaje;
                TextView tvMensaje = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_mensaje);
                if (tvMensaje != null) {
                    // The dialog layout's root must be a LinearLayout for this cast to succeed.
                    return new DialogPermisoBackgroundBinding((LinearLayout) rootView, btnCancelar, btnPermitir, tvMensaje);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
