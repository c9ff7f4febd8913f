/*
 * Holds typed references to the views of the item_poll_slot layout: the root LinearLayout, three
 * MaterialButtons for date, duration and time, and an ImageButton for removal. An instance comes
 * either from inflate, which creates the layout and hands its root to bind, or from bind called
 * directly on a view inflated elsewhere. bind resolves every child by ID before it constructs the
 * instance, so each public field of a returned binding refers to a view that was found.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.button.MaterialButton;

public final class ItemPollSlotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton slotDate;

  @NonNull
  public final MaterialButton slotDuration;

  @NonNull
  public final ImageButton slotRemove;

  @NonNull
  public final MaterialButton slotTime;

  /**
   * Private, so every instance passes through bind and receives only views that the lookups
   * actually found.
   */
  private ItemPollSlotBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton slotDate,
      @NonNull MaterialButton slotDuration, @NonNull ImageButton slotRemove,
      @NonNull MaterialButton slotTime) {
    this.rootView = rootView;
    this.slotDate = slotDate;
    this.slotDuration = slotDuration;
    this.slotRemove = slotRemove;
    this.slotTime = slotTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPollSlotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPollSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach false and added by hand afterwards, so the method can
    // return the layout root and not the parent; parent is passed only to supply layout
    // parameters. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_poll_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPollSlotBinding bind(@NonNull View rootView) {
    // Every required child view must exist; otherwise the missing ID is reported.
    int id;
    // A failed lookup breaks out of this block with id still holding the ID that was not found,
    // which skips the constructor. Lookups run date, duration, remove, time, so only the first
    // missing view is reported.
    missingId: {
      id = R.id.slotDate;
      MaterialButton slotDate = ViewBindings.findChildViewById(rootView, id);
      if (slotDate == null) {
        break missingId;
      }

      id = R.id.slotDuration;
      MaterialButton slotDuration = ViewBindings.findChildViewById(rootView, id);
      if (slotDuration == null) {
        break missingId;
      }

      id = R.id.slotRemove;
      ImageButton slotRemove = ViewBindings.findChildViewById(rootView, id);
      if (slotRemove == null) {
        break missingId;
      }

      id = R.id.slotTime;
      MaterialButton slotTime = ViewBindings.findChildViewById(rootView, id);
      if (slotTime == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed; a root of another
      // type throws ClassCastException here.
      return new ItemPollSlotBinding((LinearLayout) rootView, slotDate, slotDuration, slotRemove,
          slotTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
