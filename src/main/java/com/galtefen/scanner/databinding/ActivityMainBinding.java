/*
 * Wraps the activity_main layout so callers get its root LinearLayout and two child views as typed
 * fields instead of looking them up by hand. Callers either inflate the layout, which then binds
 * the new tree, or bind a tree they already have; both paths end in bind, which checks every
 * required child before building the object.
 */
package com.galtefen.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galtefen.scanner.R;

/** ViewBinding for activity_main.xml. */
public final class ActivityMainBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final BottomNavigationView bottomNav;
    public final FrameLayout container;

    private ActivityMainBinding(LinearLayout rootView, BottomNavigationView bottomNav,
            FrameLayout container) {
        this.rootView = rootView;
        this.bottomNav = bottomNav;
        this.container = container;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false and adding the view afterwards means the returned
        // root is always the layout's own root; inflating with attach set to true would return the
        // parent instead.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        int id;
        // The labeled block lets each failed lookup jump straight to the error path while id still
        // holds the ID that was being searched for.
        missingId: {
            id = R.id.bottomNav;
            BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
            if (bottomNav == null) {
                break missingId;
            }

            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            return new ActivityMainBinding((LinearLayout) rootView, bottomNav, container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
