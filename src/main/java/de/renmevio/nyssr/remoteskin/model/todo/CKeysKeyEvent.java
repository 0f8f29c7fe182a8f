package de.renmevio.nyssr.remoteskin.model.todo;

/**
 * Holds the key event names and their attribute keys as lower-case strings; it has only static
 * members.
 */
public class CKeysKeyEvent {

    private CKeysKeyEvent() {
        // prohibit instance
    }

    // Key events.
    public static final String ON_KEY_TYPED   = "onkeytyped";
    public static final String ON_KEY_RELEASED = "onkeyreleased";
    public static final String ON_KEY_PRESSED = "onkeypressed";

    // Key event attributes.

    // The virtual key code.
    public static final String KEY_CODE = "keycode";
    // The extended key code.
    public static final String EXTENDED_KEY_CODE = "extkeycode";

    // The key character.
    public static final String KEY_CHAR   = "keychar";
    // The key text.
    public static final String KEY_TEXT   = "keytext";

    // Key Location
    public static final String KEY_LOCATION = "keylocation";

    // Whether the key is an action key.
    public static final String IS_ACTION_KEY = "isactionkey";

}
