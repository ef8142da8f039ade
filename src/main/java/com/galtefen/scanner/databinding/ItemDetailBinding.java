/*
 * Binds the item_detail layout, a LinearLayout root holding two TextViews, detLabel and detValue.
 * inflate creates the tree, and bind finds both views by ID, throwing if either is absent, before
 * the private constructor stores them.
 */
package com.galtefen.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtefen.scanner.R;

public final class ItemDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detLabel;

  @NonNull
  public final TextView detValue;

  private ItemDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView detLabel,
      @NonNull TextView detValue) {
    this.rootView = rootView;
    this.detLabel = detLabel;
    this.detValue = detValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind always receives the item root; a given parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // detLabel is looked up first. If both views are missing, only detLabel is reported, because
    // the break happens with id still set to its ID.
    missingId: {
      id = R.id.detLabel;
      TextView detLabel = ViewBindings.findChildViewById(rootView, id);
      if (detLabel == null) {
        break missingId;
      }

      id = R.id.detValue;
      TextView detValue = ViewBindings.findChildViewById(rootView, id);
      if (detValue == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemDetailBinding((LinearLayout) rootView, detLabel, detValue);
    }
    // Builds the message from the resource name of the ID that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
