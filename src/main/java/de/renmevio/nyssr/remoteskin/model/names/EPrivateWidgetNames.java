package de.renmevio.nyssr.remoteskin.model.names;

/**
 * Private widget names.
 */
public enum EPrivateWidgetNames {
    /**
     * Constant names are lower case, so name() gives the same text.
     */
    widgetSet
}
