/*
 * Holds a flat set of string constants that act as property keys for component look-and-feel
 * settings, with no state and no behaviour beyond the values themselves. Each key joins a
 * lowercase component prefix and a lowercase property name with a dot, so "button" and
 * "background" give "button.background". A few list, scroll bar, slider, table and tree keys add a
 * third segment, "righttoleft". Every field is a static final String set from a literal, which
 * makes it a compile-time constant that the compiler copies into each class that reads it, so a
 * changed value reaches callers only after they are recompiled.
 */
package de.renmevio.nyssr.util.swing.properties;

/**
 * This class contains a list of alll known UI property names.
 */
public class CGlobalUiProperties
{
    /**
     * This constructor prevents this class from being instanciated.
     */
    private CGlobalUiProperties()
    {

    }

    /**
     * The only key with the "auditorycues" prefix. Like every value here it is written wholly in
     * lowercase, so a lookup using String.equals matches only input that is already lowercase:
     * "AuditoryCues.playlist" would not equal this value.
     */
    public static final String AUDITORY_CUES_PLAYLIST = "auditorycues.playlist";

    /**
     * The button group uses twelve suffixes: background, border, darkshadow, focusinputmap, font,
     * foreground, highlight, light, margin, shadow, texticongap and textshiftoffset. The
     * togglebutton group uses the same twelve and the radiobutton group adds "icon", so a property
     * suffix alone never tells which component a key belongs to; the prefix before the first dot
     * does.
     */
    public static final String BUTTON_BACKGROUND = "button.background";
    public static final String BUTTON_BORDER = "button.border";
    public static final String BUTTON_DARK_SHADOW = "button.darkshadow";
    /**
     * Like the checkbox, radiobutton, togglebutton, formattedtextfield, list, scrollbar and slider
     * groups, this group has a "focusinputmap" key and no "ancestorinputmap" key. Code that
     * gathers input-map keys must therefore test for both suffixes, because other groups such as
     * combobox, spinner and toolbar use only the "ancestorinputmap" form.
     */
    public static final String BUTTON_FOCUS_INPUT_MAP = "button.focusinputmap";
    public static final String BUTTON_FONT = "button.font";
    public static final String BUTTON_FOREGROUND = "button.foreground";
    public static final String BUTTON_HIGHLIGHT = "button.highlight";
    public static final String BUTTON_LIGHT = "button.light";
    public static final String BUTTON_MARGIN = "button.margin";
    public static final String BUTTON_SHADOW = "button.shadow";
    public static final String BUTTON_TEXT_ICON_GAP = "button.texticongap";
    public static final String BUTTON_TEXT_SHIFT_OFFSET = "button.textshiftoffset";

    /**
     * Checkbox menu item keys start with "checkboxmenuitem.", whose first letters match the plain
     * checkbox prefix. A test such as key.startsWith("checkbox") accepts both
     * "checkboxmenuitem.font" and "checkbox.font", while startsWith("checkbox.") accepts only the
     * second, so the trailing dot must be kept when filtering by component.
     */
    public static final String CHECKBOX_MENU_ITEM_ACCELERATOR_FONT = "checkboxmenuitem.acceleratorfont";
    public static final String CHECKBOX_MENU_ITEM_ACCELERATOR_FOREGROUND = "checkboxmenuitem.acceleratorforeground";
    public static final String CHECKBOX_MENU_ITEM_ACCELERATOR_SELECTION_FOREGROUND = "checkboxmenuitem.acceleratorselectionforeground";
    /**
     * The "arrowicon" and "checkicon" suffixes occur in four groups: checkboxmenuitem, menuitem,
     * menu and radiobuttonmenuitem. A filter on endsWith(".arrowicon") returns one key from each
     * of those four groups.
     */
    public static final String CHECKBOX_MENU_ITEM_ARROW_ICON = "checkboxmenuitem.arrowicon";
    public static final String CHECKBOX_MENU_ITEM_BACKGROUND = "checkboxmenuitem.background";
    public static final String CHECKBOX_MENU_ITEM_BORDER = "checkboxmenuitem.border";
    /**
     * "borderpainted" begins with the same letters as "border", so in this group
     * key.startsWith("checkboxmenuitem.border") matches both this key and the one above. Only an
     * exact String.equals comparison tells them apart.
     */
    public static final String CHECKBOX_MENU_ITEM_BORDER_PAINTED = "checkboxmenuitem.borderpainted";
    public static final String CHECKBOX_MENU_ITEM_CHECK_ICON = "checkboxmenuitem.checkicon";
    /**
     * Keys ending in "sound" occur in the checkboxmenuitem, menuitem, radiobuttonmenuitem,
     * internalframe, optionpane and popupmenu groups. No key outside those sound entries ends with
     * "sound", so endsWith("sound") picks out exactly the sound keys and nothing else.
     */
    public static final String CHECKBOX_MENU_ITEM_COMMAND_SOUND = "checkboxmenuitem.commandsound";
    public static final String CHECKBOX_MENU_ITEM_DISABLED_FOREGROUND = "checkboxmenuitem.disabledforeground";
    public static final String CHECKBOX_MENU_ITEM_FONT = "checkboxmenuitem.font";
    public static final String CHECKBOX_MENU_ITEM_FOREGROUND = "checkboxmenuitem.foreground";
    public static final String CHECKBOX_MENU_ITEM_MARGIN = "checkboxmenuitem.margin";
    public static final String CHECKBOX_MENU_ITEM_SELECTION_BACKGROUND = "checkboxmenuitem.selectionbackground";
    public static final String CHECKBOX_MENU_ITEM_SELECTION_FOREGROUND = "checkboxmenuitem.selectionforeground";

    /**
     * The plain checkbox group follows its menu item counterpart. It holds a single "icon" key
     * rather than the arrowicon/checkicon pair used by the menu item groups.
     */
    public static final String CHECKBOX_BACKGROUND = "checkbox.background";
    public static final String CHECKBOX_BORDER = "checkbox.border";
    public static final String CHECKBOX_FOCUS_INPUT_MAP = "checkbox.focusinputmap";
    public static final String CHECKBOX_FONT = "checkbox.font";
    public static final String CHECKBOX_FOREGROUND = "checkbox.foreground";
    public static final String CHECKBOX_ICON = "checkbox.icon";
    public static final String CHECKBOX_MARGIN = "checkbox.margin";
    public static final String CHECKBOX_TEXT_ICON_GAP = "checkbox.texticongap";
    public static final String CHECKBOX_TEXT_SHIFT_OFFSET = "checkbox.textshiftoffset";

