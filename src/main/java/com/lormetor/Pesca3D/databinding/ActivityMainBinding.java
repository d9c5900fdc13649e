/*
 * Binds the main screen layout, whose root is a DrawerLayout, to typed fields for its ad view,
 * button, container, logo, navigation view, toolbar and title. inflate builds the view tree and
 * passes it to bind. bind checks seven required children in a fixed order and stops at the first
 * missing one by throwing a NullPointerException that carries that child's resource name. The
 * constructor is reached only when every lookup succeeds.
 */
package com.lormetor.Pesca3D.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.lormetor.Pesca3D.R;

public final class ActivityMainBinding implements ViewBinding {
    public final AdView adView;
    public final Button btnCancel;
    public final LinearLayout contenedor;
    public final DrawerLayout drawerLayout;
    /**
     * Typed as a TextView in this binding, so callers get only TextView methods through it.
     */
    public final TextView fabActiveGPS;
    public final ImageView imgLogo;
    public final NavigationView navView;
    /**
     * Holds the same object as drawerLayout; bind fills both from the root view.
     */
    private final DrawerLayout rootView;
    public final Toolbar toolbar;
    public final TextView toolbarTitle;

    private ActivityMainBinding(DrawerLayout rootView, AdView adView, Button btnCancel, LinearLayout contenedor, DrawerLayout drawerLayout, TextView fabActiveGPS, ImageView imgLogo, NavigationView navView, Toolbar toolbar, TextView toolbarTitle) {
        this.rootView = rootView;
        this.adView = adView;
        this.btnCancel = btnCancel;
        this.contenedor = contenedor;
        this.drawerLayout = drawerLayout;
        this.fabActiveGPS = fabActiveGPS;
        this.imgLogo = imgLogo;
        this.navView = navView;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public DrawerLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated with attachToRoot false, so bind receives the layout's own
     * root rather than parent. When attachToParent is true, parent must be non-null for the
     * addView that follows.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        int id = R.id.adView;
        AdView adView = (AdView) ViewBindings.findChildViewById(rootView, R.id.adView);
        if (adView != null) {
            id = R.id.btnCancel;
            Button btnCancel = (Button) ViewBindings.findChildViewById(rootView, R.id.btnCancel);
            if (btnCancel != null) {
                id = R.id.contenedor;
                LinearLayout contenedor = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.contenedor);
                if (contenedor != null) {
                    // The drawer is not searched for. The root itself is cast, so the layout's top
                    // element must be a DrawerLayout or this line throws ClassCastException. In
                    // that case the later lookups and the missing-view message are skipped.
                    DrawerLayout drawerLayout = (DrawerLayout) rootView;
                    id = R.id.fab_activeGPS;
                    TextView fabActiveGPS = (TextView) ViewBindings.findChildViewById(rootView, R.id.fab_activeGPS);
                    if (fabActiveGPS != null) {
                        id = R.id.img_logo;
                        ImageView imgLogo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.img_logo);
                        if (imgLogo != null) {
                            id = R.id.nav_view;
                            NavigationView navView = (NavigationView) ViewBindings.findChildViewById(rootView, R.id.nav_view);
                            if (navView != null) {
                                id = R.id.toolbar;
                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                if (toolbar != null) {
                                    id = R.id.toolbar_title;
                                    TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.toolbar_title);
                                    if (toolbarTitle != null) {
                                        // drawerLayout is passed twice, filling both the private
                                        // rootView and the public drawerLayout field.
                                        return new ActivityMainBinding(drawerLayout, adView, btnCancel, contenedor, drawerLayout, fabActiveGPS, imgLogo, navView, toolbar, toolbarTitle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if navView is absent, id was last set to R.id.nav_view. getResourceName then
        // yields a name of the form package:id/nav_view, and the toolbar lookups never run.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
