/*
 * Binds the polls screen, which has a create button, an empty-state text, a list, a
 * swipe-to-refresh wrapper, tabs and a toolbar, under a LinearLayout root. The inflate overloads
 * build the tree from R.layout.activity_polls and call bind, which resolves all six ids in order.
 * bind throws on the first one not found, so a returned binding always holds every view.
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
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class ActivityPollsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton pollsCreate;

  @NonNull
  public final TextView pollsEmpty;

  @NonNull
  public final RecyclerView pollsList;

  /**
   * The refresh wrapper and the list are bound as separate fields, even if the list sits inside
   * the wrapper in the layout.
   */
  @NonNull
  public final SwipeRefreshLayout pollsRefresh;

  @NonNull
  public final TabLayout pollsTabs;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityPollsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton pollsCreate,
      @NonNull TextView pollsEmpty, @NonNull RecyclerView pollsList,
      @NonNull SwipeRefreshLayout pollsRefresh, @NonNull TabLayout pollsTabs,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.pollsCreate = pollsCreate;
    this.pollsEmpty = pollsEmpty;
    this.pollsList = pollsList;
    this.pollsRefresh = pollsRefresh;
    this.pollsTabs = pollsTabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPollsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root gets no container layout params until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPollsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root because attach is false; a parent passed in only shapes layout
    // params, and attachToParent true then needs it non-null.
    View root = inflater.inflate(R.layout.activity_polls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPollsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Searches run over the root's descendants, so views nested inside the refresh wrapper are
    // still found.
    missingId: {
      id = R.id.pollsCreate;
      MaterialButton pollsCreate = ViewBindings.findChildViewById(rootView, id);
      if (pollsCreate == null) {
        break missingId;
      }

      id = R.id.pollsEmpty;
      TextView pollsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (pollsEmpty == null) {
        break missingId;
      }

      id = R.id.pollsList;
      RecyclerView pollsList = ViewBindings.findChildViewById(rootView, id);
      if (pollsList == null) {
        break missingId;
      }

      id = R.id.pollsRefresh;
      SwipeRefreshLayout pollsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pollsRefresh == null) {
        break missingId;
      }

      id = R.id.pollsTabs;
      TabLayout pollsTabs = ViewBindings.findChildViewById(rootView, id);
      if (pollsTabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type fails with ClassCastException.
      return new ActivityPollsBinding((LinearLayout) rootView, pollsCreate, pollsEmpty, pollsList,
          pollsRefresh, pollsTabs, toolbar);
    }
    // Produces a name like package:id/pollsTabs for the id that was not found, so the thrown
    // message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