    /**
     * The three colour chooser "mnemonic" keys and the six file chooser "mnemonic" keys are the
     * only values ending in "mnemonic". A scan with endsWith("mnemonic") therefore yields nine
     * keys: three here and six in the filechooser group.
     */
    public static final String COLOR_CHOOSER_BACKGROUND = "colorchooser.background";
    public static final String COLOR_CHOOSER_FONT = "colorchooser.font";
    public static final String COLOR_CHOOSER_FOREGROUND = "colorchooser.foreground";
    public static final String COLOR_CHOOSER_RGB_BLUE_MNEMONIC = "colorchooser.rgbbluemnemonic";
    public static final String COLOR_CHOOSER_RGB_GREEN_MNEMONIC = "colorchooser.rgbgreenmnemonic";
    public static final String COLOR_CHOOSER_RGB_RED_MNEMONIC = "colorchooser.rgbredmnemonic";
    public static final String COLOR_CHOOSER_SELECTED_COLOR_BORDER = "colorchooser.selectedcolorborder";
    /**
     * The swatch keys put "swatches" directly after the component prefix with no further dot, so
     * "colorchooser.swatchesswatchsize" has exactly two segments. Splitting on dots yields
     * "colorchooser" and "swatchesswatchsize", not a three-level path.
     */
    public static final String COLOR_CHOOSER_SWATCHES_DEFAULT_RECENT_COLOR = "colorchooser.swatchesdefaultrecentcolor";
    public static final String COLOR_CHOOSER_SWATCHES_RECENT_SWATCH_SIZE = "colorchooser.swatchesrecentswatchsize";
    public static final String COLOR_CHOOSER_SWATCHES_SWATCH_SIZE = "colorchooser.swatchesswatchsize";

    /**
     * The combobox group names its arrow button colours with a "button" infix, as in
     * "combobox.buttonshadow". These share no prefix with the button group, whose keys start
     * "button.", so startsWith("button.") does not pick them up.
     */
    public static final String COMBOBOX_ANCESTOR_INPUT_MAP = "combobox.ancestorinputmap";
    public static final String COMBOBOX_BACKGROUND = "combobox.background";
    public static final String COMBOBOX_BUTTON_BACKGROUND = "combobox.buttonbackground";
    public static final String COMBOBOX_BUTTON_DARK_SHADOW = "combobox.buttondarkshadow";
    public static final String COMBOBOX_BUTTON_HIGHLIGHT = "combobox.buttonhighlight";
    public static final String COMBOBOX_BUTTON_SHADOW = "combobox.buttonshadow";
    public static final String COMBOBOX_DISABLED_BACKGROUND = "combobox.disabledbackground";
    public static final String COMBOBOX_DISABLED_FOREGROUND = "combobox.disabledforeground";
    public static final String COMBOBOX_FONT = "combobox.font";
    public static final String COMBOBOX_FOREGROUND = "combobox.foreground";
    public static final String COMBOBOX_SELECTION_BACKGROUND = "combobox.selectionbackground";
    public static final String COMBOBOX_SELECTION_FOREGROUND = "combobox.selectionforeground";

    /**
     * The "desktopicon." prefix begins with the same letters as "desktop.". startsWith("desktop")
     * matches all three keys in this block, while startsWith("desktop.") matches only the two
     * desktop keys, leaving out "desktopicon.border".
     */
    public static final String DESKTOP_ICON_BORDER = "desktopicon.border";
    public static final String DESKTOP_ANCESTOR_INPUT_MAP = "desktop.ancestorinputmap";
    public static final String DESKTOP_BACKGROUND = "desktop.background";

    /**
     * The "caretblinkrate" suffix appears in six text component groups: editorpane,
     * formattedtextfield, passwordfield, textarea, textfield and textpane.
     * endsWith(".caretblinkrate") returns one key from each of them.
     */
    public static final String EDITOR_PANE_BACKGROUND = "editorpane.background";
    public static final String EDITOR_PANE_BORDER = "editorpane.border";
    public static final String EDITOR_PANE_CARET_BLINK_RATE = "editorpane.caretblinkrate";
    public static final String EDITOR_PANE_CARET_FOREGROUND = "editorpane.caretforeground";
    public static final String EDITOR_PANE_FONT = "editorpane.font";
    public static final String EDITOR_PANE_FOREGROUND = "editorpane.foreground";
    /**
     * The editorpane, textarea and textpane groups have only an "inactiveforeground" key. The
     * formattedtextfield, passwordfield and textfield groups have both "inactivebackground" and
     * "inactiveforeground", so code that sets both must expect the background key to be absent for
     * the first three.
     */
    public static final String EDITOR_PANE_INACTIVE_FOREGROUND = "editorpane.inactiveforeground";
    public static final String EDITOR_PANE_MARGIN = "editorpane.margin";
    public static final String EDITOR_PANE_SELECTION_BACKGROUND = "editorpane.selectionbackground";
    public static final String EDITOR_PANE_SELECTION_FOREGROUND = "editorpane.selectionforeground";

    /**
     * The "filechooser." and "fileview." prefixes both start with "file". startsWith("file") spans
     * both groups, so the full prefix including the dot is needed to select one.
     */
    public static final String FILE_CHOOSER_ANCESTOR_INPUT_MAP = "filechooser.ancestorinputmap";
    /**
     * The six button mnemonic keys here follow one pattern, "filechooser." plus a button word plus
     * "buttonmnemonic". For example "save" gives "filechooser.savebuttonmnemonic".
     */
    public static final String FILE_CHOOSER_CANCEL_BUTTON_MNEMONIC = "filechooser.cancelbuttonmnemonic";
    public static final String FILE_CHOOSER_DETAILS_VIEW_ICON = "filechooser.detailsviewicon";
    public static final String FILE_CHOOSER_DIRECTORY_OPEN_BUTTON_MNEMONIC = "filechooser.directoryopenbuttonmnemonic";
    public static final String FILE_CHOOSER_HELP_BUTTON_MNEMONIC = "filechooser.helpbuttonmnemonic";
    public static final String FILE_CHOOSER_HOME_FOLDER_ICON = "filechooser.homefoldericon";
    public static final String FILE_CHOOSER_LIST_VIEW_ICON = "filechooser.listviewicon";
    public static final String FILE_CHOOSER_NEW_FOLDER_ICON = "filechooser.newfoldericon";
    public static final String FILE_CHOOSER_OPEN_BUTTON_MNEMONIC = "filechooser.openbuttonmnemonic";
    public static final String FILE_CHOOSER_SAVE_BUTTON_MNEMONIC = "filechooser.savebuttonmnemonic";
    public static final String FILE_CHOOSER_UPDATE_BUTTON_MNEMONIC = "filechooser.updatebuttonmnemonic";
    public static final String FILE_CHOOSER_UP_FOLDER_ICON = "filechooser.upfoldericon";

