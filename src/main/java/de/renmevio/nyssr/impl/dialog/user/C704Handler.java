/*
 * Shows a dialog listing rights, from which the user can open the add-right dialog through the
 * main target or remove the selected rights after a confirmation message. Rights arrive through
 * setRights at any time; they are copied and only written to the list while the dialog is open,
 * either immediately or in the widgetSetMounted callback. The remove button is registered with the
 * shared CButtonAndRight on each mount, and every selection change passes it to that object's
 * check together with the first selected id. Removal goes in two steps: the button shows a message
 * dialog on itself, and the answer arrives in a listener registered on that same widget.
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
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.util.CUtilCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class C704Handler {
    private final CMainTarget mMainTarget;
    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;

    private final CWidgetSetId mWs704;
    private final CWidgetId m704Dialog;
    private final CWidgetId m704ListRights;
    private final CWidgetId m704ButtonAdd;
    private final CWidgetId m704ButtonRemove;
    /**
     * Replaced by each selection event and read again when the confirmation answer arrives.
     */
    private final List<String> mSelectedRights = new ArrayList<>();
    private final CButtonAndRight mButtonAndRight;
    private boolean m704open;

    private CWidgetId mParentWidget;
    /**
     * Null until the first setRights call, which fillRights guards against.
     */
    private Collection<CRight> mRights;


    C704Handler(@NotNull final CMainTarget aMainTarget, @NotNull final IRemoteSkinServerContext aServerContext,
            @NotNull final String aInstance, @NotNull final CButtonAndRight aButtonAndRight) {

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

        // receives the answer of the confirmation dialog shown from the remove button
        mApi.addListener(m704ButtonRemove, (IMessageDialogListener) this::onMessageRemoveRight);

        // Kept only as a local, because no other method needs this id; pressing it just closes the
        // dialog.
        final CWidgetId buttonOkay = CWidgetId.create("#704_ButtonOkay", mWs704);
        mApi.addListener(buttonOkay, (IButtonPressedListener) this::onButtonOkay);
    }


    private void onMessageRemoveRight(@Nullable final String aResult) throws CException {
        // Comparing from the constant handles a null result, which sends nothing, like Cancel; the
        // text has to match the button label set in onButtonRemove.
        if ("Okay".equals(aResult)) {
            // The list is read when the answer arrives, so it holds the selection at that moment,
            // not when the question was shown.
            mMainTarget.sendRemoveRights(mSelectedRights);
        }
    }


    private void onDialogClosing(@NotNull final CEventWindowNotification aWindowEvent) {
        unmount();
    }


    void mount(@NotNull final CWidgetId aParentWidget) {

        if (!m704open) {
            m704open = true;
            mParentWidget = aParentWidget;
            // Registered again on every mount that passes the open check.
            mButtonAndRight.add(m704ButtonRemove);
            mServerContext.mountWidgetSet(mWs704, mParentWidget, "#704_PanelBackground", this::widgetSetMounted);
            sendUpdate();
        }
    }


    void setRights(@NotNull final Collection<CRight> aRights) {
        // Copied, so later changes to the caller's collection do not reach the list; while closed
        // the rights are only stored, and the mount callback fills them in.
        mRights = new ArrayList<>(aRights);
        if (m704open) {
            fillRights();
            sendUpdate();
        }
    }


    private void fillRights() {
        if (m704open && mRights != null) {
            // Skipped while closed or before any rights are known.
            CUtilUserDialog.fillList(mApi, m704ListRights, mRights);
        }
    }


    private void widgetSetMounted(@NotNull final CWidgetSetId aWidgetSetId) {
        if (mWs704.equals(aWidgetSetId)) {
            mApi.pack(m704Dialog);
            mApi.centerWidget(m704Dialog, mParentWidget);
            // Filled before setVisible, so the dialog appears with its rights already listed.
            fillRights();
            mApi.setVisible(m704Dialog, true);
            sendUpdate();
        }
    }


    void unmount() {
        if (m704open) {
            m704open = false;
            mApi.unmount(m704Dialog);
            sendUpdate();
        }
    }

    private void sendUpdate() {
        mServerContext.sendUpdate();
    }


    private void onButtonAdd(@NotNull final CEventButtonPressedNotification aEvent) {
        // The add-right dialog is opened through the main target, which is given the add button.
        mMainTarget.showDialog705NewRight(m704ButtonAdd);
    }


    private void onButtonRemove(@NotNull final CEventButtonPressedNotification aEvent) {
        // The selected names go into the question text, so the user sees which rights the answer
        // applies to.
        final String rightNames = CUtilCollection.toString(mSelectedRights);
        final CEventShowMessageDialog event = new CEventShowMessageDialog(
                "Do you really want to remove the rights \"" + rightNames + "?\"");
        event.setTitle("Remove Right");
        // Okay here must match the text onMessageRemoveRight compares against.
        event.setButtons(new String[] {"Okay", "Cancel"});
        event.setDefaultButton("Okay");
        event.setIcon(CEventIcon.fromObject("user.png"));

        // Shown on the remove button, which is why onMessageRemoveRight is registered on that same
        // widget.
        mApi.showMessageDialog(m704ButtonRemove, event);
        mServerContext.sendUpdate();
    }


    private void onButtonOkay(@NotNull final CEventButtonPressedNotification aEvent) {
        unmount();
    }


    private void onListRightSelection(@NotNull final CEventListSelectionNotification aEvent) {
        mSelectedRights.clear();
        final List<String> selectedIds = aEvent.getSelectedIds();
        mSelectedRights.addAll(selectedIds);
        // Only the first selected id is passed on, even when several rights are selected.
        mButtonAndRight.check(CUtilCollection.getFirst(selectedIds), null, m704ButtonRemove, "NY_DeleteRight");
        sendUpdate();
    }

}
