/*
 * Holds typed references to the views of the widget_event_item layout: a LinearLayout root with an
 * ImageView for color and TextViews for time and title. The root is stored twice, as rootView
 * behind getRoot and as the public widgetEventRoot field, and both are the same object. inflate
 * creates the layout and hands its root to bind, which looks up the three children by ID and
 * either returns a complete binding or throws with the name of the first absent view.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;

public final class WidgetEventItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView widgetEventColor;

  /**
   * Same object as rootView; bind takes it from the root and does not search for it by ID.
   */
  @NonNull
  public final LinearLayout widgetEventRoot;

  @NonNull
  public final TextView widgetEventTime;

  @NonNull
  public final TextView widgetEventTitle;

  private WidgetEventItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView widgetEventColor, @NonNull LinearLayout widgetEventRoot,
      @NonNull TextView widgetEventTime, @NonNull TextView widgetEventTitle) {
    this.rootView = rootView;
    this.widgetEventColor = widgetEventColor;
    this.widgetEventRoot = widgetEventRoot;
    this.widgetEventTime = widgetEventTime;
    this.widgetEventTitle = widgetEventTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEventItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation, so the returned root is the item itself and not the
    // parent. A manual addView follows, which fails when attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.widget_event_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEventItemBinding bind(@NonNull View rootView) {
    // Every required child view must exist; otherwise the missing ID is reported.
    int id;
    missingId: {
      id = R.id.widget_event_color;
      ImageView widgetEventColor = ViewBindings.findChildViewById(rootView, id);
      if (widgetEventColor == null) {
        break missingId;
      }

      // The root is cast here only after the color view was found. A non-LinearLayout root
      // therefore throws ClassCastException before time and title are checked, but a missing color
      // view is reported first.
      LinearLayout widgetEventRoot = (LinearLayout) rootView;

      id = R.id.widget_event_time;
      TextView widgetEventTime = ViewBindings.findChildViewById(rootView, id);
      if (widgetEventTime == null) {
        break missingId;
      }

      id = R.id.widget_event_title;
      TextView widgetEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetEventTitle == null) {
        break missingId;
      }

      return new WidgetEventItemBinding((LinearLayout) rootView, widgetEventColor, widgetEventRoot,
          widgetEventTime, widgetEventTitle);
    }
    // This is reached only through a break, so id is the first ID in the order color, time, title
    // whose view was absent. getResourceName renders it as package:type/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
