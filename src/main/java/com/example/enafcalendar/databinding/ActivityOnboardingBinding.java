/*
 * Binds the onboarding layout under a LinearLayout root and exposes its six buttons, the circle
 * form container, the circle name input and two status text views as final fields. The inflate
 * overloads create the tree from R.layout.activity_onboarding and then call bind. bind walks the
 * ids in a fixed order, stops at the first absent view and throws with that view's resource name,
 * otherwise it builds the instance. Every field therefore refers to a view inside the one tree
 * returned by getRoot.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Instances come only from bind, which guarantees that all ten views were found before the private
 * constructor runs.
 */
public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnConnectExternal;

  @NonNull
  public final MaterialButton btnCreateCircle;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final MaterialButton btnHaveInvite;

  @NonNull
  public final MaterialButton btnShareInvite;

  @NonNull
  public final MaterialButton btnSkip;

  /**
   * The form container and the name input are looked up independently from the root; bind does not
   * check whether one sits inside the other.
   */
  @NonNull
  public final LinearLayout circleFormContainer;

  @NonNull
  public final TextInputEditText etCircleName;

  @NonNull
  public final TextView tvCircleStatus;

  @NonNull
  public final TextView tvInviteLink;

  private ActivityOnboardingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConnectExternal, @NonNull MaterialButton btnCreateCircle,
      @NonNull MaterialButton btnDone, @NonNull MaterialButton btnHaveInvite,
      @NonNull MaterialButton btnShareInvite, @NonNull MaterialButton btnSkip,
      @NonNull LinearLayout circleFormContainer, @NonNull TextInputEditText etCircleName,
      @NonNull TextView tvCircleStatus, @NonNull TextView tvInviteLink) {
    this.rootView = rootView;
    this.btnConnectExternal = btnConnectExternal;
    this.btnCreateCircle = btnCreateCircle;
    this.btnDone = btnDone;
    this.btnHaveInvite = btnHaveInvite;
    this.btnShareInvite = btnShareInvite;
    this.btnSkip = btnSkip;
    this.circleFormContainer = circleFormContainer;
    this.etCircleName = etCircleName;
    this.tvCircleStatus = tvCircleStatus;
    this.tvInviteLink = tvInviteLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller places getRoot where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root, not the parent, which bind needs as its
    // starting view. When attachToParent is true the root is added by hand, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // The order of the checks decides which id is reported when several views are absent. Example:
    // with both btnDone and btnSkip absent, only R.id.btnDone is reported, because that lookup
    // runs first.
    missingId: {
      id = R.id.btnConnectExternal;
      MaterialButton btnConnectExternal = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectExternal == null) {
        break missingId;
      }

      id = R.id.btnCreateCircle;
      MaterialButton btnCreateCircle = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateCircle == null) {
        break missingId;
      }

      id = R.id.btnDone;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnHaveInvite;
      MaterialButton btnHaveInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnHaveInvite == null) {
        break missingId;
      }

      id = R.id.btnShareInvite;
      MaterialButton btnShareInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnShareInvite == null) {
        break missingId;
      }

      id = R.id.btnSkip;
      MaterialButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.circleFormContainer;
      LinearLayout circleFormContainer = ViewBindings.findChildViewById(rootView, id);
      if (circleFormContainer == null) {
        break missingId;
      }

      id = R.id.etCircleName;
      // Typed as TextInputEditText, so the layout must declare that widget under this id for the
      // assignment to match.
      TextInputEditText etCircleName = ViewBindings.findChildViewById(rootView, id);
      if (etCircleName == null) {
        break missingId;
      }

      id = R.id.tvCircleStatus;
      TextView tvCircleStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCircleStatus == null) {
        break missingId;
      }

      id = R.id.tvInviteLink;
      TextView tvInviteLink = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteLink == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; another root type raises
      // ClassCastException.
      return new ActivityOnboardingBinding((LinearLayout) rootView, btnConnectExternal,
          btnCreateCircle, btnDone, btnHaveInvite, btnShareInvite, btnSkip, circleFormContainer,
          etCircleName, tvCircleStatus, tvInviteLink);
    }
    // Translates the id kept from the failed lookup into a name such as package:id/tvInviteLink,
    // which the thrown message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
