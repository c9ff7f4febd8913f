/*
 * Holds typed references to the number label and the two containers of one calendar day cell, so
 * callers need no id lookups of their own. Either inflate overload inflates the layout and passes
 * the item root to bind. Bind can also wrap a view inflated elsewhere: it resolves each child id
 * in a fixed order and builds the holder only when all three are found. The holder keeps no state
 * beyond these final references.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;

/** Итем дня календаря. Корень <FrameLayout>, в нём номер дня и контейнер индикаторов событий. */
public final class ItemCalendarDayBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows the return type to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout dayContainer;

  @NonNull
  public final TextView dayNumber;

  @NonNull
  public final LinearLayout eventIndicatorsContainer;

  private ItemCalendarDayBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout dayContainer, @NonNull TextView dayNumber,
      @NonNull LinearLayout eventIndicatorsContainer) {
    this.rootView = rootView;
    this.dayContainer = dayContainer;
    this.dayNumber = dayNumber;
    this.eventIndicatorsContainer = eventIndicatorsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout parameters from it, while false keeps it
    // detached; attaching separately below means bind always gets the item root rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_calendar_day, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarDayBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the id just tried, so the exception names
    // the first missing view; if dayNumber is absent, the message ends with its resource name in
    // package:type/entry form.
    missingId: {
      id = R.id.dayContainer;
      LinearLayout dayContainer = ViewBindings.findChildViewById(rootView, id);
      if (dayContainer == null) {
        break missingId;
      }

      id = R.id.dayNumber;
      TextView dayNumber = ViewBindings.findChildViewById(rootView, id);
      if (dayNumber == null) {
        break missingId;
      }

      id = R.id.eventIndicatorsContainer;
      LinearLayout eventIndicatorsContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventIndicatorsContainer == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemCalendarDayBinding((FrameLayout) rootView, dayContainer, dayNumber,
          eventIndicatorsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
