/*
 * Wraps the views of the activity_day_events layout so callers reach them through typed final
 * fields instead of repeated lookups. Callers either use one of the inflate methods, which end in
 * bind, or pass an already inflated root straight to bind. bind finds all seven child views by ID
 * and stops at the first one that is absent. It then hands the views and the root, which must be a
 * CoordinatorLayout, to the private constructor. After that the binding never changes and only
 * exposes the views.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * ViewBinding для activity_day_events.xml.
 */
public final class ActivityDayEventsBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot, which exposes it typed as CoordinatorLayout rather
     * than as a plain View.
     */
    private final CoordinatorLayout rootView;
    public final FloatingActionButton addEventFab;
    public final TextView emptyView;
    public final RecyclerView eventsRecyclerView;
    public final LinearLayout questsContainer;
    public final LinearLayout questsSection;
    public final TextView questsTitle;
    public final Toolbar toolbar;

    /**
     * Private, so every instance is built by bind, which has already rejected any missing view; no
     * stored field can be null.
     */
    private ActivityDayEventsBinding(
            CoordinatorLayout rootView,
            FloatingActionButton addEventFab,
            TextView emptyView,
            RecyclerView eventsRecyclerView,
            LinearLayout questsContainer,
            LinearLayout questsSection,
            TextView questsTitle,
            Toolbar toolbar) {
        this.rootView = rootView;
        this.addEventFab = addEventFab;
        this.emptyView = emptyView;
        this.eventsRecyclerView = eventsRecyclerView;
        this.questsContainer = questsContainer;
        this.questsSection = questsSection;
        this.questsTitle = questsTitle;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityDayEventsBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the returned root is attached nowhere and the caller must
        // place getRoot itself.
        return inflate(inflater, null, false);
    }

    public static ActivityDayEventsBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                   boolean attachToParent) {
        // The parent goes to the inflater with attach set to false, so the parent can resolve
        // layout parameters while attaching stays in this method. parent must not be null when
        // attachToParent is true, because addView is then called on it.
        View root = inflater.inflate(R.layout.activity_day_events, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityDayEventsBinding bind(View rootView) {
        // One id variable is reused for every lookup, so when a check fails it still holds the ID
        // of the view that was not found, and missingId can name it.
        int id;

        id = R.id.addEventFab;
        FloatingActionButton addEventFab = ViewBindings.findChildViewById(rootView, id);
        if (addEventFab == null) throw missingId(rootView, id);

        id = R.id.emptyView;
        TextView emptyView = ViewBindings.findChildViewById(rootView, id);
        if (emptyView == null) throw missingId(rootView, id);

        id = R.id.eventsRecyclerView;
        RecyclerView eventsRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (eventsRecyclerView == null) throw missingId(rootView, id);

        id = R.id.questsContainer;
        LinearLayout questsContainer = ViewBindings.findChildViewById(rootView, id);
        if (questsContainer == null) throw missingId(rootView, id);

        id = R.id.questsSection;
        LinearLayout questsSection = ViewBindings.findChildViewById(rootView, id);
        if (questsSection == null) throw missingId(rootView, id);

        id = R.id.questsTitle;
        TextView questsTitle = ViewBindings.findChildViewById(rootView, id);
        if (questsTitle == null) throw missingId(rootView, id);

        id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) throw missingId(rootView, id);

        // This cast throws ClassCastException if bind is given a root that is not a
        // CoordinatorLayout.
        return new ActivityDayEventsBinding(
                (CoordinatorLayout) rootView,
                addEventFab,
                emptyView,
                eventsRecyclerView,
                questsContainer,
                questsSection,
                questsTitle,
                toolbar);
    }

    /**
     * Builds the exception without throwing it, and callers throw it. getResourceName turns the
     * integer ID into a readable resource name for the message.
     */
    private static NullPointerException missingId(View rootView, int id) {
        return new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