    /**
     * The fileview group holds only icon keys, each ending in "icon". Together with the
     * filechooser icon keys above, endsWith("icon") over these two prefixes returns five fileview
     * keys and five filechooser keys.
     */
    public static final String FILE_VIEW_COMPUTER_ICON = "fileview.computericon";
    public static final String FILE_VIEW_DIRECTORY_ICON = "fileview.directoryicon";
    public static final String FILE_VIEW_FILE_ICON = "fileview.fileicon";
    public static final String FILE_VIEW_FLOPPY_DRIVE_ICON = "fileview.floppydriveicon";
    public static final String FILE_VIEW_HARD_DRIVE_ICON = "fileview.harddriveicon";

    /**
     * The "formattedtextfield." prefix ends with the characters "textfield.", so
     * key.contains("textfield.") matches this whole group as well as the textfield group. Only
     * startsWith("textfield.") keeps to the plain text field keys.
     */
    public static final String FORMATTED_TEXTFIELD_BACKGROUND = "formattedtextfield.background";
    public static final String FORMATTED_TEXTFIELD_BORDER = "formattedtextfield.border";
    public static final String FORMATTED_TEXTFIELD_CARET_BLINK_RATE = "formattedtextfield.caretblinkrate";
    public static final String FORMATTED_TEXTFIELD_CARET_FOREGROUND = "formattedtextfield.caretforeground";
    public static final String FORMATTED_TEXTFIELD_FOCUS_INPUT_MAP = "formattedtextfield.focusinputmap";
    public static final String FORMATTED_TEXTFIELD_FONT = "formattedtextfield.font";
    public static final String FORMATTED_TEXTFIELD_FOREGROUND = "formattedtextfield.foreground";
    public static final String FORMATTED_TEXTFIELD_INACTIVE_BACKGROUND = "formattedtextfield.inactivebackground";
    public static final String FORMATTED_TEXTFIELD_INACTIVE_FOREGROUND = "formattedtextfield.inactiveforeground";
    public static final String FORMATTED_TEXTFIELD_MARGIN = "formattedtextfield.margin";
    public static final String FORMATTED_TEXTFIELD_SELECTION_BACKGROUND = "formattedtextfield.selectionbackground";
    public static final String FORMATTED_TEXTFIELD_SELECTION_FOREGROUND = "formattedtextfield.selectionforeground";

    /**
     * Six keys in this group begin with "internalframe.border": border, bordercolor,
     * borderdarkshadow, borderhighlight, borderlight and bordershadow. A startsWith test on that
     * prefix returns all six, so picking out the plain "internalframe.border" key needs an exact
     * equality check.
     */
    public static final String INTERNAL_FRAME_ACTIVE_TITLE_BACKGROUND = "internalframe.activetitlebackground";
    public static final String INTERNAL_FRAME_ACTIVE_TITLE_FOREGROUND = "internalframe.activetitleforeground";
    public static final String INTERNAL_FRAME_BORDER = "internalframe.border";
    public static final String INTERNAL_FRAME_BORDER_COLOR = "internalframe.bordercolor";
    public static final String INTERNAL_FRAME_BORDER_DARK_SHADOW = "internalframe.borderdarkshadow";
    public static final String INTERNAL_FRAME_BORDER_HIGHLIGHT = "internalframe.borderhighlight";
    public static final String INTERNAL_FRAME_BORDER_LIGHT = "internalframe.borderlight";
    public static final String INTERNAL_FRAME_BORDER_SHADOW = "internalframe.bordershadow";
    /**
     * The internal frame group pairs several icons with sounds under matching words. Close,
     * maximize and minimize each have an "icon" key and a "sound" key, while "iconify" has only an
     * icon and the two "restore" entries have only sounds.
     */
    public static final String INTERNAL_FRAME_CLOSE_ICON = "internalframe.closeicon";
    public static final String INTERNAL_FRAME_CLOSE_SOUND = "internalframe.closesound";
    public static final String INTERNAL_FRAME_ICON = "internalframe.icon";
    public static final String INTERNAL_FRAME_ICONIFY_ICON = "internalframe.iconifyicon";
    public static final String INTERNAL_FRAME_INACTIVE_TITLE_BACKGROUND = "internalframe.inactivetitlebackground";
    public static final String INTERNAL_FRAME_INACTIVE_TITLE_FOREGROUND = "internalframe.inactivetitleforeground";
    public static final String INTERNAL_FRAME_MAXIMIZE_ICON = "internalframe.maximizeicon";
    public static final String INTERNAL_FRAME_MAXIMIZE_SOUND = "internalframe.maximizesound";
    public static final String INTERNAL_FRAME_MINIMIZE_ICON = "internalframe.minimizeicon";
    public static final String INTERNAL_FRAME_MINIMIZE_SOUND = "internalframe.minimizesound";
    public static final String INTERNAL_FRAME_RESTORE_DOWN_SOUND = "internalframe.restoredownsound";
    public static final String INTERNAL_FRAME_RESTORE_UP_SOUND = "internalframe.restoreupsound";
    public static final String INTERNAL_FRAME_TITLE_FONT = "internalframe.titlefont";

    /**
     * The label group is one of the few with both "disabledforeground" and "disabledshadow". The
     * menu item style groups and the combobox group carry "disabledforeground" without a matching
     * shadow key.
     */
    public static final String LABEL_BACKGROUND = "label.background";
    public static final String LABEL_BORDER = "label.border";
    public static final String LABEL_DISABLED_FOREGROUND = "label.disabledforeground";
    public static final String LABEL_DISABLED_SHADOW = "label.disabledshadow";
    public static final String LABEL_FONT = "label.font";
    public static final String LABEL_FOREGROUND = "label.foreground";

    /**
     * The list group has both "focusinputmap" and a three-segment right-to-left variant. It also
     * has "focuscellhighlightborder", a suffix it shares only with the table group.
     */
    public static final String LIST_BACKGROUND = "list.background";
    public static final String LIST_BORDER = "list.border";
    public static final String LIST_FOCUS_CELL_HIGHLIGHT_BORDER = "list.focuscellhighlightborder";
    public static final String LIST_FOCUS_INPUT_MAP = "list.focusinputmap";
    /**
     * This value has two dots. Splitting on the first dot gives "list" and
     * "focusinputmap.righttoleft", while splitting on the last gives "list.focusinputmap" and
     * "righttoleft". Code that treats the text after the first dot as a single property name must
     * allow for the extra dot.
     */
    public static final String LIST_FOCUS_INPUT_MAP_RIGHT_TO_LEFT = "list.focusinputmap.righttoleft";
    public static final String LIST_FONT = "list.font";
    public static final String LIST_FOREGROUND = "list.foreground";
    public static final String LIST_SELECTION_BACKGROUND = "list.selectionbackground";
    public static final String LIST_SELECTION_FOREGROUND = "list.selectionforeground";

