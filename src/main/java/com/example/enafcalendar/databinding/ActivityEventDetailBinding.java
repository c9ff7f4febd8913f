/*
 * Holds typed, non-null references to the views of the activity_event_detail layout, looked up
 * once so callers can use them as fields instead of repeating findViewById. The two inflate
 * methods build the hierarchy from the layout resource and pass its root to bind. bind resolves
 * each required id beneath that root in a fixed order and either returns a filled binding or
 * throws, naming the first id it could not find. The constructor is private, so bind is the only
 * path to an instance, and every field it sets is final. getRoot hands back the CoordinatorLayout
 * at the top of the hierarchy.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. The class is final
 * and holds nothing but view references, each assigned once in the constructor and never
 * reassigned afterwards.
 */
public final class ActivityEventDetailBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. bind fills it by casting the very view it was given,
   * so it is the object the caller passed in, not a child found by id.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below is final and marked NonNull, a promise bind keeps by refusing to build
   * the binding unless every lookup returned a view. Fields, constructor parameters, constructor
   * assignments and the lookups in bind all follow one shared order, which makes a mismatch
   * between them easy to spot.
   */
  @NonNull
  public final MaterialButton addCategoryButton;

  @NonNull
  public final MaterialButton addReminderButton;

  /**
   * The binding only holds this reference; nothing here shows, hides or fills the section, so any
   * visibility change is made by whoever uses the binding.
   */
  @NonNull
  public final LinearLayout advancedSection;

  @NonNull
  public final MaterialButton advancedToggle;

  /**
   * Bound as a MaterialCardView, so the view with this id must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialCardView aiDraftBanner;

  /**
   * A framework ImageButton rather than a MaterialButton; MaterialButton does not extend
   * ImageButton, so changing the view class at this id in the layout also requires changing this
   * field's type.
   */
  @NonNull
  public final ImageButton aiDraftBannerClose;

  @NonNull
  public final TextView aiDraftBannerText;

  @NonNull
  public final TextView allowConflictsHelperText;

  /**
   * SwitchMaterial is a CompoundButton subclass, so the usual checked-state API and listeners
   * apply; the binding sets no listener itself.
   */
  @NonNull
  public final SwitchMaterial allowConflictsSwitch;

  /**
   * The AppBarLayout is bound by id as a descendant of the root, separately from the Toolbar field
   * further down.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton attachmentAddButton;

  /**
   * Attachment title and URL inputs are two independent TextInputEditText references; the binding
   * does not link them to the add button or to the list text.
   */
  @NonNull
  public final TextInputEditText attachmentTitleInput;

  @NonNull
  public final TextInputEditText attachmentUrlInput;

  @NonNull
  public final TextView attachmentsListText;

  @NonNull
  public final LinearLayout attachmentsSection;

  /**
   * An AppCompatSpinner, so it takes an adapter through the Spinner API; the binding installs
   * none, so it stays empty until a caller sets one.
   */
  @NonNull
  public final AppCompatSpinner calendarSpinner;

  /**
   * ChipGroup fields are held as containers only; chips added to them at run time are not tracked
   * by the binding.
   */
  @NonNull
  public final ChipGroup categoriesChipGroup;

  @NonNull
  public final TextView categoriesHelperText;

  @NonNull
  public final LinearLayout categoriesSection;

  /**
   * Five day-part chips here and five recurrence chips below are bound one by one by their own
   * ids, separately from the ChipGroup fields. findChildViewById searches the whole subtree under
   * the root, so this works wherever the chips sit in the layout.
   */
  @NonNull
  public final Chip chipDayPartAfternoon;

  @NonNull
  public final Chip chipDayPartEvening;

  @NonNull
  public final Chip chipDayPartMorning;

  @NonNull
  public final Chip chipDayPartNight;

  @NonNull
  public final Chip chipDayPartNone;

  @NonNull
  public final Chip chipRecCustom;

  @NonNull
  public final Chip chipRecDaily;

  @NonNull
  public final Chip chipRecNever;

  @NonNull
  public final Chip chipRecWeekly;

  @NonNull
  public final Chip chipRecWorkdays;

  /**
   * Typed as plain View, so bind accepts any view class at this id and callers get only View
   * methods without a cast; overlineDot below is typed the same way.
   */
  @NonNull
  public final View colorDot;

  @NonNull
  public final TextView colorLabel;

  @NonNull
  public final LinearLayout colorRow;

  /**
   * The comment input has no TextInputLayout field of its own, unlike the description, location
   * and title inputs, which are each paired with one.
   */
  @NonNull
  public final TextInputEditText commentInput;

  @NonNull
  public final MaterialButton commentSendButton;

  @NonNull
  public final TextView commentsListText;

  @NonNull
  public final LinearLayout commentsSection;

  /**
   * Both banners are MaterialCardView references whose text and button children are bound as
   * separate fields, so a caller updates the child views, not the card.
   */
  @NonNull
  public final MaterialCardView conflictBanner;

  @NonNull
  public final MaterialButton conflictBannerShowButton;

  @NonNull
  public final TextView conflictBannerText;

  @NonNull
  public final ChipGroup dayPartChips;

  @NonNull
  public final LinearLayout dayPartGroup;

  /**
   * Text is read and written through the edit-text field, while the paired TextInputLayout field
   * is where Material layout features such as setError or a hint apply.
   */
  @NonNull
  public final TextInputEditText descriptionEditText;

  @NonNull
  public final TextInputLayout descriptionInputLayout;

  @NonNull
  public final MaterialButton endDateButton;

  @NonNull
  public final MaterialButton endTimeButton;

  @NonNull
  public final LinearLayout endTimeGroup;

  /**
   * One of many MaterialButton fields; because they share a type, the compiler cannot catch two of
   * them being swapped in the constructor call.
   */
  @NonNull
  public final MaterialButton eventTypeButton;

  /**
   * A second SwitchMaterial, separate from allowConflictsSwitch; the two are not linked by the
   * binding.
   */
  @NonNull
  public final SwitchMaterial isBusySwitch;

  @NonNull
  public final TextInputEditText locationEditText;

  @NonNull
  public final TextInputLayout locationInputLayout;

  /**
   * Plain View like colorDot, so any view class is accepted at this id.
   */
  @NonNull
  public final View overlineDot;

  @NonNull
  public final TextView overlineText;

  @NonNull
  public final MaterialButton participantsButton;

  /**
   * Two distinct chip groups for participants, each found by its own id; they are separate
   * objects, and this class does not relate one to the other.
   */
  @NonNull
  public final ChipGroup participantsChipGroup;

  @NonNull
  public final TextView participantsHelperText;

  @NonNull
  public final ChipGroup participantsPickerChipGroup;

  @NonNull
  public final LinearLayout participantsSection;

  /**
   * The recurrence button and the recurrence preset chip group are independent references; the
   * binding attaches no behavior between them.
   */
  @NonNull
  public final MaterialButton recurrenceButton;

  @NonNull
  public final ChipGroup recurrencePresetChips;

  @NonNull
  public final ChipGroup remindersChipGroup;

  @NonNull
  public final TextView remindersHelperText;

  @NonNull
  public final LinearLayout remindersSection;

  /**
   * Three RSVP buttons plus a header TextView, a list LinearLayout and an enclosing section, each
   * looked up separately; rows added to the list are not held here.
   */
  @NonNull
  public final MaterialButton rsvpAcceptButton;

  @NonNull
  public final MaterialButton rsvpDeclineButton;

  @NonNull
  public final MaterialButton rsvpMaybeButton;

  @NonNull
  public final TextView rsvpParticipantsHeader;

  @NonNull
  public final LinearLayout rsvpParticipantsList;

  @NonNull
  public final LinearLayout rsvpSection;

  /**
   * A LinearProgressIndicator reference; its visibility and progress are left as the layout
   * defines them until a caller changes them.
   */
  @NonNull
  public final LinearProgressIndicator saveProgress;

  @NonNull
  public final MaterialButton startDateButton;

  @NonNull
  public final MaterialButton startTimeButton;

  @NonNull
  public final LinearLayout timeFieldsGroup;

  /**
   * Three MaterialButtons bound by their own ids alongside the MaterialButtonToggleGroup at
   * timeTypeToggleGroup; the binding does not check that the buttons are children of that group.
   */
  @NonNull
  public final MaterialButton timeTypeAllDay;

  @NonNull
  public final MaterialButton timeTypeDayPart;

  @NonNull
  public final MaterialButton timeTypeTimed;

  @NonNull
  public final MaterialButtonToggleGroup timeTypeToggleGroup;

  /**
   * Another MaterialButton that shares its type with the date and time buttons, so its position in
   * the constructor list matters.
   */
  @NonNull
  public final MaterialButton timezoneButton;

  @NonNull
  public final TextInputEditText titleEditText;

  @NonNull
  public final TextInputLayout titleInputLayout;

  /**
   * Typed as the AppCompat Toolbar imported above, not android.widget.Toolbar; a framework Toolbar
   * at this id would fail the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Four visibility card LinearLayouts, each found by its own id; the binding keeps no selection
   * state among them.
   */
  @NonNull
  public final LinearLayout visCardCalendarOnly;

  @NonNull
  public final LinearLayout visCardDefault;

  @NonNull
  public final LinearLayout visCardExtended;

  @NonNull
  public final LinearLayout visCardParticipants;

  /**
   * Caption and helper text are separate TextViews inside the visibility area; this is the last
   * group of fields and of constructor arguments.
   */
  @NonNull
  public final TextView visibilityCaption;

  @NonNull
  public final TextView visibilityHelperText;

  @NonNull
  public final LinearLayout visibilitySection;

  /**
   * Private and only called at the end of bind, once every lookup has succeeded. Many neighboring
   * parameters share a type, so swapping two arguments in the call in bind still compiles but
   * attaches the wrong view to a field; keep this list, the field list and that call in the same
   * order.
   */
  private ActivityEventDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton addCategoryButton, @NonNull MaterialButton addReminderButton,
      @NonNull LinearLayout advancedSection, @NonNull MaterialButton advancedToggle,
      @NonNull MaterialCardView aiDraftBanner, @NonNull ImageButton aiDraftBannerClose,
      @NonNull TextView aiDraftBannerText, @NonNull TextView allowConflictsHelperText,
      @NonNull SwitchMaterial allowConflictsSwitch, @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialButton attachmentAddButton,
      @NonNull TextInputEditText attachmentTitleInput,
      @NonNull TextInputEditText attachmentUrlInput, @NonNull TextView attachmentsListText,
      @NonNull LinearLayout attachmentsSection, @NonNull AppCompatSpinner calendarSpinner,
      @NonNull ChipGroup categoriesChipGroup, @NonNull TextView categoriesHelperText,
      @NonNull LinearLayout categoriesSection, @NonNull Chip chipDayPartAfternoon,
      @NonNull Chip chipDayPartEvening, @NonNull Chip chipDayPartMorning,
      @NonNull Chip chipDayPartNight, @NonNull Chip chipDayPartNone, @NonNull Chip chipRecCustom,
      @NonNull Chip chipRecDaily, @NonNull Chip chipRecNever, @NonNull Chip chipRecWeekly,
      @NonNull Chip chipRecWorkdays, @NonNull View colorDot, @NonNull TextView colorLabel,
      @NonNull LinearLayout colorRow, @NonNull TextInputEditText commentInput,
      @NonNull MaterialButton commentSendButton, @NonNull TextView commentsListText,
      @NonNull LinearLayout commentsSection, @NonNull MaterialCardView conflictBanner,
      @NonNull MaterialButton conflictBannerShowButton, @NonNull TextView conflictBannerText,
      @NonNull ChipGroup dayPartChips, @NonNull LinearLayout dayPartGroup,
      @NonNull TextInputEditText descriptionEditText,
      @NonNull TextInputLayout descriptionInputLayout, @NonNull MaterialButton endDateButton,
      @NonNull MaterialButton endTimeButton, @NonNull LinearLayout endTimeGroup,
      @NonNull MaterialButton eventTypeButton, @NonNull SwitchMaterial isBusySwitch,
      @NonNull TextInputEditText locationEditText, @NonNull TextInputLayout locationInputLayout,
      @NonNull View overlineDot, @NonNull TextView overlineText,
      @NonNull MaterialButton participantsButton, @NonNull ChipGroup participantsChipGroup,
      @NonNull TextView participantsHelperText, @NonNull ChipGroup participantsPickerChipGroup,
      @NonNull LinearLayout participantsSection, @NonNull MaterialButton recurrenceButton,
      @NonNull ChipGroup recurrencePresetChips, @NonNull ChipGroup remindersChipGroup,
      @NonNull TextView remindersHelperText, @NonNull LinearLayout remindersSection,
      @NonNull MaterialButton rsvpAcceptButton, @NonNull MaterialButton rsvpDeclineButton,
      @NonNull MaterialButton rsvpMaybeButton, @NonNull TextView rsvpParticipantsHeader,
      @NonNull LinearLayout rsvpParticipantsList, @NonNull LinearLayout rsvpSection,
      @NonNull LinearProgressIndicator saveProgress, @NonNull MaterialButton startDateButton,
      @NonNull MaterialButton startTimeButton, @NonNull LinearLayout timeFieldsGroup,
      @NonNull MaterialButton timeTypeAllDay, @NonNull MaterialButton timeTypeDayPart,
      @NonNull MaterialButton timeTypeTimed,
      @NonNull MaterialButtonToggleGroup timeTypeToggleGroup,
      @NonNull MaterialButton timezoneButton, @NonNull TextInputEditText titleEditText,
      @NonNull TextInputLayout titleInputLayout, @NonNull Toolbar toolbar,
      @NonNull LinearLayout visCardCalendarOnly, @NonNull LinearLayout visCardDefault,
      @NonNull LinearLayout visCardExtended, @NonNull LinearLayout visCardParticipants,
      @NonNull TextView visibilityCaption, @NonNull TextView visibilityHelperText,
      @NonNull LinearLayout visibilitySection) {
    // Assignments only copy references and inspect nothing, so the NonNull contract rests entirely
    // on bind having checked each argument before calling here.
    this.rootView = rootView;
    this.addCategoryButton = addCategoryButton;
    this.addReminderButton = addReminderButton;
    this.advancedSection = advancedSection;
    this.advancedToggle = advancedToggle;
    this.aiDraftBanner = aiDraftBanner;
    this.aiDraftBannerClose = aiDraftBannerClose;
    this.aiDraftBannerText = aiDraftBannerText;
    this.allowConflictsHelperText = allowConflictsHelperText;
    this.allowConflictsSwitch = allowConflictsSwitch;
    this.appBarLayout = appBarLayout;
    this.attachmentAddButton = attachmentAddButton;
    this.attachmentTitleInput = attachmentTitleInput;
    this.attachmentUrlInput = attachmentUrlInput;
    this.attachmentsListText = attachmentsListText;
    this.attachmentsSection = attachmentsSection;
    this.calendarSpinner = calendarSpinner;
    this.categoriesChipGroup = categoriesChipGroup;
    this.categoriesHelperText = categoriesHelperText;
    this.categoriesSection = categoriesSection;
    this.chipDayPartAfternoon = chipDayPartAfternoon;
    this.chipDayPartEvening = chipDayPartEvening;
    this.chipDayPartMorning = chipDayPartMorning;
    this.chipDayPartNight = chipDayPartNight;
    this.chipDayPartNone = chipDayPartNone;
    this.chipRecCustom = chipRecCustom;
    this.chipRecDaily = chipRecDaily;
    this.chipRecNever = chipRecNever;
    this.chipRecWeekly = chipRecWeekly;
    this.chipRecWorkdays = chipRecWorkdays;
    this.colorDot = colorDot;
    this.colorLabel = colorLabel;
    this.colorRow = colorRow;
    this.commentInput = commentInput;
    this.commentSendButton = commentSendButton;
    this.commentsListText = commentsListText;
    this.commentsSection = commentsSection;
    this.conflictBanner = conflictBanner;
    this.conflictBannerShowButton = conflictBannerShowButton;
    this.conflictBannerText = conflictBannerText;
    this.dayPartChips = dayPartChips;
    this.dayPartGroup = dayPartGroup;
    this.descriptionEditText = descriptionEditText;
    this.descriptionInputLayout = descriptionInputLayout;
    this.endDateButton = endDateButton;
    this.endTimeButton = endTimeButton;
    this.endTimeGroup = endTimeGroup;
    this.eventTypeButton = eventTypeButton;
    this.isBusySwitch = isBusySwitch;
    this.locationEditText = locationEditText;
    this.locationInputLayout = locationInputLayout;
    this.overlineDot = overlineDot;
    this.overlineText = overlineText;
    this.participantsButton = participantsButton;
    this.participantsChipGroup = participantsChipGroup;
    this.participantsHelperText = participantsHelperText;
    this.participantsPickerChipGroup = participantsPickerChipGroup;
    this.participantsSection = participantsSection;
    this.recurrenceButton = recurrenceButton;
    this.recurrencePresetChips = recurrencePresetChips;
    this.remindersChipGroup = remindersChipGroup;
    this.remindersHelperText = remindersHelperText;
    this.remindersSection = remindersSection;
    this.rsvpAcceptButton = rsvpAcceptButton;
    this.rsvpDeclineButton = rsvpDeclineButton;
    this.rsvpMaybeButton = rsvpMaybeButton;
    this.rsvpParticipantsHeader = rsvpParticipantsHeader;
    this.rsvpParticipantsList = rsvpParticipantsList;
    this.rsvpSection = rsvpSection;
    this.saveProgress = saveProgress;
    this.startDateButton = startDateButton;
    this.startTimeButton = startTimeButton;
    this.timeFieldsGroup = timeFieldsGroup;
    this.timeTypeAllDay = timeTypeAllDay;
    this.timeTypeDayPart = timeTypeDayPart;
    this.timeTypeTimed = timeTypeTimed;
    this.timeTypeToggleGroup = timeTypeToggleGroup;
    this.timezoneButton = timezoneButton;
    this.titleEditText = titleEditText;
    this.titleInputLayout = titleInputLayout;
    this.toolbar = toolbar;
    this.visCardCalendarOnly = visCardCalendarOnly;
    this.visCardDefault = visCardDefault;
    this.visCardExtended = visCardExtended;
    this.visCardParticipants = visCardParticipants;
    this.visibilityCaption = visibilityCaption;
    this.visibilityHelperText = visibilityHelperText;
    this.visibilitySection = visibilitySection;
  }

  /**
   * Narrows the return type from the View declared by ViewBinding to CoordinatorLayout, which Java
   * allows for an override, so callers get CoordinatorLayout methods without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand that inflates with no parent and no attachment. With a null parent, LayoutInflater
   * does not turn the root's layout attributes into LayoutParams, so the root has none until it is
   * added to a container.
   */
  @NonNull
  public static ActivityEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and, when attachToParent is true, adds the root to parent; parent must
   * then be non-null, because addView is called on it directly.
   */
  @NonNull
  public static ActivityEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true, because inflating with
    // true makes inflate return parent instead of the layout root, and bind needs the root itself.
    // Passing parent still lets the inflater build LayoutParams that fit it.
    View root = inflater.inflate(R.layout.activity_event_detail, parent, false);
    // Adding after inflation has the same visible effect as attaching during inflation while
    // keeping root pointed at the layout's own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Takes the root of an already inflated activity_event_detail hierarchy and can be called
   * directly for a view inflated elsewhere. A missing descendant throws NullPointerException; a
   * view of the wrong class at an id, or a root that is not a CoordinatorLayout, throws
   * ClassCastException instead.
   */
  @NonNull
  public static ActivityEventDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view, which is then reported.
    int id;
    // Labeled block used as a forward jump: every break lands just after it, skipping the
    // constructor call, while the success path leaves through the return at its end.
    missingId: {
      // id is written before each lookup so that, when the lookup fails, it still holds that
      // lookup's id for the message after the block. Example: if both advancedToggle and toolbar
      // are absent, the break happens at advancedToggle and only that name is reported.
      id = R.id.addCategoryButton;
      // The generic result is cast to the declared local type on assignment, which is where a
      // class mismatch surfaces. The search covers descendants of rootView, not rootView itself.
      MaterialButton addCategoryButton = ViewBindings.findChildViewById(rootView, id);
      if (addCategoryButton == null) {
        break missingId;
      }

      id = R.id.addReminderButton;
      MaterialButton addReminderButton = ViewBindings.findChildViewById(rootView, id);
      if (addReminderButton == null) {
        break missingId;
      }

      id = R.id.advancedSection;
      LinearLayout advancedSection = ViewBindings.findChildViewById(rootView, id);
      if (advancedSection == null) {
        break missingId;
      }

      id = R.id.advancedToggle;
      MaterialButton advancedToggle = ViewBindings.findChildViewById(rootView, id);
      if (advancedToggle == null) {
        break missingId;
      }

      id = R.id.aiDraftBanner;
      MaterialCardView aiDraftBanner = ViewBindings.findChildViewById(rootView, id);
      if (aiDraftBanner == null) {
        break missingId;
      }

      id = R.id.aiDraftBannerClose;
      ImageButton aiDraftBannerClose = ViewBindings.findChildViewById(rootView, id);
      if (aiDraftBannerClose == null) {
        break missingId;
      }

      id = R.id.aiDraftBannerText;
      TextView aiDraftBannerText = ViewBindings.findChildViewById(rootView, id);
      if (aiDraftBannerText == null) {
        break missingId;
      }

      id = R.id.allowConflictsHelperText;
      TextView allowConflictsHelperText = ViewBindings.findChildViewById(rootView, id);
      if (allowConflictsHelperText == null) {
        break missingId;
      }

      // A SwitchMaterial at this id passes; a plain framework Switch would not, because it is not
      // a SwitchMaterial.
      id = R.id.allowConflictsSwitch;
      SwitchMaterial allowConflictsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (allowConflictsSwitch == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.attachmentAddButton;
      MaterialButton attachmentAddButton = ViewBindings.findChildViewById(rootView, id);
      if (attachmentAddButton == null) {
        break missingId;
      }

      id = R.id.attachmentTitleInput;
      TextInputEditText attachmentTitleInput = ViewBindings.findChildViewById(rootView, id);
      if (attachmentTitleInput == null) {
        break missingId;
      }

      id = R.id.attachmentUrlInput;
      TextInputEditText attachmentUrlInput = ViewBindings.findChildViewById(rootView, id);
      if (attachmentUrlInput == null) {
        break missingId;
      }

      id = R.id.attachmentsListText;
      TextView attachmentsListText = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsListText == null) {
        break missingId;
      }

      id = R.id.attachmentsSection;
      LinearLayout attachmentsSection = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsSection == null) {
        break missingId;
      }

      // Only AppCompatSpinner or a subclass is accepted here; a framework Spinner at this id would
      // throw ClassCastException.
      id = R.id.calendarSpinner;
      AppCompatSpinner calendarSpinner = ViewBindings.findChildViewById(rootView, id);
      if (calendarSpinner == null) {
        break missingId;
      }

      id = R.id.categoriesChipGroup;
      ChipGroup categoriesChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (categoriesChipGroup == null) {
        break missingId;
      }

      id = R.id.categoriesHelperText;
      TextView categoriesHelperText = ViewBindings.findChildViewById(rootView, id);
      if (categoriesHelperText == null) {
        break missingId;
      }

      id = R.id.categoriesSection;
      LinearLayout categoriesSection = ViewBindings.findChildViewById(rootView, id);
      if (categoriesSection == null) {
        break missingId;
      }

      // Day-part chips are checked in name order, Afternoon through None; that order, not their
      // position in the layout, decides which id is named when several are missing.
      id = R.id.chipDayPartAfternoon;
      Chip chipDayPartAfternoon = ViewBindings.findChildViewById(rootView, id);
      if (chipDayPartAfternoon == null) {
        break missingId;
      }

      id = R.id.chipDayPartEvening;
      Chip chipDayPartEvening = ViewBindings.findChildViewById(rootView, id);
      if (chipDayPartEvening == null) {
        break missingId;
      }

      id = R.id.chipDayPartMorning;
      Chip chipDayPartMorning = ViewBindings.findChildViewById(rootView, id);
      if (chipDayPartMorning == null) {
        break missingId;
      }

      id = R.id.chipDayPartNight;
      Chip chipDayPartNight = ViewBindings.findChildViewById(rootView, id);
      if (chipDayPartNight == null) {
        break missingId;
      }

      id = R.id.chipDayPartNone;
      Chip chipDayPartNone = ViewBindings.findChildViewById(rootView, id);
      if (chipDayPartNone == null) {
        break missingId;
      }

      id = R.id.chipRecCustom;
      Chip chipRecCustom = ViewBindings.findChildViewById(rootView, id);
      if (chipRecCustom == null) {
        break missingId;
      }

      id = R.id.chipRecDaily;
      Chip chipRecDaily = ViewBindings.findChildViewById(rootView, id);
      if (chipRecDaily == null) {
        break missingId;
      }

      id = R.id.chipRecNever;
      Chip chipRecNever = ViewBindings.findChildViewById(rootView, id);
      if (chipRecNever == null) {
        break missingId;
      }

      id = R.id.chipRecWeekly;
      Chip chipRecWeekly = ViewBindings.findChildViewById(rootView, id);
      if (chipRecWeekly == null) {
        break missingId;
      }

      id = R.id.chipRecWorkdays;
      Chip chipRecWorkdays = ViewBindings.findChildViewById(rootView, id);
      if (chipRecWorkdays == null) {
        break missingId;
      }

      // Since the local is a plain View, this check can only fail by absence, never by class
      // mismatch.
      id = R.id.colorDot;
      View colorDot = ViewBindings.findChildViewById(rootView, id);
      if (colorDot == null) {
        break missingId;
      }

      id = R.id.colorLabel;
      TextView colorLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorLabel == null) {
        break missingId;
      }

      id = R.id.colorRow;
      LinearLayout colorRow = ViewBindings.findChildViewById(rootView, id);
      if (colorRow == null) {
        break missingId;
      }

      id = R.id.commentInput;
      TextInputEditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.commentSendButton;
      MaterialButton commentSendButton = ViewBindings.findChildViewById(rootView, id);
      if (commentSendButton == null) {
        break missingId;
      }

      id = R.id.commentsListText;
      TextView commentsListText = ViewBindings.findChildViewById(rootView, id);
      if (commentsListText == null) {
        break missingId;
      }

      id = R.id.commentsSection;
      LinearLayout commentsSection = ViewBindings.findChildViewById(rootView, id);
      if (commentsSection == null) {
        break missingId;
      }

      id = R.id.conflictBanner;
      MaterialCardView conflictBanner = ViewBindings.findChildViewById(rootView, id);
      if (conflictBanner == null) {
        break missingId;
      }

      id = R.id.conflictBannerShowButton;
      MaterialButton conflictBannerShowButton = ViewBindings.findChildViewById(rootView, id);
      if (conflictBannerShowButton == null) {
        break missingId;
      }

      id = R.id.conflictBannerText;
      TextView conflictBannerText = ViewBindings.findChildViewById(rootView, id);
      if (conflictBannerText == null) {
        break missingId;
      }

      // The group is looked up after the chips that may sit inside it. Order has no effect on
      // success, because every lookup must succeed; it only affects which id is named when several
      // fail.
      id = R.id.dayPartChips;
      ChipGroup dayPartChips = ViewBindings.findChildViewById(rootView, id);
      if (dayPartChips == null) {
        break missingId;
      }

      id = R.id.dayPartGroup;
      LinearLayout dayPartGroup = ViewBindings.findChildViewById(rootView, id);
      if (dayPartGroup == null) {
        break missingId;
      }

      id = R.id.descriptionEditText;
      TextInputEditText descriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEditText == null) {
        break missingId;
      }

      id = R.id.descriptionInputLayout;
      TextInputLayout descriptionInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInputLayout == null) {
        break missingId;
      }

      id = R.id.endDateButton;
      MaterialButton endDateButton = ViewBindings.findChildViewById(rootView, id);
      if (endDateButton == null) {
        break missingId;
      }

      id = R.id.endTimeButton;
      MaterialButton endTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (endTimeButton == null) {
        break missingId;
      }

      id = R.id.endTimeGroup;
      LinearLayout endTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (endTimeGroup == null) {
        break missingId;
      }

      id = R.id.eventTypeButton;
      MaterialButton eventTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeButton == null) {
        break missingId;
      }

      id = R.id.isBusySwitch;
      SwitchMaterial isBusySwitch = ViewBindings.findChildViewById(rootView, id);
      if (isBusySwitch == null) {
        break missingId;
      }

      id = R.id.locationEditText;
      TextInputEditText locationEditText = ViewBindings.findChildViewById(rootView, id);
      if (locationEditText == null) {
        break missingId;
      }

      id = R.id.locationInputLayout;
      TextInputLayout locationInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationInputLayout == null) {
        break missingId;
      }

      id = R.id.overlineDot;
      View overlineDot = ViewBindings.findChildViewById(rootView, id);
      if (overlineDot == null) {
        break missingId;
      }

      id = R.id.overlineText;
      TextView overlineText = ViewBindings.findChildViewById(rootView, id);
      if (overlineText == null) {
        break missingId;
      }

      id = R.id.participantsButton;
      MaterialButton participantsButton = ViewBindings.findChildViewById(rootView, id);
      if (participantsButton == null) {
        break missingId;
      }

      id = R.id.participantsChipGroup;
      ChipGroup participantsChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (participantsChipGroup == null) {
        break missingId;
      }

      id = R.id.participantsHelperText;
      TextView participantsHelperText = ViewBindings.findChildViewById(rootView, id);
      if (participantsHelperText == null) {
        break missingId;
      }

      id = R.id.participantsPickerChipGroup;
      ChipGroup participantsPickerChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (participantsPickerChipGroup == null) {
        break missingId;
      }

      id = R.id.participantsSection;
      LinearLayout participantsSection = ViewBindings.findChildViewById(rootView, id);
      if (participantsSection == null) {
        break missingId;
      }

      id = R.id.recurrenceButton;
      MaterialButton recurrenceButton = ViewBindings.findChildViewById(rootView, id);
      if (recurrenceButton == null) {
        break missingId;
      }

      id = R.id.recurrencePresetChips;
      ChipGroup recurrencePresetChips = ViewBindings.findChildViewById(rootView, id);
      if (recurrencePresetChips == null) {
        break missingId;
      }

      id = R.id.remindersChipGroup;
      ChipGroup remindersChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (remindersChipGroup == null) {
        break missingId;
      }

      id = R.id.remindersHelperText;
      TextView remindersHelperText = ViewBindings.findChildViewById(rootView, id);
      if (remindersHelperText == null) {
        break missingId;
      }

      id = R.id.remindersSection;
      LinearLayout remindersSection = ViewBindings.findChildViewById(rootView, id);
      if (remindersSection == null) {
        break missingId;
      }

      id = R.id.rsvpAcceptButton;
      MaterialButton rsvpAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (rsvpAcceptButton == null) {
        break missingId;
      }

      id = R.id.rsvpDeclineButton;
      MaterialButton rsvpDeclineButton = ViewBindings.findChildViewById(rootView, id);
      if (rsvpDeclineButton == null) {
        break missingId;
      }

      id = R.id.rsvpMaybeButton;
      MaterialButton rsvpMaybeButton = ViewBindings.findChildViewById(rootView, id);
      if (rsvpMaybeButton == null) {
        break missingId;
      }

      id = R.id.rsvpParticipantsHeader;
      TextView rsvpParticipantsHeader = ViewBindings.findChildViewById(rootView, id);
      if (rsvpParticipantsHeader == null) {
        break missingId;
      }

      id = R.id.rsvpParticipantsList;
      LinearLayout rsvpParticipantsList = ViewBindings.findChildViewById(rootView, id);
      if (rsvpParticipantsList == null) {
        break missingId;
      }

      id = R.id.rsvpSection;
      LinearLayout rsvpSection = ViewBindings.findChildViewById(rootView, id);
      if (rsvpSection == null) {
        break missingId;
      }

      // A missing progress indicator blocks the whole binding just like any other view, because no
      // field here is optional.
      id = R.id.saveProgress;
      LinearProgressIndicator saveProgress = ViewBindings.findChildViewById(rootView, id);
      if (saveProgress == null) {
        break missingId;
      }

      id = R.id.startDateButton;
      MaterialButton startDateButton = ViewBindings.findChildViewById(rootView, id);
      if (startDateButton == null) {
        break missingId;
      }

      id = R.id.startTimeButton;
      MaterialButton startTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (startTimeButton == null) {
        break missingId;
      }

      id = R.id.timeFieldsGroup;
      LinearLayout timeFieldsGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeFieldsGroup == null) {
        break missingId;
      }

      id = R.id.timeTypeAllDay;
      MaterialButton timeTypeAllDay = ViewBindings.findChildViewById(rootView, id);
      if (timeTypeAllDay == null) {
        break missingId;
      }

      id = R.id.timeTypeDayPart;
      MaterialButton timeTypeDayPart = ViewBindings.findChildViewById(rootView, id);
      if (timeTypeDayPart == null) {
        break missingId;
      }

      id = R.id.timeTypeTimed;
      MaterialButton timeTypeTimed = ViewBindings.findChildViewById(rootView, id);
      if (timeTypeTimed == null) {
        break missingId;
      }

      // The group is resolved after its three buttons; each is found from rootView, not from the
      // group, so the lookups do not depend on one another.
      id = R.id.timeTypeToggleGroup;
      MaterialButtonToggleGroup timeTypeToggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeTypeToggleGroup == null) {
        break missingId;
      }

      id = R.id.timezoneButton;
      MaterialButton timezoneButton = ViewBindings.findChildViewById(rootView, id);
      if (timezoneButton == null) {
        break missingId;
      }

      id = R.id.titleEditText;
      TextInputEditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.titleInputLayout;
      TextInputLayout titleInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleInputLayout == null) {
        break missingId;
      }

      // The local type is the AppCompat Toolbar, so this is where a framework Toolbar in the
      // layout would fail.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.visCardCalendarOnly;
      LinearLayout visCardCalendarOnly = ViewBindings.findChildViewById(rootView, id);
      if (visCardCalendarOnly == null) {
        break missingId;
      }

      id = R.id.visCardDefault;
      LinearLayout visCardDefault = ViewBindings.findChildViewById(rootView, id);
      if (visCardDefault == null) {
        break missingId;
      }

      id = R.id.visCardExtended;
      LinearLayout visCardExtended = ViewBindings.findChildViewById(rootView, id);
      if (visCardExtended == null) {
        break missingId;
      }

      id = R.id.visCardParticipants;
      LinearLayout visCardParticipants = ViewBindings.findChildViewById(rootView, id);
      if (visCardParticipants == null) {
        break missingId;
      }

      id = R.id.visibilityCaption;
      TextView visibilityCaption = ViewBindings.findChildViewById(rootView, id);
      if (visibilityCaption == null) {
        break missingId;
      }

      id = R.id.visibilityHelperText;
      TextView visibilityHelperText = ViewBindings.findChildViewById(rootView, id);
      if (visibilityHelperText == null) {
        break missingId;
      }

      // Last check; reaching the return below means every lookup after the label found a view of
      // the right class.
      id = R.id.visibilitySection;
      LinearLayout visibilitySection = ViewBindings.findChildViewById(rootView, id);
      if (visibilitySection == null) {
        break missingId;
      }

      // The CoordinatorLayout cast happens only here, after every child lookup, so a hierarchy
      // with the wrong root class but all children present fails with ClassCastException rather
      // than the missing-view message.
      return new ActivityEventDetailBinding((CoordinatorLayout) rootView, addCategoryButton,
          addReminderButton, advancedSection, advancedToggle, aiDraftBanner, aiDraftBannerClose,
          aiDraftBannerText, allowConflictsHelperText, allowConflictsSwitch, appBarLayout,
          attachmentAddButton, attachmentTitleInput, attachmentUrlInput, attachmentsListText,
          attachmentsSection, calendarSpinner, categoriesChipGroup, categoriesHelperText,
          categoriesSection, chipDayPartAfternoon, chipDayPartEvening, chipDayPartMorning,
          chipDayPartNight, chipDayPartNone, chipRecCustom, chipRecDaily, chipRecNever,
          chipRecWeekly, chipRecWorkdays, colorDot, colorLabel, colorRow, commentInput,
          commentSendButton, commentsListText, commentsSection, conflictBanner,
          conflictBannerShowButton, conflictBannerText, dayPartChips, dayPartGroup,
          descriptionEditText, descriptionInputLayout, endDateButton, endTimeButton, endTimeGroup,
          eventTypeButton, isBusySwitch, locationEditText, locationInputLayout, overlineDot,
          overlineText, participantsButton, participantsChipGroup, participantsHelperText,
          participantsPickerChipGroup, participantsSection, recurrenceButton,
          recurrencePresetChips, remindersChipGroup, remindersHelperText, remindersSection,
          rsvpAcceptButton, rsvpDeclineButton, rsvpMaybeButton, rsvpParticipantsHeader,
          rsvpParticipantsList, rsvpSection, saveProgress, startDateButton, startTimeButton,
          timeFieldsGroup, timeTypeAllDay, timeTypeDayPart, timeTypeTimed, timeTypeToggleGroup,
          timezoneButton, titleEditText, titleInputLayout, toolbar, visCardCalendarOnly,
          visCardDefault, visCardExtended, visCardParticipants, visibilityCaption,
          visibilityHelperText, visibilitySection);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full name of the
    // form package:id/entry, so the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, since bind and both inflate methods are declared NonNull
    // and callers do not check the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
