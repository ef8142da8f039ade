/*
 * Binds the fragment_home layout, whose root is a ScrollView, to typed fields: inflate creates the
 * view tree, bind finds eleven child views by ID, and the private constructor stores them with the
 * root. A binding is created only once bind has found each view, so it is either complete or not
 * created at all.
 */
package com.galtefen.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtefen.scanner.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The ScrollView root returned by getRoot; getRoot narrows the ViewBinding return type to
   * ScrollView so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This field and the next three are typed LinearLayout, so the views under these IDs must be
   * LinearLayout instances, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout btnCreateBarcode;

  @NonNull
  public final LinearLayout btnCreateQr;

  @NonNull
  public final LinearLayout btnGallery;

  @NonNull
  public final LinearLayout btnScan;

  @NonNull
  public final LinearLayout generatedList;

  @NonNull
  public final LinearLayout homeContent;

  @NonNull
  public final LinearLayout recentList;

  @NonNull
  public final TextView seeAllGenerated;

  @NonNull
  public final TextView seeAllScans;

  @NonNull
  public final TextView txtNoGenerated;

  @NonNull
  public final TextView txtNoScans;

  /**
   * Private: only bind calls this, with views it has already checked for null.
   */
  private FragmentHomeBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout btnCreateBarcode, @NonNull LinearLayout btnCreateQr,
      @NonNull LinearLayout btnGallery, @NonNull LinearLayout btnScan,
      @NonNull LinearLayout generatedList, @NonNull LinearLayout homeContent,
      @NonNull LinearLayout recentList, @NonNull TextView seeAllGenerated,
      @NonNull TextView seeAllScans, @NonNull TextView txtNoGenerated,
      @NonNull TextView txtNoScans) {
    this.rootView = rootView;
    this.btnCreateBarcode = btnCreateBarcode;
    this.btnCreateQr = btnCreateQr;
    this.btnGallery = btnGallery;
    this.btnScan = btnScan;
    this.generatedList = generatedList;
    this.homeContent = homeContent;
    this.recentList = recentList;
    this.seeAllGenerated = seeAllGenerated;
    this.seeAllScans = seeAllScans;
    this.txtNoGenerated = txtNoGenerated;
    this.txtNoScans = txtNoScans;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with a non-null parent this still lets the parent supply layout params,
    // and addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id assignment comes before its lookup so that, after a break, id names the first view
    // not found. For example, if btnCreateBarcode through generatedList are found but homeContent
    // is not, the message reports homeContent and the remaining four lookups never run.
    missingId: {
      id = R.id.btnCreateBarcode;
      LinearLayout btnCreateBarcode = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateBarcode == null) {
        break missingId;
      }

      id = R.id.btnCreateQr;
      LinearLayout btnCreateQr = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateQr == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      LinearLayout btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnScan;
      LinearLayout btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.generatedList;
      LinearLayout generatedList = ViewBindings.findChildViewById(rootView, id);
      if (generatedList == null) {
        break missingId;
      }

      id = R.id.homeContent;
      LinearLayout homeContent = ViewBindings.findChildViewById(rootView, id);
      if (homeContent == null) {
        break missingId;
      }

      id = R.id.recentList;
      LinearLayout recentList = ViewBindings.findChildViewById(rootView, id);
      if (recentList == null) {
        break missingId;
      }

      id = R.id.seeAllGenerated;
      TextView seeAllGenerated = ViewBindings.findChildViewById(rootView, id);
      if (seeAllGenerated == null) {
        break missingId;
      }

      id = R.id.seeAllScans;
      TextView seeAllScans = ViewBindings.findChildViewById(rootView, id);
      if (seeAllScans == null) {
        break missingId;
      }

      id = R.id.txtNoGenerated;
      TextView txtNoGenerated = ViewBindings.findChildViewById(rootView, id);
      if (txtNoGenerated == null) {
        break missingId;
      }

      id = R.id.txtNoScans;
      TextView txtNoScans = ViewBindings.findChildViewById(rootView, id);
      if (txtNoScans == null) {
        break missingId;
      }

      // rootView must itself be a ScrollView or this cast throws, whatever the child lookups
      // found.
      return new FragmentHomeBinding((ScrollView) rootView, btnCreateBarcode, btnCreateQr,
          btnGallery, btnScan, generatedList, homeContent, recentList, seeAllGenerated, seeAllScans,
          txtNoGenerated, txtNoScans);
    }
    // getResourceName turns the int ID into its full resource name so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
