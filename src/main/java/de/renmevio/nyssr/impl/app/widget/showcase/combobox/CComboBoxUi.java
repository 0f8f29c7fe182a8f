/*
 * Builds widget ids for a combo box widget set that shares the parent's instance, registers
 * listeners on them, and reacts to events from the remote skin. Mounting is two-step:
 * mountWidgetSet317 asks the server to mount the set under the parent, and the mounted callback
 * then makes the main panel visible. Handlers that change widgets end with sendUpdate so the
 * change reaches the skin.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.combobox;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxEditorNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventUpdateComboBox;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IComboBoxEditListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IComboBoxSelectionListener;

import org.jetbrains.annotations.NotNull;

public class CComboBoxUi
{

	private final CComboBoxModel        mModel;
	private final IRemoteSkinServerContext mServerContext;
	private final IWidgetApi            mApi;

	/**
	 * Created with the parent's instance name, so every widget id built from it shares that
	 * instance.
	 */
	private final CWidgetSetId mWs317;

	private final CWidgetId mComboBox2;

	/**
	 * Null until widgetSet317Mounted runs.
	 */
	private CWidgetId m317PanelMain;

	public CComboBoxUi(@NotNull CComboBoxModel aModel)
	{
		mModel         = aModel;
		mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
		mApi           = mServerContext.getWidgetApi();

		String instance = mModel.getParent().getWidgetSetId().getInstance();

		mWs317 = CWidgetSetId.create("@317_ComboBox", instance);
		// Registers the same selection listener on components 0 through 4 inclusive, five combo
		// boxes in all; a selection only logs its entry id to the app context.
		for(int index = 0; index <= 4; index++) {
			CWidgetId ComboBox = CWidgetId.create("#317_Component_" + index, mWs317);
			mApi.addListener(ComboBox, (IComboBoxSelectionListener)this::onComboBoxSelect);
		}
		CWidgetId ComboBox1 = CWidgetId.create("#317_Component_1", mWs317);
		mComboBox2 = CWidgetId.create("#317_Component_2", mWs317);
		CWidgetId CheckBox2 = CWidgetId.create("#317_Helper_2", mWs317);
		// Only component 2 gets an edit listener, so only its edited text is written back; the
		// helper checkbox controls whether it can be edited at all.
		mApi.addListener(mComboBox2, (IComboBoxEditListener)this::onComboBoxEdit);
		mApi.addListener(CheckBox2, (IButtonPressedListener)this::onCheckBox2);
	}

	private void onComboBoxSelect(@NotNull CEventComboBoxSelectionNotification aEvent)
	{
		mModel.getAppContext().addMessage("ComboBox entry selected: " + aEvent.getEntryId());
	}

	private void onCheckBox2(@NotNull CEventButtonPressedNotification aEvent)
	{
		// The checkbox's selected state becomes component 2's editable flag, so checking it allows
		// editing and unchecking it blocks it.
		mApi.setEditable(mComboBox2, aEvent.isSelected());
		mServerContext.sendUpdate();
	}

	private void onComboBoxEdit(@NotNull CEventComboBoxEditorNotification aEvent)
	{
		// Writes the new text back as the label of the last selected entry, by sending an update
		// that carries one label item keyed by that entry's id.
		String entryId = aEvent.getLastSelectedId();
		String newText = aEvent.getNewText();

		CEventUpdateComboBox eventUpdateComboBox = new CEventUpdateComboBox();
		CEventLabelItem      labelItem           = new CEventLabelItem(entryId);
		labelItem.getAttributes().setValue(newText);
		eventUpdateComboBox.addItem(labelItem);
		mApi.updateComboBox(mComboBox2, eventUpdateComboBox);
		mServerContext.sendUpdate();
	}

	/**
	 * Called by the server once the set is mounted; the panel id is stored for dismiss, and only
	 * after sendUpdate does the app context send its other widget sets.
	 */
	private void widgetSet317Mounted(@NotNull CWidgetSetId aWidgetSetId)
	{
		m317PanelMain = CWidgetId.create("#317_Panel_Main", mWs317);
		mApi.setVisible(m317PanelMain, true);

		mServerContext.sendUpdate();
		mModel.getAppContext().sendOtherWidgetSets();
	}

	// sends messages to remote skin
	void mountWidgetSet317()
	{
		mServerContext.mountWidgetSet(mWs317, mModel.getParent(), "#317_Panel_Main", this::widgetSet317Mounted);
		mServerContext.sendUpdate();
	}

	public void dismiss()
	{
		// If dismiss runs before the mount callback has stored the panel id, the id is rebuilt
		// from the same panel name and widget set.
		mApi.unmount(m317PanelMain != null ? m317PanelMain : CWidgetId.create("#317_Panel_Main", mWs317));
	}

}
