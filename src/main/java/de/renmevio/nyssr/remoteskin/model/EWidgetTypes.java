/*
 * Enumerates widget kinds by name: Swing windows, containers, Box spacers, buttons, text and value
 * inputs, menus, tables and trees, plus the non-Swing PlaceHolder and Window. CWidgetList finds a
 * placeholder by comparing a widget's type string with the literal "PlaceHolder", ignoring case,
 * so that lookup would not follow a rename of the constant.
 */
package de.renmevio.nyssr.remoteskin.model;

public enum EWidgetTypes
{
    /**
     * Declared first, so its ordinal is 0; inserting or reordering constants shifts the ordinals
     * of all those after the change.
     */
    Unknown                  ,
    Frame                    ,
    Dialog                   ,
    Panel                    ,
    RoundedPanel             ,
    SplitPane                ,
    TabbedPane               ,
    Viewport                 ,
    Box                      ,
    BoxGlue                  ,
    BoxHorizontalGlue        ,
    BoxHorizontalStrut       ,
    BoxRigidArea             ,
    BoxVerticalGlue          ,
    BoxVerticalStrut         ,
    Button                   ,
    CheckBox                 ,
    RadioButton              ,
    ComboBox                 ,
    EditorPane               ,
    Label                    ,
    ProgressBar              ,
    Slider                   ,
    DateSpinner              ,
    IntegerSpinner           ,
    ListSpinner              ,
    DoubleSpinner            ,
    ListBox                  ,
    ColorChooser             ,
    ColorChooserDialog       ,
    FileChooser              ,
    Menu                     ,
    MenuBar                  ,
    MenuItem                 ,
    CheckBoxMenuItem         ,
    PopupMenu                ,
    MenuSeparator            ,
    RadioButtonMenuItem      ,
    ToolbarSeparator         ,
    ScrollBar                ,
    ScrollPane               ,
    Table                    ,
    TextArea                 ,
    TextField                ,
    TextPane                 ,
    PasswordField            ,
    ToolBar                  ,
    ToolTip                  ,
    Tree                     ,
    MessageBox               ,
    // non-swing widgets
    PlaceHolder,
    Window,
    ;

}
