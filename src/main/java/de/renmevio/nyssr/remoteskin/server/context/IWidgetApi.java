/*
 * Declares the operations that can be invoked on widgets. Each widget is addressed by a CWidgetId,
 * and the value is passed as a primitive, a String, an AWT type, or one of the imported model
 * event, enum and border types. The interface holds no state. centerWidget is the only method with
 * a body, so what any other call does rests entirely with the implementing class. Listeners are
 * registered through three addListener overloads, keyed by UUID, by widget id or by widget set id.
 * Many operations are overloads that differ only in parameter type, so the static type of the
 * argument decides which method runs.
 */
package de.renmevio.nyssr.remoteskin.server.context;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.remoteskin.model.enums.EComponentOrientation;
import de.renmevio.nyssr.remoteskin.model.enums.EListBoxLayout;
import de.renmevio.nyssr.remoteskin.model.enums.EListSelectionMode;
import de.renmevio.nyssr.remoteskin.model.enums.EPosition;
import de.renmevio.nyssr.remoteskin.model.enums.ERelation;
import de.renmevio.nyssr.remoteskin.model.enums.ETableAutoResize;
import de.renmevio.nyssr.remoteskin.model.enums.ETableSelectionMode;
import de.renmevio.nyssr.remoteskin.model.enums.ETreeSelectionMode;
import de.renmevio.nyssr.remoteskin.model.enums.EWidgetOrientation;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventCreateWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventEnsureVisible;
import de.renmevio.nyssr.remoteskin.model.events.CEventFont;
import de.renmevio.nyssr.remoteskin.model.events.CEventHorizontalAlignment;
import de.renmevio.nyssr.remoteskin.model.events.CEventHorizontalTextPosition;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcons;
import de.renmevio.nyssr.remoteskin.model.events.CEventInsertMenuItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventInsertText;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventMargin;
import de.renmevio.nyssr.remoteskin.model.events.CEventRemoveWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventReplaceText;
import de.renmevio.nyssr.remoteskin.model.events.CEventSelectText;
import de.renmevio.nyssr.remoteskin.model.events.CEventTabProperties;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableCell;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableColumn;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableHeader;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableHeaders;
import de.renmevio.nyssr.remoteskin.model.events.CEventText;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeNode;
import de.renmevio.nyssr.remoteskin.model.events.CEventUpdateComboBox;
import de.renmevio.nyssr.remoteskin.model.events.CEventVerticalAlignment;
import de.renmevio.nyssr.remoteskin.model.events.CEventVerticalTextPosition;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventBevelBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventDashedBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventEtchedBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventLineBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventMatteBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventStrokeBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventTitledBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.IBorder;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowColorChooserDialog;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowFileChooserDialog;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowInputDialog;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowMessageDialog;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowSelectDialog;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventBorderLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventBoxLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventCardLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventFlowLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventGridLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventMigLayout;
import de.renmevio.nyssr.remoteskin.server.listeners.IListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IWidgetApi {

  // region IMountable

  void unmount(@NotNull CWidgetId widgetId);

  // endregion

  // region IInvalidatable

  void invalidate(@NotNull CWidgetId widgetId);

  /**
   * Like invalidate, repaint and pack, this takes only the widget id. The interface fixes no order
   * among these four calls, so any sequence they need is left to the implementation.
   */
  void revalidate(@NotNull CWidgetId widgetId);

  void repaint(@NotNull CWidgetId widgetId);

  void pack(@NotNull CWidgetId widgetId);

  // endregion

  // region Listener

  void addListener(@NotNull UUID listenerId, @NotNull IListener listener);

  /**
   * These overloads are told apart only by key type: a listener UUID, one widget id, or a widget
   * set id.
   */
  void addListener(@NotNull CWidgetId id, @NotNull IListener listener);

  /**
   * The declared type of id picks the overload at compile time. A variable typed CWidgetSetId
   * selects this method, and one typed CWidgetId selects the one above.
   */
  void addListener(@NotNull CWidgetSetId id, @NotNull IListener listener);

  // endregion

  // region Settings
  void setBackgroundColor(@NotNull CWidgetId widgetId, @NotNull CEventColor color);

  /**
   * Takes the same CEventColor as setBackgroundColor, so only the method name tells the two apart.
   * A call made on the wrong one still compiles.
   */
  void setForegroundColor(@NotNull CWidgetId widgetId, @NotNull CEventColor color);

  void setSelectionBackground(@NotNull CWidgetId widgetId, @NotNull CEventColor color);

  void setSelectionForeground(@NotNull CWidgetId widgetId, @NotNull CEventColor color);

  /**
   * A plain int with no declared range, so what a negative offset means is up to the
   * implementation.
   */
  void setScrollOffset(@NotNull CWidgetId widgetId, int scrollOffset);

  /**
   * Unlike most setters here, the size may be null by contract. The same holds for the minimum and
   * maximum size setters below.
   */
  void setPreferredSize(@NotNull CWidgetId widgetId, @Nullable Dimension size);

  void setMinimumSize(@NotNull CWidgetId widgetId, @Nullable Dimension size);

  void setMaximumSize(@NotNull CWidgetId widgetId, @Nullable Dimension size);

  /**
   * The single-flag setters from here through setPaintFocus take only a boolean, so there is no
   * null or out-of-range case to handle.
   */
  void setContentAreaFilled(@NotNull CWidgetId widgetId, boolean b);

  void setOpaque(@NotNull CWidgetId widgetId, boolean opaque);

  void setBorderPaintedFlat(@NotNull CWidgetId widgetId, boolean b);

  void setBorderPainted(@NotNull CWidgetId widgetId, boolean b);

  void setPaintFocus(@NotNull CWidgetId widgetId, boolean b);

  /**
   * The mnemonic is passed as a String, not as an int key code.
   */
  void setMnemonic(@NotNull CWidgetId widgetId, @NotNull String theMnemonic);

  void setSelected(@NotNull CWidgetId widgetId, boolean selected);

  void setRolloverEnabled(@NotNull CWidgetId widgetId, boolean rollover);

  void setEnabled(@NotNull CWidgetId widgetId, boolean enabled);

  void setVisible(@NotNull CWidgetId widgetId, boolean visible);

  /**
   * Alignment is wrapped in a CEventHorizontalAlignment, while setAlignmentX further down takes a
   * raw float.
   */
  void setHorizontalAlignment(@NotNull CWidgetId widgetId, @NotNull CEventHorizontalAlignment event);

  void setVerticalAlignment(@NotNull CWidgetId widgetId, @NotNull CEventVerticalAlignment event);

  /**
   * setText is also overloaded with a CEventText further down. setText(id, "a") picks this String
   * version. A bare setText(id, null) matches both reference overloads and does not compile.
   */
  void setText(@NotNull CWidgetId widgetId, @NotNull String text);

  /**
   * Shares setText's exact parameter list, so only the method name separates the two calls.
   */
  void setHtml(@NotNull CWidgetId widgetId, @NotNull String text);

  void setTitle(@NotNull CWidgetId widgetId, @Nullable String theTitle);

  /**
   * The same CEventIcon type is taken by the tree default icon setters and by setTableHeaderIcon.
   */
  void setIcon(@NotNull CWidgetId widgetId, @NotNull CEventIcon event);

  void setHorizontalTextPosition(@NotNull CWidgetId widgetId, @NotNull CEventHorizontalTextPosition event);

  void setVerticalTextPosition(@NotNull CWidgetId widgetId, @NotNull CEventVerticalTextPosition event);

  void setIconTextGap(@NotNull CWidgetId widgetId, int n);

  /**
   * One method covers both states, and the flag picks between them. No separate hide method is
   * declared.
   */
  void showPopupMenu(@NotNull CWidgetId widgetId, boolean show);

  /**
   * Each layout kind has its own setter and event type. setGridBagLayout alone takes no event.
   */
  void setMigLayout(@NotNull CWidgetId widgetId, @NotNull CEventMigLayout event);

  /**
   * Compare wantChangeNotification further down, which has the same parameter types. The two are
   * distinct methods with different names.
   */
  void setWantChange(@NotNull CWidgetId widgetId, boolean b);

  void setIndeterminateMode(@NotNull CWidgetId widgetId, boolean b);

  void setTreeShowRootHandles(@NotNull CWidgetId widgetId, boolean show);

  void setTreeRootVisible(@NotNull CWidgetId widgetId, boolean show);

  /**
   * The open icon and the leaf icon are each set by a separate call, and each call takes its own
   * CEventIcon.
   */
  void setTreeDefaultOpenIcon(@NotNull CWidgetId widgetId, @NotNull CEventIcon event);
  void setTreeDefaultLeafIcon(@NotNull CWidgetId widgetId, @NotNull CEventIcon event);

  /**
   * Tree, list and table selection use three distinct enums, so a value meant for one setter
   * cannot be passed to another.
   */
  void setTreeSelectionMode(@NotNull CWidgetId widgetId, @NotNull ETreeSelectionMode selectionMode);

  void setTreeShowLines(@NotNull CWidgetId widgetId, boolean show);

  void useTreeSingleNodeRenderer(@NotNull CWidgetId widgetId, boolean show);

  /**
   * Shares its CEventTableColumn parameter type with alterTableColumn. The interface does not say
   * what a duplicate add or an alter before any add does.
   */
  void addTableColumn(@NotNull CWidgetId widgetId, @NotNull CEventTableColumn event);

  void alterTableColumn(@NotNull CWidgetId widgetId, @NotNull CEventTableColumn event);

  /**
   * Columns are named by String here, as in the header color and tooltip setters, not by index.
   */
  void sizeColumnFitToWidth(@NotNull CWidgetId widgetId, @NotNull String columnName, boolean sizeToFit);

  void showHorizontalTableLines(@NotNull CWidgetId widgetId, boolean show);

  void showVerticalTableLines(@NotNull CWidgetId widgetId, boolean show);

  /**
   * The cell defaults take CEventColor, while setTableGridColor takes a java.awt.Color.
   */
  void setTableCellDefaultBackground(@NotNull CWidgetId widgetId, @NotNull CEventColor event);

  void setTableCellDefaultForeground(@NotNull CWidgetId widgetId, @NotNull CEventColor event);

  void setTableCellDefaultFont(@NotNull CWidgetId widgetId, @NotNull CEventFont event);

  /**
   * Accepts any IBorder, whereas each widget border setter further down takes one concrete border
   * event type.
   */
  void setTableCellDefaultBorder(@NotNull CWidgetId widgetId, @NotNull IBorder event);

  /**
   * Header colors take java.awt.Color directly, while the widget color setters above take
   * CEventColor.
   */
  void setTableHeaderForegroundColor(@NotNull CWidgetId widgetId, @NotNull String columnName, @NotNull Color color);

  void setTableHeaderBackgroundColor(@NotNull CWidgetId widgetId, @NotNull String columnName, @NotNull Color color);

  /**
   * toolTipText carries no annotation, so this interface does not say whether null is accepted.
   */
  void setTableHeaderTooltip(@NotNull CWidgetId widgetId, @NotNull String columnName, String toolTipText);

  void setTableAutoResize(@NotNull CWidgetId widgetId, @NotNull ETableAutoResize autoResize);

  /**
   * Both spacing values are plain ints, so the compiler does not catch them passed in the wrong
   * order.
   */
  void setTableInterCellSpacing(@NotNull CWidgetId widgetId, int width, int height);

  void setTableGridColor(@NotNull CWidgetId widgetId, @NotNull Color color);

  /**
   * The setColumns overloads take the column entries as a Collection, a String array or a
   * CJsonArray. None of them may be null.
   */
  void setColumns(@NotNull CWidgetId widgetId, @NotNull Collection<String> collection);

  void setColumns(@NotNull CWidgetId widgetId, @NotNull String[] array);

  void setColumns(@NotNull CWidgetId widgetId, @NotNull CJsonArray array);

  /**
   * The parameter named event holds an EPosition enum value, not an event object.
   */
  void moveToolbar(@NotNull CWidgetId widgetId, @NotNull EPosition event);

  void setFloatable(@NotNull CWidgetId widgetId, boolean floatable);

  void setFlowLayout(@NotNull CWidgetId widgetId, @NotNull CEventFlowLayout event);

  void setGridLayout(@NotNull CWidgetId widgetId, @NotNull CEventGridLayout event);

  /**
   * The only layout setter with no settings argument, so the widget id is all it receives.
   */
  void setGridBagLayout(@NotNull CWidgetId widgetId);

  void setBorderLayout(@NotNull CWidgetId widgetId, @NotNull CEventBorderLayout event);

  void setBoxLayout(@NotNull CWidgetId widgetId, @NotNull CEventBoxLayout event);

  void setNoBorder(@NotNull CWidgetId widgetId);

  void setStrokeBorder(@NotNull CWidgetId widgetId, @NotNull CEventStrokeBorder event);

  void setBevelBorder(@NotNull CWidgetId widgetId, @NotNull CEventBevelBorder event);

  /**
   * The parameter order is top, left, bottom, right, as in Swing's
   * BorderFactory.createEmptyBorder, not clockwise. For example, (2, 10, 2, 10) names 2 for top
   * and bottom and 10 for left and right.
   */
  void setEmptyBorder(@NotNull CWidgetId widgetId, int top, int left, int bottom, int right);

  /**
   * A one-value overload beside the four-sided one. setEmptyBorder(id, 5) passes a single
   * thickness, and the interface does not state that this equals (5, 5, 5, 5).
   */
  void setEmptyBorder(@NotNull CWidgetId widgetId, int thickness);

  void setLineBorder(@NotNull CWidgetId widgetId, @NotNull CEventLineBorder event);

  void setMatteBorder(@NotNull CWidgetId widgetId, @NotNull CEventMatteBorder event);

  void setEtchedBorder(@NotNull CWidgetId widgetId, @NotNull CEventEtchedBorder event);

  void setDashedBorder(@NotNull CWidgetId widgetId, @NotNull CEventDashedBorder event);

  void setTitledBorder(@NotNull CWidgetId widgetId, @NotNull CEventTitledBorder event);

  /**
   * Both parameters are IBorder, so a swapped pair compiles silently. Keep the outer border first
   * and the inner border second.
   */
  void setCompoundBorder(@NotNull CWidgetId widgetId, @NotNull IBorder outerBorder, @NotNull IBorder innerBorder);

  void setMargin(@NotNull CWidgetId widgetId, @NotNull CEventMargin event);
  // endregion


  void setAlignmentX(@NotNull CWidgetId widgetId, float f);

  /**
   * Takes a raw float like setAlignmentX, and the signature enforces no range.
   */
  void setAlignmentY(@NotNull CWidgetId widgetId, float f);

  // region AbstractButton

  void doClick(@NotNull CWidgetId widgetId, int pressTime);
  // endregion

  // region AbstractButton, ABaseComponent

  void setListBoxLayout(@NotNull CWidgetId widgetId, @NotNull EListBoxLayout listBoxLayout);

  /**
   * EComponentOrientation is a different enum from the EWidgetOrientation that setOrientation
   * takes, so values cannot be mixed between the two.
   */
  void setComponentOrientation(@NotNull CWidgetId widgetId, @NotNull EComponentOrientation orientation);
  // endregion

  // region AbstractButton, AAbstractTextBase

  void setText(@NotNull CWidgetId widgetId, @NotNull CEventText event);

  // endregion

  // region JTextComponent

  void setCaretColor(@NotNull CWidgetId widgetId, @NotNull CEventColor event);

  void setDisabledTextColor(@NotNull CWidgetId widgetId, @NotNull CEventColor event);

  void setEditable(@NotNull CWidgetId widgetId, boolean editable);

  /**
   * Takes a java.awt.Rectangle directly. ensureVisible below takes a CEventEnsureVisible instead.
   */
  void scrollRectToVisible(@NotNull CWidgetId widgetId, @NotNull Rectangle rectangle);

  void ensureVisible(@NotNull CWidgetId widgetId, @NotNull CEventEnsureVisible event);

  /**
   * The position is a plain int with no declared bounds.
   */
  void setCaretPosition(@NotNull CWidgetId widgetId, int n);
  // endregion

  // region JTextComponent, AAbstractTextBase

  void wantOnEnterNotification(@NotNull CWidgetId widgetId, boolean want);

  void wantChangeNotification(@NotNull CWidgetId widgetId, boolean want);

  void wantCaretNotification(@NotNull CWidgetId widgetId, boolean want);

  /**
   * The calendar unit can be given as a String or as an int through two overloads.
   */
  void setCalendarUnit(@NotNull CWidgetId widgetId, @NotNull String unit);

  /**
   * A char argument widens to int, so setCalendarUnit(id, 'M') calls this int overload, not the
   * String one.
   */
  void setCalendarUnit(@NotNull CWidgetId widgetId, int unit);
  // endregion

  // region AbstractTextBase

  void replaceText(@NotNull CWidgetId widgetId, @NotNull CEventReplaceText event);

  /**
   * insertText and replaceText carry their details inside event objects. Only replaceSelection
   * below takes a raw String.
   */
  void insertText(@NotNull CWidgetId widgetId, @NotNull CEventInsertText event);

  void print(@NotNull CWidgetId widgetId);

  /**
   * print, cut, copy and paste take only the widget id, so no content passes through this
   * interface for them.
   */
  void cut(@NotNull CWidgetId widgetId);

  void copy(@NotNull CWidgetId widgetId);

  void paste(@NotNull CWidgetId widgetId);

  void selectText(@NotNull CWidgetId widgetId, @NotNull CEventSelectText event);

  void replaceSelection(@NotNull CWidgetId widgetId, @NotNull String text);

  /**
   * A separate method from enableWordWrapStyle below. Each takes its own boolean and neither names
   * the other.
   */
  void setAutoLineWrap(@NotNull CWidgetId widgetId, boolean lineWraps);
  // endregion

  // region JEditorPane

  void enableWordWrapStyle(@NotNull CWidgetId widgetId, boolean b);

  void setTabProperties(@NotNull CWidgetId widgetId, @NotNull CEventTabProperties event);

  void setTabSize(@NotNull CWidgetId widgetId, int tabSize);
  // endregion

  //region JList
  void setVisibleRowCount(@NotNull CWidgetId widgetId, int visibleRowCount);

  void setListContent(@NotNull CWidgetId widgetId, @NotNull CEventListContent event);

  void setListSelectionMode(@NotNull CWidgetId widgetId, @NotNull EListSelectionMode event);

  /**
   * Tree nodes are named by String here, as in collapse, expand and the relatedNodeId of
   * insertTreeNode.
   */
  void makeTreeNodeViewable(@NotNull CWidgetId widgetId, @NotNull String theNode);

  void setTreeToggleClickCount(@NotNull CWidgetId widgetId, int clickCount);

  void setTreeScrollsOnExpand(@NotNull CWidgetId widgetId, boolean scrollsOnExpand);

  void selectItem(@NotNull CWidgetId widgetId, @NotNull String item);

  void selectItems(@NotNull CWidgetId widgetId, @NotNull Collection<String> items);

  void setFixedCellWidth(@NotNull CWidgetId widgetId, int fixedCellWidth);

  void setFixedCellHeight(@NotNull CWidgetId widgetId, int fixedCellHeight);

  // endregion

  // region JTree
  void collapse(@NotNull CWidgetId widgetId, @NotNull String theNode);

  void expand(@NotNull CWidgetId widgetId, @NotNull String theNode);

  /**
   * Takes the root CEventTreeNode. insertTreeNode, by contrast, adds one node placed against
   * another.
   */
  void setTreeNodes(@NotNull CWidgetId widgetId, @NotNull CEventTreeNode rootNode);

  /**
   * Removal and creation take no CWidgetId argument, unlike the other widget methods here. Only
   * the event is passed.
   */
  void removeWidget(@NotNull CEventRemoveWidget event);

  void createWidget(@NotNull CEventCreateWidget event);

  /**
   * The child comes first and the parent second here, while centerWindow takes the parent first.
   * All are CWidgetId, so a swapped call compiles silently.
   */
  void setParent(@NotNull CWidgetId widgetId, @NotNull CWidgetId parentId);

  /**
   * The node is placed relative to the node named by relatedNodeId, in the way chosen by the
   * ERelation value.
   */
  void insertTreeNode(@NotNull CWidgetId widgetId, @NotNull CEventTreeNode node, @NotNull ERelation relation, @NotNull String relatedNodeId);

  // endregion

  void setWidthInCharacters(@NotNull CWidgetId widgetId, int n);

  void setHeightInCharacters(@NotNull CWidgetId widgetId, int n);

  /**
   * The format arrives as a String, and this interface fixes no pattern syntax for it.
   */
  void setDateTimeFormat(@NotNull CWidgetId widgetId, @NotNull String text);

  /**
   * This overload names a row by a String. The one below takes only a height.
   */
  void setRowHeight(@NotNull CWidgetId widgetId, @NotNull String theRow, int rowHeight);

  /**
   * setRowHeight(id, 20) picks this overload, while setRowHeight(id, "r", 20) picks the one above,
   * which names the row.
   */
  void setRowHeight(@NotNull CWidgetId widgetId, int rowHeight);

  /**
   * Java's widening rules pick the overload in each int/double pair here (step size, minimum,
   * maximum, value). An int argument selects the int version, while a long or float argument
   * widens to double, so setValue(id, 5L) calls the double overload.
   */
  void setStepSize(@NotNull CWidgetId widgetId, int n);

  void setStepSize(@NotNull CWidgetId widgetId, double n);

  void setMinimum(@NotNull CWidgetId widgetId, int n);

  void setMinimum(@NotNull CWidgetId widgetId, double n);

  void setMaximum(@NotNull CWidgetId widgetId, int n);

  void setMaximum(@NotNull CWidgetId widgetId, double n);

  /**
   * setValue(id, (short) 3) widens to int, the nearest widening, so this int overload runs rather
   * than the double one.
   */
  void setValue(@NotNull CWidgetId widgetId, int n);

  void setValue(@NotNull CWidgetId widgetId, double n);

  void setOrientation(@NotNull CWidgetId widgetId, @NotNull EWidgetOrientation event);

  void showText(@NotNull CWidgetId widgetId, boolean b);

  /**
   * Compare updateComboBox further down, which takes a CEventUpdateComboBox rather than this
   * CEventComboBoxContent.
   */
  void setComboData(@NotNull CWidgetId widgetId, @NotNull CEventComboBoxContent event);

  /**
   * Takes only the widget id, whereas startEditing also names a cell by String.
   */
  void stopEditing(@NotNull CWidgetId widgetId);

  void activateTab(@NotNull CWidgetId widgetId, @NotNull String content);

  /**
   * Takes only a title string. activateTab, by contrast, is given a String naming its content.
   */
  void setTabTitle(@NotNull CWidgetId widgetId, @NotNull String title);

  void setDelay(@NotNull CWidgetId widgetId, int delay);

  void setCardLayout(@NotNull CWidgetId widgetId, @NotNull CEventCardLayout event);

  /**
   * setResetCells, clear and setFinish take only the widget id and nothing else.
   */
  void setResetCells(@NotNull CWidgetId widgetId);

  void clear(@NotNull CWidgetId widgetId);

  /**
   * display carries no annotation, so this interface does not say whether null is accepted.
   */
  void setDisplay(@NotNull CWidgetId widgetId, String display);

  /**
   * LocalDateTime is a third overload of setMinimum and setMaximum, beside int and double.
   */
  void setMinimum(@NotNull CWidgetId widgetId, @NotNull LocalDateTime min);

  void setMaximum(@NotNull CWidgetId widgetId, @NotNull LocalDateTime max);

  void setDate(@NotNull CWidgetId widgetId, @NotNull LocalDateTime date);

  void setFinish(@NotNull CWidgetId widgetId);

  /**
   * The window comes first and the widget to center on second. Both are CWidgetId, so the compiler
   * does not catch a swap.
   */
  void centerWindow(@NotNull CWidgetId windowId, @NotNull CWidgetId parentId);

  /**
   * Forwards both ids unchanged and in the same order to centerWindow. An implementation that
   * overrides centerWindow therefore changes this method as well, unless it also overrides
   * centerWidget.
   */
  default void centerWidget(@NotNull CWidgetId windowId, @NotNull CWidgetId parentId){ centerWindow(windowId, parentId); }

  void setSortable(@NotNull CWidgetId widgetId, boolean b);

  /**
   * The dialog methods take the parent widget first and the dialog description second.
   */
  void showInputDialog(@NotNull CWidgetId parentId, @NotNull CEventShowInputDialog event);

  /**
   * Like the other dialog methods, this takes the parent id first and the dialog event second.
   */
  void showColorChooserDialog(@NotNull CWidgetId parentId, @NotNull CEventShowColorChooserDialog event);

  void showFileChooserDialog(@NotNull CWidgetId parentId, @NotNull CEventShowFileChooserDialog event);

  void setDefaultCapable(@NotNull CWidgetId widgetId, boolean flag);

  void showMessageDialog(@NotNull CWidgetId parentId, @NotNull CEventShowMessageDialog message);

  /**
   * Takes a single id, where centerWindow takes a window and a widget to center on.
   */
  void centerWindowToScreen(@NotNull CWidgetId parentId);

  void showSelectDialog(@NotNull CWidgetId parentId, @NotNull CEventShowSelectDialog event);

  /**
   * The only long parameter in the interface. setMultiClickThreshold(id, 300) widens the int
   * literal to long.
   */
  void setMultiClickThreshold(@NotNull CWidgetId widgetId, long l);

  void setHasTableHeader(@NotNull CWidgetId widgetId, boolean toggle);

  /**
   * Takes a CEventTableHeader, while setHasTableHeader only switches a boolean and setTableHeaders
   * takes a CEventTableHeaders.
   */
  void setTableHeader(@NotNull CWidgetId widgetId, @NotNull CEventTableHeader event);

  void setIcons(@NotNull CWidgetId widgetId, @NotNull CEventIcons event);

  void updateComboBox(@NotNull CWidgetId widgetId, @NotNull CEventUpdateComboBox event);

  /**
   * The whole content arrives in one CEventTableContent, while setTableCell below passes a single
   * CEventTableCell.
   */
  void setTableData(@NotNull CWidgetId widgetId, @NotNull CEventTableContent event);

  /**
   * Both selection-mode parameters are ETableSelectionMode, so a call with them swapped still
   * compiles. Keep the declared order, columnSelectionMode then rowSelectionMode.
   */
  void setTableSelectionMode(@NotNull CWidgetId widgetId, boolean b, @NotNull ETableSelectionMode columnSelectionMode, @NotNull ETableSelectionMode rowSelectionMode);

  void setTableCell(@NotNull CWidgetId widgetId, @NotNull CEventTableCell event);

  void startEditing(@NotNull CWidgetId widgetId, @NotNull String theCell);

  /**
   * The target is named by a String component name, not by a CWidgetId as in setParent.
   */
  void setLabelFor(@NotNull CWidgetId widgetId, @NotNull String componentName);

  void setTableHeaders(@NotNull CWidgetId widgetId, @NotNull CEventTableHeaders event);

  /**
   * Unlike the header color and tooltip setters, this takes no column name. Only the CEventIcon
   * accompanies the widget id.
   */
  void setTableHeaderIcon(@NotNull CWidgetId widgetId, @NotNull CEventIcon event);

  /**
   * The insertion details travel inside the CEventInsertMenuItem, and the only other argument is
   * the widget id.
   */
  void insertMenuItem(@NotNull CWidgetId widgetId, @NotNull CEventInsertMenuItem event);
}
