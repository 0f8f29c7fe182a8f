/*
 * Puts a spinner that steps through a list of strings in a remote-skin widget. "valueList"
 * replaces the choices and "value" selects one of them. The selection is made between startEdit
 * and stopEdit, so the change listener does not report it back. User changes are sent as
 * "onChangeString" once wantChange is on, after addListeners has registered the listener.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.spinner;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonStringList;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.util.CUtilString;

import java.util.List;

import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingListSpinner extends CSwingSpinner {

    private static final ILogger LOG = CLoggerFactory.getLogger(CSwingListSpinner.class);

    public CSwingListSpinner(@NotNull CWidgetSet aWidgetSet,
                             @NotNull String aId,
                             @NotNull CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        // SpinnerListModel rejects an empty array, so a single empty string stands in as the
        // choice until "valueList" arrives.
        SpinnerListModel model = new SpinnerListModel(new String[]{""});
        getComponent().setModel(model);
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("valueList", this::applyValueList);
        list.addHandler("value", this::applyValue);
    }

    @Override
    public void addListeners() {
        super.addListeners();
        getComponent().addChangeListener(this::onChange);
    }

    private boolean applyValue(@NotNull String aKey, @Nullable Object aValue) {
        // Only String values are taken; any other type, null included, returns false.
        if (aValue instanceof String) {
            String value = CUtilString.fromObject(aValue, null);
            if (value != null) {
                LOG.debug("Set Spinner value to: {}", value);
                startEdit();
                // SpinnerListModel.setValue throws IllegalArgumentException for a value not in its
                // list, so the finally is what clears the edit flag in that case; "valueList" has
                // to contain the value before "value" is applied.
                try {
                    getListModel().setValue(value);
                } finally {
                    stopEdit();
                }
                return true;
            }
        }
        return false;
    }

    private boolean applyValueList(@NotNull String aKey, @Nullable Object aValue) {
        // Only a non-empty list is applied; anything else is reported as not applied.
        List<String> list = CUtilJsonStringList.fromJson(aValue);
        if (list.isEmpty()) {
            return false;
        }
        LOG.debug("Set Spinner list to: {}", list);
        // setList moves the selection to the first entry and fires a change event, and no edit
        // flag is raised here, so with wantChange on this first entry is reported as
        // "onChangeString".
        getListModel().setList(list);
        return true;
    }

    @Override
    @NotNull
    public String getWidgetType() {
        return EWidgetTypes.ListSpinner.name();
    }

    /**
     * Same flow as the integer spinner, but the value is the selected string itself, reported
     * under "onChangeString".
     */
    @Override
    protected void onChange(@NotNull ChangeEvent aEvent) {
        if (isOnChange() && !isEditInProgress()) {
            String value = getValueString();
            if (value != null) {
                LOG.debug("value is {}", value);
                addNotification("onChangeString",
                                value);
                sendNotification();
            }
        }
    }

    /**
     * The cast relies on the constructor having installed a SpinnerListModel.
     */
    private SpinnerListModel getListModel() {
        return (SpinnerListModel) getComponent().getModel();
    }
}
