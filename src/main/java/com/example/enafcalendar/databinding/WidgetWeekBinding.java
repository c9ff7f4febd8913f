/*
 * Holds typed references to the views of the widget_week layout: a LinearLayout root with an
 * ImageView for add, TextViews for empty, range and title, and a ListView for the list. The root
 * is exposed both through getRoot and as the public widgetWeekRoot field, which is the same
 * object. inflate creates the layout and passes its root to bind, which looks up every child by
 * ID. A binding is returned only when all five children are found; otherwise bind throws and names
 * the first absent one.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;

public final class WidgetWeekBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView widgetWeekAdd;

  @NonNull
  public final TextView widgetWeekEmpty;

  @NonNull
  public final ListView widgetWeekList;

  @NonNull
  public final TextView widgetWeekRange;

  /**
   * Same object as rootView; bind assigns it from the root by a cast and not by a lookup.
   */
  @NonNull
  public final LinearLayout widgetWeekRoot;

  @NonNull
  public final TextView widgetWeekTitle;

  /**
   * Private, so bind is the only place instances are created, and it passes only views that its
   * lookups found.
   */
  private WidgetWeekBinding(@NonNull LinearLayout rootView, @NonNull ImageView widgetWeekAdd,
      @NonNull TextView widgetWeekEmpty, @NonNull ListView widgetWeekList,
      @NonNull TextView widgetWeekRange, @NonNull LinearLayout widgetWeekRoot,
      @NonNull TextView widgetWeekTitle) {
    this.rootView = rootView;
    this.widgetWeekAdd = widgetWeekAdd;
    this.widgetWeekEmpty = widgetWeekEmpty;
    this.widgetWeekList = widgetWeekList;
    this.widgetWeekRange = widgetWeekRange;
    this.widgetWeekRoot = widgetWeekRoot;
    this.widgetWeekTitle = widgetWeekTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by addView after inflation lets the method return the layout root itself; parent
    // still provides layout parameters. With attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.widget_week, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWeekBinding bind(@NonNull View rootView) {
    // Every required child view must exist; otherwise the missing ID is reported.
    int id;
    // Lookups go in the order add, empty, list, range, title. A null breaks out with id still
    // holding that ID and skips the constructor, so when several views are absent, only the
    // earliest in this order is reported.
    missingId: {
      id = R.id.widget_week_add;
      ImageView widgetWeekAdd = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeekAdd == null) {
        break missingId;
      }

      id = R.id.widget_week_empty;
      TextView widgetWeekEmpty = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeekEmpty == null) {
        break missingId;
      }

      id = R.id.widget_week_list;
      ListView widgetWeekList = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeekList == null) {
        break missingId;
      }

      id = R.id.widget_week_range;
      TextView widgetWeekRange = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeekRange == null) {
        break missingId;
      }

      // The cast runs only after add, empty, list and range were found. A non-LinearLayout root
      // then throws ClassCastException here, before title is looked up.
      LinearLayout widgetWeekRoot = (LinearLayout) rootView;

      id = R.id.widget_week_title;
      TextView widgetWeekTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeekTitle == null) {
        break missingId;
      }

      return new WidgetWeekBinding((LinearLayout) rootView, widgetWeekAdd, widgetWeekEmpty,
          widgetWeekList, widgetWeekRange, widgetWeekRoot, widgetWeekTitle);
    }
    // This is reached only through a break; getResourceName turns the failed id into its
    // package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
