/*
 * Exposes the poll creation views, which are three buttons, a progress bar, the slot container,
 * the title input and a toolbar, under a CoordinatorLayout root. inflate creates the tree from
 * R.layout.activity_poll_create and passes it to bind. bind checks each id in a set order and
 * returns the binding only when all seven views exist; otherwise it throws and names the first
 * absent view.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityPollCreateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton pollAddSlot;

  @NonNull
  public final MaterialButton pollCreateButton;

  @NonNull
  public final ProgressBar pollCreateProgress;

  @NonNull
  public final MaterialButton pollGroupButton;

  /**
   * Only the container is bound; child views added to it later get no fields here, so they must be
   * reached through the container.
   */
  @NonNull
  public final LinearLayout pollSlots;

  @NonNull
  public final TextInputEditText pollTitleInput;

  /**
   * Typed as the appcompat Toolbar rather than MaterialToolbar, and it shares the id R.id.toolbar
   * with other layouts. The lookup only searches this binding's own root, so the shared id does
   * not clash.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityPollCreateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton pollAddSlot, @NonNull MaterialButton pollCreateButton,
      @NonNull ProgressBar pollCreateProgress, @NonNull MaterialButton pollGroupButton,
      @NonNull LinearLayout pollSlots, @NonNull TextInputEditText pollTitleInput,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.pollAddSlot = pollAddSlot;
    this.pollCreateButton = pollCreateButton;
    this.pollCreateProgress = pollCreateProgress;
    this.pollGroupButton = pollGroupButton;
    this.pollSlots = pollSlots;
    this.pollTitleInput = pollTitleInput;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPollCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root stays detached until the caller
    // places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPollCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater hands back the layout root, which bind requires. Attaching
    // happens next only on request, and then a null parent cannot be used.
    View root = inflater.inflate(R.layout.activity_poll_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPollCreateBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Only one id is ever reported. For example, if pollSlots and toolbar are both absent, the
    // message names pollSlots, since its check comes first.
    missingId: {
      id = R.id.pollAddSlot;
      MaterialButton pollAddSlot = ViewBindings.findChildViewById(rootView, id);
      if (pollAddSlot == null) {
        break missingId;
      }

      id = R.id.pollCreateButton;
      MaterialButton pollCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (pollCreateButton == null) {
        break missingId;
      }

      id = R.id.pollCreateProgress;
      ProgressBar pollCreateProgress = ViewBindings.findChildViewById(rootView, id);
      if (pollCreateProgress == null) {
        break missingId;
      }

      id = R.id.pollGroupButton;
      MaterialButton pollGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (pollGroupButton == null) {
        break missingId;
      }

      id = R.id.pollSlots;
      LinearLayout pollSlots = ViewBindings.findChildViewById(rootView, id);
      if (pollSlots == null) {
        break missingId;
      }

      id = R.id.pollTitleInput;
      TextInputEditText pollTitleInput = ViewBindings.findChildViewById(rootView, id);
      if (pollTitleInput == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires a CoordinatorLayout at the layout root; any other type throws ClassCastException
      // at this cast.
      return new ActivityPollCreateBinding((CoordinatorLayout) rootView, pollAddSlot,
          pollCreateButton, pollCreateProgress, pollGroupButton, pollSlots, pollTitleInput, toolbar);
    }
    // getResourceName turns the integer id into a readable name, such as
    // package:id/pollTitleInput, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
