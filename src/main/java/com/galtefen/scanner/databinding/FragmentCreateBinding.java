/*
 * Gives typed access to the child views of the fragment_create layout, whose root is a
 * LinearLayout. Both inflate overloads build the tree without attaching it through the inflater,
 * add it to the parent only on request, and hand the layout root to bind. bind looks up nineteen
 * required children in a fixed order and builds the binding only when all are found. The first
 * absent id ends the search and is reported by resource name in a NullPointerException. The fields
 * are set once in the private constructor, and the binding holds no other state.
 */
package com.galtefen.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.galtefen.scanner.R;

public final class FragmentCreateBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to LinearLayout to fill it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnGenerate;

  @NonNull
  public final ImageButton btnLogo;

  @NonNull
  public final ImageButton btnLogoClear;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialButton btnShare;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final TextView lblTypes;

  @NonNull
  public final MaterialButton modeBarcode;

  @NonNull
  public final MaterialButton modeQr;

  /**
   * modeToggle, modeBarcode and modeQr are three separate lookups, so each id must exist on its
   * own for bind to succeed.
   */
  @NonNull
  public final MaterialButtonToggleGroup modeToggle;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final LinearLayout previewCard;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final LinearLayout styleCard;

  @NonNull
  public final LinearLayout swBg;

  @NonNull
  public final LinearLayout swFg;

  @NonNull
  public final TextView txtPreviewInfo;

  @NonNull
  public final TextView txtTypeDesc;

  @NonNull
  public final GridLayout typeGrid;

  /**
   * Private, so bind is the only route to an instance; it copies each argument into its final
   * field without checks.
   */
  private FragmentCreateBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnGenerate, @NonNull ImageButton btnLogo,
      @NonNull ImageButton btnLogoClear, @NonNull MaterialButton btnSave,
      @NonNull MaterialButton btnShare, @NonNull LinearLayout formContainer,
      @NonNull TextView lblTypes, @NonNull MaterialButton modeBarcode,
      @NonNull MaterialButton modeQr, @NonNull MaterialButtonToggleGroup modeToggle,
      @NonNull ImageView preview, @NonNull LinearLayout previewCard, @NonNull ScrollView scroll,
      @NonNull LinearLayout styleCard, @NonNull LinearLayout swBg, @NonNull LinearLayout swFg,
      @NonNull TextView txtPreviewInfo, @NonNull TextView txtTypeDesc, @NonNull GridLayout typeGrid) {
    this.rootView = rootView;
    this.btnGenerate = btnGenerate;
    this.btnLogo = btnLogo;
    this.btnLogoClear = btnLogoClear;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.formContainer = formContainer;
    this.lblTypes = lblTypes;
    this.modeBarcode = modeBarcode;
    this.modeQr = modeQr;
    this.modeToggle = modeToggle;
    this.preview = preview;
    this.previewCard = previewCard;
    this.scroll = scroll;
    this.styleCard = styleCard;
    this.swBg = swBg;
    this.swFg = swFg;
    this.txtPreviewInfo = txtPreviewInfo;
    this.txtTypeDesc = txtTypeDesc;
    this.typeGrid = typeGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the root then gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given and attachToRoot false, the inflater resolves layout params against the
    // parent's type but leaves the tree detached.
    View root = inflater.inflate(R.layout.fragment_create, parent, false);
    if (attachToParent) {
      // The explicit addView keeps bind receiving the layout root, since inflating with
      // attachToRoot true would return the parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error below.
    int id;
    // The nineteen lookups run top to bottom, and the first null ends the block. For example, if
    // btnGenerate, btnLogo and btnLogoClear are found but btnSave is not, id holds R.id.btnSave
    // and the remaining fifteen lookups are skipped.
    missingId: {
      id = R.id.btnGenerate;
      MaterialButton btnGenerate = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerate == null) {
        break missingId;
      }

      id = R.id.btnLogo;
      ImageButton btnLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnLogo == null) {
        break missingId;
      }

      id = R.id.btnLogoClear;
      ImageButton btnLogoClear = ViewBindings.findChildViewById(rootView, id);
      if (btnLogoClear == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShare;
      MaterialButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.formContainer;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.lblTypes;
      TextView lblTypes = ViewBindings.findChildViewById(rootView, id);
      if (lblTypes == null) {
        break missingId;
      }

      id = R.id.modeBarcode;
      MaterialButton modeBarcode = ViewBindings.findChildViewById(rootView, id);
      if (modeBarcode == null) {
        break missingId;
      }

      id = R.id.modeQr;
      MaterialButton modeQr = ViewBindings.findChildViewById(rootView, id);
      if (modeQr == null) {
        break missingId;
      }

      id = R.id.modeToggle;
      // A view that matches the id but not the declared local type fails with ClassCastException
      // rather than the missing-view error, because the null check only covers absent ids.
      MaterialButtonToggleGroup modeToggle = ViewBindings.findChildViewById(rootView, id);
      if (modeToggle == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.previewCard;
      LinearLayout previewCard = ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.styleCard;
      LinearLayout styleCard = ViewBindings.findChildViewById(rootView, id);
      if (styleCard == null) {
        break missingId;
      }

      id = R.id.swBg;
      LinearLayout swBg = ViewBindings.findChildViewById(rootView, id);
      if (swBg == null) {
        break missingId;
      }

      id = R.id.swFg;
      LinearLayout swFg = ViewBindings.findChildViewById(rootView, id);
      if (swFg == null) {
        break missingId;
      }

      id = R.id.txtPreviewInfo;
      TextView txtPreviewInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtPreviewInfo == null) {
        break missingId;
      }

      id = R.id.txtTypeDesc;
      TextView txtTypeDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtTypeDesc == null) {
        break missingId;
      }

      id = R.id.typeGrid;
      // Last lookup; reaching the return below means every field can be filled with a non-null
      // view.
      GridLayout typeGrid = ViewBindings.findChildViewById(rootView, id);
      if (typeGrid == null) {
        break missingId;
      }

      // The LinearLayout cast is the only check on the root itself and throws ClassCastException
      // if the layout's top element is another type.
      return new FragmentCreateBinding((LinearLayout) rootView, btnGenerate, btnLogo, btnLogoClear,
          btnSave, btnShare, formContainer, lblTypes, modeBarcode, modeQr, modeToggle, preview,
          previewCard, scroll, styleCard, swBg, swFg, txtPreviewInfo, txtTypeDesc, typeGrid);
    }
    // Converts the id left by the failed lookup into its full resource name for the message; the
    // exception also escapes both inflate methods.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
