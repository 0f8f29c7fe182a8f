/*
 * Holds the string keys for widget attributes, layouts, borders, event names and commands as
 * public static final String constants, giving code that builds or reads widget JSON one shared
 * spelling of each key. Nothing is computed or stored at run time; the class holds only constants
 * and a private constructor. Each value is a compile-time constant, so the Java compiler copies
 * its text into every class that references it, and changing a value means recompiling those
 * classes as well. Key text is case-sensitive camelCase, and several values differ from their
 * constant names, so match against the value, not the name.
 */
package de.renmevio.nyssr.remoteskin.model.keys;

/**
 * Every member is a static String, and the private constructor at the end stops other classes from
 * creating instances, so the keys are reached through the class name alone.
 */
public class CWidgetAttributes {

  //Widget attributes
  public static final String ID = "id";
  public static final String WIDGET_TYPE = "widgetType";
  public static final String PARENT = "parent";
  public static final String TOOLTIP = "tooltip";
  public static final String COMMENT = "comment";
  /**
   * The value 'noBorder' is a different key from BORDER's 'border'; the two strings never compare
   * equal, so each must be handled on its own.
   */
  public static final String NO_BORDER = "noBorder";
  public static final String LABEL_FOR = "labelFor";
  public static final String BOUNDS = "bounds";
  public static final String COLUMNS = "columns";
  /**
   * The value is lowercase 'templates', while the EWidgetSetJsonKeys constant Templates has a
   * capital T; string comparison is case-sensitive, so the two texts do not match each other.
   */
  public static final String TEMPLATES = "templates";
  public static final String BUTTONS = "buttons";
  public static final String LABELS = "labels";

  //Box Layout
  public static final String BOX_LAYOUT = "boxLayout";
  /**
   * The value is plain 'axis', with no layout prefix; it is listed beside BOX_LAYOUT here, but
   * nothing in the text ties it to that layout.
   */
  public static final String AXIS = "axis";

  //List Box Layout
  public static final String LIST_BOX_LAYOUT = "listBoxLayout";

  //Card Layout
  public static final String CARD_LAYOUT = "cardLayout";

  //Flow Layout
  public static final String FLOW_LAYOUT = "flowLayout";

  // GridBag Layout
  public static final String GRID_BAG_LAYOUT = "gridBagLayout";

  // Constraints
  public static final String CONSTRAINTS = "constraints";

  //GridLayout
  public static final String GRID_LAYOUT = "gridLayout";

  //MigLayout attributes
  public static final String MIG_LAYOUT = "migLayout";

  //BorderLayout attributes
  public static final String BORDER_LAYOUT = "borderLayout";

  //Common widget attributes
  public static final String ENABLED = "enabled";
  
  public static final String VISIBLE = "visible";

  public static final String DISPLAY = "display";
  
  public static final String OPAQUE = "opaque";

  /**
   * The value 'opacity' is a separate key from OPAQUE's 'opaque'; the two share a stem, so check
   * the exact text when matching either one.
   */
  public static final String OPACITY = "opacity";

  public static final String FOCUSABLE = "focusable";
  
  public static final String AUTO_REQUEST_FOCUS = "autoRequestFocus";
  
  public static final String FOCUS_CYCLE_ROOT = "focusCycleRoot";

  public static final String FOCUSABLE_WINDOW_STATE = "focusableWindowState";

  public static final String BACKGROUND = "background";

  public static final String BACKGROUND_AT = "backgroundAt";

  public static final String FOREGROUND = "foreground";

  public static final String COLOR = "color";

  public static final String DISABLED_TEXT_COLOR = "disabledTextColor";

  public static final String ICON = "icon";

  public static final String DISABLED = "disabled";

  public static final String FONT = "font";

  public static final String CURSOR = "cursor";

  public static final String HORIZONTAL_ALIGNMENT = "horizontalAlignment";

  public static final String VERTICAL_ALIGNMENT = "verticalAlignment";

  public static final String ICON_TEXT_GAP = "iconTextGap";

  public static final String MARGIN = "margin";

  public static final String VERTICAL_TEXT_POSITION = "verticalTextPosition";

  public static final String HORIZONTAL_TEXT_POSITION = "horizontalTextPosition";

  public static final String PREFERRED_SIZE = "preferredSize";

  public static final String MINIMUM_SIZE = "minimumSize";

  public static final String MAXIMUM_SIZE = "maximumSize";

  public static final String DIMENSION = "dimension";

