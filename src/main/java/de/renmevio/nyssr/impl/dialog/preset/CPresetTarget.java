/*
 * Runs one preset dialog as a message target: UI callbacks such as onRun, onEditProperty or
 * onCopyPreset turn user actions into app records, and sendToAppStore sends them as requests to
 * the owner's node, whose answers come back to the handlers registered in the constructor. State
 * shared across these asynchronous round trips lives in CPresetModel: the preset list and its
 * selection, the preset and key being processed, the clipboard and the message address. Start
 * creates the UI and mounts set 600, notifyWs600Loaded asks for the list, and the list answer
 * refills the UI and asks for the selected application's description. Every confirmed change
 * reloads the list instead of editing it locally. Deletes take two steps: onDelete* stores the
 * target in the model and asks, and onAnswerDelete* sends what was stored.
 */
package de.renmevio.nyssr.impl.dialog.preset;

import de.renmevio.nyssr.app.CApplicationDescription;
import de.renmevio.nyssr.app.records.CRecordAppAddPreset;
import de.renmevio.nyssr.app.records.CRecordAppChangePresetProperty;
import de.renmevio.nyssr.app.records.CRecordAppCreatePresetProperty;
import de.renmevio.nyssr.app.records.CRecordAppDeletePreset;
import de.renmevio.nyssr.app.records.CRecordAppDeletePresetProperty;
import de.renmevio.nyssr.app.records.CRecordAppGetDescriptionById;
import de.renmevio.nyssr.app.records.CRecordAppGetPresetList;
import de.renmevio.nyssr.app.records.CRecordAppRenamePreset;
import de.renmevio.nyssr.app.records.CRecordAppRunApplication;
import de.renmevio.nyssr.app.records.CRecordDataApplicationPreset;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.dialog.preset.editproperty.CEditPropertyTarget;
import de.renmevio.nyssr.impl.dialog.preset.newpreset.CNewPresetTarget;
import de.renmevio.nyssr.impl.dialog.preset.records.CRecordDlgEditPropertyClosed;
import de.renmevio.nyssr.impl.dialog.preset.records.CRecordDlgNewPresetClosed;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.panel.records.CRecordAddMessages;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.events.CEventOnTableCellNotification;
import de.renmevio.nyssr.remoteskin.server.dialog.CBasicDialog;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordOpenDialog;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.properties.CStringProperty;

import java.util.ArrayList;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Controller of one preset dialog. It loads, edits, copies, renames, deletes and runs the
 * application presets of the preset registry on the app store node (the node of the dialog's
 * owner), and reloads the list after each change the registry confirms.
 */
public class CPresetTarget extends CBasicDialog {

    private static final ILogger LOG = CLoggerFactory.getLogger("dialog.preset");
    /**
     * Handed to the base dialog through getJsonFiles; the same array instance is returned every
     * time, so callers must not change it.
     */
    private static final String[] JSON = { CWidgetSet_600.JSON, "/json/601_NewPreset.json", "/json/602_EditProperty.json",
            CWidgetSet_603.JSON, CWidgetSet_604.JSON, CWidgetSet_605.JSON };

    /**
     * Shared with the UI and with the edit-property and new-preset child targets, so selection and
     * processed state set here are what they read too.
     */
    private final CPresetModel mModel;
    /**
     * Null until asyncStartTarget runs; the answer handlers and UI callbacks that use it rely on
     * start having come first.
     */
    private CPresetUi mUi;

