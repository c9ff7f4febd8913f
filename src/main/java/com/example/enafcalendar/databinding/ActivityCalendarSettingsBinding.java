/*
 * Connects the activity_calendar_settings layout to fifteen typed fields covering the calendar's
 * name, description, colour, notification and daily-summary switches, reminders, visibility,
 * export and save controls. inflate builds the tree, optionally attaches it to a parent, and
 * passes it to bind. bind looks up each view by id, one after another, and builds the binding only
 * when all fifteen are present, so no public field of an instance is ever null. If any lookup
 * fails, bind throws with the resource name of the first missing id. The root must be a
 * LinearLayout.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityCalendarSettingsBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot and typed as LinearLayout because bind casts it
     * to that type.
     */
    private final LinearLayout rootView;
    public final LinearLayout calCustomRemindersContainer;
    public final TextView calCustomRemindersSummary;
    /**
     * Declared as a plain View because bind applies no cast to this lookup, so any kind of view
     * with this id is accepted.
     */
    public final View calendarColorDot;
    public final TextView calendarColorLabel;
    public final TextInputEditText calendarDescriptionInput;
    public final TextInputEditText calendarNameInput;
    public final SwitchMaterial calendarNotificationsSwitch;
    public final LinearLayout colorPickerContainer;
    public final SwitchMaterial dailySummarySwitch;
    /**
     * Declared as Button, so the cast in bind also accepts any subclass in the layout, such as a
     * MaterialButton. The same holds for visibilityButton.
     */
    public final Button exportIcsButton;
    /**
     * This is a LinearProgressIndicator, not the ProgressBar that ActivityAuthBinding uses under
     * the same field name, so calling code written against one binding's progressBar does not
     * carry over to the other.
     */
    public final LinearProgressIndicator progressBar;
    public final MaterialButton saveButton;
    public final MaterialToolbar toolbar;
    public final Button visibilityButton;
    public final MaterialCardView visibilityCard;

    /**
     * Only bind calls this, after it has checked every argument for null, so the fields can be
     * used without null checks.
     */
    private ActivityCalendarSettingsBinding(LinearLayout rootView, LinearLayout calCustomRemindersContainer, TextView calCustomRemindersSummary, View calendarColorDot, TextView calendarColorLabel, TextInputEditText calendarDescriptionInput, TextInputEditText calendarNameInput, SwitchMaterial calendarNotificationsSwitch, LinearLayout colorPickerContainer, SwitchMaterial dailySummarySwitch, Button exportIcsButton, LinearProgressIndicator progressBar, MaterialButton saveButton, MaterialToolbar toolbar, Button visibilityButton, MaterialCardView visibilityCard) {
        this.rootView = rootView;
        this.calCustomRemindersContainer = calCustomRemindersContainer;
        this.calCustomRemindersSummary = calCustomRemindersSummary;
        this.calendarColorDot = calendarColorDot;
        this.calendarColorLabel = calendarColorLabel;
        this.calendarDescriptionInput = calendarDescriptionInput;
        this.calendarNameInput = calendarNameInput;
        this.calendarNotificationsSwitch = calendarNotificationsSwitch;
        this.colorPickerContainer = colorPickerContainer;
        this.dailySummarySwitch = dailySummarySwitch;
        this.exportIcsButton = exportIcsButton;
        this.progressBar = progressBar;
        this.saveButton = saveButton;
        this.toolbar = toolbar;
        this.visibilityButton = visibilityButton;
        this.visibilityCard = visibilityCard;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attachment. The caller then places getRoot, for example
     * through setContentView.
     */
    public static ActivityCalendarSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCalendarSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the root's layout params come from parent
        // without adding the view yet. Attaching is left to the check below.
        View root = inflater.inflate(R.layout.activity_calendar_settings, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true. A null parent with attachToParent true throws
            // here, before bind is reached.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Before each lookup, id is set to the view being searched for, so the single throw after the
     * nested checks can report exactly which view was missing. Lookups run in the order of the
     * fields. When two views are missing, only the earlier one, for example calendarNameInput
     * before saveButton, appears in the message.
     */
    public static ActivityCalendarSettingsBinding bind(View rootView) {
        int id = R.id.calCustomRemindersContainer;
        LinearLayout calCustomRemindersContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (calCustomRemindersContainer != null) {
            id = R.id.calCustomRemindersSummary;
            TextView calCustomRemindersSummary = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (calCustomRemindersSummary != null) {
                id = R.id.calendarColorDot;
                // Unlike the other lookups, this one has no cast, which matches the View type of
                // the field.
                View calendarColorDot = ViewBindings.findChildViewById(rootView, id);
                if (calendarColorDot != null) {
                    id = R.id.calendarColorLabel;
                    TextView calendarColorLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (calendarColorLabel != null) {
                        id = R.id.calendarDescriptionInput;
                        TextInputEditText calendarDescriptionInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                        if (calendarDescriptionInput != null) {
                            id = R.id.calendarNameInput;
                            TextInputEditText calendarNameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                            if (calendarNameInput != null) {
                                id = R.id.calendarNotificationsSwitch;
                                SwitchMaterial calendarNotificationsSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
                                if (calendarNotificationsSwitch != null) {
                                    id = R.id.colorPickerContainer;
                                    LinearLayout colorPickerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (colorPickerContainer != null) {
                                        id = R.id.dailySummarySwitch;
                                        SwitchMaterial dailySummarySwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
                                        if (dailySummarySwitch != null) {
                                            id = R.id.exportIcsButton;
                                            Button exportIcsButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                            if (exportIcsButton != null) {
                                                id = R.id.progressBar;
                                                LinearProgressIndicator progressBar = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
                                                if (progressBar != null) {
                                                    id = R.id.saveButton;
                                                    MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                    if (saveButton != null) {
                                                        id = R.id.toolbar;
                                                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
                                                        if (toolbar != null) {
                                                            id = R.id.visibilityButton;
                                                            Button visibilityButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                                            if (visibilityButton != null) {
                                                                id = R.id.visibilityCard;
                                                                MaterialCardView visibilityCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                                                                if (visibilityCard != null) {
                                                                    // Reached only when all fifteen lookups succeeded.
                                                                    // The cast of rootView to LinearLayout still throws
                                                                    // ClassCastException if the layout's root is some
                                                                    // other type.
                                                                    return new ActivityCalendarSettingsBinding((LinearLayout) rootView, calCustomRemindersContainer, calCustomRemindersSummary, calendarColorDot, calendarColorLabel, calendarDescriptionInput, calendarNameInput, calendarNotificationsSwitch, colorPickerContainer, dailySummarySwitch, exportIcsButton, progressBar, saveButton, toolbar, visibilityButton, visibilityCard);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup falls through the nested ifs to this line, with id naming the first
        // view not found. getResourceName turns that id into its full package:type/entry name, so
        // the message names the view rather than a raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
