/*
 * Binds the tile layout's icon image and name text to typed fields: inflate loads the layout and
 * passes its root to bind, which looks up both views by ID and returns them, with the root, in one
 * object that callers keep instead of repeating the lookups.
 */
package com.galtefen.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtefen.scanner.R;

/**
 * ViewBinding for res/layout/item_type_tile.xml
 */
public final class ItemTypeTileBinding implements ViewBinding {

    /**
     * Layout root returned by getRoot; the cast in bind requires the root to be a LinearLayout.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final ImageView tileIcon;
    @NonNull public final TextView tileName;

    private ItemTypeTileBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView tileIcon,
            @NonNull TextView tileName) {
        this.rootView = rootView;
        this.tileIcon = tileIcon;
        this.tileName = tileName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTypeTileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTypeTileBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating detached returns the tile root rather than the parent, which bind needs;
        // parent only lends layout params here and must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_type_tile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTypeTileBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks past the return while id still holds that view's ID, so if
        // tileIcon is found but tileName is not, the message names tileName.
        missingId: {
            id = R.id.tileIcon;
            ImageView tileIcon = ViewBindings.findChildViewById(rootView, id);
            if (tileIcon == null) {
                break missingId;
            }

            id = R.id.tileName;
            TextView tileName = ViewBindings.findChildViewById(rootView, id);
            if (tileName == null) {
                break missingId;
            }

            return new ItemTypeTileBinding((LinearLayout) rootView, tileIcon, tileName);
        }
        // The numeric ID is turned into its resource name so the message says which view is
        // absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
