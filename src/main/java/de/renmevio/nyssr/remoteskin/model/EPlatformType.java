/*
 * Names the UI platform kinds: Swing, web, or unknown.
 */
package de.renmevio.nyssr.remoteskin.model;

public enum EPlatformType
{
    UNKNOWN,
    SWING,
    WEB,
}
