/*
 * Binds one conflict row, which shows the title and date-time of two events side by side, a status
 * chip and two buttons, all inside a card. Inflating goes through the two-argument inflate, which
 * creates the layout and hands the root to bind. Bind resolves seven child ids in a fixed order
 * and either returns a fully populated holder or throws, so no field is ever left null. The views
 * are exposed as public final fields, and callers set text and listeners on them directly.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

/**
 * Строка с конфликтом двух мероприятий: название и время обоих событий, статус конфликта и
 * две кнопки — решить и игнорировать.
 */
public final class ItemConflictBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the holder never reassigns it.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The event1 and event2 fields form two parallel sets of title and date-time views; mixing them
   * up would show one event's time under the other's title.
   */
  @NonNull
  public final TextView event1DateTime;

  @NonNull
  public final TextView event1Title;

  @NonNull
  public final TextView event2DateTime;

  @NonNull
  public final TextView event2Title;

  @NonNull
  public final Button ignoreBtn;

  @NonNull
  public final Button resolveBtn;

  @NonNull
  public final Chip statusChip;

  private ItemConflictBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView event1DateTime, @NonNull TextView event1Title,
      @NonNull TextView event2DateTime, @NonNull TextView event2Title,
      @NonNull Button ignoreBtn, @NonNull Button resolveBtn, @NonNull Chip statusChip) {
    this.rootView = rootView;
    this.event1DateTime = event1DateTime;
    this.event1Title = event1Title;
    this.event2DateTime = event2DateTime;
    this.event2Title = event2Title;
    this.ignoreBtn = ignoreBtn;
    this.resolveBtn = resolveBtn;
    this.statusChip = statusChip;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConflictBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConflictBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; the false flag keeps the inflater from returning the
    // parent, which bind could not cast to a card.
    View root = inflater.inflate(R.layout.item_conflict, parent, false);
    // Needs a non-null parent when true; addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConflictBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out here with id unchanged, so the exception below
    // reports exactly which id was missing.
    missingId: {
      id = R.id.event1DateTime;
      TextView event1DateTime = ViewBindings.findChildViewById(rootView, id);
      if (event1DateTime == null) {
        break missingId;
      }

      id = R.id.event1Title;
      TextView event1Title = ViewBindings.findChildViewById(rootView, id);
      if (event1Title == null) {
        break missingId;
      }

      id = R.id.event2DateTime;
      TextView event2DateTime = ViewBindings.findChildViewById(rootView, id);
      if (event2DateTime == null) {
        break missingId;
      }

      id = R.id.event2Title;
      TextView event2Title = ViewBindings.findChildViewById(rootView, id);
      if (event2Title == null) {
        break missingId;
      }

      // Because the order is fixed, a layout missing both ignoreBtn and statusChip reports only
      // ignoreBtn, the earlier of the two.
      id = R.id.ignoreBtn;
      Button ignoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (ignoreBtn == null) {
        break missingId;
      }

      id = R.id.resolveBtn;
      Button resolveBtn = ViewBindings.findChildViewById(rootView, id);
      if (resolveBtn == null) {
        break missingId;
      }

      id = R.id.statusChip;
      // The lookup is generic, and assigning to Chip casts the result, so a view with this id of a
      // different type throws ClassCastException rather than counting as missing.
      Chip statusChip = ViewBindings.findChildViewById(rootView, id);
      if (statusChip == null) {
        break missingId;
      }

      // Reached only when all seven views were found. The root must be a MaterialCardView for this
      // cast to succeed.
      return new ItemConflictBinding((MaterialCardView) rootView, event1DateTime, event1Title,
          event2DateTime, event2Title, ignoreBtn, resolveBtn, statusChip);
    }
    // getResourceName turns the numeric id into a readable name and throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
