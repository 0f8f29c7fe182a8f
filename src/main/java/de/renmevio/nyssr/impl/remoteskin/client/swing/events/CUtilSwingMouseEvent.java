/*
 * Turns Swing mouse events into widget notifications. sendMouseEvent copies the click count, the
 * component and screen positions and the popup-trigger flag into a CEventMouseNotification. It
 * adds one key modifier for each set bit of the extended modifier mask, using
 * getKeyModifierCollection, and lets the widget enrich the event. It then queues the event's JSON
 * under the given key and sends it. getModList does the same modifier decoding as strings, and
 * mButtonMap holds names for the button constants.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.events;

import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventMouseNotification;
import de.renmevio.nyssr.util.swing.CIntegerToStringMap;
import de.renmevio.nyssr.util.swing.key.EKeyModifier;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CUtilSwingMouseEvent {
    /**
     * Filled once in the static block, mapping the four MouseEvent button numbers NOBUTTON,
     * BUTTON1, BUTTON2 and BUTTON3 to their names.
     */
    public static final CIntegerToStringMap mButtonMap = new CIntegerToStringMap("Buttons");

    static {
        mButtonMap.add("NOBUTTON", MouseEvent.NOBUTTON);
        mButtonMap.add("BUTTON1", MouseEvent.BUTTON1);
        mButtonMap.add("BUTTON2", MouseEvent.BUTTON2);
        mButtonMap.add("BUTTON3", MouseEvent.BUTTON3);
    }

    private CUtilSwingMouseEvent() {
    }

    /**
     * Tests each _DOWN_MASK bit on its own, so several names can come back, always in the order
     * SHIFT, ALT, CTRL, META, BUTTON1, BUTTON2, BUTTON3. For example, SHIFT_DOWN_MASK |
     * BUTTON1_DOWN_MASK gives ["SHIFT", "BUTTON1"], and 0 gives an empty array.
     */
    @NotNull
    public static String[] getModList(final int aModifiers) {
        ArrayList<String> modString = new ArrayList<>();
        if ((aModifiers & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK)
            modString.add("SHIFT");
        if ((aModifiers & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK)
            modString.add("ALT");
        if ((aModifiers & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK)
            modString.add("CTRL");
        if ((aModifiers & InputEvent.META_DOWN_MASK) == InputEvent.META_DOWN_MASK)
            modString.add("META");
        if ((aModifiers & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK)
            modString.add("BUTTON1");
        if ((aModifiers & MouseEvent.BUTTON2_DOWN_MASK) == MouseEvent.BUTTON2_DOWN_MASK)
            modString.add("BUTTON2");
        if ((aModifiers & MouseEvent.BUTTON3_DOWN_MASK) == MouseEvent.BUTTON3_DOWN_MASK)
            modString.add("BUTTON3");
        return modString.toArray(new String[0]);
    }

    /**
     * Same decoding and same order as getModList, but as EKeyModifier values in a new list, which
     * is empty when the mask is 0.
     */
    @NotNull
    public static Collection<EKeyModifier> getKeyModifierCollection(final int aModifiers) {
        List<EKeyModifier> modList = new ArrayList<EKeyModifier>();
        if ((aModifiers & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK)
            modList.add(EKeyModifier.shift);
        if ((aModifiers & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK)
            modList.add(EKeyModifier.alt);
        if ((aModifiers & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK)
            modList.add(EKeyModifier.ctrl);
        if ((aModifiers & InputEvent.META_DOWN_MASK) == InputEvent.META_DOWN_MASK)
            modList.add(EKeyModifier.meta);
        if ((aModifiers & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK)
            modList.add(EKeyModifier.button1);
        if ((aModifiers & MouseEvent.BUTTON2_DOWN_MASK) == MouseEvent.BUTTON2_DOWN_MASK)
            modList.add(EKeyModifier.button2);
        if ((aModifiers & MouseEvent.BUTTON3_DOWN_MASK) == MouseEvent.BUTTON3_DOWN_MASK)
            modList.add(EKeyModifier.button3);
        return modList;
    }

    public static void sendMouseEvent(@NotNull CWidget aWidget, @NotNull String aKey, @NotNull MouseEvent aMouseEvent) {
        mButtonMap.get(aMouseEvent.getButton());
        // getModifiersEx supplies the _DOWN_MASK bits that getKeyModifierCollection tests;
        // getModifiers would report the older mask values, which these checks do not match.
        int mod = aMouseEvent.getModifiersEx();

        CEventMouseNotification event = new CEventMouseNotification();
        event.setClickCount(aMouseEvent.getClickCount());
        event.setPosition(aMouseEvent.getPoint());
        event.setScreenPosition(aMouseEvent.getLocationOnScreen());
        event.setPopupTrigger(aMouseEvent.isPopupTrigger());

        Collection<EKeyModifier> modList = getKeyModifierCollection(mod);
        for (EKeyModifier modifier : modList) {
            event.addKeyModifier(modifier);
        }

        // Enrichment runs before toJson, so whatever the widget sets on the event is part of the
        // serialised notification.
        aWidget.enrichMouseEvent(event);
        Object jo = event.toJson();
        aWidget.addNotification(aKey, jo);
        aWidget.sendNotification();
    }
}
