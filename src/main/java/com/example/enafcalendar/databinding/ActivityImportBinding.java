/*
 * Holds typed references to the views of the import screen, whose root is a LinearLayout, so
 * callers reach the link inputs, buttons, subscription list, progress bar and text views without
 * looking each one up. Both inflate overloads build the view tree from R.layout.activity_import
 * and pass it to bind. bind finds every child by id in a fixed order and either returns a filled
 * instance or throws. Callers inflate once, use getRoot as the screen content, and then work
 * through the public fields, which stay bound to that one tree.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityImportBinding implements ViewBinding {
  /**
   * Typed as LinearLayout and reached only through getRoot, which narrows the ViewBinding return
   * type so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addSubscriptionButton;

  @NonNull
  public final TextView emptySubscriptions;

  @NonNull
  public final ProgressBar importProgress;

  @NonNull
  public final TextInputEditText linkInput;

  @NonNull
  public final TextInputEditText linkNameInput;

  @NonNull
  public final MaterialButton pickFileButton;

  @NonNull
  public final RecyclerView subscriptionsList;

  @NonNull
  public final TextView targetCalendarText;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView whereToGetLink;

  private ActivityImportBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton addSubscriptionButton, @NonNull TextView emptySubscriptions,
      @NonNull ProgressBar importProgress, @NonNull TextInputEditText linkInput,
      @NonNull TextInputEditText linkNameInput, @NonNull MaterialButton pickFileButton,
      @NonNull RecyclerView subscriptionsList, @NonNull TextView targetCalendarText,
      @NonNull MaterialToolbar toolbar, @NonNull TextView whereToGetLink) {
    this.rootView = rootView;
    this.addSubscriptionButton = addSubscriptionButton;
    this.emptySubscriptions = emptySubscriptions;
    this.importProgress = importProgress;
    this.linkInput = linkInput;
    this.linkNameInput = linkNameInput;
    this.pickFileButton = pickFileButton;
    this.subscriptionsList = subscriptionsList;
    this.targetCalendarText = targetCalendarText;
    this.toolbar = toolbar;
    this.whereToGetLink = whereToGetLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and is attached
    // nowhere; the caller adds it, for example as the activity content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout root itself rather than the
    // parent, and a given parent only supplies layout params. Attaching is then done by hand,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Lookups search the descendants of rootView. Example: if the first three views are found and
    // linkInput is not, id still holds R.id.linkInput when the block is left.
    missingId: {
      id = R.id.addSubscriptionButton;
      MaterialButton addSubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (addSubscriptionButton == null) {
        break missingId;
      }

      id = R.id.emptySubscriptions;
      TextView emptySubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (emptySubscriptions == null) {
        break missingId;
      }

      id = R.id.importProgress;
      ProgressBar importProgress = ViewBindings.findChildViewById(rootView, id);
      if (importProgress == null) {
        break missingId;
      }

      id = R.id.linkInput;
      TextInputEditText linkInput = ViewBindings.findChildViewById(rootView, id);
      if (linkInput == null) {
        break missingId;
      }

      id = R.id.linkNameInput;
      TextInputEditText linkNameInput = ViewBindings.findChildViewById(rootView, id);
      if (linkNameInput == null) {
        break missingId;
      }

      id = R.id.pickFileButton;
      MaterialButton pickFileButton = ViewBindings.findChildViewById(rootView, id);
      if (pickFileButton == null) {
        break missingId;
      }

      id = R.id.subscriptionsList;
      RecyclerView subscriptionsList = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionsList == null) {
        break missingId;
      }

      id = R.id.targetCalendarText;
      TextView targetCalendarText = ViewBindings.findChildViewById(rootView, id);
      if (targetCalendarText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.whereToGetLink;
      TextView whereToGetLink = ViewBindings.findChildViewById(rootView, id);
      if (whereToGetLink == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityImportBinding((LinearLayout) rootView, addSubscriptionButton,
          emptySubscriptions, importProgress, linkInput, linkNameInput, pickFileButton,
          subscriptionsList, targetCalendarText, toolbar, whereToGetLink);
    }
    // Converts the numeric id into its full resource name, in the form package:id/linkInput, so
    // the exception message names the view instead of printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