  public static final String TEXT = "text";

  /**
   * The value 'text64' is its own key, distinct from TEXT's 'text'; the suffix is part of the key
   * string, and no encoding or decoding happens here.
   */
  public static final String TEXT64 = "text64";

  public static final String CARET_POSITION = "caretPosition";

  public static final String CARET_COLOR = "caretColor";

  public static final String SELECTED = "selected";

  public static final String SHOW_TEXT = "showText";

  public static final String TITLE = "title";

  public static final String MNEMONIC = "mnemonic";

  /**
   * Increment keys come in three pairs, unprefixed, horizontal and vertical, and each of the six
   * has its own value, so reading one pair says nothing about the others.
   */
  public static final String BLOCK_INCREMENT = "blockIncrement";

  public static final String UNIT_INCREMENT = "unitIncrement";

  public static final String HORIZONTAL_BLOCK_INCREMENT = "horizontalBlockIncrement";

  public static final String HORIZONTAL_UNIT_INCREMENT = "horizontalUnitIncrement";

  public static final String VERTICAL_BLOCK_INCREMENT = "verticalBlockIncrement";

  public static final String VERTICAL_UNIT_INCREMENT = "verticalUnitIncrement";

  public static final String BORDER = "border";

  public static final String BUTTON_GROUP = "buttonGroup";

  public static final String ROLLOVER_ENABLED = "rolloverEnabled";

  public static final String CONTENT_AREA_FILLED = "contentAreaFilled";

  public static final String PAINT_FOCUS = "paintFocus";

  public static final String DEFAULT_CAPABLE = "defaultCapable";

  public static final String DEFAULT_BUTTON = "defaultButton";

  public static final String SELECTION_FOREGROUND = "selectionForeground";

  public static final String SELECTION_BACKGROUND = "selectionBackground";

  /**
   * Unlike the other TREE_ constants, whose values begin with 'tree', this value is just
   * 'nodeBackground'.
   */
  public static final String TREE_NODE_BACKGROUND = "nodeBackground";

  public static final String TREE_DEFAULT_OPEN_ICON = "treeDefaultOpenIcon";

  public static final String TREE_DEFAULT_CLOSED_ICON = "treeDefaultClosedIcon";

  public static final String TREE_DEFAULT_LEAF_ICON = "treeDefaultLeafIcon";

  public static final String TREE_SHOW_LINES = "treeShowLines";

  public static final String TREE_SINGLE_NODE_RENDERER = "treeSingleNodeRenderer";

  public static final String TREE_TOGGLE_CLICK_COUNT = "treeToggleClickCount";

  public static final String TREE_SET_NODES = "treeSetNodes";

  public static final String TREE_INSERT_NODE = "treeInsertNode";

  public static final String TREE_SELECTION_MODE = "treeSelectionMode";

  public static final String TREE_SHOW_ROOT_HANDLES = "treeShowRootHandles";

  public static final String TREE_ROOT_VISIBLE = "treeRootVisible";

  public static final String TREE_SCROLLS_ON_EXPAND = "treeScrollsOnExpand";
  
  public static final String TREE_MAKE_NODE_VIEWABLE = "treeMakeNodeViewable";

  /**
   * EXPAND, COLLAPSE and NODES carry no 'tree' prefix in name or value, though they are listed
   * among the tree keys.
   */
  public static final String EXPAND = "expand";

  public static final String COLLAPSE = "collapse";
  
  public static final String NODES = "nodes";
  
  public static final String INDEX_OF_ENTER_BUTTON = "indexOfEnterButton";

  public static final String INDEX_OF_ESCAPE_BUTTON = "indexOfEscapeButton";

  public static final String LIST_SELECTION_MODE = "listSelectionMode";

  /**
   * 'clearSelection' and CLEAR's 'clear' are two different keys; a match on one does not cover the
   * other.
   */
  public static final String CLEAR_SELECTION = "clearSelection";

  public static final String DROP_MODE = "dropMode";

  public static final String FIXED_CELL_WIDTH = "fixedCellWidth";
  
  public static final String FIXED_CELL_HEIGHT = "fixedCellHeight";
  
  public static final String SEPARATOR_SIZE = "separatorSize";
  
  public static final String RESET_CELLS = "resetCells";
  
  /**
   * 'wantEveryChange' is a different key from WANT_CHANGE's 'wantChange'.
   */
  public static final String WANT_EVERY_CHANGE = "wantEveryChange";
  
  public static final String DATA = "data";

