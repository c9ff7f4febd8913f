/*
 * Binds the dialog_reset_password layout to typed fields: four TextInputEditTexts, four
 * TextInputLayouts and one TextView, under a ScrollView root. An instance comes either from
 * inflate, which builds the tree and passes it to bind, or from bind on an existing tree. bind
 * fills every field before the private constructor runs, so callers can read any field without a
 * null check. Each field is looked up on its own, and nothing checks that an edit text sits inside
 * its matching layout.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogResetPasswordBinding implements ViewBinding {
  /**
   * The ScrollView root is returned by getRoot, and its type comes from the cast at the end of
   * bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText etResetCode;

  @NonNull
  public final TextInputEditText etResetPassword;

  @NonNull
  public final TextInputEditText etResetPasswordRepeat;

  @NonNull
  public final TextInputEditText etResetUsername;

  @NonNull
  public final TextInputLayout tilResetCode;

  @NonNull
  public final TextInputLayout tilResetPassword;

  @NonNull
  public final TextInputLayout tilResetPasswordRepeat;

  @NonNull
  public final TextInputLayout tilResetUsername;

  @NonNull
  public final TextView tvResetError;

  private DialogResetPasswordBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText etResetCode, @NonNull TextInputEditText etResetPassword,
      @NonNull TextInputEditText etResetPasswordRepeat,
      @NonNull TextInputEditText etResetUsername, @NonNull TextInputLayout tilResetCode,
      @NonNull TextInputLayout tilResetPassword, @NonNull TextInputLayout tilResetPasswordRepeat,
      @NonNull TextInputLayout tilResetUsername, @NonNull TextView tvResetError) {
    this.rootView = rootView;
    this.etResetCode = etResetCode;
    this.etResetPassword = etResetPassword;
    this.etResetPasswordRepeat = etResetPasswordRepeat;
    this.etResetUsername = etResetUsername;
    this.tilResetCode = tilResetCode;
    this.tilResetPassword = tilResetPassword;
    this.tilResetPasswordRepeat = tilResetPasswordRepeat;
    this.tilResetUsername = tilResetUsername;
    this.tvResetError = tvResetError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout params, and the returned root is detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView yourself gives the same tree as
    // attaching directly. The difference is that bind always receives the inflated root instead of
    // the parent. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResetPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // All four edit texts are checked before any layout, and the error TextView is checked last.
    // If tilResetCode and tvResetError are both absent, the four edit-text lookups pass, the loop
    // breaks at tilResetCode, and only that id is reported.
    missingId: {
      id = R.id.etResetCode;
      // A view that has this id but is not a TextInputEditText throws ClassCastException at
      // assignment, not a missing-view error.
      TextInputEditText etResetCode = ViewBindings.findChildViewById(rootView, id);
      if (etResetCode == null) {
        break missingId;
      }

      id = R.id.etResetPassword;
      TextInputEditText etResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (etResetPassword == null) {
        break missingId;
      }

      id = R.id.etResetPasswordRepeat;
      TextInputEditText etResetPasswordRepeat = ViewBindings.findChildViewById(rootView, id);
      if (etResetPasswordRepeat == null) {
        break missingId;
      }

      id = R.id.etResetUsername;
      TextInputEditText etResetUsername = ViewBindings.findChildViewById(rootView, id);
      if (etResetUsername == null) {
        break missingId;
      }

      id = R.id.tilResetCode;
      TextInputLayout tilResetCode = ViewBindings.findChildViewById(rootView, id);
      if (tilResetCode == null) {
        break missingId;
      }

      id = R.id.tilResetPassword;
      TextInputLayout tilResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilResetPassword == null) {
        break missingId;
      }

      id = R.id.tilResetPasswordRepeat;
      TextInputLayout tilResetPasswordRepeat = ViewBindings.findChildViewById(rootView, id);
      if (tilResetPasswordRepeat == null) {
        break missingId;
      }

      id = R.id.tilResetUsername;
      TextInputLayout tilResetUsername = ViewBindings.findChildViewById(rootView, id);
      if (tilResetUsername == null) {
        break missingId;
      }

      id = R.id.tvResetError;
      TextView tvResetError = ViewBindings.findChildViewById(rootView, id);
      if (tvResetError == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed. A root of another class throws
      // ClassCastException here.
      return new DialogResetPasswordBinding((ScrollView) rootView, etResetCode, etResetPassword,
          etResetPasswordRepeat, etResetUsername, tilResetCode, tilResetPassword,
          tilResetPasswordRepeat, tilResetUsername, tvResetError);
    }
    // getResourceName gives the package:type/entry name of the id left by the break, for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
