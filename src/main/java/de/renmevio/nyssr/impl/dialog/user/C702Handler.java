/*
 * Shows a dialog that lists role names, records which of them the user selects, and on Okay hands
 * the stored user's id and that selection to the main target. The constructor derives every widget
 * id from one widget set named per instance and registers the listeners. mount stores the user and
 * roles and asks the server context to mount the set, and the widgetSetMounted callback it passes
 * then sizes, centers, fills and shows the dialog. The m702open flag makes repeated mount and
 * unmount calls do nothing, and each visible change is followed by sendUpdate on the server
 * context.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IListSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.session.api.CUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class C702Handler {
    private final CMainTarget mMainTarget;
    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;

    private final CWidgetSetId mWs702;
    private final CWidgetId m702Dialog;
    private final CWidgetId m702ListRoles;
    private final CWidgetId m702ButtonOkay;
    private final CWidgetId m702ButtonCancel;

    /**
     * Reused across openings: each selection event replaces its content, and the Okay handler
     * passes this same list to sendAddRoles.
     */
    private final ArrayList<String> mSelectedRoles = new ArrayList<>();
    /**
     * Mirrors the enabled state last sent for the Okay button, so the selection handler only sends
     * setEnabled when the state has to flip.
     */
    private boolean m702ButtonOkayIsEnabled;
    private boolean m702open;
    private CWidgetId mParentWidget;
    private CUser mUser;
    private Collection<String> mRoles;


    C702Handler(@NotNull final CMainTarget aMainTarget, @NotNull final IRemoteSkinServerContext aServerContext,
            @NotNull final String aInstance) {
        mMainTarget = aMainTarget;
        mServerContext = aServerContext;
        mApi = mServerContext.getWidgetApi();

        mWs702 = CWidgetSetId.create("@702_ChooseRoles", aInstance);
        m702Dialog = CWidgetId.create("#702_Dialog", mWs702);
        mApi.addListener(m702Dialog, (IWindowClosingListener) this::onDialogClosing);

        m702ListRoles = CWidgetId.create("#702_ListRoles", mWs702);
        mApi.addListener(m702ListRoles, (IListSelectionListener) this::onListRoleSelection);

        m702ButtonOkay = CWidgetId.create("#702_ButtonOkay", mWs702);
        mApi.addListener(m702ButtonOkay, (IButtonPressedListener) this::onButtonOkay);

        m702ButtonCancel = CWidgetId.create("#702_ButtonCancel", mWs702);
        mApi.addListener(m702ButtonCancel, (IButtonPressedListener) this::onButtonCancel);
    }

    private void onDialogClosing(@NotNull final CEventWindowNotification aWindowEvent) {
        unmount();
    }

    void mount(@NotNull final CWidgetId aParentWidget, @NotNull final CUser aUser,
            @NotNull final Collection<String> aRoles) {

        if (!m702open) {
            // Set before the widget set is mounted, so a second mount arriving before the callback
            // is ignored.
            m702open = true;
            // A new CUser is built from the given one, and the roles are kept because the mount
            // callback fills the list from them.
            mUser = new CUser(aUser);
            mRoles = aRoles;
            mParentWidget = aParentWidget;
            // Reset so that the first non-empty selection after opening enables the Okay button.
            m702ButtonOkayIsEnabled = false;
            mServerContext.mountWidgetSet(mWs702, mParentWidget, "#702_PanelBackground", this::widgetSetMounted);
            sendUpdate();
        }
    }


    private void fillRoles(@NotNull final Collection<String> aRoles) {
        final CEventListContent event = new CEventListContent();
        for (final String role : aRoles) {
            final CEventLabelItem item = new CEventLabelItem(role);
            // The role string is used both as the label text and as the item's attribute value.
            item.getAttributes().setValue(role);
            event.add(item);
        }
        mApi.setListContent(m702ListRoles, event);
    }


    private void widgetSetMounted(@NotNull final CWidgetSetId aWidgetSetId) {
        // The callback carries a widget set id, and only this dialog's own set triggers the
        // layout.
        if (mWs702.equals(aWidgetSetId)) {
            mApi.pack(m702Dialog);
            mApi.centerWidget(m702Dialog, mParentWidget);
            // The list is filled before setVisible, so the dialog appears with its roles in place.
            fillRoles(mRoles);
            mApi.setVisible(m702Dialog, true);
            sendUpdate();
        }
    }


    void unmount() {
        // Okay, Cancel and a closing window all end here, and the flag turns any call after the
        // first into a no-op.
        if (m702open) {
            m702open = false;
            mApi.unmount(m702Dialog);
            sendUpdate();
        }
    }

    private void sendUpdate() {
        mServerContext.sendUpdate();
    }


    /**
     * If sendAddRoles throws, unmount is not reached and the dialog stays open.
     */
    private void onButtonOkay(@NotNull final CEventButtonPressedNotification aEvent) throws CException {
        mMainTarget.sendAddRoles(mUser.getId(), mSelectedRoles);
        unmount();
    }


    private void onButtonCancel(@NotNull final CEventButtonPressedNotification aEvent) {
        unmount();
    }


    private void onListRoleSelection(@NotNull final CEventListSelectionNotification aEvent) {
        // After these two steps the list holds exactly the ids of the latest event.
        mSelectedRoles.clear();
        final List<String> selectedIds = aEvent.getSelectedIds();
        mSelectedRoles.addAll(selectedIds);

        // toggle the okay button only when the selection state no longer matches it
        if (selectedIds.isEmpty() == m702ButtonOkayIsEnabled) {
            // Example: the button is disabled and two ids arrive, so isEmpty() is false, matches
            // the false state and the button is enabled; clearing the selection later gives true
            // against true and disables it again.
            m702ButtonOkayIsEnabled = !m702ButtonOkayIsEnabled;
            mApi.setEnabled(m702ButtonOkay, m702ButtonOkayIsEnabled);
            sendUpdate();
        }
    }

}
