/*
 * Names of the preset popup's widget set and its menu items; CPresetUi attaches a popup listener
 * to each item and reads the preset name from the event's value.
 */
package de.renmevio.nyssr.impl.dialog.preset;

public class CWidgetSet_603
{
    private CWidgetSet_603()
    {
    }

    public static final String JSON            = "/json/603_PopupPreset.json";
    public static final String WS_NAME         = "@603_PopupPreset";
    public static final String COPY_PRESET     = "#603_CopyPreset";
    public static final String PASTE_PRESET    = "#603_PastePreset";
    public static final String NEW_PRESET      = "#603_NewPreset";
    public static final String RENAME_PRESET   = "#603_RenamePreset";
    public static final String DELETE_PRESET   = "#603_DeletePreset";
    public static final String RUN             = "#603_Run";
}
