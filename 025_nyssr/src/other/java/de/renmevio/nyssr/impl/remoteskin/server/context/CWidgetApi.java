/*
 * Turns server-side widget operations into keyed JSON commands and collects listeners for
 * notifications coming back from the remote skin. Nearly every public method picks a command key
 * and a value, sometimes wrapping the value in a remote-skin event whose toJson result is sent
 * instead. It then hands key and value to the private addAttribute helper, either directly or
 * through addEvent. addAttribute forwards to the current IJsonCommandSender, drops null values,
 * and only logs when the sender is null, so commands issued without a sender are lost. Creating,
 * removing and unmounting widgets are addressed to the context widget id rather than to the widget
 * itself. Incoming notifications reach registered listeners through applyWidgetNotification, and
 * deactivate shuts down the listener list and then the sender.
 */
package de.renmevio.nyssr.impl.remoteskin.server.context;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CModelConstants;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandSender;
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
import de.renmevio.nyssr.remoteskin.model.events.CEventComponentOrientation;
import de.renmevio.nyssr.remoteskin.model.events.CEventCreateWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventDimension;
import de.renmevio.nyssr.remoteskin.model.events.CEventEnsureVisible;
import de.renmevio.nyssr.remoteskin.model.events.CEventFont;
import de.renmevio.nyssr.remoteskin.model.events.CEventHorizontalAlignment;
import de.renmevio.nyssr.remoteskin.model.events.CEventHorizontalTextPosition;
import de.renmevio.nyssr.remoteskin.model.events.CEventHtml;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcons;
import de.renmevio.nyssr.remoteskin.model.events.CEventInsertMenuItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventInsertText;
import de.renmevio.nyssr.remoteskin.model.events.CEventInsertTreeNode;
import de.renmevio.nyssr.remoteskin.model.events.CEventListBoxLayout;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionMode;
import de.renmevio.nyssr.remoteskin.model.events.CEventLocalDateTime;
import de.renmevio.nyssr.remoteskin.model.events.CEventMargin;
import de.renmevio.nyssr.remoteskin.model.events.CEventRectangle;
import de.renmevio.nyssr.remoteskin.model.events.CEventRemoveWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventReplaceText;
import de.renmevio.nyssr.remoteskin.model.events.CEventSelectItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventSelectItems;
import de.renmevio.nyssr.remoteskin.model.events.CEventSelectText;
import de.renmevio.nyssr.remoteskin.model.events.CEventSetRowHeight;
import de.renmevio.nyssr.remoteskin.model.events.CEventTabProperties;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableCell;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableColumn;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableHeader;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableHeaders;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableSelectionMode;
import de.renmevio.nyssr.remoteskin.model.events.CEventText;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeNode;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeSelectionMode;
import de.renmevio.nyssr.remoteskin.model.events.CEventUnmountWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventUpdateComboBox;
import de.renmevio.nyssr.remoteskin.model.events.CEventVerticalAlignment;
import de.renmevio.nyssr.remoteskin.model.events.CEventVerticalTextPosition;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetOrientation;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventBevelBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventCompoundBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventDashedBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventEmptyBorder;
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
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventGridBagLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventGridLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventMigLayout;
import de.renmevio.nyssr.remoteskin.model.names.EPrivateWidgetNames;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IListener;
import de.renmevio.nyssr.util.swing.time.CUtilCalendarUnit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps no widget state of its own; the only mutable state is the sender reference and the
 * listener list, so every call is handed straight to the sender and nothing is cached or merged
 * here.
 */
public class CWidgetApi implements IWidgetApi {

  /**
   * Shared by all instances; written to when a command finds no sender and when a listener throws
   * during applyWidgetNotification.
   */
  private static final ILogger LOG = CLoggerFactory.getLogger(CWidgetApi.class);

  /**
   * Created with the object and never replaced; it holds listeners keyed by transaction id or
   * widget id, including the ids built for widget sets, and is used by applyWidgetNotification and
   * deactivate.
   */
  private final CRemoteSkinServerListenerList mListeners = new CRemoteSkinServerListenerList();
  /**
   * Not final because setSender may replace it; addAttribute and deactivate test it for null on
   * every call, so a null sender turns commands into logged no-ops instead of exceptions.
   */
  private       IJsonCommandSender            mSender;

  /**
   * The sender is not checked here and may be null; commands then only log errors until setSender
   * supplies one.
   */
  public CWidgetApi(IJsonCommandSender aSender) {
    mSender = aSender;
  }

  /* (activate Tab)
   * (String) -> void
   ***********************
   * <p>
   * Activates the tab with the passed title
   */
  public void activateTab(@NotNull CWidgetId aWidgetId, @NotNull String aTabTitle) {
    // The tab is addressed by its title text, which is the whole value sent, not by an index or
    // id.
    addAttribute(aWidgetId, "activateTab", aTabTitle);
  }

  /** add Listener
   */
  public void addListener(@NotNull UUID aTransactionId, @NotNull IListener aListener) {
    // Registers under a transaction UUID rather than a widget id; the same listener list keeps
    // both kinds of key.
    mListeners.add(aTransactionId, aListener);
  }

  @Override
  public void addListener(@NotNull CWidgetId aWidgetId, @NotNull IListener aListener) {
    // Notifications later delivered through applyWidgetNotification for this widget id are routed
    // by mListeners to the listener.
    mListeners.add(aWidgetId, aListener);
  }

  /** add Listener */
  public void addListener(@NotNull CWidgetSetId aWidgetSetId, @NotNull IListener aListener) {
    // A widget set has no CWidgetId of its own, so one is built from the private widgetSet name
    // plus the set id; this lets the set's listener sit in the same list as ordinary widget
    // listeners.
    mListeners.add(CWidgetId.create(EPrivateWidgetNames.widgetSet.name(), aWidgetSetId), aListener);
  }


  /* (addTableColumn)
   * (CEventTableColumn) -> void
   **********************************
   * <p>
   * Adds a TableColumn to this table.
   */
  public void addTableColumn(@NotNull CWidgetId aWidgetId, @NotNull CEventTableColumn aEvent){
    // The column description is serialised by addEvent; alterTableColumn sends the same event
    // type, only under a different key.
    addEvent(aWidgetId, "addTableColumn", aEvent);
  }

  /**
   * alterTableColumn
   * (CEventTableColumn) -> void
   **********************************
   * <p>
   * Handles an alter {@link CEventTableColumn} command.
   */
  public void alterTableColumn(@NotNull CWidgetId aWidgetId, @NotNull CEventTableColumn aEvent) {
    // Shares the event type with addTableColumn; the key alone tells the two commands apart.
    addEvent(aWidgetId, "alterTableColumn", aEvent);
  }

  /** centers the given Widget at the given Other widget */
  @Override
  public void centerWidget(@NotNull CWidgetId aWidgetIdToCenter, @NotNull CWidgetId aWidgetIdBelow) {
    // The reference widget travels inside the payload while the command is addressed to the widget
    // being moved, so swapping the two arguments centres the wrong widget.
    CEventWidgetId event = new CEventWidgetId(aWidgetIdBelow);
    addAttribute(aWidgetIdToCenter, "centerWindowToWidget", event.toJson());
  }

  /** center this Widget (window) on screen */
  @Override
  public void centerWidgetOnScreen(@NotNull CWidgetId aWidgetId) {
    // The value true is only a trigger and the key carries the command; clear, copy, cut, pack,
    // paste, print, repaint, invalidate and revalidate use the same pattern.
    addAttribute(aWidgetId, "centerWindowToScreen", true);
  }