    /**
     * The "menubar.", "menuitem." and "menu." prefixes all start with "menu". startsWith("menu")
     * spans all three groups, so a component filter must use the full prefix with its dot;
     * startsWith("menu.") matches only the menu group.
     */
    public static final String MENUBAR_BACKGROUND = "menubar.background";
    public static final String MENUBAR_BORDER = "menubar.border";
    public static final String MENUBAR_FONT = "menubar.font";
    public static final String MENUBAR_FOREGROUND = "menubar.foreground";
    public static final String MENUBAR_HIGHLIGHT = "menubar.highlight";
    public static final String MENUBAR_SHADOW = "menubar.shadow";

    /**
     * "acceleratordelimiter" exists only in the menuitem group. The checkboxmenuitem, menu and
     * radiobuttonmenuitem groups have the other accelerator keys but no delimiter entry.
     */
    public static final String MENUITEM_ACCELERATOR_DELIMITER = "menuitem.acceleratordelimiter";
    public static final String MENUITEM_ACCELERATOR_FONT = "menuitem.acceleratorfont";
    public static final String MENUITEM_ACCELERATOR_FOREGROUND = "menuitem.acceleratorforeground";
    public static final String MENUITEM_ACCELERATOR_SELECTION_FOREGROUND = "menuitem.acceleratorselectionforeground";
    public static final String MENUITEM_ARROW_ICON = "menuitem.arrowicon";
    public static final String MENUITEM_BACKGROUND = "menuitem.background";
    public static final String MENUITEM_BORDER = "menuitem.border";
    public static final String MENUITEM_BORDER_PAINTED = "menuitem.borderpainted";
    public static final String MENUITEM_CHECK_ICON = "menuitem.checkicon";
    public static final String MENUITEM_COMMAND_SOUND = "menuitem.commandsound";
    public static final String MENUITEM_DISABLED_FOREGROUND = "menuitem.disabledforeground";
    public static final String MENUITEM_FONT = "menuitem.font";
    public static final String MENUITEM_FOREGROUND = "menuitem.foreground";
    public static final String MENUITEM_MARGIN = "menuitem.margin";
    public static final String MENUITEM_SELECTION_BACKGROUND = "menuitem.selectionbackground";
    public static final String MENUITEM_SELECTION_FOREGROUND = "menuitem.selectionforeground";

    /**
     * The menu group shares most suffixes with the menuitem group. It has no "commandsound" or
     * "acceleratordelimiter" and adds four popup offset keys.
     */
    public static final String MENU_ACCELERATOR_FONT = "menu.acceleratorfont";
    public static final String MENU_ACCELERATOR_FOREGROUND = "menu.acceleratorforeground";
    public static final String MENU_ACCELERATOR_SELECTION_FOREGROUND = "menu.acceleratorselectionforeground";
    public static final String MENU_ARROW_ICON = "menu.arrowicon";
    public static final String MENU_BACKGROUND = "menu.background";
    public static final String MENU_BORDER = "menu.border";
    public static final String MENU_BORDER_PAINTED = "menu.borderpainted";
    public static final String MENU_CHECK_ICON = "menu.checkicon";
    public static final String MENU_DISABLED_FOREGROUND = "menu.disabledforeground";
    public static final String MENU_FONT = "menu.font";
    public static final String MENU_FOREGROUND = "menu.foreground";
    public static final String MENU_MARGIN = "menu.margin";
    /**
     * The popup offset keys come in x/y pairs, two for the menu popup and two for submenu popups.
     * Each axis is a separate key whose name ends in "x" or "y".
     */
    public static final String MENU_MENU_POPUP_OFFSET_X = "menu.menupopupoffsetx";
    public static final String MENU_MENU_POPUP_OFFSET_Y = "menu.menupopupoffsety";
    public static final String MENU_SELECTION_BACKGROUND = "menu.selectionbackground";
    public static final String MENU_SELECTION_FOREGROUND = "menu.selectionforeground";
    public static final String MENU_SUBMENU_POPUP_OFFSET_X = "menu.submenupopupoffsetx";
    public static final String MENU_SUBMENU_POPUP_OFFSET_Y = "menu.submenupopupoffsety";

    /**
     * The option pane group pairs each message kind with an icon and a sound: error, information,
     * question and warning. For example "optionpane.erroricon" goes with "optionpane.errorsound",
     * giving four pairs.
     */
    public static final String OPTION_PANE_BACKGROUND = "optionpane.background";
    public static final String OPTION_PANE_BORDER = "optionpane.border";
    public static final String OPTION_PANE_BUTTON_AREA_BORDER = "optionpane.buttonareaborder";
    public static final String OPTION_PANE_BUTTON_CLICK_THRESHOLD = "optionpane.buttonclickthreshold";
    public static final String OPTION_PANE_ERROR_ICON = "optionpane.erroricon";
    public static final String OPTION_PANE_ERROR_SOUND = "optionpane.errorsound";
    public static final String OPTION_PANE_FONT = "optionpane.font";
    public static final String OPTION_PANE_FOREGROUND = "optionpane.foreground";
    public static final String OPTION_PANE_INFORMATION_ICON = "optionpane.informationicon";
    public static final String OPTION_PANE_INFORMATION_SOUND = "optionpane.informationsound";
    public static final String OPTION_PANE_MESSAGE_AREA_BORDER = "optionpane.messageareaborder";
    public static final String OPTION_PANE_MESSAGE_FOREGROUND = "optionpane.messageforeground";
    /**
     * This is the only key ending in "minimumsize". The scrollbar group's similar name
     * "minimumthumbsize" has "thumb" in the middle and so does not match endsWith("minimumsize").
     */
    public static final String OPTION_PANE_MINIMUM_SIZE = "optionpane.minimumsize";
    public static final String OPTION_PANE_QUESTION_ICON = "optionpane.questionicon";
    public static final String OPTION_PANE_QUESTION_SOUND = "optionpane.questionsound";
    public static final String OPTION_PANE_WARNING_ICON = "optionpane.warningicon";
    public static final String OPTION_PANE_WARNING_SOUND = "optionpane.warningsound";

