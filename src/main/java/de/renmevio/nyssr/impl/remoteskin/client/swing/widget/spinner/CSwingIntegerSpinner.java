/*
 * Puts an integer spinner in a remote-skin widget. The spinner's number model covers the whole int
 * range with a step of 1. Attribute handlers route each setting to one method, under both a plain
 * key and an "Int" key. A value applied from an attribute is bracketed by startEdit and stopEdit,
 * so the change listener sends no "onChangeInt" notification for it. User changes are reported as
 * text once wantChange is on. The listener exists only after addListeners has run.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.spinner;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.util.CUtilInteger;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingIntegerSpinner extends CSwingSpinner {

    private static final ILogger LOG = CLoggerFactory.getLogger(CSwingIntegerSpinner.class);

    public CSwingIntegerSpinner(@NotNull CWidgetSet aWidgetSet,
                                @NotNull String aId,
                                @NotNull CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        // The start value is 0 and the bounds are the int extremes, so any int the remote side
        // sends fits until "minimum" or "maximum" narrow the range.
        SpinnerNumberModel nm = new SpinnerNumberModel(0,
                                                       Integer.MIN_VALUE,
                                                       Integer.MAX_VALUE,
                                                       1);
        getComponent().setModel(nm);
        CAttributeHandlerList list = getAttributeHandlerList();
        // Each setting is registered under two keys that reach the same handler, so "value" and
        // "valueInt" act the same.
        list.addHandler("value", this::applyValue);
        list.addHandler("valueInt", this::applyValue);
        list.addHandler("minimum", this::applyMinimum);
        list.addHandler("minimumInt", this::applyMinimum);
        list.addHandler("maximum", this::applyMaximum);
        list.addHandler("maximumInt", this::applyMaximum);
        list.addHandler("stepSize", this::applyStepSize);
        list.addHandler("stepSizeInt", this::applyStepSize);
    }

    @Override
    public void addListeners() {
        super.addListeners();
        // The subclass's onChange is registered here and not in the constructor, so attribute
        // values applied before this call cause no notification.
        getComponent().addChangeListener(this::onChange);
    }

    /**
     * Each apply handler returns true only for a Number and false for any other value, null
     * included, leaving the model unchanged.
     */
    private boolean applyStepSize(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Number) {
            int value = CUtilInteger.fromObject(aValue, 1);
            LOG.debug("Set Spinner step size to {}", value);
            getNumberModel().setStepSize(value);
            return true;
        }
        return false;
    }


    private boolean applyMaximum(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Number) {
            int value = CUtilInteger.fromObject(aValue, Integer.MAX_VALUE);
            LOG.debug("Set Spinner maximum to {}", value);
            getNumberModel().setMaximum(value);
            return true;
        }
        return false;
    }

    private boolean applyMinimum(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Number) {
            int value = CUtilInteger.fromObject(aValue, Integer.MIN_VALUE);
            LOG.debug("Set Spinner minimum to {}", value);
            getNumberModel().setMinimum(value);
            return true;
        }
        return false;
    }

    /**
     * The edit flag is raised before setValue so that the change event fired by the model reaches
     * onChange while isEditInProgress is true, and no notification is sent back for a value that
     * came from the remote side.
     */
    private boolean applyValue(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Number) {
            int value = CUtilInteger.fromObject(aValue, 0);
            LOG.debug("Set Spinner value to {}", value);
            startEdit();
            getNumberModel().setValue(value);
            stopEdit();
            return true;
        }
        return false;
    }

    @Override
    @NotNull
    public String getWidgetType() {
        return EWidgetTypes.IntegerSpinner.name();
    }

    /**
     * Unlike the base version, this skips changes made during startEdit/stopEdit and reports under
     * "onChangeInt"; a value of 42 is sent as "42".
     */
    @Override
    protected void onChange(@NotNull ChangeEvent aEvent) {
        if (isOnChange() && !isEditInProgress()) {
            String value = getValueString();
            if (value != null) {
                LOG.debug("value is {}", value);
                addNotification("onChangeInt",
                                value);
                sendNotification();
            }
        }
    }

    /**
     * The cast holds because the constructor installed a SpinnerNumberModel; setting another model
     * on the component would make every apply handler throw ClassCastException.
     */
    private SpinnerNumberModel getNumberModel() {
        return (SpinnerNumberModel) getComponent().getModel();
    }
}
