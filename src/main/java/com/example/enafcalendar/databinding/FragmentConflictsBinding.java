/*
 * Binds the conflicts screen layout to typed references. Either inflate overload builds the view
 * tree from the fragment_conflicts layout and passes its root to bind. bind looks up twelve child
 * views by id and passes them to the private constructor. Unlike the calendars binding there is no
 * included layout here, so every field is a direct view reference. If any view is absent, bind
 * throws with the missing id instead of returning a binding.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class FragmentConflictsBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a CoordinatorLayout, the type bind casts the root to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * Each of the four status chips is found by its own id under the root, not read from
   * statusFilterGroup, so these fields stay usable whatever children the group holds.
   */
  @NonNull
  public final Chip chipAllConflicts;

  @NonNull
  public final Chip chipIgnored;

  @NonNull
  public final Chip chipPending;

  @NonNull
  public final Chip chipResolved;

  @NonNull
  public final RecyclerView conflictsRecyclerView;

  @NonNull
  public final TextView conflictsTitle;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final ChipGroup statusFilterGroup;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Only bind calls this private constructor, and only after all twelve lookups succeed, so every
   * field is non-null.
   */
  private FragmentConflictsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton backButton, @NonNull Chip chipAllConflicts, @NonNull Chip chipIgnored,
      @NonNull Chip chipPending, @NonNull Chip chipResolved,
      @NonNull RecyclerView conflictsRecyclerView, @NonNull TextView conflictsTitle,
      @NonNull LinearLayout emptyView, @NonNull LinearLayout headerLayout,
      @NonNull ProgressBar loadingProgressBar, @NonNull ChipGroup statusFilterGroup,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.chipAllConflicts = chipAllConflicts;
    this.chipIgnored = chipIgnored;
    this.chipPending = chipPending;
    this.chipResolved = chipResolved;
    this.conflictsRecyclerView = conflictsRecyclerView;
    this.conflictsTitle = conflictsTitle;
    this.emptyView = emptyView;
    this.headerLayout = headerLayout;
    this.loadingProgressBar = loadingProgressBar;
    this.statusFilterGroup = statusFilterGroup;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConflictsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against a container and the
    // tree is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConflictsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens below when requested. A
    // true attachToParent with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_conflicts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConflictsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.backButton;
      // Lookups follow field order and stop at the first miss. If chipPending is absent,
      // backButton, chipAllConflicts and chipIgnored are found, chipResolved and the rest are
      // never looked up, and the error names chipPending.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.chipAllConflicts;
      Chip chipAllConflicts = ViewBindings.findChildViewById(rootView, id);
      if (chipAllConflicts == null) {
        break missingId;
      }

      id = R.id.chipIgnored;
      Chip chipIgnored = ViewBindings.findChildViewById(rootView, id);
      if (chipIgnored == null) {
        break missingId;
      }

      id = R.id.chipPending;
      Chip chipPending = ViewBindings.findChildViewById(rootView, id);
      if (chipPending == null) {
        break missingId;
      }

      id = R.id.chipResolved;
      Chip chipResolved = ViewBindings.findChildViewById(rootView, id);
      if (chipResolved == null) {
        break missingId;
      }

      id = R.id.conflictsRecyclerView;
      RecyclerView conflictsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (conflictsRecyclerView == null) {
        break missingId;
      }

      id = R.id.conflictsTitle;
      TextView conflictsTitle = ViewBindings.findChildViewById(rootView, id);
      if (conflictsTitle == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.statusFilterGroup;
      ChipGroup statusFilterGroup = ViewBindings.findChildViewById(rootView, id);
      if (statusFilterGroup == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Assumes the layout root is a CoordinatorLayout; another root class throws a
      // ClassCastException here.
      return new FragmentConflictsBinding((CoordinatorLayout) rootView, backButton,
          chipAllConflicts, chipIgnored, chipPending, chipResolved, conflictsRecyclerView,
          conflictsTitle, emptyView, headerLayout, loadingProgressBar, statusFilterGroup,
          swipeRefresh);
    }
    // getResourceName turns the failing id into package:type/name form for the message, thrown as
    // a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