    /**
     * The panel group holds only background, font and foreground. It is one of the smallest
     * groups, alongside viewport, which has the same three suffixes.
     */
    public static final String PANEL_BACKGROUND = "panel.background";
    public static final String PANEL_FONT = "panel.font";
    public static final String PANEL_FOREGROUND = "panel.foreground";

    /**
     * The password field group shares most suffixes with the formattedtextfield group. It has no
     * "focusinputmap" key, so code that walks text component input maps cannot assume every text
     * group provides one.
     */
    public static final String PASSWORD_FIELD_BACKGROUND = "passwordfield.background";
    public static final String PASSWORD_FIELD_BORDER = "passwordfield.border";
    public static final String PASSWORD_FIELD_CARET_BLINK_RATE = "passwordfield.caretblinkrate";
    public static final String PASSWORD_FIELD_CARET_FOREGROUND = "passwordfield.caretforeground";
    public static final String PASSWORD_FIELD_FONT = "passwordfield.font";
    public static final String PASSWORD_FIELD_FOREGROUND = "passwordfield.foreground";
    public static final String PASSWORD_FIELD_INACTIVE_BACKGROUND = "passwordfield.inactivebackground";
    public static final String PASSWORD_FIELD_INACTIVE_FOREGROUND = "passwordfield.inactiveforeground";
    public static final String PASSWORD_FIELD_MARGIN = "passwordfield.margin";
    public static final String PASSWORD_FIELD_SELECTION_BACKGROUND = "passwordfield.selectionbackground";
    public static final String PASSWORD_FIELD_SELECTION_FOREGROUND = "passwordfield.selectionforeground";

    /**
     * The popup menu group has a single sound key, "popupsound", which also ends in "sound" and so
     * is caught by any suffix scan for sound keys.
     */
    public static final String POPUP_MENU_BACKGROUND = "popupmenu.background";
    public static final String POPUP_MENU_BORDER = "popupmenu.border";
    public static final String POPUP_MENU_FONT = "popupmenu.font";
    public static final String POPUP_MENU_FOREGROUND = "popupmenu.foreground";
    public static final String POPUP_MENU_POPUP_SOUND = "popupmenu.popupsound";

    /**
     * The progress bar group holds keys for cell length and spacing, cycle time and repaint
     * interval besides its colours. Its "selectionbackground" and "selectionforeground" keys end
     * the same way as those of the list, table and text groups.
     */
    public static final String PROGRESSBAR_BACKGROUND = "progressbar.background";
    public static final String PROGRESSBAR_BORDER = "progressbar.border";
    public static final String PROGRESSBAR_CELL_LENGTH = "progressbar.celllength";
    public static final String PROGRESSBAR_CELL_SPACING = "progressbar.cellspacing";
    public static final String PROGRESSBAR_CYCLE_TIME = "progressbar.cycletime";
    public static final String PROGRESSBAR_FONT = "progressbar.font";
    public static final String PROGRESSBAR_FOREGROUND = "progressbar.foreground";
    public static final String PROGRESSBAR_REPAINT_INTERVAL = "progressbar.repaintinterval";
    public static final String PROGRESSBAR_SELECTION_BACKGROUND = "progressbar.selectionbackground";
    public static final String PROGRESSBAR_SELECTION_FOREGROUND = "progressbar.selectionforeground";

    // Warning: The RadioButtonMenuItem UIKeys have MenuItem instead of Menu in their names!
    public static final String RADIOBUTTON_MENU_ITEM_ACCELERATOR_FONT = "radiobuttonmenuitem.acceleratorfont";
    /**
     * Keys in this group start with "radiobuttonmenuitem.", which begins with the same letters as
     * the "radiobutton." prefix below. startsWith("radiobutton") matches both groups, whereas
     * startsWith("radiobutton.") matches only the plain radio button keys.
     */
    public static final String RADIOBUTTON_MENU_ITEM_ACCELERATOR_FOREGROUND = "radiobuttonmenuitem.acceleratorforeground";
    public static final String RADIOBUTTON_MENU_ITEM_ACCELERATOR_SELECTION_FOREGROUND = "radiobuttonmenuitem.acceleratorselectionforeground";
    public static final String RADIOBUTTON_MENUITEM_ARROW_ICON = "radiobuttonmenuitem.arrowicon";
    public static final String RADIOBUTTON_MENU_ITEM_BACKGROUND = "radiobuttonmenuitem.background";
    public static final String RADIOBUTTON_MENU_ITEM_BORDER = "radiobuttonmenuitem.border";
    public static final String RADIOBUTTON_MENU_ITEM_BORDER_PAINTED = "radiobuttonmenuitem.borderpainted";
    public static final String RADIOBUTTON_MENU_ITEM_CHECK_ICON = "radiobuttonmenuitem.checkicon";
    public static final String RADIOBUTTON_MENU_ITEM_COMMAND_SOUND = "radiobuttonmenuitem.commandsound";
    public static final String RADIOBUTTON_MENU_ITEM_DISABLED_FOREGROUND = "radiobuttonmenuitem.disabledforeground";
    public static final String RADIOBUTTON_MENU_ITEM_FONT = "radiobuttonmenuitem.font";
    public static final String RADIOBUTTON_MENU_ITEM_FOREGROUND = "radiobuttonmenuitem.foreground";
    public static final String RADIOBUTTON_MENU_ITEM_MARGIN = "radiobuttonmenuitem.margin";
    public static final String RADIOBUTTON_MENU_ITEM_SELECTION_BACKGROUND = "radiobuttonmenuitem.selectionbackground";
    public static final String RADIOBUTTON_MENU_ITEM_SELECTION_FOREGROUND = "radiobuttonmenuitem.selectionforeground";

    /**
     * The radiobutton group repeats the twelve button suffixes and adds "icon", giving thirteen
     * keys. For example "radiobutton.icon" has no counterpart in the button or togglebutton
     * groups.
     */
    public static final String RADIOBUTTON_BACKGROUND = "radiobutton.background";
    public static final String RADIOBUTTON_BORDER = "radiobutton.border";
    public static final String RADIOBUTTON_DARK_SHADOW = "radiobutton.darkshadow";
    public static final String RADIOBUTTON_FOCUS_INPUT_MAP = "radiobutton.focusinputmap";
    public static final String RADIOBUTTON_FONT = "radiobutton.font";
    public static final String RADIOBUTTON_FOREGROUND = "radiobutton.foreground";
    public static final String RADIOBUTTON_HIGHLIGHT = "radiobutton.highlight";
    public static final String RADIOBUTTON_ICON = "radiobutton.icon";
    public static final String RADIOBUTTON_LIGHT = "radiobutton.light";
    public static final String RADIOBUTTON_MARGIN = "radiobutton.margin";
    public static final String RADIOBUTTON_SHADOW = "radiobutton.shadow";
    public static final String RADIOBUTTON_TEXT_ICON_GAP = "radiobutton.texticongap";
    public static final String RADIOBUTTON_TEXT_SHIFT_OFFSET = "radiobutton.textshiftoffset";

