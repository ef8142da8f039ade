/*
 * Binds the fragment_history layout to typed references: inflate builds the view tree and hands
 * its root to bind, which looks up fourteen child views by ID and passes them with the root to the
 * private constructor. Callers then reach views through the public final fields and the root
 * through getRoot. bind either returns a binding with every field filled or throws, so a caller
 * never sees a partly filled instance. The root must be a LinearLayout, because bind casts it.
 */
package com.galtefen.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.galtefen.scanner.R;

public final class FragmentHistoryBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and handed out only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout barNormal;

  @NonNull
  public final LinearLayout barSelect;

  @NonNull
  public final ImageButton btnCancelSel;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final ImageButton btnDeleteSel;

  @NonNull
  public final ImageButton btnSelectAll;

  @NonNull
  public final MaterialButton chipAll;

  @NonNull
  public final MaterialButton chipFav;

  @NonNull
  public final MaterialButton chipGenerated;

  @NonNull
  public final MaterialButton chipScanned;

  @NonNull
  public final MaterialButtonToggleGroup chips;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView txtSelCount;

  /**
   * Private so that instances come only from bind, after each lookup has succeeded; it stores its
   * arguments unchanged.
   */
  private FragmentHistoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout barNormal,
      @NonNull LinearLayout barSelect, @NonNull ImageButton btnCancelSel,
      @NonNull ImageButton btnClear, @NonNull ImageButton btnDeleteSel,
      @NonNull ImageButton btnSelectAll, @NonNull MaterialButton chipAll,
      @NonNull MaterialButton chipFav, @NonNull MaterialButton chipGenerated,
      @NonNull MaterialButton chipScanned, @NonNull MaterialButtonToggleGroup chips,
      @NonNull LinearLayout empty, @NonNull RecyclerView list, @NonNull TextView txtSelCount) {
    this.rootView = rootView;
    this.barNormal = barNormal;
    this.barSelect = barSelect;
    this.btnCancelSel = btnCancelSel;
    this.btnClear = btnClear;
    this.btnDeleteSel = btnDeleteSel;
    this.btnSelectAll = btnSelectAll;
    this.chipAll = chipAll;
    this.chipFav = chipFav;
    this.chipGenerated = chipGenerated;
    this.chipScanned = chipScanned;
    this.chips = chips;
    this.empty = empty;
    this.list = list;
    this.txtSelCount = txtSelCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true, so the inflater returns
    // the layout's own root rather than the parent; a given parent only supplies layout params
    // here, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // The new root goes through the same checks as a view inflated elsewhere and passed to bind
    // directly.
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so when a lookup returns null and the break leaves this block,
    // id still names the view that was missing. Lookups run in field order and stop at the first
    // miss: if barNormal and barSelect are found but btnCancelSel is not, id holds
    // R.id.btnCancelSel and no later view is searched.
    missingId: {
      id = R.id.barNormal;
      LinearLayout barNormal = ViewBindings.findChildViewById(rootView, id);
      if (barNormal == null) {
        break missingId;
      }

      id = R.id.barSelect;
      LinearLayout barSelect = ViewBindings.findChildViewById(rootView, id);
      if (barSelect == null) {
        break missingId;
      }

      id = R.id.btnCancelSel;
      ImageButton btnCancelSel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSel == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnDeleteSel;
      ImageButton btnDeleteSel = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSel == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      ImageButton btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.chipAll;
      MaterialButton chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipFav;
      MaterialButton chipFav = ViewBindings.findChildViewById(rootView, id);
      if (chipFav == null) {
        break missingId;
      }

      id = R.id.chipGenerated;
      MaterialButton chipGenerated = ViewBindings.findChildViewById(rootView, id);
      if (chipGenerated == null) {
        break missingId;
      }

      id = R.id.chipScanned;
      MaterialButton chipScanned = ViewBindings.findChildViewById(rootView, id);
      if (chipScanned == null) {
        break missingId;
      }

      id = R.id.chips;
      MaterialButtonToggleGroup chips = ViewBindings.findChildViewById(rootView, id);
      if (chips == null) {
        break missingId;
      }

      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.txtSelCount;
      TextView txtSelCount = ViewBindings.findChildViewById(rootView, id);
      if (txtSelCount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when all
      // fourteen views were found.
      return new FragmentHistoryBinding((LinearLayout) rootView, barNormal, barSelect, btnCancelSel,
          btnClear, btnDeleteSel, btnSelectAll, chipAll, chipFav, chipGenerated, chipScanned, chips,
          empty, list, txtSelCount);
    }
    // Reached only through a break; the resource name of the missing ID goes into the message, so
    // in the btnCancelSel case above the exception text ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
