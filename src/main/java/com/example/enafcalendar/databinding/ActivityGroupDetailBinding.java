/*
 * Gives typed access to the activity_group_detail layout, whose root is a CoordinatorLayout. The
 * class exposes twenty-four public fields: twenty-three views and one nested binding for an
 * included banner. Both inflate overloads inflate the layout and pass the root to bind. bind finds
 * each child by ID in alphabetical order and throws a NullPointerException naming the first ID
 * that is missing. For stateBanner, bind wraps the view it found with ViewStateBannerBinding.bind
 * before moving on. The finished binding never changes and only passes on references, so all
 * behaviour lives in the code that reads these fields.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.example.enafcalendar.ui.common.AvatarStackView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityGroupDetailBinding implements ViewBinding {
    /**
     * Returned by getRoot typed as CoordinatorLayout. bind casts the root it receives, so any
     * other root type fails there.
     */
    private final CoordinatorLayout rootView;
    public final MaterialCardView birthdaysCard;
    public final TextView birthdaysText;
    /**
     * Declared as a plain View, so the lookup accepts any view class with this ID, and callers get
     * only the View API.
     */
    public final View calendarColorSwatch;
    public final MaterialButton copyInviteButton;
    public final MaterialCardView groupCalendarCard;
    public final TextView groupCalendarName;
    public final TextView groupDescriptionText;
    /**
     * A custom view from the app's ui.common package. The lookup matches only the ID, so the
     * layout must declare this class, or a subclass, under that ID or the assignment in bind
     * throws ClassCastException.
     */
    public final AvatarStackView groupMembersAvatarStack;
    public final TextView groupMembersCountText;
    public final LinearLayout groupMembersHeaderRow;
    public final TextView groupNameText;
    public final SwipeRefreshLayout groupRefresh;
    public final LinearLayout groupTypeBadge;
    public final ImageView groupTypeIcon;
    public final TextView groupTypeText;
    public final TextView inviteCodeText;
    public final RecyclerView membersRecyclerView;
    public final MaterialButton openCalendarSettingsButton;
    public final MaterialCardView personalAsBusyCard;
    public final SwitchMaterial personalAsBusySwitch;
    public final MaterialButton refreshInviteButton;
    public final MaterialButton shareInviteButton;
    /**
     * Holds the nested binding of the included banner, not its root view. The banner's own views
     * are reached through this object.
     */
    public final ViewStateBannerBinding stateBanner;
    public final Toolbar toolbar;

    /**
     * Private and called only from bind, after every argument has been checked. Many neighbouring
     * parameters share a type: several TextView, MaterialButton, MaterialCardView and LinearLayout
     * parameters. A swapped pair would still compile, so this order and the call in bind must stay
     * in step.
     */
    private ActivityGroupDetailBinding(CoordinatorLayout rootView, MaterialCardView birthdaysCard,
                                       TextView birthdaysText, View calendarColorSwatch, MaterialButton copyInviteButton,
                                       MaterialCardView groupCalendarCard, TextView groupCalendarName, TextView groupDescriptionText,
                                       AvatarStackView groupMembersAvatarStack, TextView groupMembersCountText, LinearLayout groupMembersHeaderRow,
                                       TextView groupNameText, SwipeRefreshLayout groupRefresh, LinearLayout groupTypeBadge,
                                       ImageView groupTypeIcon, TextView groupTypeText, TextView inviteCodeText,
                                       RecyclerView membersRecyclerView, MaterialButton openCalendarSettingsButton,
                                       MaterialCardView personalAsBusyCard, SwitchMaterial personalAsBusySwitch,
                                       MaterialButton refreshInviteButton, MaterialButton shareInviteButton,
                                       ViewStateBannerBinding stateBanner, Toolbar toolbar) {
        this.rootView = rootView;
        this.birthdaysCard = birthdaysCard;
        this.birthdaysText = birthdaysText;
        this.calendarColorSwatch = calendarColorSwatch;
        this.copyInviteButton = copyInviteButton;
        this.groupCalendarCard = groupCalendarCard;
        this.groupCalendarName = groupCalendarName;
        this.groupDescriptionText = groupDescriptionText;
        this.groupMembersAvatarStack = groupMembersAvatarStack;
        this.groupMembersCountText = groupMembersCountText;
        this.groupMembersHeaderRow = groupMembersHeaderRow;
        this.groupNameText = groupNameText;
        this.groupRefresh = groupRefresh;
        this.groupTypeBadge = groupTypeBadge;
        this.groupTypeIcon = groupTypeIcon;
        this.groupTypeText = groupTypeText;
        this.inviteCodeText = inviteCodeText;
        this.membersRecyclerView = membersRecyclerView;
        this.openCalendarSettingsButton = openCalendarSettingsButton;
        this.personalAsBusyCard = personalAsBusyCard;
        this.personalAsBusySwitch = personalAsBusySwitch;
        this.refreshInviteButton = refreshInviteButton;
        this.shareInviteButton = shareInviteButton;
        this.stateBanner = stateBanner;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityGroupDetailBinding inflate(LayoutInflater inflater) {
        // Overload with no parent; the caller attaches the returned root itself.
        return inflate(inflater, null, false);
    }

    public static ActivityGroupDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only to resolve layout parameters, and attaching happens on
        // the next line. parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_group_detail, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityGroupDetailBinding bind(View rootView) {
        // The id local is updated before each lookup, so when a check fails, missingId receives
        // the ID that was not found. With several views missing, only the first in alphabetical
        // order is reported.
        int id;
        id = R.id.birthdaysCard;
        // findChildViewById is generic, so each assignment like this one casts the result. A view
        // of the wrong class under an ID throws ClassCastException at that step, before any later
        // lookups run.
        MaterialCardView birthdaysCard = ViewBindings.findChildViewById(rootView, id);
        if (birthdaysCard == null) throw missingId(rootView, id);
        id = R.id.birthdaysText;
        TextView birthdaysText = ViewBindings.findChildViewById(rootView, id);
        if (birthdaysText == null) throw missingId(rootView, id);
        id = R.id.calendarColorSwatch;
        View calendarColorSwatch = ViewBindings.findChildViewById(rootView, id);
        if (calendarColorSwatch == null) throw missingId(rootView, id);
        id = R.id.copyInviteButton;
        MaterialButton copyInviteButton = ViewBindings.findChildViewById(rootView, id);
        if (copyInviteButton == null) throw missingId(rootView, id);
        id = R.id.groupCalendarCard;
        MaterialCardView groupCalendarCard = ViewBindings.findChildViewById(rootView, id);
        if (groupCalendarCard == null) throw missingId(rootView, id);
        id = R.id.groupCalendarName;
        TextView groupCalendarName = ViewBindings.findChildViewById(rootView, id);
        if (groupCalendarName == null) throw missingId(rootView, id);
        id = R.id.groupDescriptionText;
        TextView groupDescriptionText = ViewBindings.findChildViewById(rootView, id);
        if (groupDescriptionText == null) throw missingId(rootView, id);
        id = R.id.groupMembersAvatarStack;
        AvatarStackView groupMembersAvatarStack = ViewBindings.findChildViewById(rootView, id);
        if (groupMembersAvatarStack == null) throw missingId(rootView, id);
        id = R.id.groupMembersCountText;
        TextView groupMembersCountText = ViewBindings.findChildViewById(rootView, id);
        if (groupMembersCountText == null) throw missingId(rootView, id);
        id = R.id.groupMembersHeaderRow;
        LinearLayout groupMembersHeaderRow = ViewBindings.findChildViewById(rootView, id);
        if (groupMembersHeaderRow == null) throw missingId(rootView, id);
        id = R.id.groupNameText;
        TextView groupNameText = ViewBindings.findChildViewById(rootView, id);
        if (groupNameText == null) throw missingId(rootView, id);
        id = R.id.groupRefresh;
        SwipeRefreshLayout groupRefresh = ViewBindings.findChildViewById(rootView, id);
        if (groupRefresh == null) throw missingId(rootView, id);
        id = R.id.groupTypeBadge;
        LinearLayout groupTypeBadge = ViewBindings.findChildViewById(rootView, id);
        if (groupTypeBadge == null) throw missingId(rootView, id);
        id = R.id.groupTypeIcon;
        ImageView groupTypeIcon = ViewBindings.findChildViewById(rootView, id);
        if (groupTypeIcon == null) throw missingId(rootView, id);
        id = R.id.groupTypeText;
        TextView groupTypeText = ViewBindings.findChildViewById(rootView, id);
        if (groupTypeText == null) throw missingId(rootView, id);
        id = R.id.inviteCodeText;
        TextView inviteCodeText = ViewBindings.findChildViewById(rootView, id);
        if (inviteCodeText == null) throw missingId(rootView, id);
        id = R.id.membersRecyclerView;
        RecyclerView membersRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (membersRecyclerView == null) throw missingId(rootView, id);
        id = R.id.openCalendarSettingsButton;
        MaterialButton openCalendarSettingsButton = ViewBindings.findChildViewById(rootView, id);
        if (openCalendarSettingsButton == null) throw missingId(rootView, id);
        id = R.id.personalAsBusyCard;
        MaterialCardView personalAsBusyCard = ViewBindings.findChildViewById(rootView, id);
        if (personalAsBusyCard == null) throw missingId(rootView, id);
        id = R.id.personalAsBusySwitch;
        SwitchMaterial personalAsBusySwitch = ViewBindings.findChildViewById(rootView, id);
        if (personalAsBusySwitch == null) throw missingId(rootView, id);
        id = R.id.refreshInviteButton;
        MaterialButton refreshInviteButton = ViewBindings.findChildViewById(rootView, id);
        if (refreshInviteButton == null) throw missingId(rootView, id);
        id = R.id.shareInviteButton;
        MaterialButton shareInviteButton = ViewBindings.findChildViewById(rootView, id);
        if (shareInviteButton == null) throw missingId(rootView, id);
        id = R.id.stateBanner;
        // The included layout is looked up by its include ID as a plain View, because the nested
        // binding needs the banner's root, not a particular widget.
        View stateBanner = ViewBindings.findChildViewById(rootView, id);
        if (stateBanner == null) throw missingId(rootView, id);
        // Wraps the found view in the nested binding type. Any exception from this call propagates
        // before the toolbar lookup runs, so errors are reported in the order of this sequence.
        final ViewStateBannerBinding stateBannerBinding = ViewStateBannerBinding.bind(stateBanner);
        id = R.id.toolbar;
        // Looked up last. The field is the AppCompat Toolbar type, so the view under this ID must
        // be that class or a subclass.
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) throw missingId(rootView, id);
        // The root cast requires a CoordinatorLayout. The arguments mirror the constructor order,
        // and stateBannerBinding, not the raw stateBanner view, fills the banner slot.
        return new ActivityGroupDetailBinding((CoordinatorLayout) rootView, birthdaysCard, birthdaysText, calendarColorSwatch, copyInviteButton, groupCalendarCard, groupCalendarName, groupDescriptionText, groupMembersAvatarStack, groupMembersCountText, groupMembersHeaderRow, groupNameText, groupRefresh, groupTypeBadge, groupTypeIcon, groupTypeText, inviteCodeText, membersRecyclerView, openCalendarSettingsButton, personalAsBusyCard, personalAsBusySwitch, refreshInviteButton, shareInviteButton, stateBannerBinding, toolbar);
    }

    /**
     * Builds the exception for callers to throw. getResourceName turns the integer ID into its
     * readable resource name, so the message identifies which required view is missing from the
     * layout.
     */
    private static NullPointerException missingId(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
