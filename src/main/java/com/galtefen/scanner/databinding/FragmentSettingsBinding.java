/*
 * Binds the fragment_settings layout, rooted at a ScrollView, to seventeen typed child views.
 * inflate builds the tree and passes its root to bind, which finds each view by ID in field order
 * and hands them to the private constructor. Callers then read the public final fields and
 * getRoot. No field is ever null, because bind throws before constructing if any lookup fails.
 */
package com.galtefen.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.galtefen.scanner.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Private root handed out only through getRoot, typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as TextView, so the view with this ID must be a TextView or a subclass, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TextView btnCheckUpdate;

  @NonNull
  public final FrameLayout btnFacebook;

  @NonNull
  public final FrameLayout btnX;

  @NonNull
  public final LinearLayout rowAutoFlash;

  @NonNull
  public final LinearLayout rowAutoZoom;

  @NonNull
  public final LinearLayout rowClearGenerated;

  @NonNull
  public final LinearLayout rowClearScans;

  @NonNull
  public final LinearLayout rowSave;

  @NonNull
  public final LinearLayout rowTheme;

  @NonNull
  public final LinearLayout rowVibrate;

  /**
   * The four MaterialSwitch fields are found by searching the whole root, separately from the row
   * layouts, so bind does not check that a switch sits inside any row.
   */
  @NonNull
  public final MaterialSwitch switchAutoFlash;

  @NonNull
  public final MaterialSwitch switchAutoZoom;

  @NonNull
  public final MaterialSwitch switchSave;

  @NonNull
  public final MaterialSwitch switchVibrate;

  @NonNull
  public final TextView txtTheme;

  @NonNull
  public final TextView txtVersion;

  @NonNull
  public final TextView txtVersionSub;

  /**
   * Private so instances come only from bind. The argument order must match the call in bind: many
   * arguments share a type, so a swap would still compile.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull TextView btnCheckUpdate,
      @NonNull FrameLayout btnFacebook, @NonNull FrameLayout btnX, @NonNull LinearLayout rowAutoFlash,
      @NonNull LinearLayout rowAutoZoom, @NonNull LinearLayout rowClearGenerated,
      @NonNull LinearLayout rowClearScans, @NonNull LinearLayout rowSave,
      @NonNull LinearLayout rowTheme, @NonNull LinearLayout rowVibrate,
      @NonNull MaterialSwitch switchAutoFlash, @NonNull MaterialSwitch switchAutoZoom,
      @NonNull MaterialSwitch switchSave, @NonNull MaterialSwitch switchVibrate,
      @NonNull TextView txtTheme, @NonNull TextView txtVersion, @NonNull TextView txtVersionSub) {
    this.rootView = rootView;
    this.btnCheckUpdate = btnCheckUpdate;
    this.btnFacebook = btnFacebook;
    this.btnX = btnX;
    this.rowAutoFlash = rowAutoFlash;
    this.rowAutoZoom = rowAutoZoom;
    this.rowClearGenerated = rowClearGenerated;
    this.rowClearScans = rowClearScans;
    this.rowSave = rowSave;
    this.rowTheme = rowTheme;
    this.rowVibrate = rowVibrate;
    this.switchAutoFlash = switchAutoFlash;
    this.switchAutoZoom = switchAutoZoom;
    this.switchSave = switchSave;
    this.switchVibrate = switchVibrate;
    this.txtTheme = txtTheme;
    this.txtVersion = txtVersion;
    this.txtVersionSub = txtVersionSub;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the inflater from attaching. Attaching, when asked, is done by addView,
    // so bind always receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID being searched, so a break leaves it naming the missing view. Lookups
    // stop at the first miss: if the layout lacks both rowSave and txtTheme, only rowSave is
    // reported, because it comes earlier.
    missingId: {
      id = R.id.btnCheckUpdate;
      TextView btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnFacebook;
      FrameLayout btnFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebook == null) {
        break missingId;
      }

      id = R.id.btnX;
      FrameLayout btnX = ViewBindings.findChildViewById(rootView, id);
      if (btnX == null) {
        break missingId;
      }

      id = R.id.rowAutoFlash;
      LinearLayout rowAutoFlash = ViewBindings.findChildViewById(rootView, id);
      if (rowAutoFlash == null) {
        break missingId;
      }

      id = R.id.rowAutoZoom;
      LinearLayout rowAutoZoom = ViewBindings.findChildViewById(rootView, id);
      if (rowAutoZoom == null) {
        break missingId;
      }

      id = R.id.rowClearGenerated;
      LinearLayout rowClearGenerated = ViewBindings.findChildViewById(rootView, id);
      if (rowClearGenerated == null) {
        break missingId;
      }

      id = R.id.rowClearScans;
      LinearLayout rowClearScans = ViewBindings.findChildViewById(rootView, id);
      if (rowClearScans == null) {
        break missingId;
      }

      id = R.id.rowSave;
      LinearLayout rowSave = ViewBindings.findChildViewById(rootView, id);
      if (rowSave == null) {
        break missingId;
      }

      id = R.id.rowTheme;
      LinearLayout rowTheme = ViewBindings.findChildViewById(rootView, id);
      if (rowTheme == null) {
        break missingId;
      }

      id = R.id.rowVibrate;
      LinearLayout rowVibrate = ViewBindings.findChildViewById(rootView, id);
      if (rowVibrate == null) {
        break missingId;
      }

      id = R.id.switchAutoFlash;
      MaterialSwitch switchAutoFlash = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoFlash == null) {
        break missingId;
      }

      id = R.id.switchAutoZoom;
      MaterialSwitch switchAutoZoom = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoZoom == null) {
        break missingId;
      }

      id = R.id.switchSave;
      MaterialSwitch switchSave = ViewBindings.findChildViewById(rootView, id);
      if (switchSave == null) {
        break missingId;
      }

      id = R.id.switchVibrate;
      MaterialSwitch switchVibrate = ViewBindings.findChildViewById(rootView, id);
      if (switchVibrate == null) {
        break missingId;
      }

      id = R.id.txtTheme;
      TextView txtTheme = ViewBindings.findChildViewById(rootView, id);
      if (txtTheme == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      id = R.id.txtVersionSub;
      TextView txtVersionSub = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionSub == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless rootView is a ScrollView; the seventeen
      // views are passed in the constructor's parameter order.
      return new FragmentSettingsBinding((ScrollView) rootView, btnCheckUpdate, btnFacebook, btnX,
          rowAutoFlash, rowAutoZoom, rowClearGenerated, rowClearScans, rowSave, rowTheme,
          rowVibrate, switchAutoFlash, switchAutoZoom, switchSave, switchVibrate, txtTheme,
          txtVersion, txtVersionSub);
    }
    // Only reached by a break out of the block above; the resource name of the saved id becomes
    // part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