  public static final String ON_TABLE_CHANGE = "onTableChange";

  public static final String TABLE_AUTO_RESIZE = "tableAutoResize";

  public static final String TABLE_SHOW_HORIZONTAL_LINES = "tableShowHorizontalLines";

  public static final String TABLE_SHOW_VERTICAL_LINES = "tableShowVerticalLines";

  public static final String TABLE_SELECTION_MODE = "tableSelectionMode";
  
  /**
   * TABLE_HEADERS ('tableHeaders') and TABLE_HEADER ('tableHeader') differ only by the final s, so
   * a typo here silently picks the other key.
   */
  public static final String TABLE_HEADERS = "tableHeaders";
  
  public static final String TABLE_HEADER = "tableHeader";

  public static final String TABLE_HEADER_ICON = "tableHeaderIcon";

  public static final String TABLE_CELL = "tableCell";
  
  public static final String TABLE_GRID_COLOR = "tableGridColor";

  public static final String TABLE_CELL_DEFAULT_BORDER = "tableCellDefaultBorder";

  public static final String TABLE_CELL_DEFAULT_BACKGROUND = "tableCellDefaultBackground";

  public static final String TABLE_CELL_DEFAULT_FOREGROUND = "tableCellDefaultForeground";

  public static final String TABLE_CELL_DEFAULT_FONT = "tableCellDefaultFont";

  public static final String TABLE_CONTENT = "tableContent";
  
  public static final String TABLE_INTER_CELL_SPACING = "tableInterCellSpacing";

  public static final String ROW_HEIGHT = "rowHeight";

  public static final String SORTABLE = "sortable";
  
  public static final String ICONS = "icons";

  public static final String ON_COLOR_CHOOSER = "onColorChooser";

  /**
   * The value is 'onMessageBoxResult', which cannot be derived from the constant name; any lookup
   * must use this exact text.
   */
  public static final String ON_DIALOG_BUTTON_PRESSED = "onMessageBoxResult";

  /**
   * The value ends in 'Select', not 'Selection': 'onTreeSelect'.
   */
  public static final String ON_TREE_SELECTION = "onTreeSelect";

  public static final String ON_TREE_CHANGE = "onTreeChange";

  /**
   * The value is only 'password'; the NOTIFICATION part of the name is not in the key text.
   */
  public static final String PASSWORD_NOTIFICATION = "password";

  public static final String FILE_CHOOSER_DIALOG_NOTIFICATION = "fileChooserDialogNotification";

  public static final String ON_MOUSE_CLICK = "onMouseClick";

  public static final String ON_MOUSE_DOUBLE_CLICK = "onMouseDoubleClick";

  public static final String ON_MOUSE_ENTER = "onMouseEnter";

  public static final String ON_MOUSE_EXIT = "onMouseExit";

  public static final String ON_MOUSE_PRESS = "onMousePress";

  public static final String ON_MOUSE_RELEASE = "onMouseRelease";

  public static final String ON_RESIZE_PARENT = "onResizeParent";

  /**
   * As with the tree key, the value is shortened to 'onListSelect'.
   */
  public static final String ON_LIST_SELECTION = "onListSelect";

  public static final String ON_BUTTON_PRESSED = "onButtonPressed";

  public static final String ON_CARET_CHANGE = "onCaretChange";

  public static final String ON_CHANGE = "onChange";

  /**
   * The change events come in typed forms, plain, String, Date, Int and Double, each a separate
   * key, so a change reported under one form is not seen under another.
   */
  public static final String ON_CHANGE_STRING = "onChangeString";
  
  public static final String ON_CHANGE_DATE = "onChangeDate";
  
  /**
   * The name says INTEGER, but the value ends in 'Int': 'onChangeInt'.
   */
  public static final String ON_CHANGE_INTEGER = "onChangeInt";
  
  public static final String ON_CHANGE_DOUBLE = "onChangeDouble";
  
  public static final String VALUE = "value";
  
  /**
   * The integer value key is 'valueInt', with the type as a suffix, the same pattern as
   * 'minimumInt' and 'maximumInt'.
   */
  public static final String VALUE_INTEGER = "valueInt";
  
  public static final String VALUE_LIST = "valueList";
  
  /**
   * This value puts the type first, 'doubleValue', unlike 'minimumDouble', 'maximumDouble' and
   * 'stepSizeDouble', so it cannot be formed by appending 'Double' to 'value'.
   */
  public static final String VALUE_DOUBLE = "doubleValue";
  
