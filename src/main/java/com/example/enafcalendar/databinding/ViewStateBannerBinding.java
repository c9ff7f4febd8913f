/*
 * Holds typed references to the views of the view_state_banner layout: a LinearLayout root that
 * contains the stateBannerText and stateBannerRetry text views. The root appears twice, as
 * rootView behind getRoot and as the public stateBanner field, and both refer to the same object.
 * inflate builds the layout and passes it to bind, which resolves the two text views by ID and
 * throws when either is absent.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;

public final class ViewStateBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root itself and does no child lookup for it.
   */
  @NonNull
  public final LinearLayout stateBanner;

  @NonNull
  public final TextView stateBannerRetry;

  @NonNull
  public final TextView stateBannerText;

  private ViewStateBannerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout stateBanner,
      @NonNull TextView stateBannerRetry, @NonNull TextView stateBannerText) {
    this.rootView = rootView;
    this.stateBanner = stateBanner;
    this.stateBannerRetry = stateBannerRetry;
    this.stateBannerText = stateBannerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStateBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStateBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the layout root, not the parent, is what reaches bind. A true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_state_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStateBannerBinding bind(@NonNull View rootView) {
    // Every required child view must exist; otherwise the missing ID is reported.
    LinearLayout stateBanner = (LinearLayout) rootView;

    // The cast above runs before any lookup, so a root of another type fails with
    // ClassCastException before the child IDs are checked. After that, the first of
    // stateBannerRetry and then stateBannerText that is missing breaks out with its ID in id.
    int id;
    missingId: {
      id = R.id.stateBannerRetry;
      TextView stateBannerRetry = ViewBindings.findChildViewById(rootView, id);
      if (stateBannerRetry == null) {
        break missingId;
      }

      id = R.id.stateBannerText;
      TextView stateBannerText = ViewBindings.findChildViewById(rootView, id);
      if (stateBannerText == null) {
        break missingId;
      }

      return new ViewStateBannerBinding((LinearLayout) rootView, stateBanner, stateBannerRetry,
          stateBannerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
