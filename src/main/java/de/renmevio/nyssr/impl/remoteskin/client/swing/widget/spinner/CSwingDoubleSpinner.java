/*
 * Drives a double spinner from attributes and reports the user's edits back. The model starts at
 * 0.0 within -100 to 100 with a step of 0.1. The handlers accept only Number values and change the
 * value, the bounds and the step size. Values set in code are bracketed by startEdit and stopEdit,
 * so onChange sends "onChangeDouble" with getValueString only for user edits.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.spinner;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.util.CUtilDouble;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingDoubleSpinner extends CSwingSpinner {

  private static final ILogger LOG =
    CLoggerFactory.getLogger(CSwingDoubleSpinner.class);

  public CSwingDoubleSpinner(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
    super(aWidgetSet, aId);
    // These defaults hold until attributes arrive. From 0.0, one up-step gives 0.1, and the value
    // cannot go past 100.0.
    SpinnerNumberModel model = new SpinnerNumberModel(0.0d, -100.0d, 100.0d, 0.1d);
    getComponent().setModel(model);
    
    CAttributeHandlerList list = getAttributeHandlerList();
    // The plain name and the typed name of each attribute map to the same handler.
    list.addHandler("doubleValue", this::applyValue);
    list.addHandler("value", this::applyValue);
    list.addHandler("minimum", this::applyMinimum);
    list.addHandler("minimumDouble", this::applyMinimum);
    list.addHandler("maximum", this::applyMaximum);
    list.addHandler("maximumDouble", this::applyMaximum);
    list.addHandler("stepSize", this::applyStepSize);

  }

  @Override
  public void addListeners() {
    super.addListeners();
    getComponent().addChangeListener(this::onChange);

  }

  /**
   * A numeric string is rejected, because only Number values reach setStepSize.
   */
  private boolean applyStepSize(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Number) {
      double value = CUtilDouble.fromObject(aValue, 0.1d);
      LOG.debug("Set Spinner step size to {}", value);
      getNumberModel().setStepSize(value);
      return true;
    }
    return false;
  }

  private boolean applyMaximum(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Number) {
      double value = CUtilDouble.fromObject(aValue, Double.MAX_VALUE);
      LOG.debug("Set Spinner maximum to {}", value);
      // SpinnerNumberModel.setMaximum does not move the current value, so that value can lie above
      // the new maximum.
      getNumberModel().setMaximum(value);
      return true;
    }
    return false;
  }


  private boolean applyMinimum(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Number) {
      double value = CUtilDouble.fromObject(aValue, Double.MIN_VALUE);
      LOG.debug("Set Spinner minimum to {}", value);
      getNumberModel().setMinimum(value);
      return true;
    }
    return false;
  }

  /**
   * The startEdit and stopEdit bracket keeps onChange from reporting this value set in code back
   * to the remote side.
   */
  private boolean applyValue(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Number) {
      double value = CUtilDouble.fromObject(aValue, 0.0d);
      LOG.debug("Set Spinner value to {}", value);
      startEdit();
      getNumberModel().setValue(value);
      stopEdit();
      return true;
    }
    return false;
  }

  @Override
  public @NotNull String getWidgetType() {
    return EWidgetTypes.DoubleSpinner.name();
  }


  @Override
  protected void onChange(@NotNull ChangeEvent aEvent) {
    // A null value string is skipped, so nothing is sent in that case.
    if (isOnChange() && ! isEditInProgress()) {
      String value = getValueString();
      if (value != null) {
        LOG.debug("value is {}", value);
        addNotification("onChangeDouble", value);
        sendNotification();
      }
    }
  }

  /**
   * The cast holds because the constructor installed a SpinnerNumberModel; any other model would
   * throw ClassCastException.
   */
  private SpinnerNumberModel getNumberModel() {
    return (SpinnerNumberModel) getComponent().getModel();
  }

}
