/*
 * Drives a date spinner from attributes and reports the user's edits back. The model starts at the
 * current date with no bounds and steps one day at a time. Handlers set the bounds, the value, the
 * display pattern and the step field. Values set in code are wrapped in startEdit and stopEdit, so
 * the change listener that addListeners installs reports only user edits, as "onChangeDate" with a
 * LocalDateTime event in JSON. getValueString uses the stored pattern when there is one and
 * otherwise a short date in the default locale.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.spinner;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventDateFormat;
import de.renmevio.nyssr.remoteskin.model.events.CEventLocalDateTime;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.swing.time.CUtilCalendarUnit;
import de.renmevio.nyssr.util.time.CUtilDate;
import de.renmevio.nyssr.util.time.CUtilLocalDateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingDateSpinner extends CSwingSpinner {

  private static final ILogger LOG =
    CLoggerFactory.getLogger(CSwingDateSpinner.class);

  /**
   * Stays null until "dateTimeFormat" arrives, and getValueString falls back to the locale's short
   * date format until then.
   */
  private String mPattern = null;

  public CSwingDateSpinner(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
    super(aWidgetSet, aId);
    LocalDateTime now = LocalDateTime.now();
    Date date = CUtilDate.fromLocalDateTime(now);
    // Null bounds leave the range open, and Calendar.DAY_OF_YEAR makes each arrow step move the
    // date by one day.
    SpinnerDateModel model = new SpinnerDateModel(date, null, null, Calendar.DAY_OF_YEAR);
    getComponent().setModel(model);

    CAttributeHandlerList list = getAttributeHandlerList();
    // The plain name and the typed name of each attribute map to the same handler.
    list.addHandler("minimum", this::applyMinimum);
    list.addHandler("minimumDate", this::applyMinimum);
    list.addHandler("maximum", this::applyMaximum);
    list.addHandler("maximumDate", this::applyMaximum);
    list.addHandler("value", this::applyDate);
    list.addHandler("date", this::applyDate);
    list.addHandler("dateTimeFormat", this::applyDateFormat);
    list.addHandler("calendarUnit", this::applyCalendarUnit);

  }
 

  @Override
  public void addListeners() {
    super.addListeners();
    getComponent().addChangeListener(this::onChange);
  }

  /**
   * The name is looked up in CUtilCalendarUnit's map. An unknown name returns false and leaves the
   * current step field unchanged.
   */
  private boolean applyCalendarUnit(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof String) {
      String calendarUnit = CUtilString.fromObject(aValue, "");
      if (calendarUnit != null) {
        Integer unit = CUtilCalendarUnit.getMap().get(calendarUnit);
        if (unit != null) {
          LOG.debug("DateSpinner: set CalendarUnit to {}", calendarUnit);
          getDateModel().setCalendarField(unit);
          return true;
        }
      }
    }
    return false;
  }

  private boolean applyDateFormat(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof String) {
      // A new DateEditor replaces the old one so the text field shows the pattern. The pattern is
      // also stored so that getValueString formats values the same way. An invalid pattern makes
      // SimpleDateFormat throw.
      mPattern = CUtilString.fromObject(aValue, "Dd.Mm.yyyy");
      LOG.debug("Set Spinner Editor DateTimeFormat to {}", mPattern);
      JSpinner component = getComponent();
      JSpinner.DateEditor editor = new JSpinner.DateEditor(component, mPattern);
      component.setEditor(editor);
      component.repaint();
      return true;
    }
    return false;
  }


  /**
   * Keeps only the LocalDate from the event. Bracketing setValue with startEdit and stopEdit stops
   * onChange from echoing this value back as a user change.
   */
  private boolean applyDate(@NotNull String aKey, @Nullable Object aValue) {
    CEventDateFormat event = CEventDateFormat.create(aValue);
    if (event != null) {
      LocalDate localDate = event.createLocalDate();
      Date date = CUtilDate.fromLocalDate(localDate);
      SpinnerDateModel model = getDateModel();
      startEdit();
      model.setValue(date);
      stopEdit();
      return true;
    }
    return false;
  }

  /**
   * SpinnerDateModel.setStart does not move the current value, so that value may lie outside the
   * new range until it is next changed.
   */
  private boolean applyMinimum(@NotNull String aKey, @Nullable Object aValue) {
    CEventDateFormat event = CEventDateFormat.create(aValue);
    if (event != null) {
      LocalDate localDate = event.createLocalDate();
      Date date = CUtilDate.fromLocalDate(localDate);
      SpinnerDateModel model = getDateModel();
      model.setStart(date);
      return true;
    }
    return false;
  }

  /**
   * The upper bound behaves like the lower bound in applyMinimum.
   */
  private boolean applyMaximum(@NotNull String aKey, @Nullable Object aValue) {
    CEventDateFormat event = CEventDateFormat.create(aValue);
    if (event != null) {
      LocalDate localDate = event.createLocalDate();
      Date date = CUtilDate.fromLocalDate(localDate);
      SpinnerDateModel model = getDateModel();
      model.setEnd(date);
      return true;
    }
    return false;
  }

  @Override
  protected String getValueString() {
    Date value = (Date) getComponent().getValue();
    if (CUtilString.isValid(mPattern)) {
      SimpleDateFormat sdf = new SimpleDateFormat(mPattern);
      return sdf.format(value);
    }
    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    return dateFormat.format(value);
  }

  /**
   * The cast holds because the constructor installed a SpinnerDateModel; any other model would
   * throw ClassCastException.
   */
  private SpinnerDateModel getDateModel() {
    return (SpinnerDateModel) getComponent().getModel();
  }

  @Override
  public @NotNull String getWidgetType() {
    return EWidgetTypes.DateSpinner.name();
  }

  @Override
  protected void onChange(@NotNull ChangeEvent aEvent) {
    // Reports only when isOnChange() holds and no edit made in code is in progress.
    if (isOnChange() && ! isEditInProgress()) {
      SpinnerDateModel model = getDateModel();
      Date value = model.getDate();
      LocalDateTime date = CUtilLocalDateTime.fromDate(value);
      LOG.debug("value is {}", value);
      CEventLocalDateTime event = new CEventLocalDateTime(date);
      addNotification("onChangeDate", event.toJson());
      sendNotification();
    }
  }

}
