/*
 * Holds constants naming the form application widget set: its JSON resource path, its widget set
 * name and the ids of its four text fields.
 */
package de.renmevio.nyssr.impl.dialog.preset;

public class CWidgetSet_605 {
    public static final String JSON = "/json/605_FormApplication.json";
    public static final String WS_NAME = "@605_FormApplication";

    public static final String TEXT_FIELD_APP_NAME = "#605_TextField_AppName";
    public static final String TEXT_FIELD_APP_SHORT_DESCRIPTION = "#605_TextField_AppShortDescription";
    public static final String TEXT_FIELD_APP_LONG_DESCRIPTION = "#605_TextField_AppLongDescription";
    public static final String TEXT_FIELD_APP_ID = "#605_TextField_AppId";

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private CWidgetSet_605() {}
}
