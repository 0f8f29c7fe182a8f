package de.renmevio.nyssr.util.swing.key;

/**
 * Describes modifiers of key and action events
 */
public enum EKeyModifier
{
    /**
     * getActionModifiers never returns unknown or button1 to button3.
     */
    unknown,
    alt,
    ctrl,
    shift,
    meta,
    button1,
    button2,
    button3;
}
