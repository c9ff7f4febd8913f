/*
 * Binds one event row of a day view: a card holding a color bar and four text views for title,
 * time, location and description. The inflate overloads create the layout and route its root into
 * bind, which checks each required child and builds the holder only when all five exist. Bind also
 * accepts a row inflated elsewhere, as long as its ids and view types match. Each holder is tied
 * to one inflated row and never rebinds.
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
 * Строка события дня: цветовая полоса, название, время, место и описание события.
 */
public final class ItemDayEventBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final View eventColorBar;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final TextView eventLocation;

  @NonNull
  public final TextView eventTime;

  @NonNull
  public final TextView eventTitle;

  private ItemDayEventBinding(@NonNull MaterialCardView rootView, @NonNull View eventColorBar,
      @NonNull TextView eventDescription, @NonNull TextView eventLocation,
      @NonNull TextView eventTime, @NonNull TextView eventTitle) {
    this.rootView = rootView;
    this.eventColorBar = eventColorBar;
    this.eventDescription = eventDescription;
    this.eventLocation = eventLocation;
    this.eventTime = eventTime;
    this.eventTitle = eventTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDayEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDayEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the card itself; had true been
    // passed, the parent would come back and fail the card cast in bind.
    View root = inflater.inflate(R.layout.item_day_event, parent, false);
    // Parent may be null only while attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDayEventBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one shared exit for every missing view; id always names the last id
    // tried, so the message points at the first absent child.
    missingId: {
      id = R.id.eventColorBar;
      // A plain View is enough here, so the color bar can be any widget type; the text fields
      // below are cast to TextView on assignment.
      View eventColorBar = ViewBindings.findChildViewById(rootView, id);
      if (eventColorBar == null) {
        break missingId;
      }

      id = R.id.eventDescription;
      TextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.eventLocation;
      TextView eventLocation = ViewBindings.findChildViewById(rootView, id);
      if (eventLocation == null) {
        break missingId;
      }

      id = R.id.eventTime;
      TextView eventTime = ViewBindings.findChildViewById(rootView, id);
      if (eventTime == null) {
        break missingId;
      }

      // As the last lookup, a missing eventTitle is reported only when the four earlier ids were
      // all found.
      id = R.id.eventTitle;
      TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      // Only runs once every lookup has succeeded. The root must be a MaterialCardView, or a
      // ClassCastException is thrown.
      return new ItemDayEventBinding((MaterialCardView) rootView, eventColorBar, eventDescription,
          eventLocation, eventTime, eventTitle);
    }
    // The readable name comes from the root's resources, for example package:id/eventLocation when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
