/*
 * Binds the groups screen layout to typed references under a LinearLayout root. inflate builds the
 * tree from fragment_groups and hands the root to bind. bind looks up twelve ids in field order;
 * the last, stateBanner, is an included layout that it wraps in its own ViewStateBannerBinding.
 * The private constructor then stores everything as final fields. Any missing view makes bind
 * throw with that view's id rather than return a partial binding.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.example.enafcalendar.ui.common.AvatarStackView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentGroupsBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a LinearLayout, the class bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarStackView allEnvironmentAvatarStack;

  @NonNull
  public final LinearLayout allEnvironmentCard;

  @NonNull
  public final MaterialButton createGroupBtn;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView groupsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout groupsRefresh;

  @NonNull
  public final MaterialButton joinGroupBtn;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View personalCalendarColor;

  @NonNull
  public final TextView personalCalendarName;

  @NonNull
  public final LinearLayout personalCalendarRow;

  @NonNull
  public final SwitchMaterial personalCalendarToggle;

  /**
   * A nested binding for an included layout rather than a view; its own views are reached through
   * its fields.
   */
  @NonNull
  public final ViewStateBannerBinding stateBanner;

  /**
   * Only bind calls this, once all twelve lookups, including the banner's own bind, have
   * succeeded, so no field is null.
   */
  private FragmentGroupsBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarStackView allEnvironmentAvatarStack,
      @NonNull LinearLayout allEnvironmentCard, @NonNull MaterialButton createGroupBtn,
      @NonNull TextView emptyView, @NonNull RecyclerView groupsRecyclerView,
      @NonNull SwipeRefreshLayout groupsRefresh, @NonNull MaterialButton joinGroupBtn,
      @NonNull View personalCalendarColor, @NonNull TextView personalCalendarName,
      @NonNull LinearLayout personalCalendarRow, @NonNull SwitchMaterial personalCalendarToggle,
      @NonNull ViewStateBannerBinding stateBanner) {
    this.rootView = rootView;
    this.allEnvironmentAvatarStack = allEnvironmentAvatarStack;
    this.allEnvironmentCard = allEnvironmentCard;
    this.createGroupBtn = createGroupBtn;
    this.emptyView = emptyView;
    this.groupsRecyclerView = groupsRecyclerView;
    this.groupsRefresh = groupsRefresh;
    this.joinGroupBtn = joinGroupBtn;
    this.personalCalendarColor = personalCalendarColor;
    this.personalCalendarName = personalCalendarName;
    this.personalCalendarRow = personalCalendarRow;
    this.personalCalendarToggle = personalCalendarToggle;
    this.stateBanner = stateBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against a container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters; attaching is done below when
    // requested. A true attachToParent with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fragment_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.allEnvironmentAvatarStack;
      // Lookups stop at the first miss. For example, if joinGroupBtn is absent, the six views
      // before it are found, the personal calendar views and stateBanner are never looked up, and
      // the error names joinGroupBtn.
      AvatarStackView allEnvironmentAvatarStack = ViewBindings.findChildViewById(rootView, id);
      if (allEnvironmentAvatarStack == null) {
        break missingId;
      }

      id = R.id.allEnvironmentCard;
      LinearLayout allEnvironmentCard = ViewBindings.findChildViewById(rootView, id);
      if (allEnvironmentCard == null) {
        break missingId;
      }

      id = R.id.createGroupBtn;
      MaterialButton createGroupBtn = ViewBindings.findChildViewById(rootView, id);
      if (createGroupBtn == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.groupsRecyclerView;
      RecyclerView groupsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (groupsRecyclerView == null) {
        break missingId;
      }

      id = R.id.groupsRefresh;
      SwipeRefreshLayout groupsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (groupsRefresh == null) {
        break missingId;
      }

      id = R.id.joinGroupBtn;
      MaterialButton joinGroupBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinGroupBtn == null) {
        break missingId;
      }

      id = R.id.personalCalendarColor;
      View personalCalendarColor = ViewBindings.findChildViewById(rootView, id);
      if (personalCalendarColor == null) {
        break missingId;
      }

      id = R.id.personalCalendarName;
      TextView personalCalendarName = ViewBindings.findChildViewById(rootView, id);
      if (personalCalendarName == null) {
        break missingId;
      }

      id = R.id.personalCalendarRow;
      LinearLayout personalCalendarRow = ViewBindings.findChildViewById(rootView, id);
      if (personalCalendarRow == null) {
        break missingId;
      }

      id = R.id.personalCalendarToggle;
      SwitchMaterial personalCalendarToggle = ViewBindings.findChildViewById(rootView, id);
      if (personalCalendarToggle == null) {
        break missingId;
      }

      id = R.id.stateBanner;
      // Fetched as a plain View because it roots an included layout, and checked last. Any missing
      // view earlier in the list is therefore reported before ViewStateBannerBinding.bind can
      // raise its own error for the banner's children.
      View stateBanner = ViewBindings.findChildViewById(rootView, id);
      if (stateBanner == null) {
        break missingId;
      }
      ViewStateBannerBinding binding_stateBanner = ViewStateBannerBinding.bind(stateBanner);

      // Assumes the layout root is a LinearLayout; another root class throws a ClassCastException
      // here.
      return new FragmentGroupsBinding((LinearLayout) rootView, allEnvironmentAvatarStack,
          allEnvironmentCard, createGroupBtn, emptyView, groupsRecyclerView, groupsRefresh,
          joinGroupBtn, personalCalendarColor, personalCalendarName, personalCalendarRow,
          personalCalendarToggle, binding_stateBanner);
    }
    // getResourceName gives the failing id in package:type/name form, so the message names the
    // exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
