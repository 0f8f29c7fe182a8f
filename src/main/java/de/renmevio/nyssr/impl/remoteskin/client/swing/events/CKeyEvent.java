/*
 * Copies a Swing KeyEvent's key code, extended key code, character, location, readable key text
 * and action-key flag into a JSON object. It queues that object on the widget under the given key
 * and then sends the widget's notifications.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidget;

import java.awt.event.KeyEvent;

import org.jetbrains.annotations.NotNull;

/**
 * @noinspection WeakerAccess
 */
public class CKeyEvent {
    private CKeyEvent() {
    }

    public static void sendEvent(@NotNull CWidget aWidget, @NotNull String aKey, @NotNull KeyEvent aKeyEvent) {
        CJsonObject jo = new CJsonObject(true);
        jo.put("keycode", aKeyEvent.getKeyCode());
        jo.put("extkeycode", aKeyEvent.getExtendedKeyCode());
        jo.put("keychar", aKeyEvent.getKeyChar());
        jo.put("keylocation", aKeyEvent.getKeyLocation());
        jo.put("keytext", KeyEvent.getKeyText(aKeyEvent.getKeyCode()));
        jo.put("isactionkey", aKeyEvent.isActionKey());

        aWidget.addNotification(aKey, jo);
        aWidget.sendNotification();
    }

}