    /**
     * The "scrollbar." and "scrollpane." prefixes share the start "scroll". A filter on
     * startsWith("scroll") returns keys from both groups.
     */
    public static final String SCROLLBAR_BACKGROUND = "scrollbar.background";
    public static final String SCROLLBAR_BORDER = "scrollbar.border";
    public static final String SCROLLBAR_FOCUS_INPUT_MAP = "scrollbar.focusinputmap";
    /**
     * As with the list key of this form, the value has three segments. Here the last dot separates
     * "scrollbar.focusinputmap" from "righttoleft".
     */
    public static final String SCROLLBAR_FOCUS_INPUT_MAP_RIGHT_TO_LEFT = "scrollbar.focusinputmap.righttoleft";
    public static final String SCROLLBAR_FOREGROUND = "scrollbar.foreground";
    /**
     * The maximum and minimum thumb size keys both contain "thumbsize". The four thumb colour keys
     * below start with "scrollbar.thumb" as well, so startsWith("scrollbar.thumb") returns six
     * keys in all, counting "scrollbar.thumb" itself.
     */
    public static final String SCROLLBAR_MAXIMUM_THUMB_SIZE = "scrollbar.maximumthumbsize";
    public static final String SCROLLBAR_MINIMUM_THUMB_SIZE = "scrollbar.minimumthumbsize";
    public static final String SCROLLBAR_THUMB = "scrollbar.thumb";
    public static final String SCROLLBAR_THUMB_DARK_SHADOW = "scrollbar.thumbdarkshadow";
    public static final String SCROLLBAR_THUMB_HIGHLIGHT = "scrollbar.thumbhighlight";
    public static final String SCROLLBAR_THUMB_SHADOW = "scrollbar.thumbshadow";
    public static final String SCROLLBAR_TRACK = "scrollbar.track";
    public static final String SCROLLBAR_TRACK_HIGHLIGHT = "scrollbar.trackhighlight";
    public static final String SCROLLBAR_WIDTH = "scrollbar.width";

    /**
     * key.contains("scrollpane") matches this whole group and also "table.scrollpaneborder" from
     * the table group. A component filter should test the start of the key, as in
     * startsWith("scrollpane.").
     */
    public static final String SCROLL_PANE_ANCESTOR_INPUT_MAP = "scrollpane.ancestorinputmap";
    public static final String SCROLL_PANE_BACKGROUND = "scrollpane.background";
    public static final String SCROLL_PANE_BORDER = "scrollpane.border";
    public static final String SCROLL_PANE_FONT = "scrollpane.font";
    public static final String SCROLL_PANE_FOREGROUND = "scrollpane.foreground";
    public static final String SCROLL_PANE_VIEWPORT_BORDER = "scrollpane.viewportborder";

    /**
     * key.contains("separator") also matches "toolbar.separatorsize", so only
     * startsWith("separator.") keeps to these four keys.
     */
    public static final String SEPARATOR_BACKGROUND = "separator.background";
    public static final String SEPARATOR_FOREGROUND = "separator.foreground";
    public static final String SEPARATOR_HIGHLIGHT = "separator.highlight";
    public static final String SEPARATOR_SHADOW = "separator.shadow";

    /**
     * The slider group has both "focus" and "focusinsets", and "slider.focus" is a prefix of the
     * longer focus keys. startsWith("slider.focus") therefore returns four keys, including both
     * input map keys.
     */
    public static final String SLIDER_BACKGROUND = "slider.background";
    public static final String SLIDER_BORDER = "slider.border";
    public static final String SLIDER_FOCUS = "slider.focus";
    public static final String SLIDER_FOCUS_INPUT_MAP = "slider.focusinputmap";
    /**
     * A three-segment value like the list and scrollbar right-to-left keys. Its last segment is
     * "righttoleft".
     */
    public static final String SLIDER_FOCUS_INPUT_MAP_RIGHT_TO_LEFT = "slider.focusinputmap.righttoleft";
    public static final String SLIDER_FOCUS_INSETS = "slider.focusinsets";
    public static final String SLIDER_FOREGROUND = "slider.foreground";
    public static final String SLIDER_HIGHLIGHT = "slider.highlight";
    public static final String SLIDER_SHADOW = "slider.shadow";

    /**
     * The spinner group uses "ancestorinputmap" and has an "arrowbuttonsize" key. That key is the
     * only value containing "arrowbutton".
     */
    public static final String SPINNER_ANCESTOR_INPUT_MAP = "spinner.ancestorinputmap";
    public static final String SPINNER_ARROW_BUTTON_SIZE = "spinner.arrowbuttonsize";
    public static final String SPINNER_BACKGROUND = "spinner.background";
    public static final String SPINNER_BORDER = "spinner.border";
    public static final String SPINNER_FONT = "spinner.font";
    public static final String SPINNER_FOREGROUND = "spinner.foreground";

    /**
     * The "splitpanedivider." prefix begins with "splitpane", so startsWith("splitpane") returns
     * this key and all the split pane keys. startsWith("splitpane.") excludes it.
     */
    public static final String SPLIT_PANE_DIVIDER_BORDER = "splitpanedivider.border";
    public static final String SPLIT_PANE_ANCESTOR_INPUT_MAP = "splitpane.ancestorinputmap";
    public static final String SPLIT_PANE_BACKGROUND = "splitpane.background";
    public static final String SPLIT_PANE_BORDER = "splitpane.border";
    public static final String SPLIT_PANE_DARK_SHADOW = "splitpane.darkshadow";
    public static final String SPLIT_PANE_DIVIDER_SIZE = "splitpane.dividersize";
    public static final String SPLIT_PANE_HIGHLIGHT = "splitpane.highlight";
    public static final String SPLIT_PANE_SHADOW = "splitpane.shadow";

