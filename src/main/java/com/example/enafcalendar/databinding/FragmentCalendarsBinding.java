/*
 * Binds the calendars screen layout to typed references. Either inflate overload builds the view
 * tree from the fragment_calendars layout and passes its root to bind. bind looks up fourteen
 * child views by id and wraps the included offline banner in its own ViewStateBannerBinding. It
 * then hands them all to the private constructor. The result holds final references and exposes
 * the root through getRoot; if any required view is absent, bind throws rather than returning a
 * partly filled binding.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.enafcalendar.R;
import com.example.enafcalendar.ui.common.AvatarStackView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class FragmentCalendarsBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with the CoordinatorLayout type, which holds because bind
   * casts the root to that class before constructing.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addEventFab;

  @NonNull
  public final ChipGroup calendarChips;

  @NonNull
  public final HorizontalScrollView calendarChipsScroll;

  @NonNull
  public final TextView conflictsBadge;

  @NonNull
  public final ImageButton conflictsButton;

  /**
   * This is a nested binding for an included layout, not a view itself; the banner's own views are
   * reached through its fields, and its root through its getRoot.
   */
  @NonNull
  public final ViewStateBannerBinding offlineBanner;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final MaterialButton todayButton;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final AvatarStackView toolbarAvatars;

  @NonNull
  public final TextView toolbarMonth;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TabLayout viewTabs;

  /**
   * Private, and within this class only bind calls it, after every lookup has returned a view, so
   * no field of a constructed binding is null.
   */
  private FragmentCalendarsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addEventFab, @NonNull ChipGroup calendarChips,
      @NonNull HorizontalScrollView calendarChipsScroll, @NonNull TextView conflictsBadge,
      @NonNull ImageButton conflictsButton, @NonNull ViewStateBannerBinding offlineBanner,
      @NonNull ImageButton searchButton, @NonNull MaterialButton todayButton,
      @NonNull LinearLayout toolbar, @NonNull AvatarStackView toolbarAvatars,
      @NonNull TextView toolbarMonth, @NonNull TextView toolbarTitle, @NonNull ViewPager2 viewPager,
      @NonNull TabLayout viewTabs) {
    this.rootView = rootView;
    this.addEventFab = addEventFab;
    this.calendarChips = calendarChips;
    this.calendarChipsScroll = calendarChipsScroll;
    this.conflictsBadge = conflictsBadge;
    this.conflictsButton = conflictsButton;
    this.offlineBanner = offlineBanner;
    this.searchButton = searchButton;
    this.todayButton = todayButton;
    this.toolbar = toolbar;
    this.toolbarAvatars = toolbarAvatars;
    this.toolbarMonth = toolbarMonth;
    this.toolbarTitle = toolbarTitle;
    this.viewPager = viewPager;
    this.viewTabs = viewTabs;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout parameters from the layout file are not resolved
    // against any container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still use it to build the
    // root's layout parameters. Attaching is done separately below, so bind always receives the
    // layout's own root rather than the parent. Passing attachToParent true with a null parent
    // fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_calendars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.addEventFab;
      // Lookups run in field order and stop at the first miss. For example, if conflictsBadge is
      // absent, the three views before it are found, searchButton and later views are never looked
      // up, and the message names conflictsBadge.
      FloatingActionButton addEventFab = ViewBindings.findChildViewById(rootView, id);
      if (addEventFab == null) {
        break missingId;
      }

      id = R.id.calendarChips;
      ChipGroup calendarChips = ViewBindings.findChildViewById(rootView, id);
      if (calendarChips == null) {
        break missingId;
      }

      id = R.id.calendarChipsScroll;
      HorizontalScrollView calendarChipsScroll = ViewBindings.findChildViewById(rootView, id);
      if (calendarChipsScroll == null) {
        break missingId;
      }

      id = R.id.conflictsBadge;
      TextView conflictsBadge = ViewBindings.findChildViewById(rootView, id);
      if (conflictsBadge == null) {
        break missingId;
      }

      id = R.id.conflictsButton;
      ImageButton conflictsButton = ViewBindings.findChildViewById(rootView, id);
      if (conflictsButton == null) {
        break missingId;
      }

      id = R.id.offlineBanner;
      // Fetched as a plain View because it is the root of an included layout.
      // ViewStateBannerBinding.bind then checks that layout's children and can throw its own
      // missing-view error before the remaining views here are looked up.
      View offlineBanner = ViewBindings.findChildViewById(rootView, id);
      if (offlineBanner == null) {
        break missingId;
      }
      ViewStateBannerBinding binding_offlineBanner = ViewStateBannerBinding.bind(offlineBanner);

      id = R.id.searchButton;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.todayButton;
      MaterialButton todayButton = ViewBindings.findChildViewById(rootView, id);
      if (todayButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarAvatars;
      AvatarStackView toolbarAvatars = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAvatars == null) {
        break missingId;
      }

      id = R.id.toolbarMonth;
      TextView toolbarMonth = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMonth == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewTabs;
      TabLayout viewTabs = ViewBindings.findChildViewById(rootView, id);
      if (viewTabs == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout; any other root type fails here
      // with a ClassCastException, not the missing-view error below.
      return new FragmentCalendarsBinding((CoordinatorLayout) rootView, addEventFab, calendarChips,
          calendarChipsScroll, conflictsBadge, conflictsButton, binding_offlineBanner, searchButton,
          todayButton, toolbar, toolbarAvatars, toolbarMonth, toolbarTitle, viewPager, viewTabs);
    }
    // getResourceName renders the failing id in package:type/name form, so the message names the
    // exact view; the error is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
