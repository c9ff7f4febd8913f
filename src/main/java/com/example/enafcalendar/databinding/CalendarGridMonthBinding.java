/*
 * Binds the calendar_grid_month layout to typed references under a LinearLayout root: two
 * RecyclerViews, an inner LinearLayout, three TextViews, two ImageButtons and a MaterialButton.
 * inflate creates the tree, and bind resolves each child by id and constructs the binding only
 * after all nine are found. Any missing id ends in an exception naming it, so each field of a
 * returned binding holds a view.
 */
package com.example.enafcalendar.databinding;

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

import com.example.enafcalendar.R;
import com.google.android.material.button.MaterialButton;

public final class CalendarGridMonthBinding implements ViewBinding {
  /**
   * Exposed via getRoot; typed LinearLayout because bind casts the root to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView calendarGridRecyclerView;

  @NonNull
  public final LinearLayout dayPreviewContainer;

  @NonNull
  public final TextView dayPreviewEmpty;

  @NonNull
  public final RecyclerView dayPreviewList;

  @NonNull
  public final TextView dayPreviewTitle;

  @NonNull
  public final TextView monthYearText;

  @NonNull
  public final ImageButton nextMonthButton;

  @NonNull
  public final MaterialButton openDayButton;

  @NonNull
  public final ImageButton prevMonthButton;

  /**
   * Private, so bind is the only way to get an instance.
   */
  private CalendarGridMonthBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView calendarGridRecyclerView,
      @NonNull LinearLayout dayPreviewContainer, @NonNull TextView dayPreviewEmpty,
      @NonNull RecyclerView dayPreviewList, @NonNull TextView dayPreviewTitle,
      @NonNull TextView monthYearText, @NonNull ImageButton nextMonthButton,
      @NonNull MaterialButton openDayButton, @NonNull ImageButton prevMonthButton) {
    this.rootView = rootView;
    this.calendarGridRecyclerView = calendarGridRecyclerView;
    this.dayPreviewContainer = dayPreviewContainer;
    this.dayPreviewEmpty = dayPreviewEmpty;
    this.dayPreviewList = dayPreviewList;
    this.dayPreviewTitle = dayPreviewTitle;
    this.monthYearText = monthYearText;
    this.nextMonthButton = nextMonthButton;
    this.openDayButton = openDayButton;
    this.prevMonthButton = prevMonthButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarGridMonthBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: no parent, nothing attached, and no parent-derived layout params on the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarGridMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the layout's own top view, not the parent; a non-null
    // parent still provides layout params, and attaching is done with addView only on request.
    View root = inflater.inflate(R.layout.calendar_grid_month, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; a null one throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarGridMonthBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    // Lookups go in id order, each storing its id before searching; the first null breaks out with
    // that id kept. With dayPreviewList and openDayButton both absent, the message names
    // dayPreviewList.
    missingId: {
      id = R.id.calendarGridRecyclerView;
      RecyclerView calendarGridRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (calendarGridRecyclerView == null) {
        break missingId;
      }

      id = R.id.dayPreviewContainer;
      // Found like any other child: lookups go by id only, so how deep a view sits inside the
      // layout does not matter.
      LinearLayout dayPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (dayPreviewContainer == null) {
        break missingId;
      }

      id = R.id.dayPreviewEmpty;
      TextView dayPreviewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (dayPreviewEmpty == null) {
        break missingId;
      }

      id = R.id.dayPreviewList;
      RecyclerView dayPreviewList = ViewBindings.findChildViewById(rootView, id);
      if (dayPreviewList == null) {
        break missingId;
      }

      id = R.id.dayPreviewTitle;
      TextView dayPreviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (dayPreviewTitle == null) {
        break missingId;
      }

      id = R.id.monthYearText;
      TextView monthYearText = ViewBindings.findChildViewById(rootView, id);
      if (monthYearText == null) {
        break missingId;
      }

      id = R.id.nextMonthButton;
      ImageButton nextMonthButton = ViewBindings.findChildViewById(rootView, id);
      if (nextMonthButton == null) {
        break missingId;
      }

      id = R.id.openDayButton;
      MaterialButton openDayButton = ViewBindings.findChildViewById(rootView, id);
      if (openDayButton == null) {
        break missingId;
      }

      id = R.id.prevMonthButton;
      ImageButton prevMonthButton = ViewBindings.findChildViewById(rootView, id);
      if (prevMonthButton == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new CalendarGridMonthBinding((LinearLayout) rootView, calendarGridRecyclerView,
          dayPreviewContainer, dayPreviewEmpty, dayPreviewList, dayPreviewTitle, monthYearText,
          nextMonthButton, openDayButton, prevMonthButton);
    }
    // Only reachable through a break; getResourceName gives the full name of the missing id for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
