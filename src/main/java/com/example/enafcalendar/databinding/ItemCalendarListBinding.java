/*
 * Binds one row of the calendar list: a card root plus five child views, which callers fill per
 * calendar. The inflate overloads create the row layout and pass its root to bind, which looks up
 * every child by id and fails fast if any is absent. A row inflated by other means can be passed
 * to bind directly. The holder is immutable once built, so a row keeps the same view references
 * for as long as it lives.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Строка списка календарей: название, описание, цветовой индикатор, отметка календаря по
 * умолчанию и название группы.
 */
public final class ItemCalendarListBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView calendarDescription;

  @NonNull
  public final TextView calendarName;

  @NonNull
  public final View colorIndicator;

  @NonNull
  public final TextView defaultIndicator;

  @NonNull
  public final TextView groupName;

  private ItemCalendarListBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView calendarDescription, @NonNull TextView calendarName,
      @NonNull View colorIndicator, @NonNull TextView defaultIndicator,
      @NonNull TextView groupName) {
    this.rootView = rootView;
    this.calendarDescription = calendarDescription;
    this.calendarName = calendarName;
    this.colorIndicator = colorIndicator;
    this.defaultIndicator = defaultIndicator;
    this.groupName = groupName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater reads layout parameters from parent but does not attach the row, so the
    // returned root is always the card and never the parent.
    View root = inflater.inflate(R.layout.item_calendar_list, parent, false);
    // Attaching here requires a non-null parent; the one-argument overload passes null with false,
    // which skips this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and the first miss jumps past the return with id holding that
    // id. If calendarName and groupName are both absent, only calendarName is reported.
    missingId: {
      id = R.id.calendarDescription;
      TextView calendarDescription = ViewBindings.findChildViewById(rootView, id);
      if (calendarDescription == null) {
        break missingId;
      }

      id = R.id.calendarName;
      TextView calendarName = ViewBindings.findChildViewById(rootView, id);
      if (calendarName == null) {
        break missingId;
      }

      id = R.id.colorIndicator;
      // Typed as plain View, so any widget with this id passes the lookup; the text fields below
      // must be TextView or a subclass, or the assignment throws ClassCastException.
      View colorIndicator = ViewBindings.findChildViewById(rootView, id);
      if (colorIndicator == null) {
        break missingId;
      }

      id = R.id.defaultIndicator;
      TextView defaultIndicator = ViewBindings.findChildViewById(rootView, id);
      if (defaultIndicator == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed. The root must be a MaterialCardView, or the cast
      // throws.
      return new ItemCalendarListBinding((MaterialCardView) rootView, calendarDescription,
          calendarName, colorIndicator, defaultIndicator, groupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
