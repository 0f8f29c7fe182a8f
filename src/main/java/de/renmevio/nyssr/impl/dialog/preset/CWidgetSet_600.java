/*
 * Holds the names of widget set 600, the main presets panel. CPresetUi combines WS_NAME with an
 * instance to form the set id and each other constant to form a widget id; MAIN is the panel it
 * mounts under the dialog's parent widget.
 */
package de.renmevio.nyssr.impl.dialog.preset;

public class CWidgetSet_600
{
    /**
     * Private so the class serves only as a holder of constants.
     */
    private CWidgetSet_600()
    {
    }

    public static final String JSON                     = "/json/600_Presets.json";
    /**
     * The set name begins with '@' and widget names with '#', the same form as the literal ids
     * used for sets 604 and 605.
     */
    public static final String WS_NAME                  = "@600_Presets";
    public static final String MAIN                     = "#600_Panel_Main";
    public static final String LIST_PRESET_NAMES        = "#600_List_PresetNames";
    public static final String BUTTON_NEW_PRESET        = "#600_Button_NewPreset";
    public static final String BUTTON_DELETE_PRESET     = "#600_Button_DeletePreset";
    public static final String BUTTON_RENAME_PRESET     = "#600_Button_RenamePreset";
    public static final String BUTTON_COPY_PRESET       = "#600_Button_CopyPreset";
    public static final String BUTTON_PASTE_PRESET      = "#600_Button_PastePreset";
    public static final String BUTTON_RUN               = "#600_Button_Run";
    public static final String TABLE_PROPERTIES         = "#600_Table_Properties";
    public static final String BUTTON_NEW_PROPERTY      = "#600_Button_NewProperty";
    public static final String BUTTON_DELETE_PROPERTY   = "#600_Button_DeleteProperty";
    public static final String BUTTON_CHANGE_PROPERTY   = "#600_Button_ChangeProperty";
}
