/*
 * Binds the item_fix layout, a LinearLayout root with a single TextView, fixText; bind throws if
 * that view is absent and otherwise wraps the root and the view.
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

public final class ItemFixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fixText;

  private ItemFixBinding(@NonNull LinearLayout rootView, @NonNull TextView fixText) {
    this.rootView = rootView;
    this.fixText = fixText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the result has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFixBinding bind(@NonNull View rootView) {
    int id = R.id.fixText;
    // A null result means no view with this ID lies under rootView; the exception then names it by
    // its resource name.
    TextView fixText = ViewBindings.findChildViewById(rootView, id);
    if (fixText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast fails with ClassCastException unless the root is a LinearLayout.
    return new ItemFixBinding((LinearLayout) rootView, fixText);
  }
}
