/*
 * Enum with a single constant; its name() text is exactly lowercase 'attributes'.
 */
package de.renmevio.nyssr.remoteskin.model.keys;

public enum ENotificationJsonKeys {

  attributes,
}
