/*
 * Gives typed access to the main screen's views under a ConstraintLayout root. These are two
 * floating action buttons, a bottom navigation view, a fragment container, and an update bar with
 * its close button and text. bind resolves all seven by id and builds the instance, or throws on
 * the first id it cannot find. The inflate overloads only create the tree from
 * R.layout.activity_main and delegate to bind.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addFab;

  /**
   * bind only fetches this container view; it does nothing with any fragment the container holds.
   */
  @NonNull
  public final FragmentContainerView navHostFragmentActivityMain;

  @NonNull
  public final BottomNavigationView navView;

  /**
   * The update bar and its close button and text are bound as separate fields, although the close
   * button and text may sit inside the bar.
   */
  @NonNull
  public final LinearLayout updateBar;

  @NonNull
  public final ImageButton updateBarClose;

  @NonNull
  public final TextView updateBarText;

  @NonNull
  public final FloatingActionButton voiceFab;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addFab,
      @NonNull FragmentContainerView navHostFragmentActivityMain,
      @NonNull BottomNavigationView navView, @NonNull LinearLayout updateBar,
      @NonNull ImageButton updateBarClose, @NonNull TextView updateBarText,
      @NonNull FloatingActionButton voiceFab) {
    this.rootView = rootView;
    this.addFab = addFab;
    this.navHostFragmentActivityMain = navHostFragmentActivityMain;
    this.navView = navView;
    this.updateBar = updateBar;
    this.updateBarClose = updateBarClose;
    this.updateBarText = updateBarText;
    this.voiceFab = voiceFab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the returned root is
    // not in any hierarchy yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout's own root even when a parent is given;
    // attaching afterwards with attachToParent set requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Lookups use the resource ids, such as R.id.add_fab and R.id.nav_view, while the fields use
    // the camel-case names. Renaming an id in the layout must be matched here, or bind throws at
    // runtime.
    missingId: {
      id = R.id.add_fab;
      FloatingActionButton addFab = ViewBindings.findChildViewById(rootView, id);
      if (addFab == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment_activity_main;
      FragmentContainerView navHostFragmentActivityMain = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragmentActivityMain == null) {
        break missingId;
      }

      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.updateBar;
      LinearLayout updateBar = ViewBindings.findChildViewById(rootView, id);
      if (updateBar == null) {
        break missingId;
      }

      id = R.id.updateBarClose;
      ImageButton updateBarClose = ViewBindings.findChildViewById(rootView, id);
      if (updateBarClose == null) {
        break missingId;
      }

      id = R.id.updateBarText;
      TextView updateBarText = ViewBindings.findChildViewById(rootView, id);
      if (updateBarText == null) {
        break missingId;
      }

      id = R.id.voice_fab;
      FloatingActionButton voiceFab = ViewBindings.findChildViewById(rootView, id);
      if (voiceFab == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; a different root type throws
      // ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, addFab,
          navHostFragmentActivityMain, navView, updateBar, updateBarClose, updateBarText, voiceFab);
    }
    // getResourceName yields a name such as package:id/voice_fab for the id left from the failed
    // lookup, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
