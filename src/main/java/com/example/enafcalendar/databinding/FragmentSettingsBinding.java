/*
 * Gives typed, non-null handles to the views of the settings screen layout, whose root is a
 * ScrollView. inflate builds the view tree from R.layout.fragment_settings, optionally adds it to
 * a parent, and hands the root to bind. bind looks up each required id beneath that root in a
 * fixed order. It stops at the first id that is absent and reports it by resource name. Only when
 * every lookup succeeds does it call the private constructor, which stores the views in final
 * fields that never change afterwards.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Instances come only from bind, directly or through inflate, so code holding a binding can use
 * any field without a null check. The binding keeps the whole view tree reachable for as long as
 * the binding itself is referenced.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Private and typed as ScrollView so getRoot can return the concrete type; the cast in bind at
   * construction is what guarantees that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each field name matches the R.id constant bind looks it up by. Renaming an id in the layout
   * means renaming the field, the constructor parameter, the assignment, the lookup and the
   * argument together.
   */
  @NonNull
  public final MaterialButton aboutButton;

  /**
   * This container and the summary TextView declared after it are separate fields, each found by
   * its own id. A row's text can be changed without touching the container.
   */
  @NonNull
  public final LinearLayout accountChannelContainer;

  @NonNull
  public final TextView accountChannelSummary;

  @NonNull
  public final LinearLayout accountQuietHoursContainer;

  @NonNull
  public final TextView accountQuietHoursSummary;

  @NonNull
  public final LinearLayout accountRemindersContainer;

  @NonNull
  public final TextView accountRemindersSummary;

  @NonNull
  public final LinearLayout accountSummaryContainer;

  @NonNull
  public final TextView accountSummarySummary;

  @NonNull
  public final MaterialCardView actionsCard;

  @NonNull
  public final TextView appVersionCheckLabel;

  @NonNull
  public final LinearLayout appVersionRow;

  @NonNull
  public final TextView appVersionText;

  @NonNull
  public final TextView avatarInitials;

  @NonNull
  public final TextView birthdayText;

  @NonNull
  public final MaterialCardView calendarCard;

  @NonNull
  public final MaterialButton clearCacheButton;

  @NonNull
  public final MaterialButton conflictsButton;

  @NonNull
  public final LinearLayout defaultCalendarContainer;

  /**
   * bind sets no adapter or selection on either spinner; they hold only what the layout declares
   * until other code fills them.
   */
  @NonNull
  public final Spinner defaultCalendarSpinner;

  @NonNull
  public final MaterialCardView displayCard;

  @NonNull
  public final MaterialButton gametaskButton;

  @NonNull
  public final MaterialButton importButton;

  @NonNull
  public final TextView lastSyncTimeText;

  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final MaterialButton manageSessions;

  @NonNull
  public final MaterialCardView notificationsCard;

  /**
   * Like the other SwitchMaterial fields, this switch starts with the checked state the layout
   * declares; nothing here restores a saved setting.
   */
  @NonNull
  public final SwitchMaterial notificationsSwitch;

  @NonNull
  public final MaterialCardView profileCard;

  @NonNull
  public final MaterialCardView syncCard;

  @NonNull
  public final LinearLayout syncIntervalContainer;

  @NonNull
  public final Spinner syncIntervalSpinner;

  @NonNull
  public final SwitchMaterial syncSwitch;

  @NonNull
  public final LinearLayout systemCalendarContainer;

  @NonNull
  public final SwitchMaterial systemCalendarSwitch;

  @NonNull
  public final TextView telegramLinkText;

  @NonNull
  public final LinearLayout themeContainer;

  @NonNull
  public final TextView themeSummary;

  @NonNull
  public final LinearLayout timezoneContainer;

  @NonNull
  public final TextView timezoneText;

  @NonNull
  public final MaterialCardView updateCard;

  @NonNull
  public final TextView updateCardChangelog;

  @NonNull
  public final MaterialButton updateCardDownload;

  @NonNull
  public final LinearProgressIndicator updateCardProgress;

  @NonNull
  public final TextView updateCardStatus;

  @NonNull
  public final TextView updateCardTitle;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final TextView userStatusText;

  @NonNull
  public final MaterialButton weekMonday;

  /**
   * Typed as the toggle group so its checked-button methods are reachable. The two week buttons
   * are bound as fields of their own as well.
   */
  @NonNull
  public final MaterialButtonToggleGroup weekStartToggleGroup;

  @NonNull
  public final MaterialButton weekSunday;

  @NonNull
  public final MaterialButton yandexButton;

  /**
   * Private so every instance has passed bind's null checks. Parameters are positional and many
   * share a type, so swapping two TextViews or two LinearLayouts would compile and silently bind
   * the wrong view. Keep this order identical to the field list and to the call in bind.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull MaterialButton aboutButton,
      @NonNull LinearLayout accountChannelContainer, @NonNull TextView accountChannelSummary,
      @NonNull LinearLayout accountQuietHoursContainer,
      @NonNull TextView accountQuietHoursSummary,
      @NonNull LinearLayout accountRemindersContainer,
      @NonNull TextView accountRemindersSummary, @NonNull LinearLayout accountSummaryContainer,
      @NonNull TextView accountSummarySummary, @NonNull MaterialCardView actionsCard,
      @NonNull TextView appVersionCheckLabel, @NonNull LinearLayout appVersionRow,
      @NonNull TextView appVersionText, @NonNull TextView avatarInitials,
      @NonNull TextView birthdayText, @NonNull MaterialCardView calendarCard,
      @NonNull MaterialButton clearCacheButton, @NonNull MaterialButton conflictsButton,
      @NonNull LinearLayout defaultCalendarContainer, @NonNull Spinner defaultCalendarSpinner,
      @NonNull MaterialCardView displayCard, @NonNull MaterialButton gametaskButton,
      @NonNull MaterialButton importButton, @NonNull TextView lastSyncTimeText,
      @NonNull MaterialButton logoutButton, @NonNull MaterialButton manageSessions,
      @NonNull MaterialCardView notificationsCard, @NonNull SwitchMaterial notificationsSwitch,
      @NonNull MaterialCardView profileCard, @NonNull MaterialCardView syncCard,
      @NonNull LinearLayout syncIntervalContainer, @NonNull Spinner syncIntervalSpinner,
      @NonNull SwitchMaterial syncSwitch, @NonNull LinearLayout systemCalendarContainer,
      @NonNull SwitchMaterial systemCalendarSwitch, @NonNull TextView telegramLinkText,
      @NonNull LinearLayout themeContainer, @NonNull TextView themeSummary,
      @NonNull LinearLayout timezoneContainer, @NonNull TextView timezoneText,
      @NonNull MaterialCardView updateCard, @NonNull TextView updateCardChangelog,
      @NonNull MaterialButton updateCardDownload,
      @NonNull LinearProgressIndicator updateCardProgress, @NonNull TextView updateCardStatus,
      @NonNull TextView updateCardTitle, @NonNull TextView userNameText,
      @NonNull TextView userStatusText, @NonNull MaterialButton weekMonday,
      @NonNull MaterialButtonToggleGroup weekStartToggleGroup, @NonNull MaterialButton weekSunday,
      @NonNull MaterialButton yandexButton) {
    // Stores the references exactly as given; no view is copied or reconfigured here.
    this.rootView = rootView;
    this.aboutButton = aboutButton;
    this.accountChannelContainer = accountChannelContainer;
    this.accountChannelSummary = accountChannelSummary;
    this.accountQuietHoursContainer = accountQuietHoursContainer;
    this.accountQuietHoursSummary = accountQuietHoursSummary;
    this.accountRemindersContainer = accountRemindersContainer;
    this.accountRemindersSummary = accountRemindersSummary;
    this.accountSummaryContainer = accountSummaryContainer;
    this.accountSummarySummary = accountSummarySummary;
    this.actionsCard = actionsCard;
    this.appVersionCheckLabel = appVersionCheckLabel;
    this.appVersionRow = appVersionRow;
    this.appVersionText = appVersionText;
    this.avatarInitials = avatarInitials;
    this.birthdayText = birthdayText;
    this.calendarCard = calendarCard;
    this.clearCacheButton = clearCacheButton;
    this.conflictsButton = conflictsButton;
    this.defaultCalendarContainer = defaultCalendarContainer;
    this.defaultCalendarSpinner = defaultCalendarSpinner;
    this.displayCard = displayCard;
    this.gametaskButton = gametaskButton;
    this.importButton = importButton;
    this.lastSyncTimeText = lastSyncTimeText;
    this.logoutButton = logoutButton;
    this.manageSessions = manageSessions;
    this.notificationsCard = notificationsCard;
    this.notificationsSwitch = notificationsSwitch;
    this.profileCard = profileCard;
    this.syncCard = syncCard;
    this.syncIntervalContainer = syncIntervalContainer;
    this.syncIntervalSpinner = syncIntervalSpinner;
    this.syncSwitch = syncSwitch;
    this.systemCalendarContainer = systemCalendarContainer;
    this.systemCalendarSwitch = systemCalendarSwitch;
    this.telegramLinkText = telegramLinkText;
    this.themeContainer = themeContainer;
    this.themeSummary = themeSummary;
    this.timezoneContainer = timezoneContainer;
    this.timezoneText = timezoneText;
    this.updateCard = updateCard;
    this.updateCardChangelog = updateCardChangelog;
    this.updateCardDownload = updateCardDownload;
    this.updateCardProgress = updateCardProgress;
    this.updateCardStatus = updateCardStatus;
    this.updateCardTitle = updateCardTitle;
    this.userNameText = userNameText;
    this.userStatusText = userStatusText;
    this.weekMonday = weekMonday;
    this.weekStartToggleGroup = weekStartToggleGroup;
    this.weekSunday = weekSunday;
    this.yandexButton = yandexButton;
  }

  /**
   * Returns the same ScrollView that was passed to bind, narrowing the View return type of
   * ViewBinding to ScrollView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no LayoutParams from a container and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. With true, LayoutInflater returns the
    // parent instead of the layout root, and that is not the root bind expects. When a parent is
    // given, it still supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // attachToParent true needs a non-null parent; with null, the addView call throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any exception from bind propagates from here, and by then the inflated root may already have
    // been added to the parent.
    return bind(root);
  }

  /**
   * Accepts any view, including one inflated elsewhere, but the final cast requires a ScrollView
   * root. All the id checks run first, so a wrong root type surfaces only after every child has
   * been found.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup that finds no view breaks out with its id for the error below.
    int id;
    // id is assigned before each lookup so that after a break it still holds the id that failed.
    // The checks run in the same alphabetical order as the fields, and only the first missing view
    // is reported even when several are absent.
    missingId: {
      id = R.id.aboutButton;
      // findChildViewById searches the views under the root, not the root itself, and casts the
      // match to the type of the local variable. If ids are duplicated, the first view found in
      // traversal order is the one bound.
      MaterialButton aboutButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutButton == null) {
        break missingId;
      }

      id = R.id.accountChannelContainer;
      LinearLayout accountChannelContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountChannelContainer == null) {
        break missingId;
      }

      // A missing summary aborts the whole bind even though its container was found, because every
      // view here is required; there is no optional-view path.
      id = R.id.accountChannelSummary;
      TextView accountChannelSummary = ViewBindings.findChildViewById(rootView, id);
      if (accountChannelSummary == null) {
        break missingId;
      }

      id = R.id.accountQuietHoursContainer;
      LinearLayout accountQuietHoursContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountQuietHoursContainer == null) {
        break missingId;
      }

      id = R.id.accountQuietHoursSummary;
      TextView accountQuietHoursSummary = ViewBindings.findChildViewById(rootView, id);
      if (accountQuietHoursSummary == null) {
        break missingId;
      }

      id = R.id.accountRemindersContainer;
      LinearLayout accountRemindersContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountRemindersContainer == null) {
        break missingId;
      }

      id = R.id.accountRemindersSummary;
      TextView accountRemindersSummary = ViewBindings.findChildViewById(rootView, id);
      if (accountRemindersSummary == null) {
        break missingId;
      }

      id = R.id.accountSummaryContainer;
      LinearLayout accountSummaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountSummaryContainer == null) {
        break missingId;
      }

      id = R.id.accountSummarySummary;
      TextView accountSummarySummary = ViewBindings.findChildViewById(rootView, id);
      if (accountSummarySummary == null) {
        break missingId;
      }

      id = R.id.actionsCard;
      MaterialCardView actionsCard = ViewBindings.findChildViewById(rootView, id);
      if (actionsCard == null) {
        break missingId;
      }

      id = R.id.appVersionCheckLabel;
      TextView appVersionCheckLabel = ViewBindings.findChildViewById(rootView, id);
      if (appVersionCheckLabel == null) {
        break missingId;
      }

      id = R.id.appVersionRow;
      LinearLayout appVersionRow = ViewBindings.findChildViewById(rootView, id);
      if (appVersionRow == null) {
        break missingId;
      }

      id = R.id.appVersionText;
      TextView appVersionText = ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }

      id = R.id.avatarInitials;
      TextView avatarInitials = ViewBindings.findChildViewById(rootView, id);
      if (avatarInitials == null) {
        break missingId;
      }

      id = R.id.birthdayText;
      TextView birthdayText = ViewBindings.findChildViewById(rootView, id);
      if (birthdayText == null) {
        break missingId;
      }

      id = R.id.calendarCard;
      MaterialCardView calendarCard = ViewBindings.findChildViewById(rootView, id);
      if (calendarCard == null) {
        break missingId;
      }

      id = R.id.clearCacheButton;
      MaterialButton clearCacheButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheButton == null) {
        break missingId;
      }

      id = R.id.conflictsButton;
      MaterialButton conflictsButton = ViewBindings.findChildViewById(rootView, id);
      if (conflictsButton == null) {
        break missingId;
      }

      id = R.id.defaultCalendarContainer;
      LinearLayout defaultCalendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultCalendarContainer == null) {
        break missingId;
      }

      // If the layout puts a view of another class under this id, for example a TextView, the
      // assignment throws a ClassCastException before the null check. The missing-view message
      // below then never names it.
      id = R.id.defaultCalendarSpinner;
      Spinner defaultCalendarSpinner = ViewBindings.findChildViewById(rootView, id);
      if (defaultCalendarSpinner == null) {
        break missingId;
      }

      id = R.id.displayCard;
      MaterialCardView displayCard = ViewBindings.findChildViewById(rootView, id);
      if (displayCard == null) {
        break missingId;
      }

      id = R.id.gametaskButton;
      MaterialButton gametaskButton = ViewBindings.findChildViewById(rootView, id);
      if (gametaskButton == null) {
        break missingId;
      }

      id = R.id.importButton;
      MaterialButton importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.lastSyncTimeText;
      TextView lastSyncTimeText = ViewBindings.findChildViewById(rootView, id);
      if (lastSyncTimeText == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.manageSessions;
      MaterialButton manageSessions = ViewBindings.findChildViewById(rootView, id);
      if (manageSessions == null) {
        break missingId;
      }

      id = R.id.notificationsCard;
      MaterialCardView notificationsCard = ViewBindings.findChildViewById(rootView, id);
      if (notificationsCard == null) {
        break missingId;
      }

      id = R.id.notificationsSwitch;
      SwitchMaterial notificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSwitch == null) {
        break missingId;
      }

      id = R.id.profileCard;
      MaterialCardView profileCard = ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.syncCard;
      MaterialCardView syncCard = ViewBindings.findChildViewById(rootView, id);
      if (syncCard == null) {
        break missingId;
      }

      id = R.id.syncIntervalContainer;
      LinearLayout syncIntervalContainer = ViewBindings.findChildViewById(rootView, id);
      if (syncIntervalContainer == null) {
        break missingId;
      }

      id = R.id.syncIntervalSpinner;
      Spinner syncIntervalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (syncIntervalSpinner == null) {
        break missingId;
      }

      id = R.id.syncSwitch;
      SwitchMaterial syncSwitch = ViewBindings.findChildViewById(rootView, id);
      if (syncSwitch == null) {
        break missingId;
      }

      id = R.id.systemCalendarContainer;
      LinearLayout systemCalendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (systemCalendarContainer == null) {
        break missingId;
      }

      id = R.id.systemCalendarSwitch;
      SwitchMaterial systemCalendarSwitch = ViewBindings.findChildViewById(rootView, id);
      if (systemCalendarSwitch == null) {
        break missingId;
      }

      id = R.id.telegramLinkText;
      TextView telegramLinkText = ViewBindings.findChildViewById(rootView, id);
      if (telegramLinkText == null) {
        break missingId;
      }

      id = R.id.themeContainer;
      LinearLayout themeContainer = ViewBindings.findChildViewById(rootView, id);
      if (themeContainer == null) {
        break missingId;
      }

      id = R.id.themeSummary;
      TextView themeSummary = ViewBindings.findChildViewById(rootView, id);
      if (themeSummary == null) {
        break missingId;
      }

      id = R.id.timezoneContainer;
      LinearLayout timezoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (timezoneContainer == null) {
        break missingId;
      }

      id = R.id.timezoneText;
      TextView timezoneText = ViewBindings.findChildViewById(rootView, id);
      if (timezoneText == null) {
        break missingId;
      }

      id = R.id.updateCard;
      MaterialCardView updateCard = ViewBindings.findChildViewById(rootView, id);
      if (updateCard == null) {
        break missingId;
      }

      id = R.id.updateCardChangelog;
      TextView updateCardChangelog = ViewBindings.findChildViewById(rootView, id);
      if (updateCardChangelog == null) {
        break missingId;
      }

      id = R.id.updateCardDownload;
      MaterialButton updateCardDownload = ViewBindings.findChildViewById(rootView, id);
      if (updateCardDownload == null) {
        break missingId;
      }

      id = R.id.updateCardProgress;
      // The progress indicator is bound like any other view; its progress and visibility stay as
      // the layout defines them.
      LinearProgressIndicator updateCardProgress = ViewBindings.findChildViewById(rootView, id);
      if (updateCardProgress == null) {
        break missingId;
      }

      id = R.id.updateCardStatus;
      TextView updateCardStatus = ViewBindings.findChildViewById(rootView, id);
      if (updateCardStatus == null) {
        break missingId;
      }

      id = R.id.updateCardTitle;
      TextView updateCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateCardTitle == null) {
        break missingId;
      }

      id = R.id.userNameText;
      TextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      id = R.id.userStatusText;
      TextView userStatusText = ViewBindings.findChildViewById(rootView, id);
      if (userStatusText == null) {
        break missingId;
      }

      id = R.id.weekMonday;
      MaterialButton weekMonday = ViewBindings.findChildViewById(rootView, id);
      if (weekMonday == null) {
        break missingId;
      }

      id = R.id.weekStartToggleGroup;
      // The group and the week buttons are each looked up from the same root, so the buttons are
      // found wherever they sit in the tree.
      MaterialButtonToggleGroup weekStartToggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (weekStartToggleGroup == null) {
        break missingId;
      }

      id = R.id.weekSunday;
      MaterialButton weekSunday = ViewBindings.findChildViewById(rootView, id);
      if (weekSunday == null) {
        break missingId;
      }

      id = R.id.yandexButton;
      MaterialButton yandexButton = ViewBindings.findChildViewById(rootView, id);
      // Falling through this last check means every view was found and the return below runs. Any
      // earlier break skips straight to the error after the block.
      if (yandexButton == null) {
        break missingId;
      }

      // The root parameter is typed as View, so the ScrollView cast can only happen here. A root
      // of another class throws ClassCastException at this point rather than the missing-view
      // error.
      return new FragmentSettingsBinding((ScrollView) rootView, aboutButton,
          accountChannelContainer, accountChannelSummary, accountQuietHoursContainer,
          accountQuietHoursSummary, accountRemindersContainer, accountRemindersSummary,
          accountSummaryContainer, accountSummarySummary, actionsCard, appVersionCheckLabel,
          appVersionRow, appVersionText, avatarInitials, birthdayText, calendarCard,
          clearCacheButton, conflictsButton, defaultCalendarContainer, defaultCalendarSpinner,
          displayCard, gametaskButton, importButton, lastSyncTimeText, logoutButton, manageSessions,
          notificationsCard, notificationsSwitch, profileCard, syncCard, syncIntervalContainer,
          syncIntervalSpinner, syncSwitch, systemCalendarContainer, systemCalendarSwitch,
          telegramLinkText, themeContainer, themeSummary, timezoneContainer, timezoneText,
          updateCard, updateCardChangelog, updateCardDownload, updateCardProgress, updateCardStatus,
          updateCardTitle, userNameText, userStatusText, weekMonday, weekStartToggleGroup,
          weekSunday, yandexButton);
    }
    // Reached only through a break. getResourceName turns the id into its package:type/entry form
    // so the message names the view. It throws Resources.NotFoundException instead if the id is
    // not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers of bind and inflate never receive a binding
    // with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
