/*
 * Holds typed references to the views of the activity_scan layout, so callers reach each view
 * without repeated id lookups. Both inflate overloads build the layout tree and pass its root to
 * bind. bind finds seventeen required children in a fixed order and constructs the binding only
 * when every one is present. If any is absent, it throws an exception naming the first absent id.
 * All references are final, set once in the private constructor, and getRoot exposes the
 * ConstraintLayout root.
 */
package com.galtefen.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtefen.scanner.R;

/**
 * The binding's whole state is these final fields, which never change after construction; getRoot
 * is the only ViewBinding method it provides.
 */
public final class ActivityScanBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; bind casts the passed view to this type, so the
   * layout's top element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is a non-null child view matched by its id; bind refuses to build the
   * object if any one is absent, so callers need no null checks.
   */
  @NonNull
  public final ImageButton btnAutoZoom;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout btnGallery;

  @NonNull
  public final MaterialButton btnGrant;

  @NonNull
  public final MaterialButton btnPermGallery;

  @NonNull
  public final ImageButton btnTorch;

  @NonNull
  public final FrameLayout frameCard;

  @NonNull
  public final LinearLayout permissionView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView txtHint;

  @NonNull
  public final TextView txtHint2;

  @NonNull
  public final TextView txtZoom;

  @NonNull
  public final TextView zoom1;

  @NonNull
  public final TextView zoom2;

  @NonNull
  public final TextView zoom3;

  @NonNull
  public final LinearLayout zoomBar;

  /**
   * Private, so bind is the only way to get an instance; it stores the arguments without checking
   * them and relies on bind having found each one.
   */
  private ActivityScanBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnAutoZoom,
      @NonNull ImageButton btnBack, @NonNull LinearLayout btnGallery,
      @NonNull MaterialButton btnGrant, @NonNull MaterialButton btnPermGallery,
      @NonNull ImageButton btnTorch, @NonNull FrameLayout frameCard,
      @NonNull LinearLayout permissionView, @NonNull PreviewView previewView,
      @NonNull LinearLayout topBar, @NonNull TextView txtHint, @NonNull TextView txtHint2,
      @NonNull TextView txtZoom, @NonNull TextView zoom1, @NonNull TextView zoom2,
      @NonNull TextView zoom3, @NonNull LinearLayout zoomBar) {
    this.rootView = rootView;
    this.btnAutoZoom = btnAutoZoom;
    this.btnBack = btnBack;
    this.btnGallery = btnGallery;
    this.btnGrant = btnGrant;
    this.btnPermGallery = btnPermGallery;
    this.btnTorch = btnTorch;
    this.frameCard = frameCard;
    this.permissionView = permissionView;
    this.previewView = previewView;
    this.topBar = topBar;
    this.txtHint = txtHint;
    this.txtHint2 = txtHint2;
    this.txtZoom = txtZoom;
    this.zoom1 = zoom1;
    this.zoom2 = zoom2;
    this.zoom3 = zoom3;
    this.zoomBar = zoomBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance on every call, already typed as ConstraintLayout so callers
    // need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated tree gets no layout params derived from a parent and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets the inflater build layout params that
    // match the parent's type without attaching the tree.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      // Attaching here rather than through the inflater keeps bind receiving the layout's own
      // root, since inflating with attachToRoot true would return the parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error below.
    int id;
    // Lookups run in this fixed order, so when several views are absent only the first in this
    // order is reported. For example, if btnAutoZoom and btnBack are found but btnGallery is not,
    // the block exits with id holding R.id.btnGallery and the later checks never run.
    missingId: {
      id = R.id.btnAutoZoom;
      // findChildViewById returns null when nothing matches the id; a view that matches the id but
      // is of another class fails with ClassCastException on assignment, not with the missing-view
      // error.
      ImageButton btnAutoZoom = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoZoom == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      LinearLayout btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnGrant;
      MaterialButton btnGrant = ViewBindings.findChildViewById(rootView, id);
      if (btnGrant == null) {
        break missingId;
      }

      id = R.id.btnPermGallery;
      MaterialButton btnPermGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnPermGallery == null) {
        break missingId;
      }

      id = R.id.btnTorch;
      ImageButton btnTorch = ViewBindings.findChildViewById(rootView, id);
      if (btnTorch == null) {
        break missingId;
      }

      id = R.id.frameCard;
      FrameLayout frameCard = ViewBindings.findChildViewById(rootView, id);
      if (frameCard == null) {
        break missingId;
      }

      id = R.id.permissionView;
      LinearLayout permissionView = ViewBindings.findChildViewById(rootView, id);
      if (permissionView == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.txtHint;
      TextView txtHint = ViewBindings.findChildViewById(rootView, id);
      if (txtHint == null) {
        break missingId;
      }

      id = R.id.txtHint2;
      TextView txtHint2 = ViewBindings.findChildViewById(rootView, id);
      if (txtHint2 == null) {
        break missingId;
      }

      id = R.id.txtZoom;
      TextView txtZoom = ViewBindings.findChildViewById(rootView, id);
      if (txtZoom == null) {
        break missingId;
      }

      id = R.id.zoom1;
      TextView zoom1 = ViewBindings.findChildViewById(rootView, id);
      if (zoom1 == null) {
        break missingId;
      }

      id = R.id.zoom2;
      TextView zoom2 = ViewBindings.findChildViewById(rootView, id);
      if (zoom2 == null) {
        break missingId;
      }

      id = R.id.zoom3;
      TextView zoom3 = ViewBindings.findChildViewById(rootView, id);
      if (zoom3 == null) {
        break missingId;
      }

      id = R.id.zoomBar;
      LinearLayout zoomBar = ViewBindings.findChildViewById(rootView, id);
      if (zoomBar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast to ConstraintLayout is the only check
      // on the root itself and throws ClassCastException if the top element is another type.
      return new ActivityScanBinding((ConstraintLayout) rootView, btnAutoZoom, btnBack, btnGallery,
          btnGrant, btnPermGallery, btnTorch, frameCard, permissionView, previewView, topBar,
          txtHint, txtHint2, txtZoom, zoom1, zoom2, zoom3, zoomBar);
    }
    // Turns the numeric id into its full resource name in package:type/entry form, so for the
    // example above the message ends in id/btnGallery.
    String missingId = rootView.getResources().getResourceName(id);
    // This exception also escapes both inflate methods, so a layout lacking any bound id fails as
    // soon as it is inflated rather than when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
