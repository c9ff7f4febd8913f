/*
 * Binds the fragment_calendar_list layout to five typed fields: two TextViews, a RecyclerView, a
 * MaterialButton and a SwipeRefreshLayout, under a LinearLayout root. Callers get an instance from
 * inflate, which builds the tree and passes it to bind, or from bind on an existing tree. bind
 * either fills every field or throws, so no field of a constructed binding is null.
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
import com.google.android.material.button.MaterialButton;

public final class FragmentCalendarListBinding implements ViewBinding {
  /**
   * Exposed only through getRoot as the view the caller places on screen.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView eventsRecyclerView;

  @NonNull
  public final MaterialButton lensButton;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentCalendarListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyView, @NonNull RecyclerView eventsRecyclerView,
      @NonNull MaterialButton lensButton, @NonNull TextView listTitle,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.eventsRecyclerView = eventsRecyclerView;
    this.lensButton = lensButton;
    this.listTitle = listTitle;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here, and the add happens separately
    // below. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_calendar_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run from emptyView to swipeRefresh, updating id each time, so an early break leaves
    // id naming the first absent view. If only lensButton is absent, the first two lookups pass
    // and lensButton is reported.
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.eventsRecyclerView;
      // The RecyclerView and SwipeRefreshLayout fields come from the androidx libraries. A view
      // with the matching id but a different class throws ClassCastException at assignment.
      RecyclerView eventsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (eventsRecyclerView == null) {
        break missingId;
      }

      id = R.id.lensButton;
      MaterialButton lensButton = ViewBindings.findChildViewById(rootView, id);
      if (lensButton == null) {
        break missingId;
      }

      id = R.id.listTitle;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root is cast only once all five views are found. A non-LinearLayout root throws
      // ClassCastException here.
      return new FragmentCalendarListBinding((LinearLayout) rootView, emptyView, eventsRecyclerView,
          lensButton, listTitle, swipeRefresh);
    }
    // Builds the message from the package:type/entry name of the id the break left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
