/*
 * Drives the rights-editing dialog, whose widgets live in a widget set created per instance
 * string; the constructor wires each widget's listener once. mount starts an asynchronous mount,
 * and the widgetSetMounted callback then lays out, fills and shows the dialog. setRights may
 * arrive before or after mounting and only touches the list while m704open is true. List selection
 * feeds mSelectedRights, which the remove button turns into a confirmation message whose Okay
 * answer sends the removal through mMainTarget. Each state change is followed by the server
 * context's sendUpdate.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowMessageDialog;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IListSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IMessageDialogListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.util.CUtilCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Dialog for editing the list of rights. **/
class C704Handler
{
	private final CMainTarget mMainTarget;
	private final IRemoteSkinServerContext mServerContext;
	private final IWidgetApi mApi;
	/**
	 * Built from the fixed set name and aInstance; every widget id below is created inside this
	 * set.
	 */
	private final CWidgetSetId mWs704;

	private final CWidgetId m704Dialog;
	private final CWidgetId m704ListRights;
	private final CWidgetId m704ButtonAdd;
	private final CWidgetId m704ButtonRemove;

	/**
	 * Holds exactly the ids of the latest list-selection event and is sent unchanged when a
	 * removal is confirmed.
	 */
	private final List<String> mSelectedRights = new ArrayList<>();
	private final CButtonAndRight mButtonAndRight;
	/**
	 * True between mount and unmount. It makes repeated mount or unmount calls no-ops and keeps
	 * fillRights off unmounted widgets.
	 */
	private boolean m704open;
	private CWidgetId mParentWidget;
	/**
	 * Private copy of the last rights given to setRights; while it is null, fillRights fills
	 * nothing.
	 */
	private Collection<String> mRights;

	C704Handler(@NotNull CMainTarget aMainTarget, @NotNull IRemoteSkinServerContext aServerContext, @NotNull String aInstance, @NotNull CButtonAndRight aButtonAndRight)
	{
		mMainTarget = aMainTarget;
		mServerContext = aServerContext;
		mButtonAndRight = aButtonAndRight;
		mApi = mServerContext.getWidgetApi();
		mWs704 = CWidgetSetId.create("@704_EditRights", aInstance);
		m704Dialog = CWidgetId.create("#704_Dialog", mWs704);
		mApi.addListener(m704Dialog, (IWindowClosingListener) this::onDialogClosing);
		m704ListRights = CWidgetId.create("#704_ListRights", mWs704);
		mApi.addListener(m704ListRights, (IListSelectionListener) this::onListRightSelection);
		m704ButtonAdd = CWidgetId.create("#704_ButtonAdd", mWs704);
		mApi.addListener(m704ButtonAdd, (IButtonPressedListener) this::onButtonAdd);
		m704ButtonRemove = CWidgetId.create("#704_ButtonRemove", mWs704);
		mApi.addListener(m704ButtonRemove, (IButtonPressedListener) this::onButtonRemove);
		// The message dialog from onButtonRemove is shown on the remove button, so its answer
		// arrives through this listener on the same widget id.
		mApi.addListener(m704ButtonRemove, (IMessageDialogListener) this::onMessageRemoveRight);
		CWidgetId buttonOkay = CWidgetId.create("#704_ButtonOkay", mWs704);
		mApi.addListener(buttonOkay, (IButtonPressedListener) this::onButtonOkay);
	}

	/**
	 * Only the exact result "Okay" sends the removal; "Cancel", null or any other text is ignored.
	 * The rights sent are the selection at answer time, not at button press.
	 */
	private void onMessageRemoveRight(@Nullable String aResult) throws CException
	{
		if ("Okay".equals(aResult))
		{
			mMainTarget.sendRemoveRights(mSelectedRights);
		}
	}

	private void onDialogClosing(@NotNull CEventWindowNotification aWindowEvent)
	{
		unmount();
	}

	void mount(@NotNull CWidgetId aParentWidget)
	{
		// A call while already open is ignored, so the parent from the first call stays in use
		// until unmount.
		if (!m704open)
		{
			m704open = true;
			mParentWidget = aParentWidget;
			// The remove button is registered on each mount, before any selection event in this
			// dialog passes it to check.
			mButtonAndRight.add(m704ButtonRemove);
			mServerContext.mountWidgetSet(mWs704, mParentWidget, "#704_PanelBackground", this::widgetSetMounted);
			sendUpdate();
		}
	}

	void setRights(@NotNull Collection<String> aRights)
	{
		// Copied, so later changes to the caller's collection do not reach the list. While closed
		// the rights are only stored, and widgetSetMounted fills them on the next mount.
		mRights = new ArrayList<>(aRights);
		if (m704open)
		{
			fillRights();
			sendUpdate();
		}
	}

	private void fillRights()
	{
		if (m704open && mRights != null)
		{
			CUtilUserDialog.fillList(mApi, m704ListRights, mRights);
		}
	}

	private void widgetSetMounted(@NotNull CWidgetSetId aWidgetSetId)
	{
		// Acts only for this dialog's own widget set id.
		if (mWs704.equals(aWidgetSetId))
		{
			// Packing before centering lets the final size be used for placement, and the dialog
			// becomes visible only after the list is filled.
			mApi.pack(m704Dialog);
			mApi.centerWidget(m704Dialog, mParentWidget);
			fillRights();
			mApi.setVisible(m704Dialog, true);
			sendUpdate();
		}
	}

	void unmount()
	{
		if (m704open)
		{
			// Cleared first, so any later call from the closing listener or the Okay button
			// returns at once.
			m704open = false;
			mApi.unmount(m704Dialog);
			sendUpdate();
		}
	}

	private void sendUpdate()
	{
		mServerContext.sendUpdate();
	}

	private void onButtonAdd(@NotNull CEventButtonPressedNotification aEvent)
	{
		mMainTarget.showDialog705NewRight(m704ButtonAdd);
	}

	private void onButtonRemove(@NotNull CEventButtonPressedNotification aEvent)
	{
		// All selected rights are joined into one string by CUtilCollection.toString for the
		// question text.
		String s = CUtilCollection.toString(mSelectedRights);
		CEventShowMessageDialog event = new CEventShowMessageDialog("Do you really want to remove the rights \"" + s + "?\"");
		event.setTitle("Remove Right");
		event.setButtons(new String[]{"Okay", "Cancel"});
		event.setDefaultButton("Okay");
		event.setIcon(CEventIcon.fromObject("user.png"));
		// Anchored on the remove button; the answer returns through onMessageRemoveRight.
		mApi.showMessageDialog(m704ButtonRemove, event);
		mServerContext.sendUpdate();
	}

	private void onButtonOkay(@NotNull CEventButtonPressedNotification aEvent)
	{
		unmount();
	}

	private void onListRightSelection(@NotNull CEventListSelectionNotification aEvent)
	{
		// Clear then addAll: after events with ids [A, B] and then [B], the list holds just [B].
		mSelectedRights.clear();
		List<String> selectedIds = aEvent.getSelectedIds();
		mSelectedRights.addAll(selectedIds);
		// Only the first selected id goes to check, together with the right name NY_DeleteRight
		// and the remove button.
		mButtonAndRight.check(CUtilCollection.getFirst(selectedIds), null, m704ButtonRemove, "NY_DeleteRight");
		sendUpdate();
	}
}
