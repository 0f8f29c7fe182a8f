/*
 * Converts a Swing WindowEvent into a window notification for a widget. The opposite window is
 * looked up in the widget's context to get its widget id. The old and new frame-state bit masks
 * are each reduced to one EWindowState by convertState. The notification's JSON is then queued
 * under the given key and sent.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.events;

import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.enums.EWindowState;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;

import org.jetbrains.annotations.NotNull;

/**
 * @noinspection WeakerAccess
 */
public class CWindowEvent {
    private CWindowEvent() {
    }

    public static void sendEvent(@NotNull CWidget aWidget, @NotNull String aKey, @NotNull WindowEvent aWindowEvent) {
        Window oppositeWindow = aWindowEvent.getOppositeWindow();
        CWidget opposite = aWidget.getContext().findComponent(oppositeWindow);
        EWindowState newState = convertState(aWindowEvent.getNewState());
        EWindowState oldState = convertState(aWindowEvent.getOldState());
        // When the context returns no widget for the opposite window, the id passed on is null.
        CEventWindowNotification ev = new CEventWindowNotification(opposite == null ? null : opposite.getId(), newState, oldState);
        Object jo = ev.toJson();

        aWidget.addNotification(aKey, jo);
        aWidget.sendNotification();
    }

    /**
     * Checks run in priority order, so exactly one state wins. Iconified beats any maximize bit,
     * and both maximize bits together beat either alone. For example, ICONIFIED | MAXIMIZED_BOTH
     * gives iconified, MAXIMIZED_HORIZ alone gives maximized_horizontal, and 0 gives normal.
     */
    private static EWindowState convertState(int aSwingState) {
        if ((aSwingState & Frame.ICONIFIED) == Frame.ICONIFIED) {
            return EWindowState.iconified;
        } else if ((aSwingState & (Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT)) == (Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT)) {
            return EWindowState.maximized_both;
        } else if ((aSwingState & Frame.MAXIMIZED_HORIZ) == Frame.MAXIMIZED_HORIZ) {
            return EWindowState.maximized_horizontal;
        } else if ((aSwingState & Frame.MAXIMIZED_VERT) == Frame.MAXIMIZED_VERT) {
            return EWindowState.maximized_vertical;
        } else {
            return EWindowState.normal;
        }
    }
}
