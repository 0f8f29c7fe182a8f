/*
 * Drives a dialog that lists only the rights a role lacks, so the user can pick some to add. mount
 * records the target role and starts an asynchronous widget-set mount that shows the dialog. The
 * list is filled by setAllRights and setRightsOfRole, and only when the dialog is open and both
 * collections have arrived. Selection controls the Okay button's enabled state. Okay reports the
 * chosen rights for the role to mMainTarget, closes the dialog and triggers update706.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IListSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Dialog for choosing rights that a role does not have yet. **/
class C708Handler
{
	private final CMainTarget mMainTarget;
	private final IRemoteSkinServerContext mServerContext;
	private final IWidgetApi mApi;
	private final CWidgetSetId mWs708;

	private final CWidgetId m708Dialog;
	private final CWidgetId m708ListRights;
	private final CWidgetId m708ButtonOkay;

	private final ArrayList<String> mSelectedRights = new ArrayList<>();
	/**
	 * Mirrors the enabled state last sent for the Okay button, so setEnabled is called only when
	 * that state changes.
	 */
	private boolean m708ButtonOkayIsEnabled;

	private boolean m708open;
	private CWidgetId mParentWidget;
	/**
	 * Role of the current or last session; mount and setRightsOfRole compare against it.
	 */
	private String mRoleId;
	private Collection<String> mAllRights;
	/**
	 * Null until rights for mRoleId arrive; while this or mAllRights is null, the list stays
	 * unfilled.
	 */
	private Collection<String> mRightsOfRole;

	C708Handler(@NotNull CMainTarget aMainTarget, @NotNull IRemoteSkinServerContext aServerContext, @NotNull String aInstance)
	{
		mMainTarget = aMainTarget;
		mServerContext = aServerContext;
		mApi = mServerContext.getWidgetApi();
		mWs708 = CWidgetSetId.create("@708_ChooseRights", aInstance);
		m708Dialog = CWidgetId.create("#708_Dialog", mWs708);
		mApi.addListener(m708Dialog, (IWindowClosingListener) this::onDialogClosing);
		m708ListRights = CWidgetId.create("#708_ListRights", mWs708);
		mApi.addListener(m708ListRights, (IListSelectionListener) this::onListRightSelection);
		m708ButtonOkay = CWidgetId.create("#708_ButtonOkay", mWs708);
		mApi.addListener(m708ButtonOkay, (IButtonPressedListener) this::onButtonOkay);
		CWidgetId buttonCancel = CWidgetId.create("#708_ButtonCancel", mWs708);
		mApi.addListener(buttonCancel, (IButtonPressedListener) this::onButtonCancel);
	}

	private void onDialogClosing(@NotNull CEventWindowNotification aWindowEvent)
	{
		unmount();
	}

	void mount(@NotNull CWidgetId aParentWidget, @NotNull String aRoleId)
	{
		if (!m708open)
		{
			m708open = true;
			mParentWidget = aParentWidget;
			// Rights cached for a different role are discarded; reopening for the same role keeps
			// them.
			if (!aRoleId.equals(mRoleId))
			{
				mRightsOfRole = null;
			}
			mRoleId = aRoleId;
			// Reset so checkOkayButton treats the button as disabled; the first non-empty
			// selection then enables it.
			m708ButtonOkayIsEnabled = false;
			mServerContext.mountWidgetSet(mWs708, mParentWidget, "#708_PanelBackground", this::widgetSetMounted);
			sendUpdate();
		}
	}

	void setAllRights(@NotNull Collection<String> aRights)
	{
		mAllRights = new ArrayList<>(aRights);
		fillRights();
	}

	void setRightsOfRole(@NotNull String aRoleId, @NotNull Collection<String> aRights)
	{
		// Rights for any role other than the current mRoleId are ignored.
		if (aRoleId.equals(mRoleId))
		{
			mRightsOfRole = new ArrayList<>(aRights);
			fillRights();
		}
	}

	private void fillRights()
	{
		if (m708open && mRightsOfRole != null && mAllRights != null)
		{
			// Works on a copy, so mAllRights keeps every right. For example, all rights [A, B, C]
			// with role rights [B] shows [A, C].
			ArrayList<String> list = new ArrayList<>(mAllRights);
			list.removeIf(right -> mRightsOfRole.contains(right));
			CUtilUserDialog.fillList(mApi, m708ListRights, list);
		}
	}

	private void widgetSetMounted(@NotNull CWidgetSetId aWidgetSetId)
	{
		if (mWs708.equals(aWidgetSetId))
		{
			mApi.pack(m708Dialog);
			mApi.centerWidget(m708Dialog, mParentWidget);
			mApi.setVisible(m708Dialog, true);
			sendUpdate();
		}
	}

	void unmount()
	{
		if (m708open)
		{
			m708open = false;
			mApi.unmount(m708Dialog);
			sendUpdate();
		}
	}

	private void sendUpdate()
	{
		mServerContext.sendUpdate();
	}

	private void onButtonOkay(@NotNull CEventButtonPressedNotification aEvent) throws CException
	{
		// The chosen rights are reported first, then the dialog closes, and only then is update706
		// called.
		mMainTarget.notify708ButtonOkayPressed(mRoleId, mSelectedRights);
		unmount();
		mMainTarget.update706();
	}

	private void onButtonCancel(@NotNull CEventButtonPressedNotification aEvent)
	{
		unmount();
	}

	private void onListRightSelection(@NotNull CEventListSelectionNotification aEvent)
	{
		mSelectedRights.clear();
		List<String> selectedIds = aEvent.getSelectedIds();
		mSelectedRights.addAll(selectedIds);
		checkOkayButton();
	}

	private void checkOkayButton()
	{
		// Toggles only on a mismatch: enabled while nothing is selected (true == true) or disabled
		// with a selection (false == false). For example, with the flag false and selection [A],
		// isEmpty is false and equals the flag, so the button is enabled.
		if (mSelectedRights.isEmpty() == m708ButtonOkayIsEnabled)
		{
			m708ButtonOkayIsEnabled = !m708ButtonOkayIsEnabled;
			mApi.setEnabled(m708ButtonOkay, m708ButtonOkayIsEnabled);
			sendUpdate();
		}
	}
}
