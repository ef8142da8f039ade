/*
 * Gives the result screen typed access to thirteen child views of activity_result, held in public
 * final fields beside the private root. The inflate methods build the view tree and hand it to
 * bind. Bind looks up each child in a fixed order and stops at the first one that is absent. An
 * instance is created only when all thirteen are found, so no field is null once the object
 * exists.
 */
package com.galtefen.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtefen.scanner.R;

/** ViewBinding for activity_result.xml. */
public final class ActivityResultBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot; it is kept private, so callers reach children
     * only through the typed fields below.
     */
    private final LinearLayout rootView;

    public final LinearLayout actionBar;
    public final MaterialButton btnAction;
    public final ImageButton btnBack;
    public final MaterialButton btnCopy;
    public final ImageButton btnDelete;
    public final ImageButton btnFav;
    public final MaterialButton btnShare;
    public final LinearLayout extraList;
    public final ImageView imgType;
    public final LinearLayout resultCard;
    public final TextView txtMeta;
    public final TextView txtText;
    public final TextView txtType;

    /**
     * Private, so the only way to get an instance is through bind, which passes in views it has
     * already checked for null.
     */
    private ActivityResultBinding(LinearLayout rootView, LinearLayout actionBar,
            MaterialButton btnAction, ImageButton btnBack, MaterialButton btnCopy,
            ImageButton btnDelete, ImageButton btnFav, MaterialButton btnShare,
            LinearLayout extraList, ImageView imgType, LinearLayout resultCard,
            TextView txtMeta, TextView txtText, TextView txtType) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.btnAction = btnAction;
        this.btnBack = btnBack;
        this.btnCopy = btnCopy;
        this.btnDelete = btnDelete;
        this.btnFav = btnFav;
        this.btnShare = btnShare;
        this.extraList = extraList;
        this.imgType = imgType;
        this.resultCard = resultCard;
        this.txtMeta = txtMeta;
        this.txtText = txtText;
        this.txtType = txtType;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Form for a screen's content view: no parent is supplied, so nothing is attached and bind
     * receives the bare inflated tree.
     */
    public static ActivityResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityResultBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false here and adding root by hand keeps the return value the layout's own root;
        // with attach set to true, inflate would return the parent, which bind would then search
        // and cast.
        View root = inflater.inflate(R.layout.activity_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityResultBinding bind(View rootView) {
        int id;
        // Each step stores the ID in id before its lookup, and breaking out leaves that ID for the
        // error message below. The lookup order therefore decides which ID is reported when
        // several views are missing; here actionBar is checked first and txtType last.
        missingId: {
            id = R.id.actionBar;
            LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }

            id = R.id.btnAction;
            MaterialButton btnAction = ViewBindings.findChildViewById(rootView, id);
            if (btnAction == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnCopy;
            MaterialButton btnCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnCopy == null) {
                break missingId;
            }

            id = R.id.btnDelete;
            ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnFav;
            ImageButton btnFav = ViewBindings.findChildViewById(rootView, id);
            if (btnFav == null) {
                break missingId;
            }

            id = R.id.btnShare;
            MaterialButton btnShare = ViewBindings.findChildViewById(rootView, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.extraList;
            LinearLayout extraList = ViewBindings.findChildViewById(rootView, id);
            if (extraList == null) {
                break missingId;
            }

            id = R.id.imgType;
            ImageView imgType = ViewBindings.findChildViewById(rootView, id);
            if (imgType == null) {
                break missingId;
            }

            id = R.id.resultCard;
            LinearLayout resultCard = ViewBindings.findChildViewById(rootView, id);
            if (resultCard == null) {
                break missingId;
            }

            id = R.id.txtMeta;
            TextView txtMeta = ViewBindings.findChildViewById(rootView, id);
            if (txtMeta == null) {
                break missingId;
            }

            id = R.id.txtText;
            TextView txtText = ViewBindings.findChildViewById(rootView, id);
            if (txtText == null) {
                break missingId;
            }

            id = R.id.txtType;
            TextView txtType = ViewBindings.findChildViewById(rootView, id);
            if (txtType == null) {
                break missingId;
            }

            // The cast assumes the root of activity_result is a LinearLayout; any other root type
            // makes this line throw ClassCastException rather than the missing-ID error.
            return new ActivityResultBinding((LinearLayout) rootView, actionBar, btnAction, btnBack, btnCopy, btnDelete,
                    btnFav, btnShare, extraList, imgType, resultCard, txtMeta, txtText, txtType);
        }
        // This turns the numeric ID into a readable name in package:type/entry form, for example
        // "com.galtefen.scanner:id/txtMeta" when txtMeta is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown from bind, and so also from both inflate methods, which means a layout without
        // any of the thirteen IDs fails at inflation rather than later, when a field is first
        // used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
