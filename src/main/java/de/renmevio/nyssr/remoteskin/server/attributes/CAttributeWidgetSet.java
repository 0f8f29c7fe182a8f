/*
 * Holds a widget-set attribute name constant; the private constructor blocks instantiation.
 */
package de.renmevio.nyssr.remoteskin.server.attributes;

public class CAttributeWidgetSet {
    public static final String LOOK_AND_FEEL = "lookandfeel";

    private CAttributeWidgetSet()
    {

    }
}