  /* (clear) (void) -> void
   ************************
   * <p>
   * Clears this widget.
   */
  public void clear(@NotNull CWidgetId aWidgetId) {
    // Another trigger command; the remote side decides what clearing means for this widget type.
    addAttribute(aWidgetId, "clear", true);
  }

  /* (collapse) (String) -> void
   ************************
   * <p>
   * Collapses the item with the passed ID.
   */
  public void collapse(@NotNull CWidgetId aWidgetId, @NotNull String aItemId) {
    // Item ids are plain caller-chosen strings sent as the bare value; expand uses the same form.
    addAttribute(aWidgetId, "collapse", aItemId);
  }

  /** copy this widget to the system clipboard */
  public void copy(@NotNull CWidgetId aWidgetId) {
    // Trigger command; nothing from the clipboard comes back through this call.
    addAttribute(aWidgetId, "copy", true);
  }

  /* createWidget:
   * (CEventCreateWidget) -> void
   ***********************
   * Creates a widget in the context
   */
  public void createWidget(@NotNull CEventCreateWidget aEvent) {
    // Creation is addressed to the context widget id, not to the new widget, whose description
    // travels inside the event under the lower-case key createwidget.
    addEvent(CModelConstants.CONTEXT_WIDGET_ID, "createwidget", aEvent);
  }




  /** cut this Widget (string data) to System clipboard */
  public void cut(@NotNull CWidgetId aWidgetId) {
    // Trigger command, paired with copy and paste, each under its own key.
    addAttribute(aWidgetId, "cut", true);
  }

  /** do the click
   */
  public void doClick(@NotNull CWidgetId aWidgetId, int aPressTime) {
    // The press time is sent unchanged as an int; no range check is made here, so zero or negative
    // values are passed on as given.
    addAttribute(aWidgetId, "doClick", aPressTime);
  }

  /** en/disable WordWrapStyle according to setting */
  public void enableWordWrapStyle(@NotNull CWidgetId aWidgetId, boolean aEnable) {
    // The flag is sent under wordWrapStyle; setAutoLineWrap uses the separate key autoLineWrap.
    addAttribute(aWidgetId, "wordWrapStyle", aEnable);
  }

  /* ensureVisible:
   * (CEventEnsureVisible) -> void
   ***********************
   * Makes the described item visible.
   */
  public void ensureVisible(@NotNull CWidgetId aWidgetId, @NotNull CEventEnsureVisible aEvent) {
    addEvent(aWidgetId, "ensureVisible", aEvent);
  }

  /** insert MenuItem  */
  public void insertMenuItem(@NotNull CWidgetId aWidgetId, @NotNull CEventInsertMenuItem aEvent) {
    // The menu item and its placement are entirely described by the event; this method only
    // supplies the key.
    addEvent(aWidgetId, "insertMenuItem", aEvent);
  }

  /* insertText:
   * (CEventInsertText) -> void
   ***********************
   * Inserts the passed text
   */
  public void insertText(@NotNull CWidgetId aWidgetId, @NotNull CEventInsertText aEvent) {
    // The position and text come from the event; selectText and replaceText use the same addEvent
    // path with their own keys.
    addEvent(aWidgetId, "insertText", aEvent);
  }

  /* invalidate:
   * (widget) -> void
   ********************************
   * invalidates this widget
   */
  public void invalidate(@NotNull CWidgetId aWidgetId) {
    // Trigger command under invalidate; revalidate and repaint are separate keys and are not sent
    // as part of this one.
    addAttribute(aWidgetId, "invalidate", true);
  }

  /* (expand) (String) -> void
   ************************
   * <p> expands the item with the passed ID.
   */
  public void expand(@NotNull CWidgetId aWidgetId, @NotNull String aItemId) {
    // Counterpart to collapse, with the item id as the bare string value.
    addAttribute(aWidgetId, "expand", aItemId);
  }

  /* insertTreeNode:
   * (CEventTreeNode, ERelation, String) -> void
   *****************************************
   * Adds a node. The new node is placed relative to the
   * related node according to the given relation.
   *
   */
  public void insertTreeNode(@NotNull CWidgetId aWidgetId,
                             @NotNull CEventTreeNode aNode,
                             @NotNull ERelation aRelation,
                             @NotNull String aRelatedNoteId) {
    // The event constructor takes the related id before the relation, the reverse of this method's
    // parameter order, so the arguments are reordered here.
    CEventInsertTreeNode event = new CEventInsertTreeNode(aNode, aRelatedNoteId, aRelation);
    addEvent(aWidgetId, "treeInsertNode", event);
  }

  public void makeTreeNodeViewable(@NotNull CWidgetId aWidgetId, @NotNull String aNodeId) {
    // Only the node id is sent, as the bare string value of treeMakeNodeViewable.
    addAttribute(aWidgetId, "treeMakeNodeViewable", aNodeId);
  }

  /* moveToolbar:
   * (EPosition) -> void
   ***********************
   * Moves a given toolbar to a new position in the container.
   */
  public void moveToolbar(@NotNull CWidgetId aWidgetId, @NotNull EPosition aBorderConstraints) {
    // The enum is sent by name(), so renaming an EPosition constant changes the value on the wire.
    addAttribute(aWidgetId, "moveToolbar", aBorderConstraints.name());
  }


  /** pack this widget (window) */
  @Override
  public void pack(@NotNull CWidgetId aWidgetId) {
    // Trigger command addressed to the window widget itself.
    addAttribute(aWidgetId, "pack", true);
  }

  /** paste the system clipboard into this Widget */
  public void paste(@NotNull CWidgetId aWidgetId) {
    // Trigger command; the text inserted is whatever the remote clipboard holds.
    addAttribute(aWidgetId, "paste", true);
  }

  /** print this Widget */
  public void print(@NotNull CWidgetId aWidgetId) {
    // Trigger command under print, with no print options.
    addAttribute(aWidgetId, "print", true);
  }

  /* removeWidget:
   * (CEventRemoveWidget) -> void
   ***********************
   * <p>
   * Removes the described widget
   */
  public void removeWidget(@NotNull CEventRemoveWidget aEvent) {
    // Like createWidget this targets the context widget id; the widget to remove is described
    // inside the event JSON rather than by the address.
    addAttribute(CModelConstants.CONTEXT_WIDGET_ID, "removewidget", aEvent.toJson());
  }


  /** repaint this Widget */
  public void repaint(@NotNull CWidgetId aWidgetId) {
    // Trigger command under repaint.
    addAttribute(aWidgetId, "repaint", true);
  }

  /* (replaceSelection) (String) -> void
   ********************************************
   * <p>
   * Replaces the currently selected content with new string.
   */
  public void replaceSelection(@NotNull CWidgetId aWidgetId, @NotNull String aText) {
    // Sends only the replacement text with no range, unlike replaceText, whose event carries the
    // range.
    addAttribute(aWidgetId, "replaceSelection", aText);
  }

  /**
   * (replaceText) (CEventReplaceText) -> void
   **********************************************
   * <p>
   * Handles a {@link CEventReplaceText} command.
   * Replaces the given range with the given text.
   */
  public void replaceText(@NotNull CWidgetId aWidgetId, @NotNull CEventReplaceText aEvent) {
    // The range and new text come from the event; addEvent serialises it before sending.
    addEvent(aWidgetId, "replaceText", aEvent);
  }

