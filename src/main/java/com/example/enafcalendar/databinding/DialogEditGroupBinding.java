/*
 * Binds the dialog_edit_group layout to typed fields: two TextInputEditTexts, the two
 * TextInputLayouts, and a Spinner. Callers either call inflate, which builds the view tree and
 * passes it to bind, or call bind on a tree that already exists. bind resolves every field or
 * throws, so a constructed instance never holds a null view. getRoot returns the top-level
 * LinearLayout that the caller places on screen.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogEditGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText editGroupDescription;

  @NonNull
  public final TextInputLayout editGroupDescriptionLayout;

  @NonNull
  public final TextInputEditText editGroupName;

  @NonNull
  public final TextInputLayout editGroupNameLayout;

  @NonNull
  public final Spinner editGroupTypeSpinner;

  private DialogEditGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText editGroupDescription,
      @NonNull TextInputLayout editGroupDescriptionLayout,
      @NonNull TextInputEditText editGroupName, @NonNull TextInputLayout editGroupNameLayout,
      @NonNull Spinner editGroupTypeSpinner) {
    this.rootView = rootView;
    this.editGroupDescription = editGroupDescription;
    this.editGroupDescriptionLayout = editGroupDescriptionLayout;
    this.editGroupName = editGroupName;
    this.editGroupNameLayout = editGroupNameLayout;
    this.editGroupTypeSpinner = editGroupTypeSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the tree is built without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params, and
    // leaves the add to the step below. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_edit_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditGroupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookups run in a fixed order, and id is overwritten before each one, so an early exit
    // leaves id on the first absent view. For example, if editGroupName is absent, both
    // description lookups pass and the error names editGroupName.
    missingId: {
      id = R.id.editGroupDescription;
      // findChildViewById infers the field type, so a view with this id but of another class
      // throws ClassCastException here rather than breaking out.
      TextInputEditText editGroupDescription = ViewBindings.findChildViewById(rootView, id);
      if (editGroupDescription == null) {
        break missingId;
      }

      id = R.id.editGroupDescriptionLayout;
      TextInputLayout editGroupDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (editGroupDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.editGroupName;
      TextInputEditText editGroupName = ViewBindings.findChildViewById(rootView, id);
      if (editGroupName == null) {
        break missingId;
      }

      id = R.id.editGroupNameLayout;
      TextInputLayout editGroupNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (editGroupNameLayout == null) {
        break missingId;
      }

      id = R.id.editGroupTypeSpinner;
      Spinner editGroupTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (editGroupTypeSpinner == null) {
        break missingId;
      }

      // The root is cast only after all five views are found. A root that is not a LinearLayout
      // throws ClassCastException at this point.
      return new DialogEditGroupBinding((LinearLayout) rootView, editGroupDescription,
          editGroupDescriptionLayout, editGroupName, editGroupNameLayout, editGroupTypeSpinner);
    }
    // getResourceName turns the numeric id into its package:type/entry form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
