/*
 * Binds the feed screen layout to five typed view references with a LinearLayout root. inflate
 * builds the tree from fragment_feed and bind looks each view up by id in field order. bind then
 * constructs the binding, or throws naming the first missing id.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;

public final class FragmentFeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView feedList;

  @NonNull
  public final SwipeRefreshLayout feedRefresh;

  @NonNull
  public final TextView feedSettings;

  /**
   * Here offlineBanner is a plain TextView, whereas the calendars binding's field of the same name
   * is a nested ViewStateBannerBinding, so code written against one cannot assume the other's
   * shape.
   */
  @NonNull
  public final TextView offlineBanner;

  /**
   * Only bind calls this, after all five lookups succeed, so none of the fields is null.
   */
  private FragmentFeedBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyView,
      @NonNull RecyclerView feedList, @NonNull SwipeRefreshLayout feedRefresh,
      @NonNull TextView feedSettings, @NonNull TextView offlineBanner) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.feedList = feedList;
    this.feedRefresh = feedRefresh;
    this.feedSettings = feedSettings;
    this.offlineBanner = offlineBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's layout parameters; attachment happens below. A true
    // attachToParent with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.emptyView;
      // If feedRefresh is absent, emptyView and feedList are found, feedSettings and offlineBanner
      // are never looked up, and the error names feedRefresh.
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.feedList;
      RecyclerView feedList = ViewBindings.findChildViewById(rootView, id);
      if (feedList == null) {
        break missingId;
      }

      id = R.id.feedRefresh;
      SwipeRefreshLayout feedRefresh = ViewBindings.findChildViewById(rootView, id);
      if (feedRefresh == null) {
        break missingId;
      }

      id = R.id.feedSettings;
      TextView feedSettings = ViewBindings.findChildViewById(rootView, id);
      if (feedSettings == null) {
        break missingId;
      }

      id = R.id.offlineBanner;
      TextView offlineBanner = ViewBindings.findChildViewById(rootView, id);
      if (offlineBanner == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other root class throws a
      // ClassCastException.
      return new FragmentFeedBinding((LinearLayout) rootView, emptyView, feedList, feedRefresh,
          feedSettings, offlineBanner);
    }
    // The failing id is rendered as package:type/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
