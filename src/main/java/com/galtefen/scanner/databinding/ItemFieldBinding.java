/*
 * Binds the item_field layout, whose root is a TextInputLayout, to its single TextInputEditText:
 * inflate creates the tree, and bind checks for the fieldInput view before constructing.
 */
package com.galtefen.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galtefen.scanner.R;

public final class ItemFieldBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText fieldInput;

  private ItemFieldBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText fieldInput) {
    this.rootView = rootView;
    this.fieldInput = fieldInput;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the item root, which bind then casts; a
    // parent given here only sets its layout params.
    View root = inflater.inflate(R.layout.item_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFieldBinding bind(@NonNull View rootView) {
    // With one view to find, no labeled block is needed: the check and the throw sit directly
    // after the lookup, and the message carries the full resource name of fieldInput.
    int id = R.id.fieldInput;
    TextInputEditText fieldInput = ViewBindings.findChildViewById(rootView, id);
    if (fieldInput == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // rootView must be a TextInputLayout or this cast throws.
    return new ItemFieldBinding((TextInputLayout) rootView, fieldInput);
  }
}
