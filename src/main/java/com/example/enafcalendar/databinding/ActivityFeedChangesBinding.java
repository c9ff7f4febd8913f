/*
 * Typed holder for the activity_feed_changes layout, whose LinearLayout root contains a toolbar, a
 * swipe-to-refresh layout, a RecyclerView and an empty-state text. Both inflate overloads inflate
 * the layout and pass the root to bind. bind looks up the four children by ID in a fixed order and
 * stops at the first missing one with a NullPointerException that names it. The finished binding
 * holds only references and adds no state or listeners of its own.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityFeedChangesBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView changesEmpty;
    public final RecyclerView changesList;
    public final SwipeRefreshLayout changesRefresh;
    public final MaterialToolbar toolbar;

    /**
     * Private, so instances exist only through bind, and all five fields are non-null once it
     * returns.
     */
    private ActivityFeedChangesBinding(LinearLayout rootView, TextView changesEmpty,
                                       RecyclerView changesList, SwipeRefreshLayout changesRefresh, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.changesEmpty = changesEmpty;
        this.changesList = changesList;
        this.changesRefresh = changesRefresh;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFeedChangesBinding inflate(LayoutInflater inflater) {
        // Overload with no parent; the caller attaches the returned root.
        return inflate(inflater, null, false);
    }

    public static ActivityFeedChangesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_feed_changes, parent, false);
        // Attaching happens here through addView, not in the inflater. A null parent combined with
        // attachToParent true fails on this call.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityFeedChangesBinding bind(View rootView) {
        int id;
        // Lookups run in alphabetical order of ID. When several views are missing, only the first
        // in this order is reported.
        id = R.id.changesEmpty;
        TextView changesEmpty = ViewBindings.findChildViewById(rootView, id);
        if (changesEmpty == null) throw missingId(rootView, id);
        id = R.id.changesList;
        RecyclerView changesList = ViewBindings.findChildViewById(rootView, id);
        if (changesList == null) throw missingId(rootView, id);
        id = R.id.changesRefresh;
        SwipeRefreshLayout changesRefresh = ViewBindings.findChildViewById(rootView, id);
        if (changesRefresh == null) throw missingId(rootView, id);
        id = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) throw missingId(rootView, id);
        // Throws ClassCastException if the supplied root is not a LinearLayout.
        return new ActivityFeedChangesBinding((LinearLayout) rootView, changesEmpty, changesList, changesRefresh, toolbar);
    }

    private static NullPointerException missingId(View rootView, int id) {
        // getResourceName makes the message show the ID's resource name instead of its integer
        // value.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