  public static final String ON_STATE_CHANGED = "onStateChanged";

  public static final String ON_TEXT_CHANGE = "onTextChange";

  /**
   * The focus event values contain 'Window', 'onWindowGainedFocus' and 'onWindowLostFocus', though
   * the constant names do not.
   */
  public static final String ON_FOCUS_GAINED = "onWindowGainedFocus";

  public static final String ON_FOCUS_LOST = "onWindowLostFocus";

  public static final String ON_ENTER = "onEnter";

  public static final String ON_MENU_CHOSEN = "onMenuChosen";

  public static final String ON_POPUP = "onPopup";
  
  public static final String POPUP_ON_RIGHT_CLICK = "popupOnRightClick";
  
  public static final String POPUP_ON_LEFT_CLICK = "popupOnLeftClick";
  
  /**
   * The value is 'onComboSelect', shortened like the tree and list selection keys.
   */
  public static final String ON_COMBO_SELECTION = "onComboSelect";
  
  public static final String ON_COMBO_EDIT = "onComboEdit";
  
  public static final String WANT_CHANGE = "wantChange";
  
  public static final String WANT_CARET_CHANGE = "wantCaretChange";
  
  public static final String WANT_VALUE_ON_ENTER = "wantValueOnEnter";
  
  public static final String HTML = "html";

  public static final String ON_SLIDER_CHANGE = "onSliderChange";

  /**
   * The window lifecycle keys all share the 'onWindow' prefix in their values, as do the two focus
   * keys above.
   */
  public static final String ON_WINDOW_OPENED = "onWindowOpened";
  
  public static final String ON_WINDOW_CLOSING = "onWindowClosing";
  
  public static final String ON_WINDOW_CLOSED = "onWindowClosed";
  
  public static final String ON_WINDOW_ICONIFIED = "onWindowIconified";
  
  public static final String ON_WINDOW_DE_ICONIFIED = "onWindowDeIconified";
  
  public static final String ON_WINDOW_ACTIVATED = "onWindowActivated";
  
  public static final String ON_WINDOW_DEACTIVATED = "onWindowDeactivated";
  
  public static final String ON_WINDOW_STATE_CHANGED = "onWindowStateChanged";

  public static final String ON_TABLE_SELECTION = "onTableSelection";
  
  public static final String ON_EXPANSION = "onExpansion";

  public static final String WANT_EXPANSION_CHANGE = "wantExpansionChange";

  public static final String REVALIDATE = "revalidate";
  
  public static final String REPAINT = "repaint";
  
  /**
   * Maximizing has four separate keys here, 'maximized', 'maximizedHorizontal',
   * 'maximizedVertical' and 'maximizeToScreen', none of which stands in for another.
   */
  public static final String MAXIMIZED = "maximized";
  
  public static final String MAXIMIZED_HORIZONTAL = "maximizedHorizontal";
  
  public static final String MAXIMIZED_VERTICAL = "maximizedVertical";  

  public static final String MAXIMIZE_TO_SCREEN = "maximizeToScreen";

  public static final String ICONIFIED = "iconified";
  
  public static final String ALWAYS_ON_TOP = "alwaysOnTop";

  public static final String DECORATED = "decorated";

  public static final String OPTIMIZE_LOCATION = "optimizeLocation";

  public static final String PACK = "pack";

  public static final String COMPONENT_ORIENTATION = "componentOrientation"; 

  public static final String ORIENTATION = "orientation";
  
  public static final String CELLS = "cells";
  
  public static final String MESSAGE_TYPE = "messageType";
  
  public static final String MODALITY_TYPE = "modalityType";

  public static final String MODAL_EXCLUSION_TYPE = "modalExclusionType";
  
  public static final String DEFAULT_CLOSE_OPERATION = "defaultCloseOperation";

  public static final String LOCATION = "location";

  public static final String INVALIDATE = "invalidate";

  public static final String DO_CLICK = "doClick";

  public static final String MULTI_CLICK_THRESHOLD = "multiClickThreshold";

  public static final String DELAY = "delay";

  /**
   * The value abbreviates the name: 'showMsgDialog'.
   */
  public static final String SHOW_MESSAGE_DIALOG = "showMsgDialog";
  
  public static final String SHOW_COLOR_CHOOSER_DIALOG = "showColorChooserDialog";
  
  public static final String VISIBLE_ROW_COUNT = "visibleRowCount";
  
  public static final String LOCATION_BY_PLATFORM = "locationByPlatform";
  
