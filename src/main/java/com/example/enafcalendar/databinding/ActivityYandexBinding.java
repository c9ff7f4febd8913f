/*
 * Binds the activity_yandex layout to eighteen typed child views plus its LinearLayout root.
 * Callers inflate through one of the two inflate overloads or call bind on a tree they already
 * have. Both paths end in bind, which resolves the children in a fixed order and builds the
 * binding only after every lookup has found a view. A layout that lacks any of these ids, or whose
 * root is not a LinearLayout, makes bind throw, so a returned binding has no null fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Fields are public and final, so callers read views straight from the binding and none can be
 * reassigned after bind.
 */
public final class ActivityYandexBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; it is the same view bind searched.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountText;

  @NonNull
  public final MaterialButton connectButton;

  @NonNull
  public final MaterialCardView connectCard;

  @NonNull
  public final MaterialButton disconnectButton;

  @NonNull
  public final TextView howToPassword;

  @NonNull
  public final TextView intervalText;

  @NonNull
  public final TextView modeHint;

  @NonNull
  public final MaterialButton pushButton;

  @NonNull
  public final TextView remoteCalendarText;

  @NonNull
  public final TextView sourceCalendarText;

  @NonNull
  public final MaterialCardView statusCard;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final MaterialButton toggleEnabledButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialSwitch twoWaySwitch;

  @NonNull
  public final TextInputEditText yandexLogin;

  @NonNull
  public final TextInputEditText yandexPassword;

  @NonNull
  public final ProgressBar yandexProgress;

  /**
   * Private: instances come only from bind, which has already checked every argument for null, so
   * the constructor just stores them.
   */
  private ActivityYandexBinding(@NonNull LinearLayout rootView, @NonNull TextView accountText,
      @NonNull MaterialButton connectButton, @NonNull MaterialCardView connectCard,
      @NonNull MaterialButton disconnectButton, @NonNull TextView howToPassword,
      @NonNull TextView intervalText, @NonNull TextView modeHint, @NonNull MaterialButton pushButton,
      @NonNull TextView remoteCalendarText, @NonNull TextView sourceCalendarText,
      @NonNull MaterialCardView statusCard, @NonNull TextView statusText,
      @NonNull MaterialButton toggleEnabledButton, @NonNull MaterialToolbar toolbar,
      @NonNull MaterialSwitch twoWaySwitch, @NonNull TextInputEditText yandexLogin,
      @NonNull TextInputEditText yandexPassword, @NonNull ProgressBar yandexProgress) {
    this.rootView = rootView;
    this.accountText = accountText;
    this.connectButton = connectButton;
    this.connectCard = connectCard;
    this.disconnectButton = disconnectButton;
    this.howToPassword = howToPassword;
    this.intervalText = intervalText;
    this.modeHint = modeHint;
    this.pushButton = pushButton;
    this.remoteCalendarText = remoteCalendarText;
    this.sourceCalendarText = sourceCalendarText;
    this.statusCard = statusCard;
    this.statusText = statusText;
    this.toggleEnabledButton = toggleEnabledButton;
    this.toolbar = toolbar;
    this.twoWaySwitch = twoWaySwitch;
    this.yandexLogin = yandexLogin;
    this.yandexPassword = yandexPassword;
    this.yandexProgress = yandexProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root that bind searched, so its child views are the ones held in the
    // fields.
    return rootView;
  }

  @NonNull
  public static ActivityYandexBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, giving a detached tree whose root has
    // no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYandexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the layout's own root rather than the parent; a given
    // parent still supplies layout params. The root is added to the parent before bind runs, and a
    // null parent with attach requested throws at addView.
    View root = inflater.inflate(R.layout.activity_yandex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYandexBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    // Eighteen lookups in id order; each first writes its id into id, so the break leaves the
    // failed id behind. Only the first missing view is reported: with connectCard and
    // yandexProgress both absent, the message names connectCard.
    missingId: {
      id = R.id.accountText;
      // findChildViewById returns null when nothing under rootView has the id; a view of another
      // class under the id fails with ClassCastException instead.
      TextView accountText = ViewBindings.findChildViewById(rootView, id);
      if (accountText == null) {
        break missingId;
      }

      id = R.id.connectButton;
      MaterialButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.connectCard;
      MaterialCardView connectCard = ViewBindings.findChildViewById(rootView, id);
      if (connectCard == null) {
        break missingId;
      }

      id = R.id.disconnectButton;
      MaterialButton disconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectButton == null) {
        break missingId;
      }

      id = R.id.howToPassword;
      TextView howToPassword = ViewBindings.findChildViewById(rootView, id);
      if (howToPassword == null) {
        break missingId;
      }

      id = R.id.intervalText;
      TextView intervalText = ViewBindings.findChildViewById(rootView, id);
      if (intervalText == null) {
        break missingId;
      }

      id = R.id.modeHint;
      TextView modeHint = ViewBindings.findChildViewById(rootView, id);
      if (modeHint == null) {
        break missingId;
      }

      id = R.id.pushButton;
      MaterialButton pushButton = ViewBindings.findChildViewById(rootView, id);
      if (pushButton == null) {
        break missingId;
      }

      id = R.id.remoteCalendarText;
      TextView remoteCalendarText = ViewBindings.findChildViewById(rootView, id);
      if (remoteCalendarText == null) {
        break missingId;
      }

      id = R.id.sourceCalendarText;
      TextView sourceCalendarText = ViewBindings.findChildViewById(rootView, id);
      if (sourceCalendarText == null) {
        break missingId;
      }

      id = R.id.statusCard;
      MaterialCardView statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.toggleEnabledButton;
      MaterialButton toggleEnabledButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleEnabledButton == null) {
        break missingId;
      }

      // Checked fourteenth, after toggleEnabledButton, so a missing toolbar is reported only if
      // the thirteen views before it were all found.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.twoWaySwitch;
      MaterialSwitch twoWaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (twoWaySwitch == null) {
        break missingId;
      }

      id = R.id.yandexLogin;
      TextInputEditText yandexLogin = ViewBindings.findChildViewById(rootView, id);
      if (yandexLogin == null) {
        break missingId;
      }

      id = R.id.yandexPassword;
      TextInputEditText yandexPassword = ViewBindings.findChildViewById(rootView, id);
      if (yandexPassword == null) {
        break missingId;
      }

      id = R.id.yandexProgress;
      ProgressBar yandexProgress = ViewBindings.findChildViewById(rootView, id);
      if (yandexProgress == null) {
        break missingId;
      }

      // Reached only once all eighteen views were found; the cast needs the layout root to be a
      // LinearLayout.
      return new ActivityYandexBinding((LinearLayout) rootView, accountText, connectButton,
          connectCard, disconnectButton, howToPassword, intervalText, modeHint, pushButton,
          remoteCalendarText, sourceCalendarText, statusCard, statusText, toggleEnabledButton,
          toolbar, twoWaySwitch, yandexLogin, yandexPassword, yandexProgress);
    }
    // Runs only after a break; getResourceName maps the numeric id to its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means no caller of bind sees a binding with a missing
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
