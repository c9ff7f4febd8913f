/*
 * Binds the activity_search layout to typed references to its nine required child views and its
 * LinearLayout root. Either inflate overload creates the tree and passes its root to bind, which
 * looks up the children one by one and calls the private constructor only when all are found. A
 * missing id ends in an exception naming that id, so a returned binding never holds a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Exposed through getRoot as the LinearLayout that bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final Chip chipPast;

  @NonNull
  public final Chip chipUpcoming;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ChipGroup filterChipGroup;

  @NonNull
  public final TextView resultsCount;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final RecyclerView searchResults;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so that only bind, after finding every view, can create an instance.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull Chip chipAll,
      @NonNull Chip chipPast, @NonNull Chip chipUpcoming, @NonNull TextView emptyView,
      @NonNull ChipGroup filterChipGroup, @NonNull TextView resultsCount,
      @NonNull TextInputEditText searchInput, @NonNull RecyclerView searchResults,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.chipAll = chipAll;
    this.chipPast = chipPast;
    this.chipUpcoming = chipUpcoming;
    this.emptyView = emptyView;
    this.filterChipGroup = filterChipGroup;
    this.resultsCount = resultsCount;
    this.searchInput = searchInput;
    this.searchResults = searchResults;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the layout's top view, which bind needs; attaching is
    // done afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    // Lookups run in id order and each sets id first; the first one that returns null breaks out
    // with id still set. If both emptyView and toolbar are absent, the exception names emptyView.
    missingId: {
      id = R.id.chipAll;
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipPast;
      Chip chipPast = ViewBindings.findChildViewById(rootView, id);
      if (chipPast == null) {
        break missingId;
      }

      id = R.id.chipUpcoming;
      Chip chipUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (chipUpcoming == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.filterChipGroup;
      ChipGroup filterChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterChipGroup == null) {
        break missingId;
      }

      id = R.id.resultsCount;
      TextView resultsCount = ViewBindings.findChildViewById(rootView, id);
      if (resultsCount == null) {
        break missingId;
      }

      id = R.id.searchInput;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchResults;
      RecyclerView searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // A view of a different class under this id fails the assignment with ClassCastException
      // rather than giving null.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only if all nine lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivitySearchBinding((LinearLayout) rootView, chipAll, chipPast, chipUpcoming,
          emptyView, filterChipGroup, resultsCount, searchInput, searchResults, toolbar);
    }
    // Only reached via a break, with id holding the id of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