    public CPresetTarget(@NotNull IDialogPresetDependencies aDependencies, @NotNull CDialogDto aDialogDto, @NotNull CRecord aRecord) {
        super(aDependencies.getNamespaceRegistry(), aDependencies.getRemoteSkinServerContextFactory(),
              aDependencies.getWidgetSetLoader(), aDialogDto);
        // Requests go to the node of the dialog's owner; the message address comes from the
        // opening record and stays null when it names none, and addMessage then only logs.
        mModel = new CPresetModel(aDependencies, aDialogDto, aDialogDto.getOwnerAddress().getNodeAddress(),
                                  CRecordOpenDialog.getAddressForDisplayingMessages(aRecord, null), this);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordAppGetPresetList.ID, this::asyncAnswerPresetList);
        addMessageHandler(CRecordAppGetDescriptionById.ID, this::asyncAnswerDescription);
        // The change handlers differ only in the text and in which field supplies the name; a
        // missing field gives "", and answered does the rest.
        addMessageHandler(CRecordAppRunApplication.ID, (e, r) -> answered(e, "Start of Preset %s", CRecordAppRunApplication.getPresetName(r, "")));
        // The name sits inside the nested preset record; an empty record is the default, so a
        // missing preset yields the name "".
        addMessageHandler(CRecordAppAddPreset.ID, (e, r) -> answered(e, "Paste of Preset %s",
                CRecordDataApplicationPreset.getPresetName(CRecordAppAddPreset.getApplicationPreset(r, CRecordDataApplicationPreset.create()), "")));
        addMessageHandler(CRecordAppDeletePreset.ID, (e, r) -> answered(e, "Deletion of Preset %s", CRecordAppDeletePreset.getPresetName(r, "")));
        addMessageHandler(CRecordAppRenamePreset.ID, (e, r) -> answered(e, "Renaming to %s", CRecordAppRenamePreset.getNewPresetName(r, "")));
        addMessageHandler(CRecordAppCreatePresetProperty.ID, (e, r) -> answered(e, "New Property %s", CRecordAppCreatePresetProperty.getPropertyKey(r, "")));
        addMessageHandler(CRecordAppChangePresetProperty.ID, (e, r) -> answered(e, "Change of Property %s", CRecordAppChangePresetProperty.getPropertyKey(r, "")));
        addMessageHandler(CRecordAppDeletePresetProperty.ID, (e, r) -> answered(e, "Deletion of Property %s", CRecordAppDeletePresetProperty.getPropertyKey(r, "")));
        addMessageHandler(CRecordDlgNewPresetClosed.ID, this::asyncNewPresetClosed);
        addMessageHandler(CRecordDlgEditPropertyClosed.ID, this::asyncEditPropertyClosed);
    }

    @Override
    protected String[] getJsonFiles() {
        return JSON;
    }

    /**
     * Only the start request itself is handled; an answer carrying this id returns false.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // The base start creates the server context, which the UI reads in its constructor.
        startTarget(aEnvelope, aRecord);
        mUi = new CPresetUi(mModel);
        mUi.mountWidgetSet600();
        aEnvelope.setResultSuccess();
        return true;
    }

    void notifyWs600Loaded() {
        // The flag is set before the list request goes out, so it is already set when the answer
        // arrives.
        mModel.setWs600Loaded();
        try {
            sendToAppStore(CRecordAppGetPresetList.create());
        } catch (CException aE) {
            // The method declares no exception, so a failed send is only reported to the user.
            addMessage(true, "Couldn't load the Presets: %s", aE.getMessage());
        }
    }

    private boolean asyncAnswerPresetList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (!aEnvelope.isAnswer()) {
            return false;
        }
        // The null default makes a missing list field fail the same way as a non-success code.
        CRecord[] presets = CRecordAppGetPresetList.getApplicationPresetList(aRecord, null);
        if (aEnvelope.getResultCode() != CResultCode.SUCCESS || presets == null) {
            addMessage(true, "Couldn't load the Presets: %s", aEnvelope.getResultText());
            return true;
        }
        CPresetList list = mModel.getPresetList();
        // The list is rebuilt from scratch on every answer; a preset without an application id
        // keeps a null id, and sendGetApplicationDescription then sends nothing for it.
        list.clear();
        for (CRecord rec : presets) {
            CStringProperties properties = CRecordDataApplicationPreset.getProperties(rec, new CStringProperties());
            list.add(new CPreset(CRecordDataApplicationPreset.getApplicationId(rec, null),
                                 CRecordDataApplicationPreset.getPresetName(rec, ""), properties));
        }
        // a selection whose preset has gone (deleted, renamed) moves to the first preset
        if (list.getSelectedPreset() == null) {
            list.selectFirst();
        }
        // Names go to the UI first, then a selection is ensured, then the selected preset's
        // properties are filled; one sendUpdate at the end pushes all of it.
        mUi.updatePresetList(list.getPresetNames());
        mUi.ensurePresetIsSelected();
        CPreset selected = list.getSelectedPreset();
        if (selected != null) {
            mUi.fillProperties(selected.getName());
            // The description arrives later in asyncAnswerDescription, which updates the UI on its
            // own.
            sendGetApplicationDescription(selected.getAppId());
        }
        mUi.sendUpdate();
        return true;
    }

    void sendGetApplicationDescription(@Nullable UUID aApplicationId) throws CException {
        // With a null id no request is sent and the description area keeps what it showed before.
        if (aApplicationId != null) {
            CRecord record = CRecordAppGetDescriptionById.create();
            CRecordAppGetDescriptionById.setApplicationId(record, aApplicationId);
            sendToAppStore(record);
        }
    }

    private boolean asyncAnswerDescription(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (!aEnvelope.isAnswer()) {
            return false;
        }
        CRecord rec = CRecordAppGetDescriptionById.getApplicationDescription(aRecord, null);
        if (rec != null) {
            CApplicationDescription desc = new CApplicationDescription(rec);
            mUi.update(desc.getAppId(), desc.getName(), desc.getShortDescription(), desc.getLongDescription());
        } else {
            // Without a description the UI still gets the id read from the answer record, with
            // empty name and texts.
            mUi.update(CRecordAppGetDescriptionById.getApplicationId(aRecord, null), "", "", "");
        }
        return true;
    }

    /**
     * Shows the registry's answer to a change; a confirmed change reloads the preset list.
     */
    private boolean answered(@NotNull CEnvelope aEnvelope, @NotNull String aWhat, @NotNull String aName) throws CException {
        if (!aEnvelope.isAnswer()) {
            return false;
        }
        if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
            // aWhat is itself a format string with one %s; for example "Renaming to %s" with name
            // B becomes "Renaming to B: done."
            addMessage(false, aWhat + ": done.", aName);
            // This reload is what refreshes the dialog after a confirmed change; the local list is
            // never edited directly.
            sendToAppStore(CRecordAppGetPresetList.create());
        } else {
            // Example: "Deletion of Preset %s failed: %d - %s" with P1, a code and the result text
            // gives "Deletion of Preset P1 failed: " followed by code and text.
            addMessage(true, aWhat + " failed: %d - %s", aName, aEnvelope.getResultCode(), aEnvelope.getResultText());
        }
        return true;
    }

    void onRun(@NotNull String aPresetName) throws CException {
        CRecord record = CRecordAppRunApplication.create();
        CRecordAppRunApplication.setPresetName(record, aPresetName);
        // the app shows its windows where this dialog is shown
        CRecordAppRunApplication.setRemoteSkinClient(record, getDialogDto().getClientContext().getTargetAddress().getNodeAddress());
        byte[] token = getDialogDto().getSessionToken();
        // Only a token of exactly 16 bytes, the size of a UUID, is converted and attached; null or
        // any other length sends the run request without one.
        if (token != null && token.length == 16) {
            CRecordAppRunApplication.setSessionToken(record, CUtilUuid.fromByteArray(token));
        }
        sendToAppStore(record);
    }

    void onSelectProperty(@NotNull String aKey) {
        mModel.setSelectedPropertyKey(aKey);
    }

    void onEditProperty(@NotNull String aKey) throws CException {
        CPreset preset = mModel.getPresetList().getSelectedPreset();
        // A key missing from the selected preset, or no selection at all, is silently ignored.
        if (preset != null && preset.getProperties().get(aKey) != null) {
            openEditProperty(preset, aKey, preset.getProperties().get(aKey), false);
        }
    }

    void onNewProperty() throws CException {
        CPreset preset = mModel.getPresetList().getSelectedPreset();
        if (preset == null) {
            addMessage(true, "No Preset selected.");
        } else {
            // A new property uses the same edit dialog with empty key and value and the create
            // flag set.
            openEditProperty(preset, "", "", true);
        }
    }

    private void openEditProperty(@NotNull CPreset aPreset, @NotNull String aKey, @NotNull String aValue, boolean aCreate) throws CException {
        // The closed notification carries only the property and flags, so asyncEditPropertyClosed
        // takes the preset name from this stored value.
        mModel.setProcessedPreset(aPreset);
        // The child gets this target's address, which is how its closed record reaches
        // asyncEditPropertyClosed.
        getTargetRegistry().registerTarget(new CEditPropertyTarget(mModel, getAddress(), mUi.getPropertyTable(), aKey, aValue, aCreate));
    }

    private boolean asyncEditPropertyClosed(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        CStringProperty property = CRecordDlgEditPropertyClosed.getProperty(aRecord, null);
        // A cancelled dialog or a missing property sends nothing, yet the notification is still
        // answered with success.
        if (CRecordDlgEditPropertyClosed.getOkay(aRecord, false) && property != null) {
            String presetName = mModel.getProcessedPreset().getName();
            // The create flag picks the record type, and sendPropertyChange then fills it by
            // checking that type's id.
            if (CRecordDlgEditPropertyClosed.getCreate(aRecord, false)) {
                sendPropertyChange(CRecordAppCreatePresetProperty.create(), presetName, property.getKey(), property.getValue());
            } else {
                sendPropertyChange(CRecordAppChangePresetProperty.create(), presetName, property.getKey(), property.getValue());
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * A value edited in the table itself; only the value column can change a property.
     */
    void onChangeProperty(@NotNull CEventOnTableCellNotification aEvent) throws CException {
        CPreset preset = mModel.getPresetList().getSelectedPreset();
        if (preset != null && "value".equals(aEvent.getColumnId())) {
            // The row id is used as the property key.
            sendPropertyChange(CRecordAppChangePresetProperty.create(), preset.getName(), aEvent.getRowId(), aEvent.getValue());
        }
    }

    private void sendPropertyChange(@NotNull CRecord aRecord, @NotNull String aPresetName, @NotNull String aKey, @Nullable String aValue)
            throws CException {
        // Any record whose id is not the create id is filled as a change record, so only these two
        // record types may be passed in.
        if (CRecordAppCreatePresetProperty.ID.equals(aRecord.getId())) {
            CRecordAppCreatePresetProperty.setPresetName(aRecord, aPresetName);
            CRecordAppCreatePresetProperty.setPropertyKey(aRecord, aKey);
            CRecordAppCreatePresetProperty.setPropertyValue(aRecord, aValue);
        } else {
            CRecordAppChangePresetProperty.setPresetName(aRecord, aPresetName);
            CRecordAppChangePresetProperty.setPropertyKey(aRecord, aKey);
            CRecordAppChangePresetProperty.setPropertyValue(aRecord, aValue);
        }
        sendToAppStore(aRecord);
    }

    void onDeleteProperty(@Nullable String aKey) {
        CPreset preset = mModel.getPresetList().getSelectedPreset();
        // Preset and key are stored so the confirmation handler deletes what was asked about, even
        // if the selection changes while the question is open.
        if (preset != null && CUtilString.isValid(aKey)) {
            mModel.setProcessedPreset(preset);
            mModel.setProcessedPropertyKey(aKey);
            mUi.askDeleteProperty(aKey);
        }
    }

    /**
     * Depends on onDeleteProperty having stored the preset and key; it is reached only through the
     * UI's confirmation.
     */
    void onAnswerDeleteProperty() {
        try {
            CRecord record = CRecordAppDeletePresetProperty.create();
            CRecordAppDeletePresetProperty.setPresetName(record, mModel.getProcessedPreset().getName());
            CRecordAppDeletePresetProperty.setPropertyKey(record, mModel.getProcessedPropertyKey());
            sendToAppStore(record);
        } catch (CException aE) {
            addMessage(true, "Couldn't delete Property %s: %s", mModel.getProcessedPropertyKey(), aE.getMessage());
        }
    }

    void onNewPreset() throws CException {
        // The child gets its own list of the current names, so later reloads of the preset list do
        // not change what it sees.
        getTargetRegistry().registerTarget(new CNewPresetTarget(mModel, getAddress(), mUi.getPresetListBox(),
                                                                new ArrayList<>(mModel.getPresetList().getPresetNames())));
    }

    private boolean asyncNewPresetClosed(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // the new-preset dialog has already registered the preset; show it selected
        String name = CRecordDlgNewPresetClosed.getPresetName(aRecord, null);
        if (CRecordDlgNewPresetClosed.getOkay(aRecord, false) && CUtilString.isValid(name)) {
            // The selection is set by name before the reload, so asyncAnswerPresetList finds the
            // new preset selected, or falls back to the first one.
            mModel.setSelectedPreset(name);
            sendToAppStore(CRecordAppGetPresetList.create());
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * An empty name stands for the selected preset.
     */
    void onCopyPreset(@Nullable String aPresetName) {
        // If neither the given name nor the selected name matches a preset, nothing is copied and
        // no message appears.
        CPreset preset = mModel.getPreset(CUtilString.isValid(aPresetName) ? aPresetName : mModel.getNameOfSelectedPreset());
        if (preset != null) {
            mModel.setClipBoardPreset(preset);
            mUi.enableButtonPaste(true);
            mUi.sendUpdate();
            addMessage(false, "Preset %s copied.", preset.getName());
        }
    }

    void onPastePreset() throws CException {
        // Without a clipboard preset the button does nothing; the UI asks for a name, which
        // arrives in onEnterNewPresetName.
        if (mModel.getClipBoardPreset() != null) {
            mUi.enterPresetNameOnPaste();
        }
    }

    void onEnterNewPresetName(@Nullable String aPresetName) {
        CPreset source = mModel.getClipBoardPreset();
        if (source == null || !CUtilString.isValid(aPresetName)) {
            return;
        }
        // The duplicate check uses only the local list; the registry's answer still decides, and a
        // rejection shows up through answered.
        if (mModel.getPreset(aPresetName) != null) {
            addMessage(true, "Preset %s already exists.", aPresetName);
            return;
        }
        try {
            CRecord preset = CRecordDataApplicationPreset.create();
            CRecordDataApplicationPreset.setPresetName(preset, aPresetName);
            CRecordDataApplicationPreset.setApplicationId(preset, source.getAppId());
            CRecordDataApplicationPreset.setProperties(preset, new CStringProperties(source.getProperties()));
            CRecord record = CRecordAppAddPreset.create();
            CRecordAppAddPreset.setApplicationPreset(record, preset);
            // The new preset gets the clipboard preset's application id and properties, and no
            // default properties are requested.
            CRecordAppAddPreset.setCreateDefaultProperties(record, false);
            // Selected before sending, so the reload after success shows the pasted preset; if the
            // paste fails the name is absent and the selection falls to the first preset.
            mModel.setSelectedPreset(aPresetName);
            sendToAppStore(record);
        } catch (CException aE) {
            addMessage(true, "Couldn't paste Preset %s: %s", aPresetName, aE.getMessage());
        }
    }

    void onRenamePreset(@Nullable String aOldName, @Nullable String aNewName) throws CException {
        // Empty names or an unchanged name make this a no-op without any message.
        if (!CUtilString.isValid(aOldName) || !CUtilString.isValid(aNewName) || aOldName.equals(aNewName)) {
            return;
        }
        if (mModel.getPreset(aNewName) != null) {
            addMessage(true, "Preset %s already exists.", aNewName);
            return;
        }
        CRecord record = CRecordAppRenamePreset.create();
        CRecordAppRenamePreset.setOldPresetName(record, aOldName);
        CRecordAppRenamePreset.setNewPresetName(record, aNewName);
        // As with paste, the new name is selected ahead so the reload after a successful rename
        // keeps the renamed preset selected.
        mModel.setSelectedPreset(aNewName);
        sendToAppStore(record);
    }

    /**
     * An empty name stands for the selected preset.
     */
    void onDeletePreset(@Nullable String aPresetName) {
        CPreset preset = mModel.getPreset(CUtilString.isValid(aPresetName) ? aPresetName : mModel.getNameOfSelectedPreset());
        if (preset != null) {
            // Stored for onAnswerDeletePreset, which runs only after the user confirms.
            mModel.setProcessedPreset(preset);
            mUi.askDeletePreset(preset.getName());
        }
    }

    void onAnswerDeletePreset() {
        try {
            CRecord record = CRecordAppDeletePreset.create();
            // After the success reload the deleted preset is gone, so the selection moves to the
            // first preset.
            CRecordAppDeletePreset.setPresetName(record, mModel.getProcessedPreset().getName());
            sendToAppStore(record);
        } catch (CException aE) {
            addMessage(true, "Couldn't delete Preset: %s", aE.getMessage());
        }
    }

    /**
     * Send a message to the message panel (when the opening record named one) and to LOG. Format
     * the message with aArgs as you do it with printf.
     */
    public void addMessage(boolean aIsError, @NotNull String aMessage, @Nullable Object... aArgs) {
        // aMessage is a String.format pattern, so a literal percent sign in it must be doubled and
        // a missing argument throws an unchecked format exception.
        String s = String.format(aMessage, aArgs);
        if (aIsError) {
            LOG.error(s);
        } else {
            LOG.info(s);
        }
        // With no message address the text is only written to the log.
        if (mModel.getAddressForDisplayingMessages() != null) {
            try {
                CRecord rec = CRecordAddMessages.create();
                CRecordAddMessages.setMessages(rec, new String[]{s});
                sendNotification(CEnvelope.forSingleTarget(mModel.getAddressForDisplayingMessages()), rec);
            } catch (CException aE) {
                // A failed send is logged, not rethrown, so addMessage never throws CException and
                // is usable inside the catch blocks above.
                LOG.error("Couldn't send Message {}", s);
            }
        }
    }

    private void sendToAppStore(@NotNull CRecord aRecord) throws CException {
        // the preset registry and the app factory registry serve their records in SYSTEM
        sendRequest(CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, mModel.getNodeAddressOfAppStore()), aRecord);
    }
}