    /**
     * The tabbed pane group has both "ancestorinputmap" and "focusinputmap", which the tree group
     * also does. Code that expects at most one input map key per component would meet two here.
     */
    public static final String TABBED_PANE_ANCESTOR_INPUT_MAP = "tabbedpane.ancestorinputmap";
    public static final String TABBED_PANE_BACKGROUND = "tabbedpane.background";
    /**
     * Four tabbed pane keys end in "insets": contentborderinsets, selectedtabpadinsets,
     * tabareainsets and tabinsets. Together with "slider.focusinsets", endsWith("insets") returns
     * five keys across the whole class.
     */
    public static final String TABBED_PANE_CONTENT_BORDER_INSETS = "tabbedpane.contentborderinsets";
    public static final String TABBED_PANE_DARK_SHADOW = "tabbedpane.darkshadow";
    public static final String TABBED_PANE_FOCUS = "tabbedpane.focus";
    public static final String TABBED_PANE_FOCUS_INPUT_MAP = "tabbedpane.focusinputmap";
    public static final String TABBED_PANE_FONT = "tabbedpane.font";
    public static final String TABBED_PANE_FOREGROUND = "tabbedpane.foreground";
    public static final String TABBED_PANE_HIGHLIGHT = "tabbedpane.highlight";
    public static final String TABBED_PANE_LIGHT = "tabbedpane.light";
    public static final String TABBED_PANE_SELECTED = "tabbedpane.selected";
    public static final String TABBED_PANE_SELECTED_TAB_PAD_INSETS = "tabbedpane.selectedtabpadinsets";
    public static final String TABBED_PANE_SHADOW = "tabbedpane.shadow";
    public static final String TABBED_PANE_TAB_AREA_INSETS = "tabbedpane.tabareainsets";
    public static final String TABBED_PANE_TAB_INSETS = "tabbedpane.tabinsets";
    public static final String TABBED_PANE_TAB_RUN_OVERLAY = "tabbedpane.tabrunoverlay";
    public static final String TABBED_PANE_TEXT_ICON_GAP = "tabbedpane.texticongap";

    /**
     * The "tableheader." prefix begins with "table", so startsWith("table") returns both the table
     * header and the table groups. startsWith("table.") returns only the table keys.
     */
    public static final String TABLE_HEADER_BACKGROUND = "tableheader.background";
    public static final String TABLE_HEADER_CELL_BORDER = "tableheader.cellborder";
    public static final String TABLE_HEADER_FONT = "tableheader.font";
    public static final String TABLE_HEADER_FOREGROUND = "tableheader.foreground";

    public static final String TABLE_ANCESTOR_INPUT_MAP = "table.ancestorinputmap";
    /**
     * Unlike the other right-to-left keys, which extend "focusinputmap", this one extends
     * "ancestorinputmap". endsWith("focusinputmap.righttoleft") therefore finds four of the five
     * right-to-left keys and misses this one.
     */
    public static final String TABLE_ANCESTOR_INPUT_MAP_RIGHT_TO_LEFT = "table.ancestorinputmap.righttoleft";
    public static final String TABLE_BACKGROUND = "table.background";
    public static final String TABLE_FOCUS_CELL_BACKGROUND = "table.focuscellbackground";
    public static final String TABLE_FOCUS_CELL_FOREGROUND = "table.focuscellforeground";
    public static final String TABLE_FOCUS_CELL_HIGHLIGHT_BORDER = "table.focuscellhighlightborder";
    public static final String TABLE_FONT = "table.font";
    public static final String TABLE_FOREGROUND = "table.foreground";
    public static final String TABLE_GRID_COLOR = "table.gridcolor";
    public static final String TABLE_SCROLL_PANE_BORDER = "table.scrollpaneborder";
    public static final String TABLE_SELECTION_BACKGROUND = "table.selectionbackground";
    public static final String TABLE_SELECTION_FOREGROUND = "table.selectionforeground";

    public static final String TEXTAREA_BACKGROUND = "textarea.background";
    public static final String TEXTAREA_BORDER = "textarea.border";
    public static final String TEXTAREA_CARET_BLINK_RATE = "textarea.caretblinkrate";
    public static final String TEXTAREA_CARET_FOREGROUND = "textarea.caretforeground";
    public static final String TEXTAREA_FONT = "textarea.font";
    public static final String TEXTAREA_FOREGROUND = "textarea.foreground";
    public static final String TEXTAREA_INACTIVE_FOREGROUND = "textarea.inactiveforeground";
    public static final String TEXTAREA_MARGIN = "textarea.margin";
    public static final String TEXTAREA_SELECTION_BACKGROUND = "textarea.selectionbackground";
    public static final String TEXTAREA_SELECTION_FOREGROUND = "textarea.selectionforeground";

    /**
     * The textfield group alone among the text components has the darkshadow, highlight, light and
     * shadow keys, giving it fifteen entries. Its inactive and selection keys match those of
     * formattedtextfield and passwordfield.
     */
    public static final String TEXTFIELD_BACKGROUND = "textfield.background";
    public static final String TEXTFIELD_BORDER = "textfield.border";
    public static final String TEXTFIELD_CARET_BLINK_RATE = "textfield.caretblinkrate";
    public static final String TEXTFIELD_CARET_FOREGROUND = "textfield.caretforeground";
    public static final String TEXTFIELD_DARK_SHADOW = "textfield.darkshadow";
    public static final String TEXTFIELD_FONT = "textfield.font";
    public static final String TEXTFIELD_FOREGROUND = "textfield.foreground";
    public static final String TEXTFIELD_HIGHLIGHT = "textfield.highlight";
    public static final String TEXTFIELD_INACTIVE_BACKGROUND = "textfield.inactivebackground";
    public static final String TEXTFIELD_INACTIVE_FOREGROUND = "textfield.inactiveforeground";
    public static final String TEXTFIELD_LIGHT = "textfield.light";
    public static final String TEXTFIELD_MARGIN = "textfield.margin";
    public static final String TEXTFIELD_SELECTION_BACKGROUND = "textfield.selectionbackground";
    public static final String TEXTFIELD_SELECTION_FOREGROUND = "textfield.selectionforeground";
    public static final String TEXTFIELD_SHADOW = "textfield.shadow";

    public static final String TEXT_PANE_BACKGROUND = "textpane.background";
    public static final String TEXT_PANE_BORDER = "textpane.border";
    public static final String TEXT_PANE_CARET_BLINK_RATE = "textpane.caretblinkrate";
    public static final String TEXT_PANE_CARET_FOREGROUND = "textpane.caretforeground";
    public static final String TEXT_PANE_FONT = "textpane.font";
    public static final String TEXT_PANE_FOREGROUND = "textpane.foreground";
    public static final String TEXT_PANE_INACTIVE_FOREGROUND = "textpane.inactiveforeground";
    public static final String TEXT_PANE_MARGIN = "textpane.margin";
    public static final String TEXT_PANE_SELECTION_BACKGROUND = "textpane.selectionbackground";
    public static final String TEXT_PANE_SELECTION_FOREGROUND = "textpane.selectionforeground";

