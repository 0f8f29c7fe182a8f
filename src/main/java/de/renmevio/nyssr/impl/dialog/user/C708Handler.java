/*
 * Drives a dialog for picking rights to add to one role. The list shows every known right minus
 * those the role already has. It is filled only when the dialog is open and both lists have
 * arrived through setAllRights and setRightsOfRole. Selecting rights toggles the Okay button, and
 * Okay hands the role id and the selected rights to the main target, closes the dialog, then calls
 * update706 on the main target.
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
import de.renmevio.nyssr.session.api.CRight;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class C708Handler {

    @NotNull
    private final CMainTarget mMainTarget;
    @NotNull
    private final IRemoteSkinServerContext mServerContext;
    @NotNull
    private final IWidgetApi mApi;

    @NotNull
    private final CWidgetSetId mWs708;
    @NotNull
    private final CWidgetId m708Dialog;
    @NotNull
    private final CWidgetId m708ListRights;
    @NotNull
    private final CWidgetId m708ButtonOkay;

    /**
     * Rights chosen in the list, passed to the main target on Okay.
     */
    @NotNull
    private final ArrayList<String> mSelectedRights = new ArrayList<>();
    /**
     * Mirrors the Okay button's enabled state so that checkOkayButton can toggle it.
     */
    private boolean m708ButtonOkayIsEnabled;
    private boolean m708open;
    @Nullable
    private CWidgetId mParentWidget;
    @Nullable
    private String mRoleId;
    /**
     * Copies of the lists last received; mAllRights is kept across opens.
     */
    @Nullable
    private Collection<CRight> mAllRights;
    @Nullable
    private Collection<CRight> mRightsOfRole;

    C708Handler(
            @NotNull final CMainTarget aMainTarget,
            @NotNull final IRemoteSkinServerContext aServerContext,
            @NotNull final String aInstance
    ) {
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
        CWidgetId m708ButtonCancel = CWidgetId.create("#708_ButtonCancel", mWs708);
        mApi.addListener(m708ButtonCancel, (IButtonPressedListener) this::onButtonCancel);
    }

    private void onDialogClosing(@NotNull final CEventWindowNotification aWindowEvent) {
        unmount();
    }

    /**
     * A second call while open is ignored. The rights of a previous role are dropped; the rights
     * lists arrive through setAllRights and setRightsOfRole.
     */
    void mount(@NotNull final CWidgetId aParentWidget, @NotNull final String aRoleId) {
        if (!m708open) {
            m708open = true;
            mParentWidget = aParentWidget;
            // Keeping the role's rights when the same role is reopened lets a later setAllRights
            // fill the list without a new setRightsOfRole.
            if (!aRoleId.equals(mRoleId)) {
                mRightsOfRole = null;
            }
            mRoleId = aRoleId;
            m708ButtonOkayIsEnabled = false;
            mServerContext.mountWidgetSet(mWs708, mParentWidget, "#708_PanelBackground", this::widgetSetMounted);
            sendUpdate();
        }
    }

    /**
     * Stored even while closed, but the list is filled only once the role's rights are also known.
     */
    void setAllRights(@NotNull final Collection<CRight> aRights) {
        mAllRights = new ArrayList<>(aRights);
        fillRights();
    }

    /**
     * Replies for any role other than the one the dialog was mounted for are ignored.
     */
    void setRightsOfRole(@NotNull final String aRoleId, @NotNull final Collection<CRight> aRights) {
        if (aRoleId.equals(mRoleId)) {
        mRightsOfRole = new ArrayList<>(aRights);
        fillRights();
        }
    }

    /**
     * Example: all rights {A, B, C} and role rights {B} leave {A, C} in the list. The removal
     * relies on CRight equality through contains.
     */
    private void fillRights() {
        if (m708open && mRightsOfRole != null && mAllRights != null) {
            final ArrayList<CRight> list = new ArrayList<>(mAllRights);
            list.removeIf(right -> mRightsOfRole.contains(right));
            CUtilUserDialog.fillList(mApi, m708ListRights, list);
        }
    }

    /**
     * Only sizes, centers and shows the dialog; the list contents come from fillRights.
     */
    private void widgetSetMounted(@NotNull final CWidgetSetId aWidgetSetId) {
        if (mWs708.equals(aWidgetSetId)) {
            mApi.pack(m708Dialog);
            mApi.centerWidget(m708Dialog, mParentWidget);
            mApi.setVisible(m708Dialog, true);
            sendUpdate();
        }
    }

    void unmount() {
        if (m708open) {
            m708open = false;
            mApi.unmount(m708Dialog);
            sendUpdate();
        }
    }

    private void sendUpdate() {
        mServerContext.sendUpdate();
    }

    /**
     * The dialog is closed before update706 is called on the main target.
     */
    private void onButtonOkay(@NotNull final CEventButtonPressedNotification aEvent) throws CException {
        mMainTarget.notify708ButtonOkayPressed(mRoleId, mSelectedRights);
        unmount();
        mMainTarget.update706();
    }

    private void onButtonCancel(@NotNull final CEventButtonPressedNotification aEvent) {
        unmount();
    }

    /**
     * Replaces the chosen rights with every selected id, so deselecting all of them empties the
     * list and disables Okay.
     */
    private void onListRightSelection(@NotNull final CEventListSelectionNotification aEvent) {
        mSelectedRights.clear();
        final List<String> selectedIds = aEvent.getSelectedIds();
        mSelectedRights.addAll(selectedIds);
        checkOkayButton();
    }

    /**
     * Toggles only when the state is wrong: an empty selection with Okay enabled disables it, and
     * a non-empty selection with Okay disabled enables it. Example: selecting one right while
     * disabled gives isEmpty false equal to enabled false, so Okay becomes enabled and an update
     * is sent.
     */
    private void checkOkayButton() {
        if (mSelectedRights.isEmpty() == m708ButtonOkayIsEnabled) {
            m708ButtonOkayIsEnabled = !m708ButtonOkayIsEnabled;
            mApi.setEnabled(m708ButtonOkay, m708ButtonOkayIsEnabled);
            sendUpdate();
        }
    }
}
