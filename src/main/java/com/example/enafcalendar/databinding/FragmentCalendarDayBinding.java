/*
 * Binds the fragment_calendar_day layout to seven typed fields: two ImageButtons, a title
 * TextView, a ScrollView and three LinearLayouts, under a LinearLayout root. An instance comes
 * either from inflate, which builds the tree from the layout and passes it to bind, or from bind
 * on an existing tree. bind resolves each field in a fixed order and stops with an exception at
 * the first id it cannot find. A constructed binding therefore always has every view set.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;

public final class FragmentCalendarDayBinding implements ViewBinding {
  /**
   * Reached through getRoot. Its LinearLayout type is enforced by the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout allDayEventsContainer;

  @NonNull
  public final LinearLayout allDaySection;

  @NonNull
  public final ScrollView dayScrollView;

  @NonNull
  public final TextView dayTitle;

  @NonNull
  public final LinearLayout hoursContainer;

  @NonNull
  public final ImageButton nextDayButton;

  @NonNull
  public final ImageButton prevDayButton;

  private FragmentCalendarDayBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout allDayEventsContainer, @NonNull LinearLayout allDaySection,
      @NonNull ScrollView dayScrollView, @NonNull TextView dayTitle,
      @NonNull LinearLayout hoursContainer, @NonNull ImageButton nextDayButton,
      @NonNull ImageButton prevDayButton) {
    this.rootView = rootView;
    this.allDayEventsContainer = allDayEventsContainer;
    this.allDaySection = allDaySection;
    this.dayScrollView = dayScrollView;
    this.dayTitle = dayTitle;
    this.hoursContainer = hoursContainer;
    this.nextDayButton = nextDayButton;
    this.prevDayButton = prevDayButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attach, so the root is returned detached
    // and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind always gets the inflated root. If attachToParent is true,
    // the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarDayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before every lookup, so a break leaves it on the first absent view. For example,
    // if allDaySection is absent but allDayEventsContainer is present, the break happens at the
    // second lookup and allDaySection is reported.
    missingId: {
      id = R.id.allDayEventsContainer;
      // The result is cast to the declared type at assignment. A view with this id of another
      // class throws ClassCastException instead of breaking out.
      LinearLayout allDayEventsContainer = ViewBindings.findChildViewById(rootView, id);
      if (allDayEventsContainer == null) {
        break missingId;
      }

      id = R.id.allDaySection;
      LinearLayout allDaySection = ViewBindings.findChildViewById(rootView, id);
      if (allDaySection == null) {
        break missingId;
      }

      id = R.id.dayScrollView;
      ScrollView dayScrollView = ViewBindings.findChildViewById(rootView, id);
      if (dayScrollView == null) {
        break missingId;
      }

      id = R.id.dayTitle;
      TextView dayTitle = ViewBindings.findChildViewById(rootView, id);
      if (dayTitle == null) {
        break missingId;
      }

      id = R.id.hoursContainer;
      LinearLayout hoursContainer = ViewBindings.findChildViewById(rootView, id);
      if (hoursContainer == null) {
        break missingId;
      }

      id = R.id.nextDayButton;
      ImageButton nextDayButton = ViewBindings.findChildViewById(rootView, id);
      if (nextDayButton == null) {
        break missingId;
      }

      id = R.id.prevDayButton;
      ImageButton prevDayButton = ViewBindings.findChildViewById(rootView, id);
      if (prevDayButton == null) {
        break missingId;
      }

      // Only reached when all seven lookups succeed. The root cast throws ClassCastException if
      // the layout's top view is not a LinearLayout.
      return new FragmentCalendarDayBinding((LinearLayout) rootView, allDayEventsContainer,
          allDaySection, dayScrollView, dayTitle, hoursContainer, nextDayButton, prevDayButton);
    }
    // Converts the numeric id to its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