    /**
     * "titledborder.border" contains the word "border" twice, so key.endsWith(".border") matches
     * it along with the border key of each other group that has one. For example it matches
     * "button.border" and "label.border" too.
     */
    public static final String TITLED_BORDER_BORDER = "titledborder.border";
    public static final String TITLED_BORDER_FONT = "titledborder.font";
    public static final String TITLED_BORDER_TITLE_COLOR = "titledborder.titlecolor";

    /**
     * The togglebutton group uses exactly the twelve suffixes of the button group, in the same
     * order. "togglebutton.margin" matches "button.margin", and so on down the list.
     */
    public static final String TOGGLE_BUTTON_BACKGROUND = "togglebutton.background";
    public static final String TOGGLE_BUTTON_BORDER = "togglebutton.border";
    public static final String TOGGLE_BUTTON_DARK_SHADOW = "togglebutton.darkshadow";
    public static final String TOGGLE_BUTTON_FOCUS_INPUT_MAP = "togglebutton.focusinputmap";
    public static final String TOGGLE_BUTTON_FONT = "togglebutton.font";
    public static final String TOGGLE_BUTTON_FOREGROUND = "togglebutton.foreground";
    public static final String TOGGLE_BUTTON_HIGHLIGHT = "togglebutton.highlight";
    public static final String TOGGLE_BUTTON_LIGHT = "togglebutton.light";
    public static final String TOGGLE_BUTTON_MARGIN = "togglebutton.margin";
    public static final String TOGGLE_BUTTON_SHADOW = "togglebutton.shadow";
    public static final String TOGGLE_BUTTON_TEXT_ICON_GAP = "togglebutton.texticongap";
    public static final String TOGGLE_BUTTON_TEXT_SHIFT_OFFSET = "togglebutton.textshiftoffset";

    /**
     * The toolbar group pairs "docking" and "floating" with background and foreground, giving four
     * keys. It also holds "separatorsize", the only size key that contains "separator".
     */
    public static final String TOOLBAR_ANCESTOR_INPUT_MAP = "toolbar.ancestorinputmap";
    public static final String TOOLBAR_BACKGROUND = "toolbar.background";
    public static final String TOOLBAR_BORDER = "toolbar.border";
    public static final String TOOLBAR_DARK_SHADOW = "toolbar.darkshadow";
    public static final String TOOLBAR_DOCKING_BACKGROUND = "toolbar.dockingbackground";
    public static final String TOOLBAR_DOCKING_FOREGROUND = "toolbar.dockingforeground";
    public static final String TOOLBAR_FLOATING_BACKGROUND = "toolbar.floatingbackground";
    public static final String TOOLBAR_FLOATING_FOREGROUND = "toolbar.floatingforeground";
    public static final String TOOLBAR_FONT = "toolbar.font";
    public static final String TOOLBAR_FOREGROUND = "toolbar.foreground";
    public static final String TOOLBAR_HIGHLIGHT = "toolbar.highlight";
    public static final String TOOLBAR_LIGHT = "toolbar.light";
    public static final String TOOLBAR_SEPARATOR_SIZE = "toolbar.separatorsize";
    public static final String TOOLBAR_SHADOW = "toolbar.shadow";

    /**
     * The "tooltip." and "toolbar." prefixes share the start "tool". startsWith("tool") spans both
     * groups, so the dot after the component name is needed to keep them apart.
     */
    public static final String TOOLTIP_BACKGROUND = "tooltip.background";
    public static final String TOOLTIP_BORDER = "tooltip.border";
    public static final String TOOLTIP_FONT = "tooltip.font";
    public static final String TOOLTIP_FOREGROUND = "tooltip.foreground";

    /**
     * The tree group is the largest here, with twenty-four keys. Like the tabbed pane group it has
     * both "ancestorinputmap" and "focusinputmap", and it adds a right-to-left focus variant.
     */
    public static final String TREE_ANCESTOR_INPUT_MAP = "tree.ancestorinputmap";
    public static final String TREE_BACKGROUND = "tree.background";
    public static final String TREE_CHANGE_SELECTION_WITH_FOCUS = "tree.changeselectionwithfocus";
    public static final String TREE_CLOSED_ICON = "tree.closedicon";
    public static final String TREE_COLLAPSED_ICON = "tree.collapsedicon";
    public static final String TREE_DRAWS_FOCUS_BORDER_AROUND_ICON = "tree.drawsfocusborderaroundicon";
    public static final String TREE_EDITOR_BORDER = "tree.editorborder";
    public static final String TREE_EXPANDED_ICON = "tree.expandedicon";
    public static final String TREE_FOCUS_INPUT_MAP = "tree.focusinputmap";
    /**
     * The last three-segment key. With the list, scrollbar, slider and table entries, it makes
     * five values whose final segment is "righttoleft".
     */
    public static final String TREE_FOCUS_INPUT_MAP_RIGHT_TO_LEFT = "tree.focusinputmap.righttoleft";
    public static final String TREE_FONT = "tree.font";
    public static final String TREE_FOREGROUND = "tree.foreground";
    public static final String TREE_HASH = "tree.hash";
    public static final String TREE_LEAF_ICON = "tree.leaficon";
    /**
     * The left and right child indent keys differ only in their first word. startsWith("tree.")
     * combined with endsWith("childindent") returns exactly these two.
     */
    public static final String TREE_LEFT_CHILD_INDENT = "tree.leftchildindent";
    public static final String TREE_OPEN_ICON = "tree.openicon";
    public static final String TREE_RIGHT_CHILD_INDENT = "tree.rightchildindent";
    public static final String TREE_ROW_HEIGHT = "tree.rowheight";
    public static final String TREE_SCROLLS_ON_EXPAND = "tree.scrollsonexpand";
    public static final String TREE_SELECTION_BACKGROUND = "tree.selectionbackground";
    public static final String TREE_SELECTION_BORDER_COLOR = "tree.selectionbordercolor";
    public static final String TREE_SELECTION_FOREGROUND = "tree.selectionforeground";
    public static final String TREE_TEXT_BACKGROUND = "tree.textbackground";
    public static final String TREE_TEXT_FOREGROUND = "tree.textforeground";

    /**
     * The viewport group, like panel, has only background, font and foreground. It is the final
     * group in the class, so any new key that sorts later goes after it.
     */
    public static final String VIEWPORT_BACKGROUND = "viewport.background";
    public static final String VIEWPORT_FONT = "viewport.font";
    public static final String VIEWPORT_FOREGROUND = "viewport.foreground";

}
