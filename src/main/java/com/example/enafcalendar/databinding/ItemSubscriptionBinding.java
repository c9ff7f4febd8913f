/*
 * Holds typed references to the views of the item_subscription layout, whose root is a
 * MaterialCardView. The card contains four TextViews for count, name, status and url, two
 * MaterialButtons for delete and refresh, and a plain View for the dot. inflate creates the card
 * and passes it to bind, and bind can also wrap a card inflated elsewhere. bind finds all seven
 * children before it builds the instance, so a returned binding has a reference for each of them,
 * and the card itself is reached through getRoot.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemSubscriptionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView subscriptionCount;

  @NonNull
  public final MaterialButton subscriptionDelete;

  /**
   * Typed only as View, so callers get no widget-specific methods here; the lookup in bind accepts
   * any view type carrying this ID.
   */
  @NonNull
  public final View subscriptionDot;

  @NonNull
  public final TextView subscriptionName;

  @NonNull
  public final MaterialButton subscriptionRefresh;

  @NonNull
  public final TextView subscriptionStatus;

  @NonNull
  public final TextView subscriptionUrl;

  /**
   * Private, so bind is the only way in, and it passes only views that its lookups found.
   */
  private ItemSubscriptionBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView subscriptionCount, @NonNull MaterialButton subscriptionDelete,
      @NonNull View subscriptionDot, @NonNull TextView subscriptionName,
      @NonNull MaterialButton subscriptionRefresh, @NonNull TextView subscriptionStatus,
      @NonNull TextView subscriptionUrl) {
    this.rootView = rootView;
    this.subscriptionCount = subscriptionCount;
    this.subscriptionDelete = subscriptionDelete;
    this.subscriptionDot = subscriptionDot;
    this.subscriptionName = subscriptionName;
    this.subscriptionRefresh = subscriptionRefresh;
    this.subscriptionStatus = subscriptionStatus;
    this.subscriptionUrl = subscriptionUrl;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation, so the method can return the card itself and
    // not the parent; parent still supplies layout parameters. If attachToParent is true and
    // parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionBinding bind(@NonNull View rootView) {
    // Every required child view must exist; otherwise the missing ID is reported.
    int id;
    // Each lookup searches below rootView for one ID. A null result breaks out with id still set
    // to that ID and skips the constructor. The order is count, delete, dot, name, refresh,
    // status, url, so when several views are absent, only the first in that order is named.
    missingId: {
      id = R.id.subscriptionCount;
      TextView subscriptionCount = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCount == null) {
        break missingId;
      }

      id = R.id.subscriptionDelete;
      MaterialButton subscriptionDelete = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDelete == null) {
        break missingId;
      }

      id = R.id.subscriptionDot;
      View subscriptionDot = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDot == null) {
        break missingId;
      }

      id = R.id.subscriptionName;
      TextView subscriptionName = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionName == null) {
        break missingId;
      }

      id = R.id.subscriptionRefresh;
      MaterialButton subscriptionRefresh = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRefresh == null) {
        break missingId;
      }

      id = R.id.subscriptionStatus;
      TextView subscriptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStatus == null) {
        break missingId;
      }

      id = R.id.subscriptionUrl;
      TextView subscriptionUrl = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionUrl == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed; a root that is not a MaterialCardView
      // throws ClassCastException here and not the missing-view error.
      return new ItemSubscriptionBinding((MaterialCardView) rootView, subscriptionCount,
          subscriptionDelete, subscriptionDot, subscriptionName, subscriptionRefresh,
          subscriptionStatus, subscriptionUrl);
    }
    // This is reached only by a break, so id holds the failed ID, and getResourceName turns it
    // into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
