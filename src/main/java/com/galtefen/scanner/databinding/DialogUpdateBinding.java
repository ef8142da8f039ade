/*
 * Gives typed access to the six child views of the dialog_update layout, whose root is a
 * NestedScrollView. inflate builds the tree, adds it to a parent only on request, and passes the
 * layout root to bind. bind finds each child by id and constructs the binding only when all six
 * are present; otherwise it throws an exception naming the first absent id.
 */
package com.galtefen.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtefen.scanner.R;

public final class DialogUpdateBinding implements ViewBinding {
  /**
   * Private root set through bind's cast, so the layout's top element must be a NestedScrollView
   * or bind fails with ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView updCurrent;

  @NonNull
  public final LinearLayout updFixList;

  @NonNull
  public final TextView updFixTitle;

  @NonNull
  public final TextView updLater;

  @NonNull
  public final TextView updNew;

  @NonNull
  public final TextView updUpdate;

  private DialogUpdateBinding(@NonNull NestedScrollView rootView, @NonNull TextView updCurrent,
      @NonNull LinearLayout updFixList, @NonNull TextView updFixTitle, @NonNull TextView updLater,
      @NonNull TextView updNew, @NonNull TextView updUpdate) {
    this.rootView = rootView;
    this.updCurrent = updCurrent;
    this.updFixList = updFixList;
    this.updFixTitle = updFixTitle;
    this.updLater = updLater;
    this.updNew = updNew;
    this.updUpdate = updUpdate;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    // Adding the view here instead of inflating with attachToRoot true keeps bind receiving the
    // layout root, because the inflater would otherwise return the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error below.
    int id;
    // Checks go from updCurrent through updUpdate in this order. For example, with updLater
    // missing, id holds R.id.updLater on exit and updNew and updUpdate are never looked up.
    missingId: {
      id = R.id.updCurrent;
      TextView updCurrent = ViewBindings.findChildViewById(rootView, id);
      if (updCurrent == null) {
        break missingId;
      }

      id = R.id.updFixList;
      LinearLayout updFixList = ViewBindings.findChildViewById(rootView, id);
      if (updFixList == null) {
        break missingId;
      }

      id = R.id.updFixTitle;
      TextView updFixTitle = ViewBindings.findChildViewById(rootView, id);
      if (updFixTitle == null) {
        break missingId;
      }

      id = R.id.updLater;
      TextView updLater = ViewBindings.findChildViewById(rootView, id);
      if (updLater == null) {
        break missingId;
      }

      id = R.id.updNew;
      TextView updNew = ViewBindings.findChildViewById(rootView, id);
      if (updNew == null) {
        break missingId;
      }

      id = R.id.updUpdate;
      TextView updUpdate = ViewBindings.findChildViewById(rootView, id);
      if (updUpdate == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null views; the cast is the only check on
      // the root's type.
      return new DialogUpdateBinding((NestedScrollView) rootView, updCurrent, updFixList,
          updFixTitle, updLater, updNew, updUpdate);
    }
    // getResourceName turns the numeric id left by the failed lookup into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
