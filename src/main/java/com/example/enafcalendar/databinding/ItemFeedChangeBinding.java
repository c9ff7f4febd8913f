/*
 * Binds one change entry of a feed: a vertical root with a title line and a subtitle line. The
 * inflate overloads create the layout and hand the root to bind, which looks up both text views
 * and throws if either is missing. The holder keeps only these final references.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;

/**
 * Строка изменения в ленте: один title + одна subtitle-строка.
 */
public final class ItemFeedChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView changeSubtitle;

  @NonNull
  public final TextView changeTitle;

  private ItemFeedChangeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView changeSubtitle, @NonNull TextView changeTitle) {
    this.rootView = rootView;
    this.changeSubtitle = changeSubtitle;
    this.changeTitle = changeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only, so the returned root is the entry itself and
    // bind can cast it.
    View root = inflater.inflate(R.layout.item_feed_change, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedChangeBinding bind(@NonNull View rootView) {
    int id;
    // Subtitle is checked first. If both views are absent, the message names changeSubtitle.
    missingId: {
      id = R.id.changeSubtitle;
      TextView changeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (changeSubtitle == null) {
        break missingId;
      }

      id = R.id.changeTitle;
      TextView changeTitle = ViewBindings.findChildViewById(rootView, id);
      if (changeTitle == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type throws ClassCastException.
      return new ItemFeedChangeBinding((LinearLayout) rootView, changeSubtitle, changeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
