/*
 * Holds typed references to the views of the widget_week_event_item layout: a LinearLayout root
 * with an ImageView for color and TextViews for meta and title. The root is stored twice, as
 * rootView behind getRoot and as widgetWeekEventRoot, and both are the same object. inflate builds
 * the layout and passes its root to bind, which finds the three children by ID. bind returns a
 * binding only when every lookup succeeds; otherwise it throws and names the first missing view.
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

public final class WidgetWeekEventItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView widgetWeekEventColor;

  @NonNull
  public final TextView widgetWeekEventMeta;

  /**
   * Same object as rootView; bind takes it from the root itself and does no child lookup for it.
   */
  @NonNull
  public final LinearLayout widgetWeekEventRoot;

  @NonNull
  public final TextView widgetWeekEventTitle;

  private WidgetWeekEventItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView widgetWeekEventColor, @NonNull TextView widgetWeekEventMeta,
      @NonNull LinearLayout widgetWeekEventRoot, @NonNull TextView widgetWeekEventTitle) {
    this.rootView = rootView;
    this.widgetWeekEventColor = widgetWeekEventColor;
    this.widgetWeekEventMeta = widgetWeekEventMeta;
    this.widgetWeekEventRoot = widgetWeekEventRoot;
    this.widgetWeekEventTitle = widgetWeekEventTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWeekEventItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWeekEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation, so bind receives the item root and not the parent. A
    // true flag then adds the view by hand, which fails when parent is null.
    View root = inflater.inflate(R.layout.widget_week_event_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWeekEventItemBinding bind(@NonNull View rootView) {
    // Every required child view must exist; otherwise the missing ID is reported.
    int id;
    // Lookups run color, meta, title. The first null breaks out with id still set to that ID,
    // which skips the constructor, so only the earliest missing view is named.
    missingId: {
      id = R.id.widget_week_event_color;
      ImageView widgetWeekEventColor = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeekEventColor == null) {
        break missingId;
      }

      id = R.id.widget_week_event_meta;
      TextView widgetWeekEventMeta = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeekEventMeta == null) {
        break missingId;
      }

      // The root is cast here only after color and meta were found. A root of another type throws
      // ClassCastException at this point, before title is checked.
      LinearLayout widgetWeekEventRoot = (LinearLayout) rootView;

      id = R.id.widget_week_event_title;
      TextView widgetWeekEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeekEventTitle == null) {
        break missingId;
      }

      return new WidgetWeekEventItemBinding((LinearLayout) rootView, widgetWeekEventColor,
          widgetWeekEventMeta, widgetWeekEventRoot, widgetWeekEventTitle);
    }
    // This is reached only by a break; getResourceName renders the failed id as package:type/name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
