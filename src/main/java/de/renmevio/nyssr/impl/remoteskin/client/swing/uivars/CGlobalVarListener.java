/*
 * Mirrors global property changes into Swing's UIManager defaults. On activation it builds a table
 * from each known lowercase UI key to a handler for that key's value type. It then subscribes to
 * the global property holder when one is registered, and registers itself as a target in the
 * SYSTEM namespace. Each change notification is looked up by its normalized key and, when a
 * handler exists, converted and written to UIManager, while keys without a handler are dropped.
 * Icons given by a path are fetched asynchronously from the file store: requestIcon records the
 * transaction id against the key, and asyncLfsGetFile uses that record to store the loaded icon
 * once the answer arrives.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.uivars;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.store.api.EFileDeliveryType;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreRequestFile;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventDimension;
import de.renmevio.nyssr.remoteskin.model.events.CEventFont;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventMargin;
import de.renmevio.nyssr.remoteskin.model.vars.IGlobalPropertyHolder;
import de.renmevio.nyssr.remoteskin.model.vars.IGlobalPropertyListener;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilBoolean;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.key.CUtilNormalize;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CGlobalVarListener extends CTarget implements IService, IGlobalPropertyListener {

  private static final ILogger LOG = CLoggerFactory.getLogger(CGlobalVarListener.class);

  /**
   * Sentinel default for integer conversion: handleInteger treats this result as "not convertible"
   * and skips the put, so an incoming value that is exactly -736573465 is dropped as well.
   */
  private static final int INVALID = -736573465;

  /**
   * Keys whose values are parsed into colours by handleColor. All keys in these tables are
   * lowercase, and notifyChanged matches them only against the normalized incoming key.
   */
  private static final String[] COLORS = {
    "button.background",
    "button.darkshadow",
    "button.foreground",
    "button.highlight",
    "button.light",
    "button.shadow",
    "checkbox.background",
    "checkbox.foreground",
    "checkboxmenuitem.acceleratorforeground",
    "checkboxmenuitem.acceleratorselectionforeground",
    "checkboxmenuitem.background",
    "checkboxmenuitem.disabledforeground",
    "checkboxmenuitem.foreground",
    "checkboxmenuitem.selectionbackground",
    "checkboxmenuitem.selectionforeground",
    "colorchooser.background",
    "colorchooser.foreground",
    "colorchooser.swatchesdefaultrecentcolor",
    "combobox.background",
    "combobox.buttonbackground",
    "combobox.buttondarkshadow",
    "combobox.buttonhighlight",
    "combobox.buttonshadow",
    "combobox.disabledbackground",
    "combobox.disabledforeground",
    "combobox.foreground",
    "combobox.selectionbackground",
    "combobox.selectionforeground",
    "desktop.background",
    "editorpane.background",
    "editorpane.caretforeground",
    "editorpane.foreground",
    "editorpane.inactiveforeground",
    "editorpane.selectionbackground",
    "editorpane.selectionforeground",
    "formattedtextfield.background",
    "formattedtextfield.caretforeground",
    "formattedtextfield.foreground",
    "formattedtextfield.inactivebackground",
    "formattedtextfield.inactiveforeground",
    "formattedtextfield.selectionbackground",
    "formattedtextfield.selectionforeground",
    "internalframe.activetitlebackground",
    "internalframe.activetitleforeground",
    "internalframe.bordercolor",
    "internalframe.borderdarkshadow",
    "internalframe.borderhighlight",
    "internalframe.borderlight",
    "internalframe.bordershadow",
    "internalframe.inactivetitlebackground",
    "internalframe.inactivetitleforeground",
    "label.background",
    "label.disabledforeground",
    "label.disabledshadow",
    "label.foreground",
    "list.background",
    "list.foreground",
    "list.selectionbackground",
    "list.selectionforeground",
    "menu.acceleratorforeground",
    "menu.acceleratorselectionforeground",
    "menu.background",
    "menu.disabledforeground",
    "menu.foreground",
    "menu.selectionbackground",
    "menu.selectionforeground",
    "menubar.background",
    "menubar.foreground",
    "menubar.highlight",
    "menubar.shadow",
    "menuitem.acceleratorforeground",
    "menuitem.acceleratorselectionforeground",
    "menuitem.background",
    "menuitem.disabledforeground",
    "menuitem.foreground",
    "menuitem.selectionbackground",
    "menuitem.selectionforeground",
    "optionpane.background",
    "optionpane.foreground",
    "optionpane.messageforeground",
    "panel.background",
    "panel.foreground",
    "passwordfield.background",
    "passwordfield.caretforeground",
    "passwordfield.foreground",
    "passwordfield.inactivebackground",
    "passwordfield.inactiveforeground",
    "passwordfield.selectionbackground",
    "passwordfield.selectionforeground",
    "popupmenu.background",
    "popupmenu.foreground",
    "progressbar.background",
    "progressbar.foreground",
    "progressbar.selectionbackground",
    "progressbar.selectionforeground",
    "radiobutton.background",
    "radiobutton.darkshadow",
    "radiobutton.foreground",
    "radiobutton.highlight",
    "radiobutton.light",
    "radiobutton.shadow",
    "radiobuttonmenuitem.acceleratorforeground",
    "radiobuttonmenuitem.acceleratorselectionforeground",
    "radiobuttonmenuitem.background",
    "radiobuttonmenuitem.disabledforeground",
    "radiobuttonmenuitem.foreground",
    "radiobuttonmenuitem.selectionbackground",
    "radiobuttonmenuitem.selectionforeground",
    "scrollbar.background",
    "scrollbar.foreground",
    "scrollbar.thumb",
    "scrollbar.thumbdarkshadow",
    "scrollbar.thumbhighlight",
    "scrollbar.thumbshadow",
    "scrollbar.track",
    "scrollbar.trackhighlight",
    "scrollpane.background",
    "scrollpane.foreground",
    "separator.background",
    "separator.foreground",
    "separator.highlight",
    "separator.shadow",
    "slider.background",
    "slider.focus",
    "slider.foreground",
    "slider.highlight",
    "slider.shadow",
    "spinner.background",
    "spinner.foreground",
    "splitpane.background",
    "splitpane.darkshadow",
    "splitpane.highlight",
    "splitpane.shadow",
    "tabbedpane.background",
    "tabbedpane.darkshadow",
    "tabbedpane.focus",
    "tabbedpane.foreground",
    "tabbedpane.highlight",
    "tabbedpane.light",
    "tabbedpane.selected",
    "tabbedpane.shadow",
    "table.background",
    "table.focuscellbackground",
    "table.focuscellforeground",
    "table.foreground",
    "table.gridcolor",
    "table.selectionbackground",
    "table.selectionforeground",
    "tableheader.background",
    "tableheader.foreground",
    "textarea.background",
    "textarea.caretforeground",
    "textarea.foreground",
    "textarea.inactiveforeground",
    "textarea.selectionbackground",
    "textarea.selectionforeground",
    "textfield.background",
    "textfield.caretforeground",
    "textfield.darkshadow",
    "textfield.foreground",
    "textfield.highlight",
    "textfield.inactivebackground",
    "textfield.inactiveforeground",
    "textfield.light",
    "textfield.selectionbackground",
    "textfield.selectionforeground",
    "textfield.shadow",
    "textpane.background",
    "textpane.caretforeground",
    "textpane.foreground",
    "textpane.inactiveforeground",
    "textpane.selectionbackground",
    "textpane.selectionforeground",
    "titledborder.titlecolor",
    "togglebutton.background",
    "togglebutton.darkshadow",
    "togglebutton.foreground",
    "togglebutton.highlight",
    "togglebutton.light",
    "togglebutton.shadow",
    "toolbar.background",
    "toolbar.darkshadow",
    "toolbar.dockingbackground",
    "toolbar.dockingforeground",
    "toolbar.floatingbackground",
    "toolbar.floatingforeground",
    "toolbar.foreground",
    "toolbar.highlight",
    "toolbar.light",
    "toolbar.shadow",
    "tooltip.background",
    "tooltip.foreground",
    "tree.background",
    "tree.foreground",
    "tree.hash",
    "tree.selectionbackground",
    "tree.selectionbordercolor",
    "tree.selectionforeground",
    "tree.textbackground",
    "tree.textforeground",
    "viewport.background",
    "viewport.foreground",
  };

  /**
   * Keys set to fonts built from the incoming value through CEventFont.
   */
  private static final String[] FONTS = {
    "button.font",
    "checkbox.font",
    "checkboxmenuitem.acceleratorfont",
    "checkboxmenuitem.font",
    "colorchooser.font",
    "combobox.font",
    "editorpane.font",
    "formattedtextfield.font",
    "internalframe.titlefont",
    "label.font",
    "list.font",
    "menu.acceleratorfont",
    "menu.font",
    "menubar.font",
    "menuitem.acceleratorfont",
    "menuitem.font",
    "optionpane.font",
    "panel.font",
    "passwordfield.font",
    "popupmenu.font",
    "progressbar.font",
    "radiobutton.font",
    "radiobuttonmenuitem.acceleratorfont",
    "radiobuttonmenuitem.font",
    "scrollpane.font",
    "spinner.font",
    "tabbedpane.font",
    "table.font",
    "tableheader.font",
    "textarea.font",
    "textfield.font",
    "textpane.font",
    "titledborder.font",
    "togglebutton.font",
    "toolbar.font",
    "tooltip.font",
    "tree.font",
    "viewport.font",
  };

  /**
   * Keys whose values are margins, converted to java.awt.Insets before being stored.
   */
  private static final String[] INSETS = {
    "button.margin",
    "checkbox.margin",
    "checkboxmenuitem.margin",
    "editorpane.margin",
    "formattedtextfield.margin",
    "menu.margin",
    "menuitem.margin",
    "passwordfield.margin",
    "radiobutton.margin",
    "radiobuttonmenuitem.margin",
    "slider.focusinsets",
    "tabbedpane.contentborderinsets",
    "tabbedpane.selectedtabpadinsets",
    "tabbedpane.tabareainsets",
    "tabbedpane.tabinsets",
    "textarea.margin",
    "textfield.margin",
    "textpane.margin",
    "togglebutton.margin",
  };

  /**
   * Keys stored as boxed ints; values that fail conversion are skipped.
   */
  private static final String[] INTEGERS = {
    "button.texticongap",
    "button.textshiftoffset",
    "checkbox.texticongap",
    "checkbox.textshiftoffset",
    "colorchooser.rgbredmnemonic",
    "colorchooser.rgbgreenmnemonic",
    "colorchooser.rgbbluemnemonic",
    "editorpane.caretblinkrate",
    "filechooser.cancelbuttonmnemonic",
    "filechooser.directoryopenbuttonmnemonic",
    "filechooser.helpbuttonmnemonic",
    "filechooser.openbuttonmnemonic",
    "filechooser.savebuttonmnemonic",
    "filechooser.updatebuttonmnemonic",
    "formattedtextfield.caretblinkrate",
    "menu.menupopupoffsetx",
    "menu.menupopupoffsety",
    "menu.submenupopupoffsetx",
    "menu.submenupopupoffsety",
    "optionpane.buttonclickthreshold",
    "passwordfield.caretblinkrate",
    "progressbar.celllength",
    "progressbar.cellspacing",
    "progressbar.cycletime",
    "progressbar.repaintinterval",
    "radiobutton.texticongap",
    "radiobutton.textshiftoffset",
    "scrollbar.width",
    "splitpane.dividersize",
    "tabbedpane.tabrunoverlay",
    "tabbedpane.texticongap",
    "textarea.caretblinkrate",
    "textfield.caretblinkrate",
    "textpane.caretblinkrate",
    "togglebutton.texticongap",
    "togglebutton.textshiftoffset",
    "tree.leftchildindent",
    "tree.rightchildindent",
    "tree.rowheight",
  };

  /**
   * Keys stored as java.awt.Dimension objects.
   */
  private static final String[] DIMENSIONS = {
    "colorchooser.swatchesrecentswatchsize",
    "colorchooser.swatchesswatchsize",
    "optionpane.minimumsize",
    "scrollbar.maximumthumbsize",
    "scrollbar.minimumthumbsize",
    "spinner.arrowbuttonsize",
    "toolbar.separatorsize",
  };

  /**
   * Keys whose values describe icons, either built directly from the event or fetched by path from
   * the file store.
   */
  private static final String[] ICONS = {
    "checkbox.icon",
    "checkboxmenuitem.arrowicon",
    "checkboxmenuitem.checkicon",
    "filechooser.detailsviewicon",
    "filechooser.homefoldericon",
    "filechooser.listviewicon",
    "filechooser.newfoldericon",
    "filechooser.upfoldericon",
    "fileview.computericon",
    "fileview.directoryicon",
    "fileview.fileicon",
    "fileview.floppydriveicon",
    "fileview.harddriveicon",
    "internalframe.closeicon",
    "internalframe.icon",
    "internalframe.iconifyicon",
    "internalframe.maximizeicon",
    "internalframe.minimizeicon",
    "menu.arrowicon",
    "menu.checkicon",
    "menuitem.arrowicon",
    "menuitem.checkicon",
    "optionpane.erroricon",
    "optionpane.informationicon",
    "optionpane.questionicon",
    "optionpane.warningicon",
    "radiobutton.icon",
    "radiobuttonmenuitem.arrowicon",
    "radiobuttonmenuitem.checkicon",
    "tree.closedicon",
    "tree.collapsedicon",
    "tree.expandedicon",
    "tree.leaficon",
    "tree.openicon",
  };

  /**
   * Keys that are matched but given a no-op handler, so updates to them change nothing.
   */
  private static final String[] INPUT_MAPS = {
    "button.focusinputmap",
    "checkbox.focusinputmap",
    "combobox.ancestorinputmap",
    "desktop.ancestorinputmap",
    "filechooser.ancestorinputmap",
    "formattedtextfield.focusinputmap",
    "list.focusinputmap",
    "list.focusinputmap.righttoleft",
    "radiobutton.focusinputmap",
    "scrollbar.focusinputmap",
    "scrollbar.focusinputmap.righttoleft",
    "scrollpane.ancestorinputmap",
    "slider.focusinputmap",
    "slider.focusinputmap.righttoleft",
    "spinner.ancestorinputmap",
    "splitpane.ancestorinputmap",
    "tabbedpane.ancestorinputmap",
    "tabbedpane.focusinputmap",
    "table.ancestorinputmap",
    "table.ancestorinputmap.righttoleft",
    "togglebutton.focusinputmap",
    "toolbar.ancestorinputmap",
    "tree.ancestorinputmap",
    "tree.focusinputmap",
    "tree.focusinputmap.righttoleft",
  };

  /**
   * Keys that are always cleared in UIManager, whatever value arrives.
   */
  private static final String[] NULLS = {
    "checkboxmenuitem.commandsound",
    "internalframe.closesound",
    "internalframe.maximizesound",
    "internalframe.minimizesound",
    "internalframe.restoredownsound",
    "internalframe.restoreupsound",
    "menuitem.commandsound",
    "optionpane.errorsound",
    "optionpane.informationsound",
    "optionpane.questionsound",
    "optionpane.warningsound",
    "popupmenu.popupsound",
    "radiobuttonmenuitem.commandsound",
    "auditorycues.playlist",
  };

  /**
   * Keys stored as plain strings; a value that converts to null is ignored.
   */
  private static final String[] STRINGS = {
    "menuitem.acceleratordelimiter",
  };


  /**
   * Like INPUT_MAPS, these keys are matched but their updates are ignored.
   */
  private static final String[] BORDERS = {
    "button.border",
    "checkbox.border",
    "checkboxmenuitem.border",
    "colorchooser.selectedcolorborder",
    "desktopicon.border",
    "editorpane.border",
    "formattedtextfield.border",
    "internalframe.border",
    "label.border",
    "list.border",
    "list.focuscellhighlightborder",
    "menu.border",
    "menubar.border",
    "menuitem.border",
    "optionpane.border",
    "optionpane.buttonareaborder",
    "optionpane.messageareaborder",
    "passwordfield.border",
    "popupmenu.border",
    "progressbar.border",
    "radiobutton.border",
    "radiobuttonmenuitem.border",
    "scrollbar.border",
    "scrollpane.border",
    "scrollpane.viewportborder",
    "slider.border",
    "spinner.border",
    "splitpane.border",
    "splitpanedivider.border",
    "table.focuscellhighlightborder",
    "table.scrollpaneborder",
    "tableheader.cellborder",
    "textarea.border",
    "textfield.border",
    "textpane.border",
    "titledborder.border",
    "togglebutton.border",
    "toolbar.border",
    "tooltip.border",
    "tree.editorborder",
  };

  /**
   * Keys stored as booleans; anything that does not convert becomes false rather than being
   * skipped.
   */
  private static final String[] BOOLEANS = {
    "checkboxmenuitem.borderpainted",
    "menu.borderpainted",
    "menuitem.borderpainted",
    "radiobuttonmenuitem.borderpainted",
    "tree.changeselectionwithfocus",
    "tree.drawsfocusborderaroundicon",
    "tree.scrollsonexpand",
  };


  /**
   * Maps each table key to its handler; it is filled in activate and only read afterwards by
   * notifyChanged. If a key appeared in two tables, the table registered later would win, because
   * put replaces the earlier entry.
   */
  private final Map<String, IUiVarHandler> mVars = new HashMap<>();
  /**
   * Transaction id of each outstanding icon file request mapped to the UI key the icon belongs to;
   * requestIcon adds an entry and a successful answer with that id removes it.
   */
  private final Map<UUID, String> mPendingIconRequests = new HashMap<>();

  /**
   * The handler table is filled before the listener is added, so no notification can arrive while
   * mVars is still empty. The file-store answer handler is registered up front so replies to icon
   * requests can be routed back here.
   */
  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
    // Start-target messages are only acknowledged; asyncStartTarget does nothing else.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordFileStoreRequestFile.ID, this::asyncLfsGetFile);

    // map each UI key to the handler for its value type
    for (String color : COLORS) {
      mVars.put(color, this::handleColor);
    }

    for (String bool : BOOLEANS) {
      mVars.put(bool, this::handleBoolean);
    }

    for (String key : STRINGS) {
      mVars.put(key, this::handleString);
    }

    for (String key : DIMENSIONS) {
      mVars.put(key, this::handleDimension);
    }

    for (String key : INSETS) {
      mVars.put(key, this::handleInset);
    }

    for (String key : NULLS) {
      mVars.put(key, this::handleNull);
    }

    for (String key : INTEGERS) {
      mVars.put(key, this::handleInteger);
    }

    for (String key : ICONS) {
      mVars.put(key, this::handleIcon);
    }

    for (String key : FONTS) {
      mVars.put(key, this::handleFont);
    }

    for (String key : INPUT_MAPS) {
      mVars.put(key, this::handleInputMap);
    }

    for (String key : BORDERS) {
      mVars.put(key, this::handleBorder);
    }

    // register the var updates as listener
    IGlobalPropertyHolder service = aServiceRegistry.getService(IGlobalPropertyHolder.class);
    // The property holder is optional here: without it no change notifications arrive, but the
    // target is still registered.
    if (service != null) {
      service.addListener(this);
    }
    // register this target in the system namespace
    INamespaceFactory nsf = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
    INamespace namespace = nsf.getNamespace(CWellKnownNID.SYSTEM);
    namespace.getTargetRegistry().registerTarget(this);
  }

  /**
   * Sends a file-store request for the icon at aPath to the SYSTEM namespace, asking for the
   * content as bytes; the reply is handled by asyncLfsGetFile.
   */
  private void requestIcon(@NotNull String aPath, @NotNull String aKey) throws CException {
    CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
    UUID transactionId = CUtilUuid.random();

    // Recorded before sending so the answer handler can map the transaction id back to aKey; the
    // random UUID keeps requests for different keys apart.
    mPendingIconRequests.put(transactionId, aKey);

    env.setTransactionId(transactionId);

    CRecord record = CRecordFileStoreRequestFile.create();
    CRecordFileStoreRequestFile.setPath(record, aPath);
    CRecordFileStoreRequestFile.setDeliveryType(record, EFileDeliveryType.BYTES.getType());

    sendRequest(env, record);
  }


  /**
   * Returning true marks the start-target message as handled without further action.
   */
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    return true;
  }

  /**
   * Handles replies to requestIcon. Every answer returns true (handled), even when the result
   * failed or no key matches, and in those cases UIManager is left unchanged; any non-answer
   * returns false.
   */
  private boolean asyncLfsGetFile(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      // anything else than an answer is unhandled
      CResult result = aEnvelope.getResult();
      if (result.isSuccess()) {
        UUID transactionId = aEnvelope.getTransactionId();
        // remove both fetches the key and clears the pending entry, so a second answer with the
        // same id finds nothing and is logged.
        String key = mPendingIconRequests.remove(transactionId);
        if (key == null) {
          LOG.error("No IconRequestEntry found");
        } else {
          // With a null default, a reply without bytes is skipped; the key doubles as the icon's
          // description.
          byte[] bytes = CRecordFileStoreRequestFile.getBytes(aRecord, null);
          if (bytes != null) {
            // load the icon
            ImageIcon icon = new ImageIcon(bytes, key);
            setIcon(icon, key);
          }
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Ignores the incoming value and stores null under the key, so the entry is cleared whatever was
   * sent.
   */
  private void handleNull(@NotNull String aKey, @NotNull Object aValue) {
    UIManager.put(aKey, null);
  }

  /**
   * CEventColor.create returns null for a value it cannot read, in which case the current colour
   * stays.
   */
  private void handleColor(@NotNull String aKey, @NotNull Object aValue) {
    CEventColor dc = CEventColor.create(aValue);
    if (dc != null) {
      UIManager.put(aKey, dc.createColor());
    }

  }

  /**
   * Unconvertible values fall back to false, so this handler writes an entry on every call.
   */
  private void handleBoolean(@NotNull String aKey, @NotNull Object aValue) {
    boolean b = CUtilBoolean.fromObject(aValue, false);
    UIManager.put(aKey, b);
  }

  private void handleString(@NotNull String aKey, @NotNull Object aValue) {
    String s = CUtilString.fromObject(aValue, null);
    if (s != null) {
      UIManager.put(aKey, s);
    }
  }

  /**
   * A value CEventDimension cannot read leaves the current dimension in place.
   */
  private void handleDimension(@NotNull String aKey, @NotNull Object aValue) {
    CEventDimension ev = CEventDimension.create(aValue);
    if (ev != null) {
      Dimension dim = ev.getDimension();
      UIManager.put(aKey, dim);
    }
  }

  /**
   * The margin is converted to AWT Insets, the type stored under these keys; unreadable values are
   * skipped.
   */
  private void handleInset(@NotNull String aKey, @NotNull Object aValue) {
    CEventMargin event = CEventMargin.create(aValue);
    if (event != null) {
      Insets insets = event.getMargin().toInsets();
      UIManager.put(aKey, insets);
    }
  }

  /**
   * Example: a value converting to 4 is stored as Integer 4, while a value that cannot convert
   * yields INVALID and nothing is stored.
   */
  private void handleInteger(@NotNull String aKey, @NotNull Object aValue) {
    int value = CUtilInteger.fromObject(aValue, INVALID);
    if (value != INVALID) {
      UIManager.put(aKey, value);
    }
  }

  /**
   * Two paths: a valid path sends an asynchronous file request, and the icon appears later through
   * asyncLfsGetFile; otherwise the event builds the icon itself (given this class) and it is
   * stored at once.
   */
  private void handleIcon(@NotNull String aKey, @NotNull Object aValue) {
    CEventIcon event = CEventIcon.fromObject(aValue);
    if (event != null) {
      String path = event.getPath();
      if (CUtilString.isValid(path)) {
        // will set the icon async when incoming asyncLfsGetFile
        try {
          requestIcon(path, aKey);
        } catch (CException aE) {
          // A failed request is only logged, so the key keeps its previous value.
          LOG.error("Error requesting icon {}", path);
        }
      } else {
        ImageIcon icon = event.createIcon(this.getClass());
        if (icon != null) {
          setIcon(icon, aKey);
        }
      }
    }
  }

  /**
   * Shared by both icon paths, so icons built immediately and icons loaded from the file store are
   * stored the same way.
   */
  private void setIcon(@NotNull Icon aIcon, @NotNull String aKey) {
    UIManager.put(aKey, aIcon);
  }

  private void handleInputMap(@NotNull String aKey, @NotNull Object aValue) {
    // input maps are ignored
  }

  private void handleBorder(@NotNull String aKey, @NotNull Object aValue) {
    // borders are ignored
  }

  /**
   * Font values CEventFont cannot read are skipped.
   */
  private void handleFont(@NotNull String aKey, @NotNull Object aValue) {
    CEventFont event = CEventFont.create(aValue);
    if (event != null) {
      UIManager.put(aKey, event.createFont());
    }
  }

  /**
   * Reverses only the listener subscription made in activate, so no further change notifications
   * reach this object.
   */
  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
    IGlobalPropertyHolder service = aServiceRegistry.getService(IGlobalPropertyHolder.class);
    if (service != null) {
      service.removeListener(this);
    }
  }


  /**
   * Looks up the handler by the normalized key, but passes the key as received to the handler,
   * which uses it as the UIManager key. Keys without a handler are silently ignored.
   */
  @Override
  public void notifyChanged(@NotNull String aKey, @Nullable Object aValue) {

    String key = CUtilNormalize.normalize(aKey);
    IUiVarHandler handler = mVars.get(key);
    if (handler != null) {
      handler.handle(aKey, aValue);
    }
  }
}