  /**
   * The value carries a word the name lacks: 'showStringInputDialog'.
   */
  public static final String SHOW_INPUT_DIALOG = "showStringInputDialog";
 
  public static final String SHOW_FILE_CHOOSER_DIALOG = "showFileChooserDialog";
  
  public static final String SHOW_SELECT_DIALOG = "showSelectDialog";
  
  /**
   * The ANSWER_ keys pair with the SHOW_ keys for input, message and select dialogs; the file
   * chooser and color chooser show keys have no ANSWER_ partner here.
   */
  public static final String ANSWER_INPUT_DIALOG = "answerInputDialog";
  
  /**
   * Abbreviated like its SHOW_ partner: 'answerMsgDialog'.
   */
  public static final String ANSWER_MESSAGE_DIALOG = "answerMsgDialog";
  
  public static final String ANSWER_SELECT_DIALOG = "answerSelectDialog";
  
  public static final String START_EDITING = "startEditing";
  
  public static final String STOP_EDITING = "stopEditing";

  public static final String FINISH = "finish";
  
  //Widget specific properties for json content generation
  public static final String ALIGNMENT_X = "alignmentX";
  
  public static final String ALIGNMENT_Y = "alignmentY";
  
  public static final String WINDOW_TYPE = "windowType";
  
  /**
   * Minimum and maximum each have four keys, plain, Int, Double and Date, for example 'minimum',
   * 'minimumInt', 'minimumDouble' and 'minimumDate'; a value sent under one form is a different
   * key from the others.
   */
  public static final String MINIMUM = "minimum";
  
  public static final String MINIMUM_INTEGER = "minimumInt";
  
  public static final String MINIMUM_DOUBLE = "minimumDouble";
  
  public static final String MAXIMUM = "maximum";
  
  public static final String MAXIMUM_INTEGER = "maximumInt";
  
  public static final String MAXIMUM_DATE = "maximumDate";
  
  public static final String MAXIMUM_DOUBLE = "maximumDouble";
  
  public static final String MINIMUM_DATE = "minimumDate";
  
  /**
   * Step size has plain, Int and Double forms but no Date form; CALENDAR_UNIT, below, is a
   * separate key.
   */
  public static final String STEP_SIZE = "stepSize";
  
  public static final String STEP_SIZE_INTEGER = "stepSizeInt";
  
  public static final String STEP_SIZE_DOUBLE = "stepSizeDouble";
  
  public static final String CALENDAR_UNIT = "calendarUnit";
  
  public static final String BORDER_PAINTED = "borderPainted";
  
  public static final String POPUP_VISIBLE = "popupVisible";
  
  public static final String INVERTED = "inverted";
  
  public static final String EDITABLE = "editable";
  
  public static final String INDETERMINATE_MODE = "indeterminateMode";

  public static final String DATE = "date";

  public static final String DATE_TIME_FORMAT = "dateTimeFormat";
  
  public static final String EXTENT = "extent";
  
  public static final String SCROLL_OFFSET = "scrollOffset";
  
  /**
   * Width and height each have a plain key and a '...InCharacters' key, four distinct values in
   * all.
   */
  public static final String WIDTH = "width";
  
  public static final String WIDTH_IN_CHARACTERS = "widthInCharacters";
  
  public static final String HEIGHT = "height";
  
  public static final String HEIGHT_IN_CHARACTERS = "heightInCharacters";
  
  public static final String BORDER_PAINTED_FLAT = "borderPaintedFlat";

  public static final String FLOATABLE = "floatable";

  public static final String MOVE_TOOLBAR = "moveToolbar";
  
  public static final String TEMPORARY = "temporary";
  
  public static final String WANT_SELECTION_CHANGE = "wantSelectionChange";
  
  public static final String TAB_PROPERTIES = "tabProperties";
  
  public static final String TAB_TITLE = "tabTitle";
  
  public static final String TAB_IMAGE = "tabImage";

  //Menu specific JSON keys
  public static final String INSERT_MENU_ITEM = "insertMenuItem";
  
  //Dialog specific properties
  public static final String CENTER_WINDOW_TO_WIDGET = "centerWindowToWidget";
  
  public static final String CENTER_WINDOW_TO_SCREEN = "centerWindowToScreen";

  //Field specific properties JSON
  public static final String INSERT_TEXT = "insertText";
  
  public static final String CLEAR = "clear";
  
  public static final String SELECT_ITEM = "selectItem";
  
