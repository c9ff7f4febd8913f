/*
 * Gives typed access to the eight views of the activity_create_group layout: a toolbar, name and
 * description inputs, a toggle group with family, friends and work buttons, and a create button.
 * inflate builds the tree, attaches it only when asked, and hands it to bind. bind resolves every
 * view by id and constructs the binding only when all are found, otherwise it throws with the name
 * of the first missing id. The root must be a CoordinatorLayout.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityCreateGroupBinding implements ViewBinding {
    /**
     * The root view, returned by getRoot as a CoordinatorLayout. bind casts the tree's root to
     * that type.
     */
    private final CoordinatorLayout rootView;
    public final MaterialButton createButton;
    public final MaterialButton familyButton;
    public final MaterialButton friendsButton;
    public final TextInputEditText groupDescriptionInput;
    public final TextInputEditText groupNameInput;
    /**
     * Typed as the androidx Toolbar, so the cast in bind accepts this class or any subclass of it.
     */
    public final Toolbar toolbar;
    public final MaterialButtonToggleGroup typeToggleGroup;
    public final MaterialButton workButton;

    /**
     * Private, so every instance comes from bind, and all eight widget arguments are checked for
     * null before they arrive here.
     */
    private ActivityCreateGroupBinding(CoordinatorLayout rootView, MaterialButton createButton, MaterialButton familyButton, MaterialButton friendsButton, TextInputEditText groupDescriptionInput, TextInputEditText groupNameInput, Toolbar toolbar, MaterialButtonToggleGroup typeToggleGroup, MaterialButton workButton) {
        this.rootView = rootView;
        this.createButton = createButton;
        this.familyButton = familyButton;
        this.friendsButton = friendsButton;
        this.groupDescriptionInput = groupDescriptionInput;
        this.groupNameInput = groupNameInput;
        this.toolbar = toolbar;
        this.typeToggleGroup = typeToggleGroup;
        this.workButton = workButton;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Same as the three-argument form with no parent, which leaves the returned root detached.
     */
    public static ActivityCreateGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCreateGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view, but it uses parent to build the root's layout
        // params. Attaching happens only through the addView below, and that call throws if parent
        // is null while attachToParent is true.
        View root = inflater.inflate(R.layout.activity_create_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks ids in a fixed order and reassigns id before each lookup. If groupNameInput is
     * absent, for example, the four lookups before it succeed, this one returns null, and id still
     * holds R.id.groupNameInput when control reaches the throw. A view of the wrong type throws
     * ClassCastException at its cast instead.
     */
    public static ActivityCreateGroupBinding bind(View rootView) {
        int id = R.id.createButton;
        MaterialButton createButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (createButton != null) {
            id = R.id.familyButton;
            MaterialButton familyButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (familyButton != null) {
                id = R.id.friendsButton;
                MaterialButton friendsButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (friendsButton != null) {
                    id = R.id.groupDescriptionInput;
                    TextInputEditText groupDescriptionInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                    if (groupDescriptionInput != null) {
                        id = R.id.groupNameInput;
                        TextInputEditText groupNameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                        if (groupNameInput != null) {
                            id = R.id.toolbar;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                            if (toolbar != null) {
                                id = R.id.typeToggleGroup;
                                MaterialButtonToggleGroup typeToggleGroup = (MaterialButtonToggleGroup) ViewBindings.findChildViewById(rootView, id);
                                if (typeToggleGroup != null) {
                                    id = R.id.workButton;
                                    MaterialButton workButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                    if (workButton != null) {
                                        // Runs only when all eight lookups returned views, so
                                        // every field of the new binding is non-null.
                                        return new ActivityCreateGroupBinding((CoordinatorLayout) rootView, createButton, familyButton, friendsButton, groupDescriptionInput, groupNameInput, toolbar, typeToggleGroup, workButton);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message appends the full resource name of the first id that was not found, which
        // tells which view is missing from the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
