/*
 * Holds typed references to the views of the widget_today layout: a LinearLayout root with an
 * ImageView for add, TextViews for date, empty and title, and a ListView for the list. The root is
 * exposed both through getRoot and as widgetRoot, which is the same object. inflate builds the
 * layout and passes its root to bind; bind can also wrap a view inflated elsewhere. bind resolves
 * every child before constructing, so a returned binding has a found view for each field.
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

public final class WidgetTodayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView widgetAdd;

  @NonNull
  public final TextView widgetDate;

  @NonNull
  public final TextView widgetEmpty;

  @NonNull
  public final ListView widgetList;

  /**
   * Same object as rootView; bind takes it from the root itself and does no ID lookup for it.
   */
  @NonNull
  public final LinearLayout widgetRoot;

  @NonNull
  public final TextView widgetTitle;

  private WidgetTodayBinding(@NonNull LinearLayout rootView, @NonNull ImageView widgetAdd,
      @NonNull TextView widgetDate, @NonNull TextView widgetEmpty, @NonNull ListView widgetList,
      @NonNull LinearLayout widgetRoot, @NonNull TextView widgetTitle) {
    this.rootView = rootView;
    this.widgetAdd = widgetAdd;
    this.widgetDate = widgetDate;
    this.widgetEmpty = widgetEmpty;
    this.widgetList = widgetList;
    this.widgetRoot = widgetRoot;
    this.widgetTitle = widgetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTodayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so the method returns the layout
    // root and not the parent. parent only provides layout parameters unless the flag is true, and
    // a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.widget_today, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTodayBinding bind(@NonNull View rootView) {
    // Every required child view must exist; otherwise the missing ID is reported.
    int id;
    // Lookups run add, date, empty, list, title. The first null breaks out with id still holding
    // its ID and skips the constructor, so only that one view is reported even when several are
    // missing.
    missingId: {
      id = R.id.widget_add;
      ImageView widgetAdd = ViewBindings.findChildViewById(rootView, id);
      if (widgetAdd == null) {
        break missingId;
      }

      id = R.id.widget_date;
      TextView widgetDate = ViewBindings.findChildViewById(rootView, id);
      if (widgetDate == null) {
        break missingId;
      }

      id = R.id.widget_empty;
      TextView widgetEmpty = ViewBindings.findChildViewById(rootView, id);
      if (widgetEmpty == null) {
        break missingId;
      }

      id = R.id.widget_list;
      ListView widgetList = ViewBindings.findChildViewById(rootView, id);
      if (widgetList == null) {
        break missingId;
      }

      // This cast comes after add, date, empty and list were found. A root that is not a
      // LinearLayout throws ClassCastException here, before title is checked.
      LinearLayout widgetRoot = (LinearLayout) rootView;

      id = R.id.widget_title;
      TextView widgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitle == null) {
        break missingId;
      }

      return new WidgetTodayBinding((LinearLayout) rootView, widgetAdd, widgetDate, widgetEmpty,
          widgetList, widgetRoot, widgetTitle);
    }
    // This is reached only by a break; getResourceName turns the failed id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