  /** revalidate this widget */
  public void revalidate(@NotNull CWidgetId aWidgetId) {
    // Trigger command under revalidate.
    addAttribute(aWidgetId, "revalidate", true);
  }

  /* selectItem:
   * (String) -> void
   ***********************
   * <p>
   * Selects an item
   */
  public void selectItem(@NotNull CWidgetId aWidgetId, @NotNull String aSelection) {
    // The single id is wrapped in a CEventSelectItem, so the value is JSON rather than the bare
    // string.
    addAttribute(aWidgetId, "selectItem", new CEventSelectItem(aSelection).toJson());
  }

  /* selectItems:
   * (Collection<String>) -> void
   ***********************
   * <p>
   * Selects several items
   */
  public void selectItems(@NotNull CWidgetId aWidgetId, @NotNull Collection<String> aNodeIds) {
    // Uses the same selectItem key as the single-item method; only the payload built by
    // CEventSelectItems.addIds differs.
    addAttribute(aWidgetId, "selectItem", new CEventSelectItems().addIds(aNodeIds).toJson());
  }

  /**
   * (selectText) (CEventSelectText) -> void
   **********************************************
   * <p>
   * Handles a {@link CEventSelectText} command.
   * Selects the given range.
   */
  public void selectText(@NotNull CWidgetId aWidgetId, @NotNull CEventSelectText aEvent) {
    // The range to select comes from the event.
    addEvent(aWidgetId, "selectText", aEvent);
  }

  /** scroll given Rectangle into visible if part of the rectangle is hidden */
  public void scrollRectToVisible(@NotNull CWidgetId aWidgetId, @NotNull Rectangle aRectangle) {
    // The AWT Rectangle is turned into JSON through CEventRectangle before sending.
    CEventRectangle event = new CEventRectangle(aRectangle);
    addAttribute(aWidgetId, "scrollRectToVisible", event.toJson());
  }

  /** set alignmentX
   */
  public void setAlignmentX(@NotNull CWidgetId aWidgetId, float aAlignment) {
    // The float goes out unconverted under alignmentX.
    addAttribute(aWidgetId, "alignmentX", aAlignment);

  }

  /** set alignmentY
   */
  public void setAlignmentY(@NotNull CWidgetId aWidgetId, float aAlignment) {
    // Same form as setAlignmentX, under alignmentY.
    addAttribute(aWidgetId, "alignmentY", aAlignment);
  }

  /** set Auto Line Wrap */
  public void setAutoLineWrap(@NotNull CWidgetId aWidgetId, boolean aEnable) {
    // Separate from enableWordWrapStyle, which uses the wordWrapStyle key.
    addAttribute(aWidgetId, "autoLineWrap", aEnable);
  }

  /** set Background of this Widget
   * @param aEvent the color
   */
  @Override
  public void setBackgroundColor(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    // Colour events arrive ready-made and go through addEvent; setTableGridColor and the table
    // header colour methods build their CEventColor from an AWT Color themselves.
    addEvent(aWidgetId, "background", aEvent);
  }