  public static final String SELECT_TEXT = "selectText";
  
  /**
   * SELECT_ITEMS ('selectItems') and SELECT_ITEM ('selectItem') differ only by the final s.
   */
  public static final String SELECT_ITEMS = "selectItems";
  
  public static final String REPLACE_TEXT = "replaceText";
  
  public static final String REPLACE_SELECTION = "replaceSelection";
  
  //Field specific JSON keys
  public static final String AUTO_LINE_WRAP = "autoLineWrap";

  public static final String WORD_WRAP_STYLE = "wordWrapStyle";

  //Table specific JSON keys
  public static final String ADD_TABLE_COLUMN = "addTableColumn";
  
  public static final String HAS_TABLE_HEADER = "hasTableHeader";
  
  public static final String ALTER_TABLE_COLUMN = "alterTableColumn";
  
  public static final String SIZE_COLUMN_WIDTH_TO_FIT = "sizeColumnWidthToFit";
  
  public static final String RESIZABLE = "resizable";
  
  //Slider specific JSON keys
  public static final String MAJOR_TICK_SPACING = "majorTickSpacing";

  public static final String MINOR_TICK_SPACING = "minorTickSpacing";
  
  public static final String PAINT_LABELS = "paintLabels";
  
  public static final String PAINT_TICKS = "paintTicks";

  public static final String PAINT_TRACK = "paintTrack";

  public static final String SNAP_TO_TICKS = "snapToTicks";
  
  public static final String STANDARD_LABELS = "standardLabels";
    
  //TextArea specific JSON keys
  
  public static final String DRAG = "drag";
  
  public static final String COPY = "copy";
  
  public static final String CUT = "cut";
  
  public static final String PASTE = "paste";

  public static final String PRINT = "print";
  
  public static final String ENSURE_VISIBLE = "ensureVisible";
  
  public static final String UPDATE = "update";
  
  //Widget keys
  public static final String WIDGET_SET_LOADED = "widgetSetLoaded";

  public static final String WIDGET_SET_MOUNTED = "widgetSetMounted";

  /**
   * The value is 'widgetUnmounted', without the 'Set' that appears in 'widgetSetLoaded' and
   * 'widgetSetMounted'.
   */
  public static final String WIDGET_UNMOUNTED = "widgetUnmounted";

  /**
   * The ten border kinds from here to DASHED_BORDER all have values ending in 'Border'; BORDER
   * itself is 'border'.
   */
  public static final String COMPOUND_BORDER = "compoundBorder";
  
  public static final String TITLED_BORDER = "titledBorder";
  
  public static final String LINE_BORDER = "lineBorder";
  
  public static final String EMPTY_BORDER = "emptyBorder";
  
  public static final String ETCHED_BORDER = "etchedBorder";
  
  public static final String STROKE_BORDER = "strokeBorder";
  
  public static final String MATTE_BORDER = "matteBorder";
  
  public static final String BEVEL_BORDER = "bevelBorder";
  
  public static final String BUBBLE_BORDER = "bubbleBorder";
  
  public static final String DASHED_BORDER = "dashedBorder";
  
  /**
   * 'debugBox' sits among the border keys but, unlike them, does not end in 'Border'.
   */
  public static final String DEBUG_BOX = "debugBox";

  // Split panel specific attributes
  public static final String DIVIDER_LOCATION = "dividerLocation";

  public static final String DIVIDER_SIZE = "dividerSize";

  public static final String ONE_TOUCH_EXPANDABLE = "oneTouchExpandable";

  public static final String CONTINUOUS_LAYOUT = "continuousLayout";

  public static final String RESIZE_WEIGHT = "resizeWeight";

  // Scroll Pane specific attributes
  public static final String SCROLL_RECT_TO_VISIBLE = "scrollRectToVisible";

  // Tabbed Pane specific attributes
  public static final String TAB_PLACEMENT = "tabPlacement";

  public static final String TAB_SIZE = "tabSize";

  public static final String ACTIVATE_TAB = "activateTab";

  public static final String ADD_TAB = "addTab";

  public static final String SPLIT_PANE_POSITION = "splitPanePosition";

  //Colored Widget attributes
  public static final String ACTIVE_TAB_COLOR = "activeTabColor";

  public static final String TAB_COLOR = "tabColor";

  public static final String ICON_COLOR = "iconColor";

  /**
   * Private, so the class cannot be instantiated or subclassed from another class; it exists only
   * to group the key constants.
   */
  private CWidgetAttributes() {}
}
