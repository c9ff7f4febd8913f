/*
 * Gives typed access to the views of the activity_gametask layout, whose root is a LinearLayout.
 * The layout holds ten child views: two text inputs, two buttons, two cards, a progress bar, two
 * text views and a toolbar. Both inflate overloads inflate the layout, attach it to a parent if
 * asked, and pass the root to bind. bind finds the ten children by ID in alphabetical order and
 * throws a NullPointerException naming the first one that is absent. It then builds a binding that
 * never changes. The class holds only references and keeps no state beyond them.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityGametaskBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextInputEditText baseUrlInput;
    public final MaterialButton bindButton;
    public final MaterialCardView bindCard;
    public final ProgressBar gametaskProgress;
    public final TextView howToToken;
    public final MaterialCardView statusCard;
    public final TextView statusText;
    public final TextInputEditText tokenInput;
    public final MaterialToolbar toolbar;
    public final MaterialButton unbindButton;

    /**
     * Takes views that bind has already checked for null. Several parameters share a type (two
     * TextInputEditText, two MaterialButton, two MaterialCardView), so swapping two of them would
     * still compile. The argument order in bind must match this list exactly.
     */
    private ActivityGametaskBinding(LinearLayout rootView, TextInputEditText baseUrlInput,
                                    MaterialButton bindButton, MaterialCardView bindCard, ProgressBar gametaskProgress,
                                    TextView howToToken, MaterialCardView statusCard, TextView statusText,
                                    TextInputEditText tokenInput, MaterialToolbar toolbar, MaterialButton unbindButton) {
        this.rootView = rootView;
        this.baseUrlInput = baseUrlInput;
        this.bindButton = bindButton;
        this.bindCard = bindCard;
        this.gametaskProgress = gametaskProgress;
        this.howToToken = howToToken;
        this.statusCard = statusCard;
        this.statusText = statusText;
        this.tokenInput = tokenInput;
        this.toolbar = toolbar;
        this.unbindButton = unbindButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityGametaskBinding inflate(LayoutInflater inflater) {
        // Overload with no parent; the returned root is not attached anywhere.
        return inflate(inflater, null, false);
    }

    public static ActivityGametaskBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is handled here through addView, not by the inflater, so a null parent is
        // allowed only when it is false.
        View root = inflater.inflate(R.layout.activity_gametask, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityGametaskBinding bind(View rootView) {
        // id is set before each lookup and read only when a lookup fails, so the error names
        // exactly the view that was missing.
        int id;
        id = R.id.baseUrlInput;
        // findChildViewById returns a generic type, so this assignment casts the result. A view of
        // the wrong class under this ID fails with ClassCastException here, not with the
        // missing-view error.
        TextInputEditText baseUrlInput = ViewBindings.findChildViewById(rootView, id);
        if (baseUrlInput == null) throw missingId(rootView, id);
        id = R.id.bindButton;
        MaterialButton bindButton = ViewBindings.findChildViewById(rootView, id);
        if (bindButton == null) throw missingId(rootView, id);
        id = R.id.bindCard;
        MaterialCardView bindCard = ViewBindings.findChildViewById(rootView, id);
        if (bindCard == null) throw missingId(rootView, id);
        id = R.id.gametaskProgress;
        ProgressBar gametaskProgress = ViewBindings.findChildViewById(rootView, id);
        if (gametaskProgress == null) throw missingId(rootView, id);
        id = R.id.howToToken;
        TextView howToToken = ViewBindings.findChildViewById(rootView, id);
        if (howToToken == null) throw missingId(rootView, id);
        id = R.id.statusCard;
        MaterialCardView statusCard = ViewBindings.findChildViewById(rootView, id);
        if (statusCard == null) throw missingId(rootView, id);
        id = R.id.statusText;
        TextView statusText = ViewBindings.findChildViewById(rootView, id);
        if (statusText == null) throw missingId(rootView, id);
        id = R.id.tokenInput;
        TextInputEditText tokenInput = ViewBindings.findChildViewById(rootView, id);
        if (tokenInput == null) throw missingId(rootView, id);
        id = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) throw missingId(rootView, id);
        id = R.id.unbindButton;
        MaterialButton unbindButton = ViewBindings.findChildViewById(rootView, id);
        if (unbindButton == null) throw missingId(rootView, id);
        // The arguments follow constructor order. baseUrlInput and tokenInput, bindButton and
        // unbindButton, and bindCard and statusCard share types, so each must stay in its own
        // slot. The root cast throws ClassCastException if the root is not a LinearLayout.
        return new ActivityGametaskBinding((LinearLayout) rootView, baseUrlInput, bindButton, bindCard, gametaskProgress, howToToken, statusCard, statusText, tokenInput, toolbar, unbindButton);
    }

    /**
     * Returned rather than thrown, so each check reads as one throw statement. getResourceName
     * turns the integer ID into its resource name for the message.
     */
    private static NullPointerException missingId(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