  /** set BevelBorder of this widget
   */
  public void setBevelBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventBevelBorder aEvent) {
    // Border events are serialised by addEvent, each border kind under its own key.
    addEvent(aWidgetId, "bevelBorder", aEvent);
  }

  /** set the multi click threshold */
  public void setMultiClickThreshold(@NotNull CWidgetId aWidgetId, long aThreshold) {
    // The threshold is a long, so int arguments widen to long before they are sent.
    addAttribute(aWidgetId, "multiClickThreshold", aThreshold);
  }

  /** set BorderLayout */
  public void setBorderLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventBorderLayout aEvent) {
    // Layout settings are fully described by the event; each layout kind has its own key.
    addEvent(aWidgetId, "borderLayout", aEvent);
  }

  /** setBorderPainted
   * @param aEnabled whether to paint border or not
   */
  public void setBorderPainted(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "borderPainted", aEnabled);
  }

  /** set borderPaintedFlat */
  public void setBorderPaintedFlat(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "borderPaintedFlat", aEnabled);
  }

  public void setBoxLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventBoxLayout aEvent) {
    // Box layout details come entirely from the event.
    addEvent(aWidgetId, "boxLayout", aEvent);
  }

  public void setCardLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventCardLayout aEvent) {
    // Card layout details come entirely from the event.
    addEvent(aWidgetId, "cardLayout", aEvent);
  }

  public void setCalendarUnit(@NotNull CWidgetId aWidgetId, @NotNull String aValue) {
    // This overload sends the caller's string unchanged; the int overload maps a number to a
    // string first.
    addAttribute(aWidgetId, "calendarUnit", aValue);
  }

  public void setCaretColor(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    // The caret colour event goes through addEvent under caretColor.
    addEvent(aWidgetId, "caretColor", aEvent);
  }

  /** set caret position
   */
  public void setCaretPosition(@NotNull CWidgetId aWidgetId, int aPosition) {
    // The position is sent as a plain int.
    addAttribute(aWidgetId, "caretPosition", aPosition);
  }

  public void setCalendarUnit(@NotNull CWidgetId aWidgetId, int aValue) {
    // Looks the int up in the CUtilCalendarUnit map; if the result is null, addAttribute drops the
    // command without logging, so a number with no entry sends nothing.
    String s = CUtilCalendarUnit.getMap().get(aValue);
    addAttribute(aWidgetId, "calendarUnit", s);
  }

  /* setColumns:
   * (String[]) -> void
   ***********************
   * Sets the columns of this widget.
   */
  public void setColumns(@NotNull CWidgetId aWidgetId, @NotNull String[] aColumns) {
    // Copies the array into a CJsonArray in index order, so {"Name","Size"} becomes
    // ["Name","Size"]; an empty array gives a new empty CJsonArray, which is non-null and still
    // sent.
    CJsonArray arr = new CJsonArray();
    for (String col : aColumns) {
      arr.add(col);
    }
    setColumns(aWidgetId, arr);
  }

  public void setColumns(@NotNull CWidgetId aWidgetId, @NotNull Collection<String> aColumns) {
    // Same as the array overload, using the collection's iteration order, so an unordered
    // collection gives no fixed column order.
    CJsonArray arr = new CJsonArray();
    for (String col : aColumns) {
      arr.add(col);
    }
    setColumns(aWidgetId, arr);
  }

  /** setColumns
   */
  public void setColumns(@NotNull CWidgetId aWidgetId, @NotNull CJsonArray aColumns) {
    // All three setColumns overloads end here and send the array under the key columns.
    addAttribute(aWidgetId, "columns", aColumns);
  }


  /** set Combo Data
   */
  public void setComboData(@NotNull CWidgetId aWidgetId, @NotNull CEventComboBoxContent aContent) {
    // Sent under the generic key data, which setListContent also uses.
    Object jo = aContent.toJson();
    addAttribute(aWidgetId, "data", jo);
  }

  /** set the ComponentOrientation */
  public void setComponentOrientation(@NotNull CWidgetId aWidgetId, @NotNull EComponentOrientation aComponentOrientation) {
    CEventComponentOrientation event = new CEventComponentOrientation(aComponentOrientation);
    // The enum is wrapped in CEventComponentOrientation and serialised, not sent by name().
    addEvent(aWidgetId, "componentOrientation", event);
  }

  /** set CompoundBorder
   */
  public void setCompoundBorder(@NotNull CWidgetId aWidgetId, @NotNull IBorder aOuterBorder, @NotNull IBorder aInnerBorder) {
    // The outer border comes first in the event, matching the parameter order; both are serialised
    // inside one compound payload.
    CEventCompoundBorder event = new CEventCompoundBorder(aOuterBorder, aInnerBorder);
    CJsonObject jo = event.toJson();
    addAttribute(aWidgetId, "compoundBorder", jo);
  }
  /** set ContentAreaFilled */
  public void setContentAreaFilled(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    // Plain boolean under contentAreaFilled.
    addAttribute(aWidgetId, "contentAreaFilled", aEnabled);
  }

  public void setDisabledTextColor(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent){
    // The colour event goes through addEvent under disabledTextColor.
    addEvent(aWidgetId, "disabledTextColor", aEvent);
  }

  public void setFlowLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventFlowLayout aEvent){
    addEvent(aWidgetId, "flowLayout", aEvent);
  }

  public void setGridBagLayout(@NotNull CWidgetId aWidgetId){
    // No layout settings are passed; an empty CEventGridBagLayout carries the command.
    addEvent(aWidgetId, "gridBagLayout", new CEventGridBagLayout());
  }

  public void setGridLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventGridLayout aEvent){
    addEvent(aWidgetId, "gridLayout", aEvent);
  }

  public void setIndeterminateMode(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    // Plain boolean under indeterminateMode.
    addAttribute(aWidgetId, "indeterminateMode", aEnabled);
  }

  /** set the ListBoxLayout
   */
  public void setListBoxLayout(@NotNull CWidgetId aWidgetId, @NotNull EListBoxLayout aListBoxLayout) {
    // The enum is wrapped in CEventListBoxLayout before addEvent serialises it.
    addEvent(aWidgetId, "listBoxLayout", new CEventListBoxLayout(aListBoxLayout));
  }

  public void setListSelectionMode(@NotNull CWidgetId aWidgetId, @NotNull EListSelectionMode aMode) {
    // The enum is wrapped in CEventListSelectionMode; trees and tables use their own
    // selection-mode keys.
    addEvent(aWidgetId, "listSelectionMode", new CEventListSelectionMode(aMode));
  }

  /** set MaximumSize of this Widget */
  public void setMaximumSize(@NotNull CWidgetId aWidgetId, @Nullable Dimension aDimension) {
    // The dimension may be null and is passed to CEventDimension as it is; minimumSize and
    // preferredSize follow the same path.
    CEventDimension event = new CEventDimension(aDimension);
    addEvent(aWidgetId, "maximumSize", event);
  }

  public void setMigLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventMigLayout aEvent){
    // MigLayout settings come entirely from the event.
    addEvent(aWidgetId, "migLayout", aEvent);
  }

  /** set MinimumSize of this Widget */
  public void setMinimumSize(@NotNull CWidgetId aWidgetId, @Nullable Dimension aDimension) {
    CEventDimension event = new CEventDimension(aDimension);
    addEvent(aWidgetId, "minimumSize", event);
  }

  public void setOpaque(@NotNull CWidgetId aWidgetId, boolean aOpaque) {
    // Plain boolean under opaque.
    addAttribute(aWidgetId, "opaque", aOpaque);
  }

  /** set PreferredSize of this Widget */
  public void setPreferredSize(@NotNull CWidgetId aWidgetId, @Nullable Dimension aDimension) {
    CEventDimension event = new CEventDimension(aDimension);
    // Same path as setMaximumSize, under preferredSize.
    addEvent(aWidgetId, "preferredSize", event);
  }

  /** set DefaultCapable (button can become the default button) */
  public void setDefaultCapable(@NotNull CWidgetId aWidgetId, boolean aCapable) {
    // Plain boolean under defaultCapable.
    addAttribute(aWidgetId, "defaultCapable", aCapable);
  }

  /** set the delay */
  public void setDelay(@NotNull CWidgetId aWidgetId, int aDelay) {
    // The delay is sent as an int, with no unit conversion here.
    addAttribute(aWidgetId, "delay", aDelay);
  }

  /* setDashedBorder
   */
  public void setDashedBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventDashedBorder aEvent) {
    addEvent(aWidgetId, "dashedBorder", aEvent);
  }

  /** set a date to this widget */
  public void setDate(@NotNull CWidgetId aWidgetId, @NotNull LocalDateTime aValue) {
    // The date is wrapped in CEventLocalDateTime, so it travels as that event's JSON and not as a
    // LocalDateTime object.
    CEventLocalDateTime event = new CEventLocalDateTime(aValue);
    addAttribute(aWidgetId, "date", event.toJson());
  }

  public void setDateTimeFormat(@NotNull CWidgetId aWidgetId, @NotNull String aValue) {
    // The format string is sent unchanged; it is not checked here.
    addAttribute(aWidgetId, "dateTimeFormat", aValue);
  }

  /** set Display
   */
  public void setDisplay(@NotNull CWidgetId aWidgetId, String aWidgetName) {
    // The name is not annotated; a null name makes addAttribute drop the command.
    addAttribute(aWidgetId, "display", aWidgetName);
  }

  public void setEditable(@NotNull CWidgetId aWidgetId, boolean aEditable) {
    // Plain boolean under editable.
    addAttribute(aWidgetId, "editable", aEditable);
  }

  /** set EMPTY Border */
  public void setEmptyBorder(@NotNull CWidgetId aWidgetId, int aTop, int aRight, int aBottom, int aLeft) {
    // Four insets are packed into one CEventEmptyBorder and serialised before sending.
    CEventEmptyBorder data = new CEventEmptyBorder(aTop, aLeft, aBottom, aRight);
    addAttribute(aWidgetId, "emptyBorder", data.toJson());
  }

  /** set EMPTY Border */
  public void setEmptyBorder(@NotNull CWidgetId aWidgetId, int aAll) {
    // A single inset value goes to CEventEmptyBorder and is sent under the same emptyBorder key as
    // the four-value overload.
    CEventEmptyBorder data = new CEventEmptyBorder(aAll);
    addAttribute(aWidgetId, "emptyBorder", data.toJson());
  }

  @Override
  public void setEnabled(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    // Plain boolean under enabled.
    addAttribute(aWidgetId, "enabled", aEnabled);
  }

  /** set a fixed Cell Height */
  public void setFixedCellHeight(@NotNull CWidgetId aWidgetId, int aHeight) {
    // Fixed cell height and width use separate keys, so each can be sent alone.
    addAttribute(aWidgetId, "fixedCellHeight", aHeight);
  }

  /** set a fixed Cell Width */
  public void setFixedCellWidth(@NotNull CWidgetId aWidgetId, int aWidth) {
    addAttribute(aWidgetId, "fixedCellWidth", aWidth);
  }

  /** set this Widget to be floatable */
  public void setFloatable(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    // Plain boolean under floatable.
    addAttribute(aWidgetId, "floatable", aEnabled);
  }

  /** setEtchedBorder
   */
  public void setEtchedBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventEtchedBorder aEvent) {
    addEvent(aWidgetId, "etchedBorder", aEvent);
  }

  /** finish editing */
  public void setFinish(@NotNull CWidgetId aWidgetId) {
    // Trigger command; true carries no meaning beyond invoking finish.
    addAttribute(aWidgetId, "finish", true);
  }

  /** set Foreground of this Widget
   * @param aEvent the color
   */
  @Override
  public void setForegroundColor(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    // Counterpart to setBackgroundColor, under foreground.
    addEvent(aWidgetId, "foreground", aEvent);
  }

  /** set HasTableHeader (table has header line) */
  public void setHasTableHeader(@NotNull CWidgetId aWidgetId, boolean aHasHeader) {
    // Plain boolean under hasTableHeader.
    addAttribute(aWidgetId, "hasTableHeader", aHasHeader);
  }

  /** set Height in Characters */
  public void setHeightInCharacters(@NotNull CWidgetId aWidgetId, int aCount) {
    // The count is in characters, not pixels, and is sent as given.
    addAttribute(aWidgetId, "heightInCharacters", aCount);
  }

  /** set Horizontal Alignment
   */
  public void setHorizontalAlignment(@NotNull CWidgetId aWidgetId, @NotNull CEventHorizontalAlignment aEvent) {
    // Alignment comes from the event under horizontalAlignment.
    addEvent(aWidgetId, "horizontalAlignment", aEvent);
  }

  public void setHorizontalTextPosition(@NotNull CWidgetId aWidgetId, @NotNull CEventHorizontalTextPosition aEvent) {
    addEvent(aWidgetId, "horizontalTextPosition", aEvent);
  }

  /* setHtml:
   * (String) -> void
   ***********************
   * <p> sets the Widget to this html
   */
  public void setHtml(@NotNull CWidgetId aWidgetId, @NotNull String aText) {
    // Html text is wrapped in CEventHtml rather than sent as a bare string as setText does.
    CEventHtml event = new CEventHtml(aText);
    Object json = event.toJson();
    addAttribute(aWidgetId, "html", json);
  }

  public void setIcon(@NotNull CWidgetId aWidgetId, @NotNull CEventIcon aEvent) {
    addEvent(aWidgetId, "icon", aEvent);
  }

  /* setIcons:
   * (CEventIcons) -> void
   ***********************
   * <p>
   * Sets the icons of this widget.
   */
  public void setIcons(@NotNull CWidgetId aWidgetId, @NotNull CEventIcons aIcons) {
    // Shares the icon key with setIcon; the two differ only in the event type that produces the
    // JSON.
    addEvent(aWidgetId, "icon", aIcons);
  }

  /** setIconTextGap
   */
  public void setIconTextGap(@NotNull CWidgetId aWidgetId, int aGap) {
    // The gap is sent as a plain int.
    addAttribute(aWidgetId, "iconTextGap", aGap);
  }

  /** set LabelFor */
  public void setLabelFor(@NotNull CWidgetId aWidgetId, @NotNull String aWidgetName) {
    // The target is named by a widget name string, not by a CWidgetId.
    addAttribute(aWidgetId, "labelFor", aWidgetName);
  }

  /** set LineBorder */
  public void setLineBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventLineBorder aEvent) {
    // The line border event goes through addEvent under lineBorder.
    addEvent(aWidgetId, "lineBorder", aEvent);
  }


  /* setListContent:
   * (CEventListContent) -> void
   ***********************
   */
  public void setListContent(@NotNull CWidgetId aWidgetId, @NotNull CEventListContent aEvent) {
    // Uses the data key, the same one setComboData uses.
    addAttribute(aWidgetId, "data", aEvent.toJson());
  }

  /** setMatteBorder*/
  public void setMatteBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventMatteBorder aEvent) {
    addEvent(aWidgetId, "matteBorder", aEvent);
  }

  /* (setMargin) (CEventMargin) -> void
   ****************
   * <p>
   * sets the margin of this widget
   */
  public void setMargin(@NotNull CWidgetId aWidgetId, @NotNull CEventMargin aEvent) {
    // The margin event goes through addEvent under margin.
    addEvent(aWidgetId, "margin", aEvent);
  }

  /** set the maximum date of this widget */
  public void setMaximum(@NotNull CWidgetId aWidgetId, @NotNull LocalDateTime aMaximum) {
    CEventLocalDateTime event = new CEventLocalDateTime(aMaximum);
    // Date limits use keys separate from the numeric ones, so maximumDate, maximumDouble and
    // maximumInt are distinct commands.
    addAttribute(aWidgetId, "maximumDate", event.toJson());
  }

  /** set the maximum Value (if Widget uses values) */
  public void setMaximum(@NotNull CWidgetId aWidgetId, double aMaximum) {
    // Overload resolution picks the key: setMaximum(id, 10) sends maximumInt 10, while
    // setMaximum(id, 10.0) sends maximumDouble 10.0.
    addAttribute(aWidgetId, "maximumDouble", aMaximum);
  }

  /** set the maximum Value (if Widget uses values) */
  public void setMaximum(@NotNull CWidgetId aWidgetId, int aMaximum) {
    addAttribute(aWidgetId, "maximumInt", aMaximum);
  }

  /** set the minimum date of this widget */
  public void setMinimum(@NotNull CWidgetId aWidgetId, @NotNull LocalDateTime aMinimum) {
    CEventLocalDateTime event = new CEventLocalDateTime(aMinimum);
    // The date is wrapped in CEventLocalDateTime, under minimumDate.
    addAttribute(aWidgetId, "minimumDate", event.toJson());
  }

  public void setMinimum(@NotNull CWidgetId aWidgetId, double aMinimum) {
    // Same split as setMaximum: double values go under minimumDouble.
    addAttribute(aWidgetId, "minimumDouble", aMinimum);
  }

  public void setMinimum(@NotNull CWidgetId aWidgetId, int aMinimum) {
    // Int values go under minimumInt.
    addAttribute(aWidgetId, "minimumInt", aMinimum);
  }

  /** set Mnemonic */
  public void setMnemonic(@NotNull CWidgetId aWidgetId, @NotNull String aMnemonic) {
    // The mnemonic is sent as a string, not as a key code.
    addAttribute(aWidgetId, "mnemonic", aMnemonic);
  }

  /** setNoBorder (removes Border)
   */
  public void setNoBorder(@NotNull CWidgetId aWidgetId) {
    // Trigger command under noBorder; nothing is sent to clear the separate border keys.
    addAttribute(aWidgetId, "noBorder", true);
  }

  public void setOrientation(@NotNull CWidgetId aWidgetId, @NotNull EWidgetOrientation aOrientation) {
    CEventWidgetOrientation event = new CEventWidgetOrientation(aOrientation);
    CJsonObject json = event.toJson();
    // The orientation enum is wrapped in an event before sending, unlike moveToolbar and
    // setTableAutoResize, which send name().
    addAttribute(aWidgetId, "orientation", json);
  }

  public void setParent(@NotNull CWidgetId aWidgetId, @NotNull CWidgetId aParentId) {
    // The parent id goes into the payload while the command is addressed to the child widget.
    CEventWidgetId event = new CEventWidgetId(aParentId);
    addAttribute(aWidgetId, "parent", event.toJson());
  }

  /** set paint focus (or not) */
  public void setPaintFocus(@NotNull CWidgetId aWidgetId, boolean aPaintFocus) {
    // Plain boolean under paintFocus.
    addAttribute(aWidgetId, "paintFocus", aPaintFocus);
  }

  /** reset the cells */
  public void setResetCells(@NotNull CWidgetId aWidgetId) {
    // Trigger command under resetCells.
    addAttribute(aWidgetId, "resetCells", true);
  }

  public void setRolloverEnabled(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    // Plain boolean under rolloverEnabled.
    addAttribute(aWidgetId, "rolloverEnabled", aEnabled);
  }

  public void setRowHeight(@NotNull CWidgetId aWidgetId, int aHeight) {
    // Passes null as the row id; the overload below passes a specific row id, and both use the
    // rowHeight key.
    CEventSetRowHeight event = new CEventSetRowHeight(null, aHeight);
    addAttribute(aWidgetId, "rowHeight", event.toJson());
  }

  public void setRowHeight(@NotNull CWidgetId aWidgetId, @NotNull String aRowId, int aHeight) {
    CEventSetRowHeight event = new CEventSetRowHeight(aRowId, aHeight);
    // The row id and height are packed into one event.
    addAttribute(aWidgetId, "rowHeight", event.toJson());
  }

  public void setScrollOffset(@NotNull CWidgetId aWidgetId, int aScrollOffset) {
    // The offset is sent as a plain int.
    addAttribute(aWidgetId, "scrollOffset", aScrollOffset);
  }

  /** set Selected */
  public void setSelected(@NotNull CWidgetId aWidgetId, boolean aSelected) {
    // Plain boolean under selected.
    addAttribute(aWidgetId, "selected", aSelected);
  }

  /** set SelectionBackground
   */
  public void setSelectionBackground(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    // Selection colours go through addEvent, background and foreground under separate keys.
    addEvent(aWidgetId, "selectionBackground", aEvent);
  }

  /** set SelectionForeground
   */
  public void setSelectionForeground(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    addEvent(aWidgetId, "selectionForeground", aEvent);
  }

  /** set Sortable */
  public void setSortable(@NotNull CWidgetId aWidgetId, boolean aSortable) {
    // Plain boolean under sortable.
    addAttribute(aWidgetId, "sortable", aSortable);
  }

  /** set stepsize
   */
  public void setStepSize(@NotNull CWidgetId aWidgetId, double aValue) {
    // Same int/double split as setMaximum: doubles go under stepSizeDouble.
    addAttribute(aWidgetId, "stepSizeDouble", aValue);
  }

  /** set stepsize
   */
  public void setStepSize(@NotNull CWidgetId aWidgetId, int aValue) {
    // Int step sizes go under stepSizeInt.
    addAttribute(aWidgetId, "stepSizeInt", aValue);
  }

  /** setStrokeBorder
   */
  public void setStrokeBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventStrokeBorder aEvent) {
    // The stroke border event goes through addEvent under strokeBorder.
    addEvent(aWidgetId, "strokeBorder", aEvent);
  }

  public void setTabProperties(@NotNull CWidgetId aWidgetId, @NotNull CEventTabProperties aEvent) {
    // All tab properties come from the event; the title alone can also be set with setTabTitle.
    addEvent(aWidgetId, "tabProperties", aEvent);
  }

  /** setTabSize
   */
  public void setTabSize(@NotNull CWidgetId aWidgetId, int aTabSize) {
    // The tab size is sent as a plain int.
    addAttribute(aWidgetId, "tabSize", aTabSize);
  }

  /* (setTabTitle)
   * (String) -> void
   **********************
   * <p>
   * sets the tab title
   */
  public void setTabTitle(@NotNull CWidgetId aWidgetId, @NotNull String aText) {
    addAttribute(aWidgetId, "tabTitle", aText);
  }

  public void setTableData(@NotNull CWidgetId aWidgetId, @NotNull CEventTableContent aTableContent) {
    // The whole table content is one event sent under tableContent.
    addEvent(aWidgetId, "tableContent", aTableContent);
  }


  /** setTableSelectionMode
   */
  public void setTableSelectionMode(@NotNull CWidgetId aWidgetId,
                                    boolean aCellSelectionEnabled,
                                    @NotNull ETableSelectionMode aColumnSelectionMode,
                                    @NotNull ETableSelectionMode aRowSelectionMode) {
    // The cell selection flag and both modes are combined into one payload, so changing one mode
    // means sending all three again.
    CEventTableSelectionMode event = new CEventTableSelectionMode(aCellSelectionEnabled,
                                                                  aColumnSelectionMode,
                                                                  aRowSelectionMode);
    addAttribute(aWidgetId, "tableSelectionMode", event.toJson());
  }

  /**
   * The mode enum is converted by name() before sending.
   */
  public void setTableAutoResize(@NotNull CWidgetId aWidgetId, @NotNull ETableAutoResize aMode) {
    // Sends the enum name() under its own "tableAutoResize" key.
    addAttribute(aWidgetId, "tableAutoResize", aMode.name());
  }

  /** setTableCell
   */
  public void setTableCell(@NotNull CWidgetId aWidgetId, @NotNull CEventTableCell aEvent) {
    // The single cell description is serialised here and sent with addAttribute, not addEvent.
    addAttribute(aWidgetId, "tableCell", aEvent.toJson());
  }

  /** setTableCellDefaultBackground
   */
  public void setTableCellDefaultBackground(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    // The setTableCellDefault methods each send a serialised object under their own key.
    addAttribute(aWidgetId, "tableCellDefaultBackground", aEvent.toJson());
  }

  /** setTableCellDefaultForeground
   */
  public void setTableCellDefaultForeground(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    addAttribute(aWidgetId, "tableCellDefaultForeground", aEvent.toJson());
  }

  /** setTableCellDefaultFont
   */
  public void setTableCellDefaultFont(@NotNull CWidgetId aWidgetId, @NotNull CEventFont aEvent) {
    addAttribute(aWidgetId, "tableCellDefaultFont", aEvent.toJson());
  }

  /** setTableCellDefaultBorder
   */
  public void setTableCellDefaultBorder(@NotNull CWidgetId aWidgetId, @NotNull IBorder aBorder) {
    // Any IBorder can be passed; its own toJson decides the payload.
    addAttribute(aWidgetId, "tableCellDefaultBorder", aBorder.toJson());
  }

  /** setTableGridColor
   */
  public void setTableGridColor(@NotNull CWidgetId aWidgetId, @NotNull Color aColor) {
    // Takes an AWT Color and wraps it here, unlike most colour setters, which expect a ready
    // CEventColor.
    CEventColor event = new CEventColor(aColor);
    addAttribute(aWidgetId, "tableGridColor", event.toJson());
  }

  /** setTableHeader
   */
  public void setTableHeader(@NotNull CWidgetId aWidgetId, @NotNull CEventTableHeader aEvent) {
    // Full header descriptions use tableHeader, the key the header colour and tooltip methods also
    // use.
    addAttribute(aWidgetId, "tableHeader", aEvent.toJson());
  }

  /** setTableHeaders
   */
  public void setTableHeaders(@NotNull CWidgetId aWidgetId, @NotNull CEventTableHeaders aEvent) {
    // Several headers are sent in one payload under tableHeaders.
    addAttribute(aWidgetId, "tableHeaders", aEvent.toJson());
  }

  /** setTableHeaderBackgroundColor
   */
  public void setTableHeaderBackgroundColor(@NotNull CWidgetId aWidgetId, @NotNull String aColumnId, @NotNull Color aColor) {
    // Builds a header event carrying only the column id and the background; it goes under the
    // tableHeader key shared with setTableHeader.
    CEventTableHeader event = new CEventTableHeader(aColumnId);
    event.getLabelAttributes().setBackground(new CEventColor(aColor));
    addAttribute(aWidgetId, "tableHeader", event.toJson());
  }

  /** setTableHeaderForegroundColor
   */
  public void setTableHeaderForegroundColor(@NotNull CWidgetId aWidgetId, @NotNull String aColumnId, @NotNull Color aColor) {
    // Same as the background method, setting only the foreground colour for the column.
    CEventTableHeader event = new CEventTableHeader(aColumnId);
    event.getLabelAttributes().setForeground(new CEventColor(aColor));
    addAttribute(aWidgetId, "tableHeader", event.toJson());
  }

  /** setTableHeaderIcon
   */
  public void setTableHeaderIcon(@NotNull CWidgetId aWidgetId, @NotNull CEventIcon aIcon) {
    // The icon is serialised under its own tableHeaderIcon key, with no column id added here.
    addAttribute(aWidgetId, "tableHeaderIcon", aIcon.toJson());
  }

  /** setTableHeaderTooltip
   */
  public void setTableHeaderTooltip(@NotNull CWidgetId aWidgetId, @NotNull String aColumnId, String aTooltip) {
    // The tooltip is not annotated and is set as given, null included; the null check in
    // addAttribute applies to the serialised event, not to the tooltip.
    CEventTableHeader event = new CEventTableHeader(aColumnId);
    event.getLabelAttributes().setTooltip(aTooltip);
    addAttribute(aWidgetId, "tableHeader", event.toJson());
  }

  /** setTableInterCellSpacing
   */
  public void setTableInterCellSpacing(@NotNull CWidgetId aWidgetId, int aWidth, int aHeight) {
    // Width and height go through the int constructor of CEventDimension rather than an AWT
    // Dimension.
    CEventDimension event = new CEventDimension(aWidth, aHeight);
    addAttribute(aWidgetId, "tableInterCellSpacing", event.toJson());
  }

  /**
   * setText:
   * sets the Text of this Widget to the given Text.
   */
  @Override
  public void setText(@NotNull CWidgetId aWidgetId, @NotNull String aText) {
    // Plain strings go out under text; the CEventText overload uses the same key with event JSON.
    addAttribute(aWidgetId, "text", aText);
  }

  /**
   * setText:
   * sets the Text of this Widget from the given {@link CEventText}.
   */
  public void setText(@NotNull CWidgetId aWidgetId, @NotNull CEventText aEvent) {
    // Same key as the string overload, with the event serialised by addEvent.
    addEvent(aWidgetId, "text", aEvent);
  }

  /**
   * setTitle:
   * sets the Title of this Widget to the given Title.
   */
  @Override
  public void setTitle(@NotNull CWidgetId aWidgetId, @Nullable String aTitle) {
    // addAttribute drops null values, so a null title is replaced by the placeholder -?- to make
    // sure a title command is still sent.
    addAttribute(aWidgetId, "title", (aTitle == null ? "-?-" : aTitle));
  }

  /** setTitledBorder
   */
  public void setTitledBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventTitledBorder aEvent) {
    // The titled border event goes through addEvent under titledBorder.
    addEvent(aWidgetId, "titledBorder", aEvent);
  }

  /** setSelectionMode
   */
  public void setTreeSelectionMode(@NotNull CWidgetId aWidgetId, @NotNull ETreeSelectionMode aMode) {
    // The enum is wrapped in CEventTreeSelectionMode and serialised before sending.
    addAttribute(aWidgetId, "treeSelectionMode", new CEventTreeSelectionMode(aMode).toJson());
  }

  /* setDefaultLeaf:
   * (CEventIcon) -> void
   ***********************
   * <p>
   * Sets the default leaf icon of the tree.
   */
  public void setTreeDefaultLeafIcon(@NotNull CWidgetId aWidgetId, @NotNull CEventIcon aEvent) {
    Object o = aEvent.toJson();
    // Sent with addAttribute under treeDefaultLeafIcon; the open icon uses its own key.
    addAttribute(aWidgetId, "treeDefaultLeafIcon", o);
  }

  /* setDefaultOpen:
   * (CEventIcon) -> void
   ***********************
   * <p>
   * Sets the default open icon of the tree.
   */
  public void setTreeDefaultOpenIcon(@NotNull CWidgetId aWidgetId, @NotNull CEventIcon aEvent) {
    Object o = aEvent.toJson();
    addAttribute(aWidgetId, "treeDefaultOpenIcon", o);
  }

  /** (CEventTreeNode) -> void
   **********************
   * <p>
   * Sets the nodes of this tree.
   */
  public void setTreeNodes(@NotNull CWidgetId aWidgetId, @NotNull CEventTreeNode aEvent) {
    Object o = aEvent.toJson();
    // One CEventTreeNode is serialised as the tree content under treeSetNodes; insertTreeNode adds
    // single nodes instead.
    addAttribute(aWidgetId, "treeSetNodes", o);
  }

  /** tree root visible*/
  @SuppressWarnings("BooleanParameter")
  public void setTreeRootVisible(@NotNull CWidgetId aWidgetId, boolean aVisible) {
    // Plain boolean under treeRootVisible.
    addAttribute(aWidgetId, "treeRootVisible", aVisible);
  }

  @SuppressWarnings("BooleanParameter")
  public void setTreeScrollsOnExpand(@NotNull CWidgetId aWidgetId, boolean aScroll) {
    // Plain boolean under treeScrollsOnExpand.
    addAttribute(aWidgetId, "treeScrollsOnExpand", aScroll);
  }


  /** tree show lines
   */
  @SuppressWarnings("BooleanParameter")
  public void setTreeShowLines(@NotNull CWidgetId aWidgetId, boolean aShowLines) {
    // Plain boolean under treeShowLines.
    addAttribute(aWidgetId, "treeShowLines", aShowLines);
  }

  @SuppressWarnings("BooleanParameter")
  public void setTreeShowRootHandles(@NotNull CWidgetId aWidgetId, boolean aShowRootHandles) {
    // Plain boolean under treeShowRootHandles.
    addAttribute(aWidgetId, "treeShowRootHandles", aShowRootHandles);
  }

  /** set the ToggleClickCount
   */
  public void setTreeToggleClickCount(@NotNull CWidgetId aWidgetId, int aClickCount) {
    // The click count is sent as a plain int.
    addAttribute(aWidgetId, "treeToggleClickCount", aClickCount);
  }

  public void setValue(@NotNull CWidgetId aWidgetId, double aValue) {
    // The keys differ in style between overloads, doubleValue for double and valueInt for int, and
    // must be matched exactly.
    addAttribute(aWidgetId, "doubleValue", aValue);
  }

  public void setValue(@NotNull CWidgetId aWidgetId, int aValue) {
    // Int values go under valueInt.
    addAttribute(aWidgetId, "valueInt", aValue);
  }

  /** set Vertical Alignment
   */
  public void setVerticalAlignment(@NotNull CWidgetId aWidgetId, @NotNull CEventVerticalAlignment aEvent) {
    // Alignment comes from the event under verticalAlignment.
    addEvent(aWidgetId, "verticalAlignment", aEvent);
  }

  public void setVerticalTextPosition(@NotNull CWidgetId aWidgetId, @NotNull CEventVerticalTextPosition aEvent) {
    // Text position comes from the event under verticalTextPosition.
    addEvent(aWidgetId, "verticalTextPosition", aEvent);
  }


  /* setVisible:
   * (boolean) -> void
   ***********************
   * Shows or hides this widget.
   */
  @Override
  public void setVisible(@NotNull CWidgetId aWidgetId, boolean aVisible) {
    // Plain boolean under visible.
    addAttribute(aWidgetId, "visible", aVisible);
  }

  public void setVisibleRowCount(@NotNull CWidgetId aWidgetId, int aVisibleRowCount) {
    // The row count is sent as a plain int.
    addAttribute(aWidgetId, "visibleRowCount", aVisibleRowCount);
  }

  /** set WantChange */
  public void setWantChange(@NotNull CWidgetId aWidgetId, boolean aEnable) {
    // Shares the wantChange key with wantChangeNotification, so both send the same command.
    addAttribute(aWidgetId, "wantChange", aEnable);
  }

  /** set Width (in characters) */
  public void setWidthInCharacters(@NotNull CWidgetId aWidgetId, int aCount) {
    // The count is in characters, matching setHeightInCharacters.
    addAttribute(aWidgetId, "widthInCharacters", aCount);
  }

  /** show ColorChooserDialog
   */
  public void showColorChooserDialog(@NotNull CWidgetId aWidgetId, @NotNull CEventShowColorChooserDialog aEvent) {
    // The dialog is fully described by the event and addressed to the given widget.
    addEvent(aWidgetId, "showColorChooserDialog", aEvent);
  }

  /** show FileChooserDialog
   */
  public void showFileChooserDialog(@NotNull CWidgetId aWidgetId, @NotNull CEventShowFileChooserDialog aEvent) {
    // The dialog settings come from the event under showFileChooserDialog.
    addEvent(aWidgetId, "showFileChooserDialog", aEvent);
  }

  /** show HorizontalTableLines */
  @SuppressWarnings("BooleanParameter")
  public void showHorizontalTableLines(@NotNull CWidgetId aWidgetId, boolean aShow) {
    // Table line toggles use the table-prefixed keys tableShowHorizontalLines and
    // tableShowVerticalLines, not keys matching the method names.
    addAttribute(aWidgetId, "tableShowHorizontalLines", aShow);
  }

  /** StringInputDialog
   */
  public void showInputDialog(@NotNull CWidgetId aWidgetId, @NotNull CEventShowInputDialog aEvent) {
    // The method name and the key differ; the event goes under showStringInputDialog.
    addEvent(aWidgetId, "showStringInputDialog", aEvent);
  }

  /**  MsgDialog*/
  public void showMessageDialog(@NotNull CWidgetId aWidgetId, @NotNull CEventShowMessageDialog aEvent) {
    // The event goes under the shorter key showMsgDialog.
    addEvent(aWidgetId, "showMsgDialog", aEvent);
  }

  /** PopupMenu visible */
  public void showPopupMenu(@NotNull CWidgetId aWidgetId, boolean aShow) {
    // Sent under popupVisible, not a key named after the method.
    addAttribute(aWidgetId, "popupVisible", aShow);
  }

  /** show or hide text */
  public void showText(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    // Plain boolean under showText.
    addAttribute(aWidgetId, "showText", aEnabled);
  }

  /**
   * show SelectDialog
   */
  public void showSelectDialog(@NotNull CWidgetId aWidgetId, @NotNull CEventShowSelectDialog aEvent) {
    // The dialog settings come from the event under showSelectDialog.
    addEvent(aWidgetId, "showSelectDialog", aEvent);
  }

  /** show VerticalTableLines */
  @SuppressWarnings("BooleanParameter")
  public void showVerticalTableLines(@NotNull CWidgetId aWidgetId, boolean aShow) {
    addAttribute(aWidgetId, "tableShowVerticalLines", aShow);
  }

  /** setColumnWidthToFit */
  public void sizeColumnFitToWidth(@NotNull CWidgetId aWidgetId,
                                   @NotNull String aColumnId,
                                   @SuppressWarnings("BooleanParameter") boolean aFit) {
    // Builds a column event with only the id and the fit flag set and sends it under its own key,
    // separate from alterTableColumn.
    CEventTableColumn event = new CEventTableColumn(aColumnId);
    event.setWidthToFit(aFit);
    addAttribute(aWidgetId, "sizeColumnWidthToFit", event.toJson());
  }

  /* startEditing:
   * (String) -> void
   ***********************
   * <p> starts editing of the given id
   */
  public void startEditing(@NotNull CWidgetId aWidgetId, @NotNull String aItemId) {
    // The item id is sent as the bare string value.
    addAttribute(aWidgetId, "startEditing", aItemId);
  }

  public void stopEditing(@NotNull CWidgetId aWidgetId) {
    // Trigger command; unlike startEditing it names no item.
    addAttribute(aWidgetId, "stopEditing", true);
  }

  /** unmount this widget
   */
  public void unmount(@NotNull CWidgetId aWidgetId) {
    // Unmounting is addressed to the context widget id, with the target id inside a
    // CEventUnmountWidget built with a second argument of 0.
    CEventUnmountWidget ev = new CEventUnmountWidget(aWidgetId, 0);
    Object jo = ev.toJson();
    addAttribute(CModelConstants.CONTEXT_WIDGET_ID, "unmount", jo);
  }

  public void updateComboBox(@NotNull CWidgetId aWidgetId, @NotNull CEventUpdateComboBox aEvent) {
    // The combo box update goes under the generic key update.
    addEvent(aWidgetId, "update", aEvent);
  }

  public void wantCaretNotification(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    // The key is wantCaretChange; wantOnEnterNotification uses wantValueOnEnter.
    addAttribute(aWidgetId, "wantCaretChange", aEnabled);
  }

  /** set WantChange */
  @SuppressWarnings("BooleanParameter")
  public void wantChangeNotification(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    // Same key and effect as setWantChange.
    addAttribute(aWidgetId, "wantChange", aEnabled);
  }

  public void wantOnEnterNotification(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    // Plain boolean under wantValueOnEnter.
    addAttribute(aWidgetId, "wantValueOnEnter", aEnabled);
  }


  /* helper */
  private void addAttribute(@NotNull CWidgetId aWidgetId, @NotNull String aKey, @Nullable Object aValue) {
    // Checks the sender first: with no sender the command is logged as an error and lost, whatever
    // the value.
    if (mSender != null) {
      // A null value is dropped with no log entry; setTitle substitutes a placeholder so that its
      // command is still sent.
      if (aValue != null) {
        mSender.addAttribute(aWidgetId, aKey, aValue);
      }
    } else {
      // The message text names CServerWidgets, not this class, which matters when searching logs.
      LOG.error("No Sender in CServerWidgets {}",aWidgetId);
    }
  }

  /** set Sender  */
  public void setSender(IJsonCommandSender aSender) {
    // Replaces the sender for all later calls without deactivating the old one; passing null makes
    // later commands only log errors.
    mSender = aSender;
  }

  /** useTreeSingleNodeRenderer
   */
  public void useTreeSingleNodeRenderer(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    // Plain boolean under treeSingleNodeRenderer.
    addAttribute(aWidgetId, "treeSingleNodeRenderer", aEnabled);
  }

  /**
   * Package-private entry point for incoming notifications; the widget id and key select the
   * listeners in mListeners.
   */
  void applyWidgetNotification(CWidgetId aWidgetId, String aKey, Object aValue) {
    try {
      mListeners.applyNotification(aWidgetId, aKey, aValue);
    } catch (Throwable aE) {
      LOG.error(aE,"Error applying notification {} to {}",aKey,aWidgetId);
    }
  }

  /**
   * Public so any IRemoteSkinEvent can be sent under any key; the event is serialised here and
   * then follows addAttribute's null and sender rules.
   */
  public void addEvent(@NotNull CWidgetId aWidgetId, @NotNull String aEventId, @NotNull IRemoteSkinEvent aEvent){
    addAttribute(aWidgetId, aEventId, aEvent.toJson());
  }

  public void deactivate() {
      // Listeners are shut down before the sender, and the sender only when present; both
      // references are kept, so later calls still reach the deactivated sender.
      mListeners.deactivate();
      if (mSender != null) {
        mSender.deactivate();
      }
  }
}
