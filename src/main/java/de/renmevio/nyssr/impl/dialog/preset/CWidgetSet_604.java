/*
 * Holds the resource path, widget set name and two action widget ids of the popup preset
 * properties widget set.
 */
package de.renmevio.nyssr.impl.dialog.preset;

public class CWidgetSet_604 {
    public static final String JSON = "/json/604_PopupPresetProperties.json";
    public static final String WS_NAME = "@604_PopupPresetProperties";

    public static final String EDIT_PROPERTY = "#604_EditProperty";
    public static final String DELETE_PROPERTY = "#604_DeleteProperty";

    private CWidgetSet_604() {}
}
