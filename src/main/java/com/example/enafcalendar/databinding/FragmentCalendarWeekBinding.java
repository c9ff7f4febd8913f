/*
 * Binds the fragment_calendar_week layout to six typed fields: two ImageButtons, a ScrollView, a
 * title TextView and two LinearLayouts, under a LinearLayout root. An instance comes either from
 * inflate, which builds the tree and hands it to bind, or from bind called on an existing tree.
 * bind checks each id in a fixed order and throws at the first absent one, so a constructed
 * binding never holds a null view. getRoot returns the root for the caller to attach or return.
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

public final class FragmentCalendarWeekBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. Its LinearLayout type is enforced by the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton nextWeekButton;

  @NonNull
  public final ImageButton prevWeekButton;

  @NonNull
  public final LinearLayout weekDaysContainer;

  @NonNull
  public final ScrollView weekScrollView;

  @NonNull
  public final TextView weekTitle;

  @NonNull
  public final LinearLayout weekdayHeaders;

  private FragmentCalendarWeekBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton nextWeekButton, @NonNull ImageButton prevWeekButton,
      @NonNull LinearLayout weekDaysContainer, @NonNull ScrollView weekScrollView,
      @NonNull TextView weekTitle, @NonNull LinearLayout weekdayHeaders) {
    this.rootView = rootView;
    this.nextWeekButton = nextWeekButton;
    this.prevWeekButton = prevWeekButton;
    this.weekDaysContainer = weekDaysContainer;
    this.weekScrollView = weekScrollView;
    this.weekTitle = weekTitle;
    this.weekdayHeaders = weekdayHeaders;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarWeekBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the tree has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached means bind always receives the layout's own root rather than the
    // parent. With attachToParent true, the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_calendar_week, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarWeekBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is rewritten before each lookup, so leaving the block early keeps the first absent view's
    // id. If weekScrollView is absent, the button and weekDaysContainer lookups pass and
    // weekScrollView is reported.
    missingId: {
      id = R.id.nextWeekButton;
      // The found view is cast to the field type at assignment. A view with this id of another
      // class throws ClassCastException rather than breaking out.
      ImageButton nextWeekButton = ViewBindings.findChildViewById(rootView, id);
      if (nextWeekButton == null) {
        break missingId;
      }

      id = R.id.prevWeekButton;
      ImageButton prevWeekButton = ViewBindings.findChildViewById(rootView, id);
      if (prevWeekButton == null) {
        break missingId;
      }

      id = R.id.weekDaysContainer;
      LinearLayout weekDaysContainer = ViewBindings.findChildViewById(rootView, id);
      if (weekDaysContainer == null) {
        break missingId;
      }

      id = R.id.weekScrollView;
      ScrollView weekScrollView = ViewBindings.findChildViewById(rootView, id);
      if (weekScrollView == null) {
        break missingId;
      }

      id = R.id.weekTitle;
      TextView weekTitle = ViewBindings.findChildViewById(rootView, id);
      if (weekTitle == null) {
        break missingId;
      }

      id = R.id.weekdayHeaders;
      LinearLayout weekdayHeaders = ViewBindings.findChildViewById(rootView, id);
      if (weekdayHeaders == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FragmentCalendarWeekBinding((LinearLayout) rootView, nextWeekButton,
          prevWeekButton, weekDaysContainer, weekScrollView, weekTitle, weekdayHeaders);
    }
    // getResourceName converts the id to its package:type/entry name so the exception says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
