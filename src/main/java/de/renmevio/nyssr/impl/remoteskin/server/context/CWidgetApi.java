/*
 * Turns server-side widget operations into keyed JSON commands for a remote client, and routes
 * notifications coming back from that client to registered listeners. Every outgoing method ends
 * in the private addAttribute. Some call it directly with a plain value; others go through
 * addEvent, which first turns an IRemoteSkinEvent into JSON. addAttribute hands the widget id, key
 * and value to the current IJsonCommandSender. Inbound traffic runs the other way:
 * applyWidgetNotification passes a widget id, key and value to the listener list that the
 * addListener overloads fill. One sender serves all calls and can be swapped with setSender;
 * deactivate shuts down the listeners first and then the sender.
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

public class CWidgetApi implements IWidgetApi {

  /**
   * Shared logger. It records a missing sender in addAttribute and listener failures in
   * applyWidgetNotification.
   */
  final private static ILogger LOG = CLoggerFactory.getLogger(CWidgetApi.class);

  /**
   * Listener registry keyed by transaction id or widget id. The addListener overloads fill it,
   * applyWidgetNotification reads it and deactivate shuts it down; being final, it lasts as long
   * as this object.
   */
  final private CRemoteSkinServerListenerList  mListeners = new CRemoteSkinServerListenerList();
  /**
   * Target of every outgoing command. It is not final, because setSender replaces it. While it is
   * null, each command is logged and dropped, not queued.
   */
  private       IJsonCommandSender             mSender;

  /**
   * A null sender is accepted here; commands are then logged and dropped until setSender supplies
   * one.
   */
  public CWidgetApi(IJsonCommandSender aSender) {
    mSender = aSender;
  }

  /**
   * The tab is named by its title string, not by an index or a widget id.
   */
  @Override
  public void activateTab(@NotNull CWidgetId aWidgetId, @NotNull String aTabTitle) {
    addAttribute(aWidgetId, "activateTab", aTabTitle);
  }

  /**
   * Registers under a transaction id rather than a widget, in the same registry the widget-keyed
   * overloads use.
   */
  @Override
  public void addListener(@NotNull UUID aTransactionId, @NotNull IListener aListener) {
    mListeners.add(aTransactionId, aListener);
  }

  /**
   * The listener is stored under the exact widget id given, so notifications reach it only when
   * they arrive under an equal id.
   */
  @Override
  public void addListener(@NotNull CWidgetId aWidgetId, @NotNull IListener aListener) {
    mListeners.add(aWidgetId, aListener);
  }

  /**
   * A widget set id is wrapped into a composed widget id whose name is the widgetSet constant's
   * name. Notifications for the set must arrive under that same composed id to reach this
   * listener.
   */
  @Override
  public void addListener(@NotNull CWidgetSetId aWidgetSetId, @NotNull IListener aListener) {
    mListeners.add(CWidgetId.create(EPrivateWidgetNames.widgetSet.name(), aWidgetSetId), aListener);
  }

  /**
   * Adding and altering a column both send a CEventTableColumn; only the key, addTableColumn or
   * alterTableColumn, tells the two apart.
   */
  @Override
  public void addTableColumn(@NotNull CWidgetId aWidgetId, @NotNull CEventTableColumn aEvent) {
    addEvent(aWidgetId, "addTableColumn", aEvent);
  }

  @Override
  public void alterTableColumn(@NotNull CWidgetId aWidgetId, @NotNull CEventTableColumn aEvent) {
    addEvent(aWidgetId, "alterTableColumn", aEvent);
  }

  /**
   * The dialog is the command's target, and the widget to center on travels in the payload as a
   * CEventWidgetId. centerWindowToScreen instead sends only the flag true under a different key.
   */
  @Override
  public void centerWindow(@NotNull CWidgetId aWidgetIdDialog, @NotNull CWidgetId aWidgetId) {
    CEventWidgetId event = new CEventWidgetId(aWidgetId);
    addAttribute(aWidgetIdDialog, "centerWindowToWidget", event.toJson());
  }

  @Override
  public void centerWindowToScreen(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "centerWindowToScreen", true);
  }

  /**
   * Action commands like this one carry the constant true only as a payload, because a null
   * payload would never be sent.
   */
  @Override
  public void clear(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "clear", true);
  }

  /**
   * Tree items are addressed by string item id here, as in expand, makeTreeNodeViewable and
   * startEditing.
   */
  @Override
  public void collapse(@NotNull CWidgetId aWidgetId, @NotNull String aItemId) {
    addAttribute(aWidgetId, "collapse", aItemId);
  }

  @Override
  public void copy(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "copy", true);
  }

  /**
   * Creation is addressed to the shared context widget id, not to a widget, and the new widget's
   * details travel inside the event. removeWidget and unmount take the same route.
   */
  @Override
  public void createWidget(@NotNull CEventCreateWidget aEvent) {
    addEvent(CModelConstants.CONTEXT_WIDGET_ID, "createwidget", aEvent);
  }

  @Override
  public void cut(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "cut", true);
  }

  /**
   * The press time is passed on unchanged, with no range check, so zero or negative values reach
   * the sender as given.
   */
  @Override
  public void doClick(@NotNull CWidgetId aWidgetId, int aPressTime) {
    addAttribute(aWidgetId, "doClick", aPressTime);
  }

  /**
   * enableWordWrapStyle and setAutoLineWrap use separate keys, wordWrapStyle and autoLineWrap, so
   * each controls its own setting.
   */
  @Override
  public void enableWordWrapStyle(@NotNull CWidgetId aWidgetId, boolean aEnable) {
    addAttribute(aWidgetId, "wordWrapStyle", aEnable);
  }

  @Override
  public void ensureVisible(@NotNull CWidgetId aWidgetId, @NotNull CEventEnsureVisible aEvent) {
    addEvent(aWidgetId, "ensureVisible", aEvent);
  }

  /**
   * The whole CEventInsertMenuItem is serialized, so position and item data come from the event,
   * not from this method.
   */
  @Override
  public void insertMenuItem(@NotNull CWidgetId aWidgetId, @NotNull CEventInsertMenuItem aEvent) {
    addEvent(aWidgetId, "insertMenuItem", aEvent);
  }

  @Override
  public void insertText(@NotNull CWidgetId aWidgetId, @NotNull CEventInsertText aEvent) {
    addEvent(aWidgetId, "insertText", aEvent);
  }

  @Override
  public void invalidate(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "invalidate", true);
  }

  @Override
  public void expand(@NotNull CWidgetId aWidgetId, @NotNull String aItemId) {
    addAttribute(aWidgetId, "expand", aItemId);
  }

  /**
   * Bundles the node, the anchor node id and the relation into one CEventInsertTreeNode and sends
   * it under treeInsertNode. The constructor takes the anchor id before the relation, the reverse
   * of this method's parameter order.
   */
  @Override
  public void insertTreeNode(@NotNull CWidgetId aWidgetId, @NotNull CEventTreeNode aNode, @NotNull ERelation aRelation, @NotNull String aRelationNodeId) {
    CEventInsertTreeNode event = new CEventInsertTreeNode(aNode, aRelationNodeId, aRelation);
    addEvent(aWidgetId, "treeInsertNode", event);
  }

  /**
   * Sends the node id as a bare string under treeMakeNodeViewable; no event wrapper is built.
   */
  @Override
  public void makeTreeNodeViewable(@NotNull CWidgetId aWidgetId, @NotNull String aNodeId) {
    addAttribute(aWidgetId, "treeMakeNodeViewable", aNodeId);
  }

  /**
   * Sends the enum constant's name string, so renaming an EPosition constant changes what the
   * client receives.
   */
  @Override
  public void moveToolbar(@NotNull CWidgetId aWidgetId, @NotNull EPosition aBorderConstraints) {
    addAttribute(aWidgetId, "moveToolbar", aBorderConstraints.name());
  }

  @Override
  public void pack(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "pack", true);
  }

  @Override
  public void paste(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "paste", true);
  }

  @Override
  public void print(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "print", true);
  }

  /**
   * Unlike createWidget, this passes the event's JSON straight to addAttribute instead of going
   * through addEvent. The command that results has the same form: a key and JSON sent to the
   * context widget.
   */
  @Override
  public void removeWidget(@NotNull CEventRemoveWidget aEvent) {
    addAttribute(CModelConstants.CONTEXT_WIDGET_ID, "removewidget", aEvent.toJson());
  }

  @Override
  public void repaint(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "repaint", true);
  }

  /**
   * replaceSelection sends plain text, while replaceText takes a full CEventReplaceText event
   * under its own key.
   */
  @Override
  public void replaceSelection(@NotNull CWidgetId aWidgetId, @NotNull String aText) {
    addAttribute(aWidgetId, "replaceSelection", aText);
  }

  @Override
  public void replaceText(@NotNull CWidgetId aWidgetId, @NotNull CEventReplaceText aEvent) {
    addEvent(aWidgetId, "replaceText", aEvent);
  }

  @Override
  public void revalidate(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "revalidate", true);
  }

  /**
   * A single selection string is wrapped in CEventSelectItem. selectItems below collects many ids
   * into one CEventSelectItems. Both send the wrapper's JSON.
   */
  @Override
  public void selectItem(@NotNull CWidgetId aWidgetId, @NotNull String aSelection) {
    addAttribute(aWidgetId, "selectItem", new CEventSelectItem(aSelection).toJson());
  }

  /**
   * The ids are added in the collection's iteration order. An empty collection still produces an
   * event and is still sent.
   */
  @Override
  public void selectItems(@NotNull CWidgetId aWidgetId, @NotNull Collection<String> aNodeIds) {
    addAttribute(aWidgetId, "selectItems", new CEventSelectItems().addIds(aNodeIds).toJson());
  }

  @Override
  public void selectText(@NotNull CWidgetId aWidgetId, @NotNull CEventSelectText aEvent) {
    addEvent(aWidgetId, "selectText", aEvent);
  }

  /**
   * Converts the AWT Rectangle into a CEventRectangle, so only its JSON form is handed to the
   * sender.
   */
  @Override
  public void scrollRectToVisible(@NotNull CWidgetId aWidgetId, @NotNull Rectangle aRectangle) {
    CEventRectangle event = new CEventRectangle(aRectangle);
    addAttribute(aWidgetId, "scrollRectToVisible", event.toJson());
  }

  /**
   * The float is sent as is; no clamping to any range is done here, and setAlignmentY behaves the
   * same.
   */
  @Override
  public void setAlignmentX(@NotNull CWidgetId aWidgetId, float aAlignment) {
    addAttribute(aWidgetId, "alignmentX", aAlignment);
  }

  @Override
  public void setAlignmentY(@NotNull CWidgetId aWidgetId, float aAlignment) {
    addAttribute(aWidgetId, "alignmentY", aAlignment);
  }

  @Override
  public void setAutoLineWrap(@NotNull CWidgetId aWidgetId, boolean aEnable) {
    addAttribute(aWidgetId, "autoLineWrap", aEnable);
  }

  /**
   * Color setters like this one take a prepared CEventColor, while setTableGridColor takes a raw
   * AWT Color and wraps it itself.
   */
  @Override
  public void setBackgroundColor(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    addEvent(aWidgetId, "background", aEvent);
  }

  @Override
  public void setBevelBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventBevelBorder aEvent) {
    addEvent(aWidgetId, "bevelBorder", aEvent);
  }

  @Override
  public void setMultiClickThreshold(@NotNull CWidgetId aWidgetId, long aThreshold ) {
    addAttribute(aWidgetId, "multiClickThreshold", aThreshold);
  }

  @Override
  public void setBorderLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventBorderLayout aEvent) {
    addEvent(aWidgetId, "borderLayout", aEvent);
  }

  @Override
  public void setBorderPainted(@NotNull CWidgetId aWidgetId, boolean aPainted) {
    addAttribute(aWidgetId, "borderPainted", aPainted);
  }

  @Override
  public void setBorderPaintedFlat(@NotNull CWidgetId aWidgetId, boolean aPainted) {
    addAttribute(aWidgetId, "borderPaintedFlat", aPainted);
  }

  @Override
  public void setBoxLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventBoxLayout aEvent) {
    addEvent(aWidgetId, "boxLayout", aEvent);
  }

  @Override
  public void setCardLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventCardLayout aEvent) {
    addEvent(aWidgetId, "cardLayout", aEvent);
  }

  /**
   * Sends the unit name directly. The int overload below looks the name up first and ends in the
   * same calendarUnit key.
   */
  @Override
  public void setCalendarUnit(@NotNull CWidgetId aWidgetId, @NotNull String aValue) {
    addAttribute(aWidgetId, "calendarUnit", aValue);
  }

  @Override
  public void setCaretColor(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    addEvent(aWidgetId, "caretColor", aEvent);
  }

  /**
   * The caret position is sent without any check against the text length.
   */
  @Override
  public void setCaretPosition(@NotNull CWidgetId aWidgetId, int aPosition) {
    addAttribute(aWidgetId, "caretPosition", aPosition);
  }


  /**
   * Looks the int up in the CUtilCalendarUnit map. If there is no entry, s is null and
   * addAttribute drops the command silently, with no log, so an unknown unit sends nothing.
   */
  @Override
  public void setCalendarUnit(@NotNull CWidgetId aWidgetId, int aValue) {
    String s = CUtilCalendarUnit.getMap().get(aValue);
    addAttribute(aWidgetId, "calendarUnit", s);
}

  /**
   * Copies the array into a CJsonArray in index order and delegates to the CJsonArray overload, so
   * all three overloads share one key. For example, {"Name","Age"} becomes a two-element array in
   * that order; an empty array still sends an empty array.
   */
  @Override
  public void setColumns(@NotNull CWidgetId aWidgetId, @NotNull String[] aColumns) {
    CJsonArray arr = new CJsonArray();
    for (String col : aColumns) {
      arr.add(col);
    }
    setColumns(aWidgetId,arr);
  }

  /**
   * Works like the array overload but follows the collection's iteration order, which is not fixed
   * for an unordered set.
   */
  @Override
  public void setColumns(@NotNull CWidgetId aWidgetId, @NotNull Collection<String> aColumns) {
    CJsonArray arr = new CJsonArray();
    for (String col : aColumns) {
      arr.add(col);
    }
    setColumns(aWidgetId,arr);
  }

  /**
   * Every setColumns overload ends here, sending the finished array under the columns key.
   */
  @Override
  public void setColumns(@NotNull CWidgetId aWidgetId, @NotNull CJsonArray aColumns) {
    addAttribute(aWidgetId, "columns", aColumns);
  }

  /**
   * Shares the data key with setListContent; only the payload type differs.
   */
  @Override
  public void setComboData(@NotNull CWidgetId aWidgetId, @NotNull CEventComboBoxContent aContent) {
    Object jo = aContent.toJson();
    addAttribute(aWidgetId, "data", jo);
  }

  @Override
  public void setComponentOrientation(@NotNull CWidgetId aWidgetId, @NotNull EComponentOrientation aComponentOrientation) {
    CEventComponentOrientation event = new CEventComponentOrientation(aComponentOrientation);
    addEvent(aWidgetId, "componentOrientation", event);
  }

  /**
   * Order matters: the first border becomes the outer one and the second the inner one in
   * CEventCompoundBorder.
   */
  @Override
  public void setCompoundBorder(@NotNull CWidgetId aWidgetId, @NotNull IBorder aOuterBorder, @NotNull IBorder aInnerBorder) {
    CEventCompoundBorder event = new CEventCompoundBorder(aOuterBorder, aInnerBorder);
    CJsonObject jo = event.toJson();
    addAttribute(aWidgetId, "compoundBorder", jo);
  }

  @Override
  public void setContentAreaFilled(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "contentAreaFilled", aEnabled);
  }

  @Override
  public void setDisabledTextColor(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    addEvent(aWidgetId, "disabledTextColor", aEvent);
  }

  @Override
  public void setFlowLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventFlowLayout aEvent) {
    addEvent(aWidgetId, "flowLayout", aEvent);
  }

  /**
   * Takes no layout data; each call builds a fresh CEventGridBagLayout with its defaults.
   */
  @Override
  public void setGridBagLayout(@NotNull CWidgetId aWidgetId) {
    addEvent(aWidgetId, "gridBagLayout", new CEventGridBagLayout());
  }

  @Override
  public void setGridLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventGridLayout aEvent) {
    addEvent(aWidgetId, "gridLayout", aEvent);
  }

  @Override
  public void setIndeterminateMode(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "indeterminateMode", aEnabled);
  }

  /**
   * The bare enum is wrapped in its own event type before sending, as setListSelectionMode does
   * below.
   */
  @Override
  public void setListBoxLayout(@NotNull CWidgetId aWidgetId, @NotNull EListBoxLayout aListBoxLayout) {
    addEvent(aWidgetId, "listBoxLayout", new CEventListBoxLayout(aListBoxLayout));
  }

  @Override
  public void setListSelectionMode(@NotNull CWidgetId aWidgetId, @NotNull EListSelectionMode aMode) {
    addEvent(aWidgetId, "listSelectionMode", new CEventListSelectionMode(aMode));
  }

  /**
   * aDimension may be null, but the wrapping event is built anyway, so addAttribute's null check
   * sees the event's JSON, not the dimension. setMinimumSize and setPreferredSize work the same
   * way.
   */
  @Override
  public void setMaximumSize(@NotNull CWidgetId aWidgetId, @Nullable Dimension aDimension) {
    CEventDimension event = new CEventDimension(aDimension);
    addEvent(aWidgetId, "maximumSize", event);
  }

  @Override
  public void setMigLayout(@NotNull CWidgetId aWidgetId, @NotNull CEventMigLayout aEvent) {
    addEvent(aWidgetId, "migLayout", aEvent);
  }

  @Override
  public void setMinimumSize(@NotNull CWidgetId aWidgetId, @Nullable Dimension aDimension) {
    CEventDimension event = new CEventDimension(aDimension);
    addEvent(aWidgetId, "minimumSize", event);
  }

  @Override
  public void setOpaque(@NotNull CWidgetId aWidgetId, boolean aOpaque) {
    addAttribute(aWidgetId, "opaque", aOpaque);
  }

  @Override
  public void setPreferredSize(@NotNull CWidgetId aWidgetId, @Nullable Dimension aDimension) {
    CEventDimension event = new CEventDimension(aDimension);
    addEvent(aWidgetId, "preferredSize", event);
  }

  @Override
  public void setDefaultCapable(@NotNull CWidgetId aWidgetId, boolean aCapable) {
    addAttribute(aWidgetId, "defaultCapable", aCapable);
  }

  /**
   * The delay is passed as a plain int, with no unit conversion or range check here.
   */
  @Override
  public void setDelay(@NotNull CWidgetId aWidgetId, int aDelay) {
    addAttribute(aWidgetId, "delay", aDelay);
  }

  @Override
  public void setDashedBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventDashedBorder aEvent) {
    addEvent(aWidgetId, "dashedBorder", aEvent);
  }

  /**
   * The LocalDateTime is serialized through CEventLocalDateTime. setMinimum and setMaximum reuse
   * the same wrapper under their own date keys.
   */
  @Override
  public void setDate(@NotNull CWidgetId aWidgetId, @NotNull LocalDateTime aValue) {
    CEventLocalDateTime event = new CEventLocalDateTime(aValue);
    addAttribute(aWidgetId, "date", event.toJson());
  }

  @Override
  public void setDateTimeFormat(@NotNull CWidgetId aWidgetId, @NotNull String aValue) {
    addAttribute(aWidgetId, "dateTimeFormat", aValue);
  }

  /**
   * aWidgetName has no annotation; if it is null, addAttribute drops the command without a log.
   */
  @Override
  public void setDisplay(@NotNull CWidgetId aWidgetId, String aWidgetName) {
    addAttribute(aWidgetId, "display", aWidgetName);
  }

  @Override
  public void setEditable(@NotNull CWidgetId aWidgetId, boolean aEditable) {
    addAttribute(aWidgetId, "editable", aEditable);
  }

  @Override
  public void setEnabled(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "enabled", aEnabled);
  }

  /**
   * Cell width and height go out under separate keys, so setting one does not affect the other.
   */
  @Override
  public void setFixedCellHeight(@NotNull CWidgetId aWidgetId, int aHeight) {
    addAttribute(aWidgetId, "fixedCellHeight", aHeight);
  }

  @Override
  public void setFixedCellWidth(@NotNull CWidgetId aWidgetId, int aWidth) {
    addAttribute(aWidgetId, "fixedCellWidth", aWidth);
  }

  @Override
  public void setFloatable(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "floatable", aEnabled);
  }

  /**
   * The single-value overload builds a border with the same inset on every side.
   */
  @Override
  public void setEmptyBorder(@NotNull CWidgetId aWidgetId, int aAll) {
    CEventEmptyBorder data = new CEventEmptyBorder(aAll);
    addAttribute(aWidgetId, "emptyBorder", data.toJson());
  }

  @Override
  public void setEmptyBorder(@NotNull CWidgetId aWidgetId, int aTop, int aRight, int aBottom, int aLeft) {
    CEventEmptyBorder data = new CEventEmptyBorder(aTop, aLeft, aBottom, aRight);
    addAttribute(aWidgetId, "emptyBorder", data.toJson());
  }

  @Override
  public void setEtchedBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventEtchedBorder aEvent) {
    addEvent(aWidgetId, "etchedBorder", aEvent);
  }

  @Override
  public void setFinish(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "finish", true);
  }

  @Override public void setForegroundColor(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    addEvent(aWidgetId, "foreground", aEvent);
  }

  @Override
  public void setHasTableHeader(@NotNull CWidgetId aWidgetId, boolean aHasHeader) {
    addAttribute(aWidgetId, "hasTableHeader", aHasHeader);
  }

  @Override
  public void setHeightInCharacters(@NotNull CWidgetId aWidgetId, int aCount) {
    addAttribute(aWidgetId, "heightInCharacters", aCount);
  }

  @Override
  public void setHorizontalAlignment(@NotNull CWidgetId aWidgetId, @NotNull CEventHorizontalAlignment aEvent) {
    addEvent(aWidgetId, "horizontalAlignment", aEvent);
  }

  @Override
  public void setHorizontalTextPosition(@NotNull CWidgetId aWidgetId, @NotNull CEventHorizontalTextPosition aEvent) {
    addEvent(aWidgetId, "horizontalTextPosition", aEvent);
  }

  /**
   * The raw text is wrapped in CEventHtml, and its JSON, not the bare string, is sent under the
   * html key.
   */
  @Override
  public void setHtml(@NotNull CWidgetId aWidgetId, @NotNull String aText) {
    CEventHtml event = new CEventHtml(aText);
    Object json = event.toJson();
    addAttribute(aWidgetId, "html", json);
  }

  @Override
  public void setIcon(@NotNull CWidgetId aWidgetId, @NotNull CEventIcon aEvent) {
    addEvent(aWidgetId, "icon", aEvent);
  }

  /**
   * Sends under the same icon key as setIcon; only the payload type differs, CEventIcons here and
   * CEventIcon there.
   */
  @Override
  public void setIcons(@NotNull CWidgetId aWidgetId, @NotNull CEventIcons aIcons) {
    addEvent(aWidgetId, "icon", aIcons);
  }

  @Override
  public void setIconTextGap(@NotNull CWidgetId aWidgetId, int aGap) {
    addAttribute(aWidgetId, "iconTextGap", aGap);
  }

  @Override
  public void setLabelFor(@NotNull CWidgetId aWidgetId, @NotNull String aWidgetName) {
    addAttribute(aWidgetId, "labelFor", aWidgetName);
  }

  @Override
  public void setLineBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventLineBorder aEvent) {
    addEvent(aWidgetId, "lineBorder", aEvent);
  }

  /**
   * Uses the data key like setComboData, but passes the JSON directly instead of going through
   * addEvent.
   */
  @Override
  public void setListContent(@NotNull CWidgetId aWidgetId, @NotNull CEventListContent aEvent) {
    addAttribute(aWidgetId, "data", aEvent.toJson());
  }

  @Override
  public void setMatteBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventMatteBorder aEvent) {
    addEvent(aWidgetId, "matteBorder", aEvent);
  }

  @Override
  public void setMargin(@NotNull CWidgetId aWidgetId, @NotNull CEventMargin aEventMargin) {
    addEvent(aWidgetId, "margin", aEventMargin);
  }

  /**
   * The overloads of setMaximum, setMinimum and setStepSize each pick a key by value type, with a
   * Date, Double or Int suffix. For example, setMaximum(id, 10) sends maximumInt with 10, while
   * setMaximum(id, 10.0) sends maximumDouble with 10.0.
   */
  @Override
  public void setMaximum(@NotNull CWidgetId aWidgetId, @NotNull LocalDateTime aMaximum) {
    CEventLocalDateTime event = new CEventLocalDateTime(aMaximum);
    addAttribute(aWidgetId, "maximumDate", event.toJson());
  }

  @Override
  public void setMaximum(@NotNull CWidgetId aWidgetId, double aMaximum) {
    addAttribute(aWidgetId, "maximumDouble", aMaximum);
  }

  @Override
  public void setMaximum(@NotNull CWidgetId aWidgetId, int aMaximum) {
    addAttribute(aWidgetId, "maximumInt", aMaximum);
  }

  @Override
  public void setMinimum(@NotNull CWidgetId aWidgetId, @NotNull LocalDateTime aMinimum) {
    CEventLocalDateTime event = new CEventLocalDateTime(aMinimum);
    addAttribute(aWidgetId, "minimumDate", event.toJson());
  }

  @Override
  public void setMinimum(@NotNull CWidgetId aWidgetId, double aMinimum) {
    addAttribute(aWidgetId, "minimumDouble", aMinimum);
  }

  @Override
  public void setMinimum(@NotNull CWidgetId aWidgetId, int aMinimum) {
    addAttribute(aWidgetId, "minimumInt", aMinimum);
  }

  /**
   * The mnemonic is sent as a string, not as a key code.
   */
  @Override
  public void setMnemonic(@NotNull CWidgetId aWidgetId, @NotNull String aMnemonic) {
    addAttribute(aWidgetId, "mnemonic", aMnemonic);
  }

  /**
   * Like the other action commands, sends true only so that addAttribute does not discard the
   * command.
   */
  @Override
  public void setNoBorder(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "noBorder", true);
  }

  @Override
  public void setOrientation(@NotNull CWidgetId aWidgetId, @NotNull EWidgetOrientation aOrientation) {
    CEventWidgetOrientation event = new CEventWidgetOrientation(aOrientation);
    CJsonObject json = event.toJson();
    addAttribute(aWidgetId, "orientation", json);
  }

  @Override
  public void setPaintFocus(@NotNull CWidgetId aWidgetId, boolean aPaintFocus) {
    addAttribute(aWidgetId, "paintFocus", aPaintFocus);
  }

  /**
   * The widget being moved is the target, and the new parent's id travels inside a CEventWidgetId
   * payload.
   */
  @Override
  public void setParent(@NotNull CWidgetId aWidgetId, @NotNull CWidgetId aParentId) {
    CEventWidgetId event = new CEventWidgetId(aParentId);
    addAttribute(aWidgetId, "parent", event.toJson());
  }

  /**
   * Action command with no data; true is only a placeholder payload.
   */
  @Override
  public void setResetCells(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "resetCells", true);
  }

  @Override
  public void setRolloverEnabled(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "rolloverEnabled", aEnabled);
  }

  /**
   * Passes a null row id to CEventSetRowHeight, while the overload below names a row. Both send
   * under rowHeight, so only the row id in the payload tells them apart.
   */
  @Override
  public void setRowHeight(@NotNull CWidgetId aWidgetId, int aHeight) {
    CEventSetRowHeight event = new CEventSetRowHeight(null, aHeight);
    addAttribute(aWidgetId, "rowHeight", event.toJson());
  }

  @Override
  public void setRowHeight(@NotNull CWidgetId aWidgetId, @NotNull String aRowId, int aHeight) {
    CEventSetRowHeight event = new CEventSetRowHeight(aRowId, aHeight);
    addAttribute(aWidgetId, "rowHeight", event.toJson());
  }

  /**
   * The offset is sent unchecked; negative values are not rejected here.
   */
  @Override
  public void setScrollOffset(@NotNull CWidgetId aWidgetId, int aScrollOffset) {
    addAttribute(aWidgetId, "scrollOffset", aScrollOffset);
  }

  @Override
  public void setSelected(@NotNull CWidgetId aWidgetId, boolean aSelected) {
    addAttribute(aWidgetId, "selected", aSelected);
  }

  @Override
  public void setSelectionBackground(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    addEvent(aWidgetId, "selectionBackground", aEvent);
  }

  @Override
  public void setSelectionForeground(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    addEvent(aWidgetId, "selectionForeground", aEvent);
  }

  @Override
  public void setSortable(@NotNull CWidgetId aWidgetId, boolean aSortable) {
    addAttribute(aWidgetId, "sortable", aSortable);
  }

  @Override
  public void setStepSize(@NotNull CWidgetId aWidgetId, double aValue) {
    addAttribute(aWidgetId, "stepSizeDouble", aValue);
  }

  @Override
  public void setStepSize(@NotNull CWidgetId aWidgetId, int aValue) {
    addAttribute(aWidgetId, "stepSizeInt", aValue);
  }

  @Override
  public void setStrokeBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventStrokeBorder aEvent) {
    addEvent(aWidgetId, "strokeBorder", aEvent);
  }

  /**
   * All tab settings travel together in one CEventTabProperties; this method adds no fields of its
   * own.
   */
  @Override
  public void setTabProperties(@NotNull CWidgetId aWidgetId, @NotNull CEventTabProperties aEvent) {
    addEvent(aWidgetId, "tabProperties", aEvent);
  }

  @Override
  public void setTabSize(@NotNull CWidgetId aWidgetId, int aTabSize) {
    addAttribute(aWidgetId, "tabSize", aTabSize);
  }

  @Override
  public void setTabTitle(@NotNull CWidgetId aWidgetId, @NotNull String aText) {
    addAttribute(aWidgetId, "tabTitle", aText);
  }

  /**
   * The complete table content is serialized in one command under tableContent.
   */
  @Override
  public void setTableData(@NotNull CWidgetId aWidgetId, @NotNull CEventTableContent aTableContent) {
    addEvent(aWidgetId, "tableContent", aTableContent);
  }

  /**
   * Puts the cell-selection flag and the column and row modes into one command, so all three are
   * always set together. The constructor order is cell flag, column mode, row mode.
   */
  @Override
  public void setTableSelectionMode(@NotNull CWidgetId aWidgetId, boolean aCellSelectionEnabled, @NotNull ETableSelectionMode aColumnSelectionMode, @NotNull ETableSelectionMode aRowSelectionMode) {
    CEventTableSelectionMode event = new CEventTableSelectionMode(aCellSelectionEnabled, aColumnSelectionMode, aRowSelectionMode);
    addAttribute(aWidgetId, "tableSelectionMode", event.toJson());
  }

  /**
   * Sends the enum constant's name, so the constant names are part of what the client receives.
   */
  @Override
  public void setTableAutoResize(@NotNull CWidgetId aWidgetId, @NotNull ETableAutoResize aMode) {
    addAttribute(aWidgetId, "tableAutoResize", aMode.name());
  }

  /**
   * The table-cell and default-cell setters pass the event's JSON straight to addAttribute instead
   * of calling addEvent, with the same kind of result.
   */
  @Override
  public void setTableCell(@NotNull CWidgetId aWidgetId, @NotNull CEventTableCell aEvent) {
    addAttribute(aWidgetId, "tableCell", aEvent.toJson());
  }

  @Override
  public void setTableCellDefaultBackground(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    addAttribute(aWidgetId, "tableCellDefaultBackground", aEvent.toJson());
  }

  @Override
  public void setTableCellDefaultForeground(@NotNull CWidgetId aWidgetId, @NotNull CEventColor aEvent) {
    addAttribute(aWidgetId, "tableCellDefaultForeground", aEvent.toJson());
  }

  @Override
  public void setTableCellDefaultFont(@NotNull CWidgetId aWidgetId, @NotNull CEventFont aEvent) {
    addAttribute(aWidgetId, "tableCellDefaultFont", aEvent.toJson());
  }

  /**
   * Any IBorder implementation is accepted, and only its JSON is sent.
   */
  @Override
  public void setTableCellDefaultBorder(@NotNull CWidgetId aWidgetId, @NotNull IBorder aBorder) {
    addAttribute(aWidgetId, "tableCellDefaultBorder", aBorder.toJson());
  }

  /**
   * Takes a plain AWT Color, unlike the setters that take a prepared CEventColor, and wraps it
   * here before sending.
   */
  @Override
  public void setTableGridColor(@NotNull CWidgetId aWidgetId, @NotNull Color aColor) {
    CEventColor event = new CEventColor(aColor);
    addAttribute(aWidgetId, "tableGridColor", event.toJson());
  }

  @Override
  public void setTableHeader(@NotNull CWidgetId aWidgetId, @NotNull CEventTableHeader aEvent) {
    addAttribute(aWidgetId, "tableHeader", aEvent.toJson());
  }

  @Override
  public void setTableHeaders(@NotNull CWidgetId aWidgetId, @NotNull CEventTableHeaders aEvent) {
    addAttribute(aWidgetId, "tableHeaders", aEvent.toJson());
  }

  /**
   * Builds a header event for one column with only the background label attribute set, and sends
   * it under tableHeader, the key setTableHeader also uses. The foreground and tooltip variants
   * below follow the same pattern, each setting a different single attribute.
   */
  @Override
  public void setTableHeaderBackgroundColor(@NotNull CWidgetId aWidgetId, @NotNull String aColumnId, @NotNull Color aColor) {
    CEventTableHeader event = new CEventTableHeader(aColumnId);
    event.getLabelAttributes().setBackground(new CEventColor(aColor));
    addAttribute(aWidgetId, "tableHeader", event.toJson());
  }

  @Override
  public void setTableHeaderForegroundColor(@NotNull CWidgetId aWidgetId, @NotNull String aColumnId, @NotNull Color aColor) {
    CEventTableHeader event = new CEventTableHeader(aColumnId);
    event.getLabelAttributes().setForeground(new CEventColor(aColor));
    addAttribute(aWidgetId, "tableHeader", event.toJson());
  }

  @Override
  public void setTableHeaderIcon(@NotNull CWidgetId aWidgetId, @NotNull CEventIcon aIcon) {
    addAttribute(aWidgetId, "tableHeaderIcon", aIcon.toJson());
  }

  /**
   * aTooltip has no annotation and is stored in the label attributes as given. Because the event
   * itself is not null, a null tooltip does not stop the command at addAttribute's null check.
   */
  @Override
  public void setTableHeaderTooltip(@NotNull CWidgetId aWidgetId, @NotNull String aColumnId, String aTooltip) {
    CEventTableHeader event = new CEventTableHeader(aColumnId);
    event.getLabelAttributes().setTooltip(aTooltip);
    addAttribute(aWidgetId, "tableHeader", event.toJson());
  }

  /**
   * Reuses CEventDimension to carry width and then height; for example, (4, 2) sends a spacing 4
   * wide and 2 high.
   */
  @Override
  public void setTableInterCellSpacing(@NotNull CWidgetId aWidgetId, int aWidth, int aHeight) {
    CEventDimension event = new CEventDimension(aWidth, aHeight);
    addAttribute(aWidgetId, "tableInterCellSpacing", event.toJson());
  }

  /**
   * The plain-string overload sends the text itself, while the CEventText overload below sends
   * that event's JSON; both use the text key.
   */
  @Override
  public void setText(@NotNull CWidgetId aWidgetId, @NotNull String aText) {
    addAttribute(aWidgetId, "text", aText);
  }

  @Override
  public void setText(@NotNull CWidgetId aWidgetId, @NotNull CEventText aEvent) {
    addEvent(aWidgetId, "text", aEvent);
  }

  /**
   * A null title is replaced by the literal "-?-" so a command is still sent, since passing null
   * on would make addAttribute drop it. For example, setTitle(id, null) sends title with "-?-".
   */
  @Override
  public void setTitle(@NotNull CWidgetId aWidgetId, @Nullable String aTitle) {
    addAttribute(aWidgetId, "title", aTitle == null ? "-?-" : aTitle);
  }

  @Override
  public void setTitledBorder(@NotNull CWidgetId aWidgetId, @NotNull CEventTitledBorder aEvent) {
    addEvent(aWidgetId, "titledBorder", aEvent);
  }

  /**
   * The tree selection mode is wrapped in an event before sending, while setTableAutoResize sends
   * a bare enum name.
   */
  @Override
  public void setTreeSelectionMode(@NotNull CWidgetId aWidgetId, @NotNull ETreeSelectionMode aMode) {
    addAttribute(aWidgetId, "treeSelectionMode", new CEventTreeSelectionMode(aMode).toJson());
  }

  @Override
  public void setTreeDefaultLeafIcon(@NotNull CWidgetId aWidgetId, @NotNull CEventIcon aEvent) {
    Object o = aEvent.toJson();
    addAttribute(aWidgetId, "treeDefaultLeafIcon", o);
  }

  @Override
  public void setTreeDefaultOpenIcon(@NotNull CWidgetId aWidgetId, @NotNull CEventIcon aEvent) {
    Object o = aEvent.toJson();
    addAttribute(aWidgetId, "treeDefaultOpenIcon", o);
  }

  /**
   * The whole node tree goes as one JSON payload under treeSetNodes. insertTreeNode adds a single
   * node under its own key.
   */
  @Override
  public void setTreeNodes(@NotNull CWidgetId aWidgetId, @NotNull CEventTreeNode aEvent) {
    Object o = aEvent.toJson();
    addAttribute(aWidgetId, "treeSetNodes", o);
  }

  @Override
  public void setTreeRootVisible(@NotNull CWidgetId aWidgetId, boolean aVisible) {
    addAttribute(aWidgetId, "treeRootVisible", aVisible);
  }

  @Override
  public void setTreeScrollsOnExpand(@NotNull CWidgetId aWidgetId, boolean aScroll) {
    addAttribute(aWidgetId, "treeScrollsOnExpand", aScroll);
  }

  @Override
  public void setTreeShowLines(@NotNull CWidgetId aWidgetId, boolean aShowLines) {
    addAttribute(aWidgetId, "treeShowLines", aShowLines);
  }

  @Override
  public void setTreeShowRootHandles(@NotNull CWidgetId aWidgetId, boolean aShowRootHandles) {
    addAttribute(aWidgetId, "treeShowRootHandles", aShowRootHandles);
  }

  /**
   * The click count is sent unchecked; zero or negative values are not filtered here.
   */
  @Override
  public void setTreeToggleClickCount(@NotNull CWidgetId aWidgetId, int aClickCount) {
    addAttribute(aWidgetId, "treeToggleClickCount", aClickCount);
  }

  /**
   * The double value uses the key doubleValue and the int overload uses valueInt. The client must
   * match each key exactly.
   */
  @Override
  public void setValue(@NotNull CWidgetId aWidgetId, double aValue) {
    addAttribute(aWidgetId, "doubleValue", aValue);
  }

  @Override
  public void setValue(@NotNull CWidgetId aWidgetId, int aValue) {
    addAttribute(aWidgetId, "valueInt", aValue);
  }

  @Override
  public void setVerticalAlignment(@NotNull CWidgetId aWidgetId, @NotNull CEventVerticalAlignment aEvent) {
    addEvent(aWidgetId, "verticalAlignment", aEvent);
  }

  @Override
  public void setVerticalTextPosition(@NotNull CWidgetId aWidgetId, @NotNull CEventVerticalTextPosition aEvent) {
    addEvent(aWidgetId, "verticalTextPosition", aEvent);
  }

  /**
   * Visibility is a plain flag, unlike showPopupMenu, which sends its flag under popupVisible.
   */
  @Override
  public void setVisible(@NotNull CWidgetId aWidgetId, boolean aVisible) {
    addAttribute(aWidgetId, "visible", aVisible);
  }

  @Override
  public void setVisibleRowCount(@NotNull CWidgetId aWidgetId, int aVisibleRowCount) {
    addAttribute(aWidgetId, "visibleRowCount", aVisibleRowCount);
  }

  /**
   * Sends the same wantChange key as wantChangeNotification, so the two calls produce identical
   * commands.
   */
  @Override
  public void setWantChange(@NotNull CWidgetId aWidgetId, boolean aEnable) {
    addAttribute(aWidgetId, "wantChange", aEnable);
  }

  @Override
  public void setWidthInCharacters(@NotNull CWidgetId aWidgetId, int aCount) {
    addAttribute(aWidgetId, "widthInCharacters", aCount);
  }

  /**
   * Each dialog request goes to the given widget, and all dialog options come from the event.
   */
  @Override
  public void showColorChooserDialog(@NotNull CWidgetId aWidgetId, @NotNull CEventShowColorChooserDialog aEvent) {
    addEvent(aWidgetId, "showColorChooserDialog", aEvent);
  }

  @Override
  public void showFileChooserDialog(@NotNull CWidgetId aWidgetId, @NotNull CEventShowFileChooserDialog aEvent) {
    addEvent(aWidgetId, "showFileChooserDialog", aEvent);
  }

  @Override
  public void showHorizontalTableLines(@NotNull CWidgetId aWidgetId, boolean aShow) {
    addAttribute(aWidgetId, "tableShowHorizontalLines", aShow);
  }

  /**
   * The key sent is showStringInputDialog, not the method name; showMessageDialog likewise sends
   * showMsgDialog.
   */
  @Override
  public void showInputDialog(@NotNull CWidgetId aWidgetId, @NotNull CEventShowInputDialog aEvent) {
    addEvent(aWidgetId, "showStringInputDialog", aEvent);
  }

  @Override
  public void showMessageDialog(@NotNull CWidgetId aWidgetId, @NotNull CEventShowMessageDialog aEvent) {
    addEvent(aWidgetId, "showMsgDialog", aEvent);
  }

  @Override
  public void showPopupMenu(@NotNull CWidgetId aWidgetId, boolean aShow) {
    addAttribute(aWidgetId, "popupVisible", aShow);
  }

  @Override
  public void showText(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "showText", aEnabled);
  }

  @Override
  public void showSelectDialog(@NotNull CWidgetId aWidgetId, @NotNull CEventShowSelectDialog aEvent) {
    addEvent(aWidgetId, "showSelectDialog", aEvent);
  }

  @Override
  public void showVerticalTableLines(@NotNull CWidgetId aWidgetId, boolean aShow) {
    addAttribute(aWidgetId, "tableShowVerticalLines", aShow);
  }

  /**
   * Builds a CEventTableColumn for one column with only the fit flag set, and sends it under
   * sizeColumnWidthToFit. It does not use the add and alter column keys that the same event type
   * goes with elsewhere.
   */
  @Override
  public void sizeColumnFitToWidth(@NotNull CWidgetId aWidgetId, @NotNull String aColumnId, boolean aFit) {
    CEventTableColumn event = new CEventTableColumn(aColumnId);
    event.setWidthToFit(aFit);
    addAttribute(aWidgetId, "sizeColumnWidthToFit", event.toJson());
  }

  /**
   * startEditing names the item to edit, while stopEditing takes no item and sends only true.
   */
  @Override
  public void startEditing(@NotNull CWidgetId aWidgetId, @NotNull String aItemId) {
    addAttribute(aWidgetId, "startEditing", aItemId);
  }

  @Override
  public void stopEditing(@NotNull CWidgetId aWidgetId) {
    addAttribute(aWidgetId, "stopEditing", true);
  }

  /**
   * Sent to the context widget id like createWidget and removeWidget; the widget to unmount is
   * named inside the CEventUnmountWidget payload.
   */
  @Override
  public void unmount(@NotNull CWidgetId aWidgetId) {
    CEventUnmountWidget ev = new CEventUnmountWidget(aWidgetId, 0);
    Object jo = ev.toJson();

    addAttribute(CModelConstants.CONTEXT_WIDGET_ID, "unmount", jo);
  }

  /**
   * The key is the short word update, so any client handler has to match that exact name.
   */
  @Override
  public void updateComboBox(@NotNull CWidgetId aWidgetId, @NotNull CEventUpdateComboBox aEvent) {
    addEvent(aWidgetId, "update", aEvent);
  }

  @Override
  public void wantCaretNotification(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "wantCaretChange", aEnabled);
  }

  @Override
  public void wantChangeNotification(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "wantChange", aEnabled);
  }

  /**
   * Turns on the wantValueOnEnter setting; wantCaretNotification and wantChangeNotification above
   * use their own keys.
   */
  @Override
  public void wantOnEnterNotification(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "wantValueOnEnter", aEnabled);
  }

  //-----------------------------------------------------------------------------

  private void addAttribute(@NotNull CWidgetId aWidgetId, @NotNull String aKey, @Nullable Object aValue) {
    // Every outgoing command passes through here. A missing sender is logged as an error with the
    // widget id, and the command is lost rather than kept for later.
    if (mSender != null) {
      // A null value is dropped silently, without a log. That is why action commands send true and
      // setTitle replaces null.
      if (aValue != null) {
        mSender.addAttribute(aWidgetId, aKey, aValue);
      }
    } else {
      LOG.error("No Sender in CServerWidgets {}", new Object[] {aWidgetId});
    }
  }

  /**
   * Replaces the sender for all later commands. Commands dropped while the sender was null are not
   * resent.
   */
  public void setSender(IJsonCommandSender aSender) {
    this.mSender = aSender;
  }

  /**
   * A plain flag under treeSingleNodeRenderer; no event wrapper is involved.
   */
  @Override
  public void useTreeSingleNodeRenderer(@NotNull CWidgetId aWidgetId, boolean aEnabled) {
    addAttribute(aWidgetId, "treeSingleNodeRenderer", aEnabled);
  }

  /**
   * Inbound path: hands a notification from the client to the listener list. Any Throwable,
   * including errors, is caught and logged with the key and widget id, so a failing listener does
   * not reach the caller.
   */
  void applyWidgetNotification(CWidgetId aWidgetId, String aKey, Object aValue) {
    try {
      mListeners.applyNotification(aWidgetId, aKey, aValue);
    } catch (Throwable aE) {
      LOG.error(aE, "Error applying notification {} to {}", new Object[] {aKey,aWidgetId});
    }
  }

  /**
   * Public helper that serializes the event and hands the result to addAttribute. If toJson
   * returns null, the command is dropped like any other null value.
   */
  public void addEvent(@NotNull CWidgetId aWidgetId, @NotNull String aEventId, @NotNull IRemoteSkinEvent aEvent) {
    addAttribute(aWidgetId, aEventId, aEvent.toJson());
  }

  /**
   * Deactivates all listeners and the sender.
   */
  public void deactivate() {
    // Listeners are deactivated before the sender. A missing sender is skipped, as in
    // addAttribute.
    mListeners.deactivate();
    if (mSender != null) {
      mSender.deactivate();
    }
  }
}
