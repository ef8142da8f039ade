/*
 * Binds the views of the record item layout to typed fields. inflate loads the layout and passes
 * its root to bind, which looks up five views by ID and wraps them, with the root, in one object.
 * Callers then reach the check, favourite and icon images and the title and subtitle text through
 * the public fields instead of repeated lookups.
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
 * ViewBinding for res/layout/item_record.xml
 */
public final class ItemRecordBinding implements ViewBinding {

    /**
     * Root of the inflated layout, returned by getRoot; bind casts the root to LinearLayout, so a
     * root of any other type fails there with a ClassCastException.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final ImageView recCheck;
    @NonNull public final ImageView recFav;
    @NonNull public final ImageView recIcon;
    @NonNull public final TextView recSub;
    @NonNull public final TextView recTitle;

    private ItemRecordBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView recCheck,
            @NonNull ImageView recFav,
            @NonNull ImageView recIcon,
            @NonNull TextView recSub,
            @NonNull TextView recTitle) {
        this.rootView = rootView;
        this.recCheck = recCheck;
        this.recFav = recFav;
        this.recIcon = recIcon;
        this.recSub = recSub;
        this.recTitle = recTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecordBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false returns the layout root itself rather than the
        // parent, which is what bind needs; the parent still supplies layout params, and attaching
        // is done by hand below, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecordBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last ID looked up, so a break on the first null lookup leaves id
        // naming that missing view; the views are checked in a fixed order, so if recCheck is
        // found but recFav is not, the message names recFav.
        missingId: {
            id = R.id.recCheck;
            ImageView recCheck = ViewBindings.findChildViewById(rootView, id);
            if (recCheck == null) {
                break missingId;
            }

            id = R.id.recFav;
            ImageView recFav = ViewBindings.findChildViewById(rootView, id);
            if (recFav == null) {
                break missingId;
            }

            id = R.id.recIcon;
            ImageView recIcon = ViewBindings.findChildViewById(rootView, id);
            if (recIcon == null) {
                break missingId;
            }

            id = R.id.recSub;
            TextView recSub = ViewBindings.findChildViewById(rootView, id);
            if (recSub == null) {
                break missingId;
            }

            id = R.id.recTitle;
            TextView recTitle = ViewBindings.findChildViewById(rootView, id);
            if (recTitle == null) {
                break missingId;
            }

            // Reached only when all five lookups found a view.
            return new ItemRecordBinding((LinearLayout) rootView, recCheck, recFav, recIcon, recSub, recTitle);
        }
        // Reached only through a break; turns the numeric ID into its resource name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
