/*
 * Connects a preset dialog's remote widgets to its model. The constructor builds widget set ids
 * for the main panel, the preset popup, the property popup and an application form, all under the
 * parent widget's instance, and registers button, list, table, mouse and popup listeners on them.
 * Most handlers read either the model's current selection or the event's value and pass it to the
 * model's preset target. The package-visible methods push state the other way: they fill the list,
 * table and form, toggle buttons, and open confirmation or name-input dialogs. The client sees
 * these changes only after sendUpdate on the server context, so many methods end with it.
 */
package de.renmevio.nyssr.impl.dialog.preset;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventMouseNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventOnTableCellNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventPopupNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableCell;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.localevents.CEventStringInputDialogResult;
import de.renmevio.nyssr.remoteskin.model.util.EMessageBoxType;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.dialogs.IStringInputDialog;
import de.renmevio.nyssr.remoteskin.server.dialogs.IStringInputFactory;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IDialogButtonListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IListSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IMouseListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IPopupListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITableChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITableSelectionListener;
import de.renmevio.nyssr.remoteskin.server.widgets.CMessageBox;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.swing.color.CNamedColors;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CPresetUi {

    private static final @NotNull ILogger LOG = CLoggerFactory.getLogger(CPresetUi.class);
    /**
     * Column ids for the properties table; fillProperties builds one cell with each of these per
     * property key.
     */
    private static final @NotNull String COLUMN_KEY = "key";
    private static final @NotNull String COLUMN_VALUE = "value";
    /**
     * Supplies the server context, the dialog DTO, the preset list, the selection state and the
     * preset target that most handlers forward to.
     */
    private final @NotNull CPresetModel mModel;
    private final @NotNull IRemoteSkinServerContext mServerContext;
    private final @NotNull IWidgetApi mApi;
    /**
     * Ids of the main panel's buttons. selectPreset enables or disables the copy, delete, rename
     * and run buttons together.
     */
    private final @NotNull CWidgetId m600ButtonNewPreset;
    private final @NotNull CWidgetId m600ButtonCopyPreset;
    private final @NotNull CWidgetId m600ButtonPastePreset;
    private final @NotNull CWidgetId m600ButtonDeletePreset;
    private final @NotNull CWidgetId m600ButtonRenamePreset;
    private final @NotNull CWidgetId m600ButtonRun;
    private final @NotNull CWidgetId m600ListPresets;
    private final @NotNull CWidgetId m600TableProperties;
    private final @NotNull CWidgetId m600ButtonNewProperty;
    private final @NotNull CWidgetId m600ButtonDeleteProperty;
    private final @NotNull CWidgetId m600ButtonChangeProperty;
    /**
     * Widget set ids all share the parent widget set's instance, so widget ids built from them are
     * scoped to this dialog's instance.
     */
    private final @NotNull CWidgetSetId mWs600AppConfig;
    private final @NotNull CWidgetSetId mWs603PopupPreset;
    private final @NotNull CWidgetSetId mWs604PopupPresetProperties;
    private final @NotNull CWidgetSetId mWs605PresetApplication;
    private final @NotNull CWidgetId m603MenuItemNewPreset;
    private final @NotNull CWidgetId m603MenuItemDeletePreset;
    private final @NotNull CWidgetId m603MenuItemRenamePreset;
    private final @NotNull CWidgetId m603MenuItemCopyPreset;
    private final @NotNull CWidgetId m603MenuItemPastePreset;
    private final @NotNull CWidgetId m603MenuItemRun;
    private final @NotNull CWidgetId m604MenuItemDeleteProperty;
    private final @NotNull CWidgetId m604MenuItemEditProperty;
    private final @NotNull CWidgetId m605TfAppId;
    private final @NotNull CWidgetId m605TfAppName;
    private final @NotNull CWidgetId m605TfAppShortDescription;
    private final @NotNull CWidgetId m605TfAppLongDescription;

    CPresetUi(final @NotNull CPresetModel aModel) {
        mModel = aModel;

        mServerContext = mModel.getServerContext();
        mApi = mServerContext.getWidgetApi();

        // Taken from the parent widget's set id; every CWidgetSetId.create call below reuses it.
        final String instance = aModel.getDialogDto().getParentWidgetId().getWidgetSetId().getInstance();
        mWs600AppConfig = CWidgetSetId.create(CWidgetSet_600.WS_NAME, instance);

        m600ButtonNewPreset = mWs600AppConfig.createWidgetId(CWidgetSet_600.BUTTON_NEW_PRESET);
        // The cast sets the functional interface of the method reference, which picks the matching
        // addListener overload; the same widget can take several listener kinds, as the list and
        // table below do.
        mApi.addListener(m600ButtonNewPreset, (IButtonPressedListener)this::onButtonNewPreset);

        m600ButtonCopyPreset = mWs600AppConfig.createWidgetId(CWidgetSet_600.BUTTON_COPY_PRESET);
        mApi.addListener(m600ButtonCopyPreset, (IButtonPressedListener)this::onButtonCopyPreset);

        m600ButtonPastePreset = mWs600AppConfig.createWidgetId(CWidgetSet_600.BUTTON_PASTE_PRESET);
        mApi.addListener(m600ButtonPastePreset, (IButtonPressedListener)this::onButtonPastePreset);

        m600ButtonDeletePreset = mWs600AppConfig.createWidgetId(CWidgetSet_600.BUTTON_DELETE_PRESET);
        mApi.addListener(m600ButtonDeletePreset, (IButtonPressedListener)this::onButtonDeletePreset);

        m600ButtonRenamePreset = mWs600AppConfig.createWidgetId(CWidgetSet_600.BUTTON_RENAME_PRESET);
        mApi.addListener(m600ButtonRenamePreset, (IButtonPressedListener)this::onButtonRenamePreset);

        m600ButtonRun = mWs600AppConfig.createWidgetId(CWidgetSet_600.BUTTON_RUN);
        mApi.addListener(m600ButtonRun, (IButtonPressedListener)this::onButtonRun);

        m600ListPresets = mWs600AppConfig.createWidgetId(CWidgetSet_600.LIST_PRESET_NAMES);
        mApi.addListener(m600ListPresets, (IListSelectionListener)this::onSelectPreset);
        // The presets list has two listeners: selection refills the properties table, and a mouse
        // event opens the rename dialog.
        mApi.addListener(m600ListPresets, (IMouseListener)this::onPresetListMouseClick);

        m600TableProperties = mWs600AppConfig.createWidgetId(CWidgetSet_600.TABLE_PROPERTIES);
        mApi.addListener(m600TableProperties, (ITableChangeListener)this::onTableChangeForProperties);
        mApi.addListener(m600TableProperties, (ITableSelectionListener)this::onTableSelectionForProperties);
        mApi.addListener(m600TableProperties, (IMouseListener)this::onTableMouseListenerForProperties);

        m600ButtonChangeProperty = mWs600AppConfig.createWidgetId(CWidgetSet_600.BUTTON_CHANGE_PROPERTY);
        mApi.addListener(m600ButtonChangeProperty, (IButtonPressedListener)this::onButtonChangeProperty);

        m600ButtonNewProperty = mWs600AppConfig.createWidgetId(CWidgetSet_600.BUTTON_NEW_PROPERTY);
        mApi.addListener(m600ButtonNewProperty, (IButtonPressedListener)this::onButtonNewProperty);

        m600ButtonDeleteProperty = mWs600AppConfig.createWidgetId(CWidgetSet_600.BUTTON_DELETE_PROPERTY);
        mApi.addListener(m600ButtonDeleteProperty, (IButtonPressedListener)this::onButtonDeleteProperty);

        mWs603PopupPreset = CWidgetSetId.create(CWidgetSet_603.WS_NAME, instance);
        m603MenuItemNewPreset = mWs603PopupPreset.createWidgetId(CWidgetSet_603.NEW_PRESET);
        mApi.addListener(m603MenuItemNewPreset, (IPopupListener)this::onMenuItemNewPreset);

        m603MenuItemDeletePreset = mWs603PopupPreset.createWidgetId(CWidgetSet_603.DELETE_PRESET);
        mApi.addListener(m603MenuItemDeletePreset, (IPopupListener)this::onMenuItemDeletePreset);

        m603MenuItemRenamePreset = mWs603PopupPreset.createWidgetId(CWidgetSet_603.RENAME_PRESET);
        mApi.addListener(m603MenuItemRenamePreset, (IPopupListener)this::onMenuItemRenamePreset);

        m603MenuItemCopyPreset = mWs603PopupPreset.createWidgetId(CWidgetSet_603.COPY_PRESET);
        mApi.addListener(m603MenuItemCopyPreset, (IPopupListener)this::onMenuItemCopyPreset);

        m603MenuItemPastePreset = mWs603PopupPreset.createWidgetId(CWidgetSet_603.PASTE_PRESET);
        mApi.addListener(m603MenuItemPastePreset, (IPopupListener)this::onMenuItemPastePreset);

        m603MenuItemRun = mWs603PopupPreset.createWidgetId(CWidgetSet_603.RUN);
        mApi.addListener(m603MenuItemRun, (IPopupListener)this::onMenuItemRun);

        // The popup for properties and the application form use literal names, not constants like
        // sets 600 and 603.
        mWs604PopupPresetProperties = CWidgetSetId.create("@604_PopupPresetProperties", instance);
        m604MenuItemDeleteProperty = mWs604PopupPresetProperties.createWidgetId("#604_DeleteProperty");
        mApi.addListener(m604MenuItemDeleteProperty, (IPopupListener)this::onPopupDeleteProperty);

        m604MenuItemEditProperty = mWs604PopupPresetProperties.createWidgetId("#604_EditProperty");
        mApi.addListener(m604MenuItemEditProperty, (IPopupListener)this::onPopupEditProperty);

        // The form's text fields get no listeners; they are only written by update.
        mWs605PresetApplication = CWidgetSetId.create("@605_FormApplication", instance);
        m605TfAppId = mWs605PresetApplication.createWidgetId("#605_TextField_AppId");
        m605TfAppName = mWs605PresetApplication.createWidgetId("#605_TextField_AppName");
        m605TfAppShortDescription = mWs605PresetApplication.createWidgetId("#605_TextField_AppShortDescription");
        m605TfAppLongDescription = mWs605PresetApplication.createWidgetId("#605_TextField_AppLongDescription");
    }

    /**
     * Callback passed to mountWidgetSet for set 600. It compares the id first so that only the
     * matching set notifies the target and triggers an update.
     */
    private void widgetSet600Mounted(final @NotNull CWidgetSetId aWidgetSetId) {
        if (mWs600AppConfig.equals(aWidgetSetId)) {
            mModel.getPresetTarget().notifyWs600Loaded();
            sendUpdate();
        }
    }

    /**
     * The button path reads the selected preset from the model. The popup path below uses the name
     * carried by the popup event.
     */
    private void onButtonRun(final @NotNull CEventButtonPressedNotification aCEvent) throws CException {
        final String presetName = mModel.getNameOfSelectedPreset();
        if (CUtilString.isValid(presetName)) {
            mModel.getPresetTarget().onRun(presetName);
        }
    }

    /**
     * The popup event's value is taken as the preset name, and the target is only called when that
     * name is valid.
     */
    private void onMenuItemRun(final @NotNull CEventPopupNotification aValues) throws CException {
        final String presetName = aValues.getValue();
        if (CUtilString.isValid(presetName)) {
            mModel.getPresetTarget().onRun(presetName);
        }
    }


    /**
     * Only the properties table's selection handler enables this button. It acts on the key kept
     * in the model, and does nothing if no valid key is set.
     */
    private void onButtonChangeProperty(final @NotNull CEventButtonPressedNotification aValues) throws CException {
        final String key = mModel.getSelectedPropertyKey();
        if (CUtilString.isValid(key)) {
            mModel.getPresetTarget().onEditProperty(key);
        }
    }

    private void onButtonNewProperty(final @NotNull CEventButtonPressedNotification aValues) throws CException {
        mModel.getPresetTarget().onNewProperty();
    }

    /**
     * Passes the popup's row id straight to onEditProperty, with no validity check, unlike the
     * button path.
     */
    private void onPopupEditProperty(final @NotNull CEventPopupNotification aEvent) throws CException {
        editProperty(aEvent.getRowId());
    }

    private void onPopupDeleteProperty(final @NotNull CEventPopupNotification aValues) {
        mModel.getPresetTarget().onDeleteProperty(aValues.getRowId());
    }

    /**
     * The button path reads the key from the model. The popup path passes the event's row id
     * instead.
     */
    private void onButtonDeleteProperty(final @NotNull CEventButtonPressedNotification aValues) {
        final String key = mModel.getSelectedPropertyKey();
        if (CUtilString.isValid(key)) {
            mModel.getPresetTarget().onDeleteProperty(key);
        }
    }

    private void onTableMouseListenerForProperties(final @NotNull CEventMouseNotification aEvent) throws CException {
        editProperty(aEvent.getRowId());
    }

    /**
     * Row ids come from fillProperties, which gives both cells of a row the property key as their
     * second argument, so the row id handed on here is used as a key.
     */
    private void editProperty(final @NotNull String aRowId) throws CException {
        mModel.getPresetTarget().onEditProperty(aRowId);
    }

    /**
     * Calls onSelectProperty once per selected row, so with several rows the last one is reported
     * last. The change button is enabled only if the event held at least one row; a null or empty
     * collection disables it.
     */
    private void onTableSelectionForProperties(final @NotNull CEventTableSelectionNotification aEvent) {
        boolean enableButtons = false;
        final Collection<String> rows = aEvent.getSelectedRowIds();
        if (rows != null) {
            for (final String row : rows) {
                final String data = CUtilString.notNull(row);
                mModel.getPresetTarget().onSelectProperty(data);
                enableButtons = true;
            }
        }
        mApi.setEnabled(m600ButtonChangeProperty, enableButtons);
        mServerContext.sendUpdate();
    }

    /**
     * Opens the rename dialog with the clicked value. As with the button and popup paths, the name
     * is checked first.
     */
    void onPresetListMouseClick(final @NotNull CEventMouseNotification aMouseEvent) throws CException {
        final String value = aMouseEvent.getValue();
        if (CUtilString.isValid(value)) {
            renamePreset(value);
        }
    }

    void onSelectPreset(final @NotNull CEventListSelectionNotification aEvent) throws CException {
        final List<String> selectedIds = aEvent.getSelectedIds();
        // only the first selected entry is handled
        for (final String id : selectedIds) {
            // The selected id is used as a preset name. The table is refilled before the preset is
            // looked up, and an update is sent even when the lookup returns null.
            fillProperties(id);
            final CPreset preset = mModel.getPreset(id);
            if (preset != null) {
                selectPreset(preset.getName());
                // Asks the target for the preset's application description; the form is filled
                // later through update.
                mModel.getPresetTarget().sendGetApplicationDescription(preset.getAppId());
            }
            mServerContext.sendUpdate();
            break;
        }
    }

    void sendUpdate() {
        mServerContext.sendUpdate();
    }

    /**
     * Hands the whole cell notification to the target without reading it.
     */
    private void onTableChangeForProperties(final @NotNull CEventOnTableCellNotification aValues) throws CException {
        mModel.getPresetTarget().onChangeProperty(aValues);
    }

    private void onButtonNewPreset(final @NotNull CEventButtonPressedNotification aEvent) throws CException {
        mModel.getPresetTarget().onNewPreset();
    }

    private void onButtonCopyPreset(final @NotNull CEventButtonPressedNotification aEvent) {
        // The button path passes an empty string, while the popup path passes the clicked entry's
        // value.
        mModel.getPresetTarget().onCopyPreset("");
    }

    private void onButtonPastePreset(final @NotNull CEventButtonPressedNotification aEvent) throws CException {
        mModel.getPresetTarget().onPastePreset();
    }

    private void onButtonDeletePreset(final @NotNull CEventButtonPressedNotification aEvent) {
        mModel.getPresetTarget().onDeletePreset("");
    }

    private void onButtonRenamePreset(final @NotNull CEventButtonPressedNotification aEvent) throws CException {
        final String name = mModel.getNameOfSelectedPreset();
        if (CUtilString.isValid(name)) {
            renamePreset(name);
        }
    }

    private void onMenuItemNewPreset(final @NotNull CEventPopupNotification aEvent) throws CException {
        mModel.getPresetTarget().onNewPreset();
    }

    private void onMenuItemPastePreset(final @NotNull CEventPopupNotification aEvent) throws CException {
        mModel.getPresetTarget().onPastePreset();
    }

    private void onMenuItemCopyPreset(final @NotNull CEventPopupNotification aEvent) {
        // The popup's value is passed on unchecked; the delete popup below does the same.
        mModel.getPresetTarget().onCopyPreset(aEvent.getValue());
    }

    private void onMenuItemRenamePreset(final @NotNull CEventPopupNotification aEvent) throws CException {
        final String name = aEvent.getValue();
        if (CUtilString.isValid(name)) {
            renamePreset(name);
        }
    }

    private void onMenuItemDeletePreset(final @NotNull CEventPopupNotification aEvent) {
        mModel.getPresetTarget().onDeletePreset(aEvent.getValue());
    }

    @NotNull
    CWidgetId getPropertyTable() {
        return m600TableProperties;
    }

    /**
     * Sends no update; the caller must call sendUpdate for the change to reach the client.
     */
    void enableButtonPaste(final boolean aEnabled) {
        mApi.setEnabled(m600ButtonPastePreset, aEnabled);
    }

    @NotNull
    CWidgetId getPresetListBox() {
        return m600ListPresets;
    }

    /**
     * If nothing is selected, the preset list picks its first entry. The list widget is
     * highlighted only when the result is valid, and no update is sent here.
     */
    void ensurePresetIsSelected() {
        final CPresetList pl = mModel.getPresetList();
        String selected = pl.getNameOfSelectedPreset();
        if (CUtilString.isEmpty(selected)) {
            selected = pl.selectFirst();
        }
        if (CUtilString.isValid(selected)) {
            // Only moves the widget's selection; model state is left to the preset list call
            // above.
            mApi.selectItem(m600ListPresets, selected);
        }
    }

    /**
     * Clears the selected property key even when the preset is not found; in that case the table
     * keeps its old rows and no update is sent.
     */
    void fillProperties(final @NotNull String aPresetName) {
        mModel.setSelectedPropertyKey(null);
        final CPreset preset = mModel.getPreset(aPresetName);
        if (preset != null) {
            final CStringProperties properties = preset.getProperties();
            final CEventTableContent event = new CEventTableContent();
            // Each key gives one row of two cells. For example, properties {a=1, b=2} send cells
            // (key,a)=a, (value,a)=1, (key,b)=b, (value,b)=2.
            for (final String key : properties.getKeys()) {
                final CEventTableCell cell1 = new CEventTableCell(COLUMN_KEY, key);
                cell1.getLabelAttributes().setValue(key);
                event.addCell(cell1);
                final CEventTableCell cell2 = new CEventTableCell(COLUMN_VALUE, key);
                String value = properties.get(key);
                cell2.getLabelAttributes().setValue(value);
                event.addCell(cell2);
            }
            mApi.setTableData(m600TableProperties, event);
            mServerContext.sendUpdate();
        }
    }

    /**
     * Replaces the list content, with each name used as both item id and label. No update is sent
     * here.
     */
    void updatePresetList(final Collection<String> aPresetNames) {
        LOG.info("Send PresetList List Data");
        final CEventListContent event = new CEventListContent();
        for (final String presetName : aPresetNames) {
            final CEventLabelItem item = new CEventLabelItem(presetName);
            item.getAttributes().setValue(presetName);
            event.add(item);
        }
        mApi.setListContent(m600ListPresets, event);
    }

    void update(final UUID aApplicationId, final String aName, final String aShortDesc, final String aLongDesc) {
        // The UUID is turned into text with CUtilUuid before being set, and the three other texts
        // are set as given.
        mApi.setText(m605TfAppId, CUtilUuid.toString(aApplicationId));
        mApi.setText(m605TfAppName, aName);
        mApi.setText(m605TfAppShortDescription, aShortDesc);
        mApi.setText(m605TfAppLongDescription, aLongDesc);
        mServerContext.sendUpdate();
    }

    /**
     * The buttons change only when the selection goes from having a valid name to having none, or
     * back. For example, old "" and new "A" enables all four and sends an update, but going from
     * "A" to "B" changes nothing and sends nothing. The new name is read back from the model
     * instead of using aName directly.
     */
    void selectPreset(final @NotNull String aName) {
        final String old = mModel.getNameOfSelectedPreset();
        final boolean hasOld = CUtilString.isValid(old);
        mModel.setSelectedPreset(aName);
        final String newName = mModel.getNameOfSelectedPreset();
        final boolean hasNew = CUtilString.isValid(newName);
        if (hasNew != hasOld) {
            mApi.setEnabled(m600ButtonCopyPreset, hasNew);
            mApi.setEnabled(m600ButtonDeletePreset, hasNew);
            mApi.setEnabled(m600ButtonRenamePreset, hasNew);
            mApi.setEnabled(m600ButtonRun, hasNew);
            mServerContext.sendUpdate();
        }
    }

    /**
     * Shows a question box whose listener gets no key; the target's onAnswerDeleteProperty is
     * called with no arguments.
     */
    void askDeleteProperty(final @NotNull String aKey) {
        final CMessageBox msgBox = mServerContext.createMessageBox(mWs600AppConfig, "#600MessageBox");
        msgBox.setTitle("Delete Property");
        msgBox.setText("Do you want to delete the Property '" + aKey + "'?");
        msgBox.setButtons(new String[]{"Okay", "Cancel"});
        msgBox.setMessageType(EMessageBoxType.question);
        mApi.setParent(msgBox.getWidgetId(), m600TableProperties);
        // Enter maps to index 0 ("Okay") and Escape to index 1 ("Cancel"). The result handler
        // compares against the label "Okay", so the labels and that check must stay in step.
        msgBox.setIndexOfEnterButton(0);
        msgBox.setIndexOfEscapeButton(1);
        msgBox.addListener((IDialogButtonListener)this::onMessageBoxDeletePropertyResult);
        msgBox.showDialog();
        mServerContext.sendUpdate();
    }

    /**
     * Every answer except "Okay", including "Cancel", is ignored.
     */
    private void onMessageBoxDeletePropertyResult(final @NotNull String aAnswer) {
        if ("Okay".equals(aAnswer)) {
            mModel.getPresetTarget().onAnswerDeleteProperty();
        }
    }

    /**
     * The input dialog factory comes from the service registry; if it cannot be obtained,
     * getServiceOrThrow's CException reaches the caller.
     */
    void renamePreset(final @NotNull String aPresetName) throws CException {
        final CServiceRegistry sr = CServiceRegistry.getInstance();
        final IStringInputFactory fac = sr.getServiceOrThrow(IStringInputFactory.class);
        final IStringInputDialog dlg = fac.create(mModel.getServerContext(), mModel.getTargetRegistry());
        dlg.setTitle("Rename Preset");
        dlg.setMessage("<HTML>Enter <B>Preset</B> Name</HTML>");
        dlg.setParent(m600ListPresets);
        // Starts the input with the current name; the result event carries this as the old value
        // next to the entered new value.
        dlg.setInitialInputValue(aPresetName);
        dlg.setBackgroundColor(CNamedColors.get("green").getColor(255));
        dlg.setForegroundColor(CNamedColors.get("white").getColor(255));
        // The result arrives later through the listener, not as a return value, so nothing after
        // showDialog can see the new name.
        dlg.addListener(this::onRenamePreset);
        dlg.showDialog();
    }

    /**
     * Passes both the old and new values so the target can tell which preset is renamed; only the
     * "Okay" button triggers it.
     */
    private void onRenamePreset(final @NotNull CEventStringInputDialogResult aEvent) throws CException {
        if ("Okay".equals(aEvent.getButton())) {
            mModel.getPresetTarget().onRenamePreset(aEvent.getOldValue(), aEvent.getNewValue());
        }
    }

    /**
     * The box is shown only for a valid name. Like the property variant, the confirmation handler
     * receives only the button label.
     */
    void askDeletePreset(final @Nullable String aPresetName) {
        if (CUtilString.isValid(aPresetName)) {
            final CMessageBox msgBox = mServerContext.createMessageBox(mWs600AppConfig, "#600MessageBox");
            msgBox.setTitle("Delete Preset");
            msgBox.setText("Do you want to delete the Preset '" + aPresetName + "'?");
            msgBox.setButtons(new String[]{"Okay", "Cancel"});
            msgBox.setMessageType(EMessageBoxType.question);
            mApi.setParent(msgBox.getWidgetId(), m600TableProperties);
            msgBox.setIndexOfEnterButton(0);
            msgBox.setIndexOfEscapeButton(1);
            msgBox.addListener((IDialogButtonListener)this::onMessageBoxDeletePresetResult);
            msgBox.showDialog();
            mServerContext.sendUpdate();
        }
    }

    private void onMessageBoxDeletePresetResult(final @NotNull String aAnswer) {
        if ("Okay".equals(aAnswer)) {
            mModel.getPresetTarget().onAnswerDeletePreset();
        }
    }

    /**
     * Works like renamePreset, but sets no initial input value, so the user types a new name from
     * empty.
     */
    void enterPresetNameOnPaste() throws CException {
        final CServiceRegistry sr = CServiceRegistry.getInstance();
        final IStringInputFactory fac = sr.getServiceOrThrow(IStringInputFactory.class);
        final IStringInputDialog dlg = fac.create(mModel.getServerContext(), mModel.getTargetRegistry());
        dlg.setTitle("Paste Preset");
        dlg.setMessage("<HTML>Enter a new <strong>Preset</strong> Name</HTML>");
        dlg.setParent(m600ListPresets);
        dlg.setBackgroundColor(CNamedColors.get("green").getColor(255));
        dlg.setForegroundColor(CNamedColors.get("white").getColor(255));
        dlg.addListener(this::onEnterNewPresetName);
        dlg.showDialog();
    }

    /**
     * Only the new value is passed on; the old value of this dialog is ignored.
     */
    private void onEnterNewPresetName(final @NotNull CEventStringInputDialogResult aAnswer) {
        if ("Okay".equals(aAnswer.getButton())) {
            mModel.getPresetTarget().onEnterNewPresetName(aAnswer.getNewValue());
        }
    }

    /**
     * Mounts panel MAIN of set 600 under the dialog's parent widget. widgetSet600Mounted runs when
     * mounting completes, and the target is notified of the load only then.
     */
    void mountWidgetSet600() {
        mServerContext.mountWidgetSet(mWs600AppConfig, mModel.getDialogDto().getParentWidgetId(), CWidgetSet_600.MAIN, this::widgetSet600Mounted);
        mServerContext.sendUpdate();
    }

}
