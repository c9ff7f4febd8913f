/*
 * Binds a card-style feed widget with a title, previous and next buttons, a loading indicator, an
 * empty-state text, a rows container and an action button. The inflate path creates the layout and
 * passes its root to bind, which resolves seven ids in a fixed order and returns a holder only
 * when every view exists. Callers decide which of the loading, empty and rows views to show; the
 * holder itself tracks no visibility or paging state. Rows are added by callers into widgetRows,
 * which the holder exposes as a LinearLayout.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Универсальный виджет ленты: заголовок, кнопки листания, индикатор загрузки,
 * эмпти-стейт, список строк и кнопка действия.
 */
public final class ItemFeedWidgetBinding implements ViewBinding {
  /**
   * Private, but getRoot returns it with its concrete card type.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The action is a MaterialButton, while the paging controls below are plain ImageButtons, so the
   * lookups demand different types for each.
   */
  @NonNull
  public final MaterialButton widgetAction;

  @NonNull
  public final TextView widgetEmpty;

  @NonNull
  public final ProgressBar widgetLoading;

  @NonNull
  public final ImageButton widgetNext;

  @NonNull
  public final ImageButton widgetPrev;

  @NonNull
  public final LinearLayout widgetRows;

  @NonNull
  public final TextView widgetTitle;

  private ItemFeedWidgetBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton widgetAction, @NonNull TextView widgetEmpty,
      @NonNull ProgressBar widgetLoading, @NonNull ImageButton widgetNext,
      @NonNull ImageButton widgetPrev, @NonNull LinearLayout widgetRows,
      @NonNull TextView widgetTitle) {
    this.rootView = rootView;
    this.widgetAction = widgetAction;
    this.widgetEmpty = widgetEmpty;
    this.widgetLoading = widgetLoading;
    this.widgetNext = widgetNext;
    this.widgetPrev = widgetPrev;
    this.widgetRows = widgetRows;
    this.widgetTitle = widgetTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the card rather than the parent. Bind relies on this,
    // because it casts the root to MaterialCardView.
    View root = inflater.inflate(R.layout.item_feed_widget, parent, false);
    // Calls addView on parent without a null check, so a true flag needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedWidgetBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing view the block is left with id still set, and the code after it builds
    // the message from that id. For example, if widgetLoading is absent, widgetAction and
    // widgetEmpty were found, and the message names widgetLoading.
    missingId: {
      id = R.id.widgetAction;
      MaterialButton widgetAction = ViewBindings.findChildViewById(rootView, id);
      if (widgetAction == null) {
        break missingId;
      }

      id = R.id.widgetEmpty;
      TextView widgetEmpty = ViewBindings.findChildViewById(rootView, id);
      if (widgetEmpty == null) {
        break missingId;
      }

      id = R.id.widgetLoading;
      // The result is cast on assignment, so a non-ProgressBar with this id throws
      // ClassCastException rather than being reported as missing.
      ProgressBar widgetLoading = ViewBindings.findChildViewById(rootView, id);
      if (widgetLoading == null) {
        break missingId;
      }

      id = R.id.widgetNext;
      ImageButton widgetNext = ViewBindings.findChildViewById(rootView, id);
      if (widgetNext == null) {
        break missingId;
      }

      id = R.id.widgetPrev;
      ImageButton widgetPrev = ViewBindings.findChildViewById(rootView, id);
      if (widgetPrev == null) {
        break missingId;
      }

      id = R.id.widgetRows;
      // widgetRows must be a LinearLayout or a subclass for this assignment to succeed.
      LinearLayout widgetRows = ViewBindings.findChildViewById(rootView, id);
      if (widgetRows == null) {
        break missingId;
      }

      id = R.id.widgetTitle;
      TextView widgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitle == null) {
        break missingId;
      }

      // Built only after all seven lookups pass; a root that is not a MaterialCardView fails the
      // cast.
      return new ItemFeedWidgetBinding((MaterialCardView) rootView, widgetAction, widgetEmpty,
          widgetLoading, widgetNext, widgetPrev, widgetRows, widgetTitle);
    }
    // The id resource name, not the raw integer, goes into the message, so the absent view can be
    // read from the error directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
