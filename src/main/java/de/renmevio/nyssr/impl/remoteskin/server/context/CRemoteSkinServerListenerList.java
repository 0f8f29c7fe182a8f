/*
 * Keeps the server-side listeners of a remote skin session and routes incoming notifications to
 * them. Widget listeners are filed by widget id in sets, and one listener per transaction id is
 * kept in a separate map. applyNotification takes a notification key and a raw value, turns the
 * value into a typed event, and calls every registered listener of the matching interface for that
 * widget. Listeners must be registered before the notification arrives, since nothing is queued
 * for late registrations. deactivate empties both maps, and later notifications then reach no one.
 */
package de.renmevio.nyssr.impl.remoteskin.server.context;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventCaretNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxEditorNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventDouble;
import de.renmevio.nyssr.remoteskin.model.events.CEventExpansionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventInteger;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventLocalDateTime;
import de.renmevio.nyssr.remoteskin.model.events.CEventMenuNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventMouseNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventOnEnterNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventOnTableCellNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventPasswordNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventPopupNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventStringChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetSetMountedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventColorChooserDialogNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventFileChooserDialogNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventInputDialogAnswer;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventMessageDialogNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventSelectDialogNotification;
import de.renmevio.nyssr.remoteskin.server.events.CEventKeyNotification;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ICaretListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IColorChooserListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IComboBoxEditListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IComboBoxSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IDoubleListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IExpansionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IFileChooserListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IInputDialogListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IIntegerListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IKeyPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IKeyReleasedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IKeyTypedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IListSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ILocalDateTimeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IMenuChosenListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IMessageDialogListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IMouseListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IOnEnterListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IPasswordListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IPopupListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IStringChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IStringSelectDialogListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITableChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITableSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITextChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITreeChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITreeSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWidgetSetMountedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowActivatedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowDeactivatedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowDeiconifiedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowIconifiedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowOpenedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowStateChangedListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Package-private registry with no locking of its own: both maps are plain HashMaps, read and
 * written by whatever thread calls add, applyNotification or deactivate.
 */
class CRemoteSkinServerListenerList {

    /**
     * Written to for notification keys that match no case, and when a date or integer listener
     * throws a CException that is caught.
     */
    private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinServerListenerList.class);

    /**
     * Widget id to its listeners, of any interface mix. A HashSet keeps two equal listeners added
     * for one widget as one entry, so it is notified once. The set gives no order, so call order
     * is not registration order.
     */
    private final Map<CWidgetId, Set<IListener>> mMap = new HashMap<>();
    /**
     * Holds one listener per transaction id. Only the "widgetSetMounted" key reads it, and the
     * listener is cast to IWidgetSetMountedListener there, so anything stored here must implement
     * that interface or the dispatch throws ClassCastException.
     */
    private final Map<UUID, IListener> mTransactionListeners = new HashMap<>();

    /**
     * Returns the live internal set for the widget, not a copy, so changes to it change the
     * registry. Returns null, not an empty collection, when nothing was ever added for that id or
     * after deactivate cleared the map.
     */
    @Nullable
    Collection<IListener> get(@NotNull CWidgetId aWidgetId) {
        return mMap.get(aWidgetId);
    }

    /**
     * Registers a listener for one widget. The listener's interfaces decide which notification
     * keys reach it, because applyNotification filters by type. One object that implements several
     * listener interfaces serves all of them from one add.
     */
    void add(@NotNull CWidgetId aWidgetId, @NotNull IListener aListener) {
        // Creates the set on first use, so a widget id only appears in the map once something has
        // been added for it.
        Set<IListener> set = mMap.computeIfAbsent(aWidgetId, k -> new HashSet<>());
        set.add(aListener);
    }

    /**
     * Same as the add by widget id, except the id is first built from the widget name and its
     * widget set. It matches a later notification only if CWidgetId.create yields an id equal to
     * the one the notification carries.
     */
    void add(@NotNull CWidgetSetId aWidgetSetId, @NotNull String aWidgetName, @NotNull IListener aListener) {
        CWidgetId id = CWidgetId.create(aWidgetName, aWidgetSetId);
        Set<IListener> set = mMap.computeIfAbsent(id, k -> new HashSet<>());
        set.add(aListener);
    }

    /**
     * put replaces any listener already stored under the same transaction id, so the last one
     * added wins. Nothing removes the entry once it has been notified, so it stays until
     * deactivate.
     */
    void add(@NotNull UUID aTransactionId, @NotNull IListener aListener) {
        mTransactionListeners.put(aTransactionId, aListener);
    }

    /**
     * Collects the listeners of one widget that implement the given interface, in a fresh list.
     * Because the dispatch loops in applyNotification run over this copy, a listener that adds new
     * listeners while it is being notified changes only the stored set. The copy is not altered,
     * and the newcomers are not called for the current event.
     */
    @NotNull
    private <T extends IListener> List<T> getListeners(@NotNull CWidgetId aWidgetId, @NotNull Class<T> aClass) {
        List<T> list = new ArrayList<>();
        Set<IListener> listeners = mMap.get(aWidgetId);
        // An unknown widget and an empty set both fall through to the empty list, so dispatch
        // loops simply run zero times.
        if (listeners != null && !listeners.isEmpty()) {
            for (IListener l : listeners) {
                // Runtime type test. For example, a listener object that implements both
                // IMouseListener and ICaretListener passes for IMouseListener.class and for
                // ICaretListener.class, so it lands in both lists.
                if (aClass.isAssignableFrom(l.getClass())) {
                    // The unchecked cast cannot fail, because the isAssignableFrom check just
                    // above proved that the object's class is a T.
                    list.add((T) l);
                }
            }
        }
        return list;
    }

    /**
     * Dispatches one notification by its key. aWidgetId selects the widget's listeners, except for
     * "widgetSetMounted", which ignores it. aValue is handed to the event class's create factory,
     * or to the constructor for key events. Most cases skip silently when create returns null. Any
     * throwable from a listener propagates to the caller and skips the listeners after it in the
     * loop. The only exceptions are CException in the date and integer-change cases, which are
     * logged and do not stop the loop.
     */
    void applyNotification(
        @NotNull CWidgetId aWidgetId,
        @NotNull String aKey,
        @NotNull Object aValue
    ) throws Throwable {
        // String switch, so keys must match exactly, including case. For example, "onKeyTyped"
        // would land in default, because only the lowercase "onkeytyped" is handled.
        switch (aKey) {
            // The only key that uses the transaction map. The listener is found by the event's
            // transaction id, and the event's widget set id is passed to it. A null event, a null
            // transaction id or no listener for that id all end the case without any call.
            case "widgetSetMounted": {
                CEventWidgetSetMountedNotification event = CEventWidgetSetMountedNotification.create(aValue);
                if (event != null) {
                    UUID transactionId = event.getTransactionId();
                    if (transactionId != null) {
                        // Explicit cast of whatever was stored for this UUID. A listener of
                        // another interface registered via add(UUID, ...) fails here with
                        // ClassCastException.
                        IWidgetSetMountedListener l = (IWidgetSetMountedListener) mTransactionListeners.get(transactionId);
                        if (l != null) {
                            // The listener gets only the widget set id, not the whole event. Its
                            // map entry is left in place, so a second mount notification with the
                            // same transaction id notifies it again.
                            l.notify(event.getWidgetSetId());
                        }
                    }
                }
            } break;
            // Both keys are accepted on purpose and do nothing. They do not reach the default
            // branch, so they produce no "not caught" warning.
            case "widgetSetLoaded":
                break;
            case "widgetUnmounted":
                break;
            // The eight window keys each build a CEventWindowNotification from the same value and
            // differ only in the listener interface they select. A window listener therefore
            // learns which event happened from the interface method being called, not from the
            // key.
            case "onWindowActivated": {
                CEventWindowNotification event = CEventWindowNotification.create(aValue);
                if (event != null) {
                    List<IWindowActivatedListener> listeners = getListeners(aWidgetId, IWindowActivatedListener.class);
                    for (IWindowActivatedListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onWindowClosed": {
                CEventWindowNotification event = CEventWindowNotification.create(aValue);
                if (event != null) {
                    List<IWindowClosedListener> listeners = getListeners(aWidgetId, IWindowClosedListener.class);
                    for (IWindowClosedListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onWindowClosing": {
                CEventWindowNotification event = CEventWindowNotification.create(aValue);
                if (event != null) {
                    List<IWindowClosingListener> listeners = getListeners(aWidgetId, IWindowClosingListener.class);
                    for (IWindowClosingListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onWindowDeactivated": {
                CEventWindowNotification event = CEventWindowNotification.create(aValue);
                if (event != null) {
                    List<IWindowDeactivatedListener> listeners = getListeners(aWidgetId, IWindowDeactivatedListener.class);
                    for (IWindowDeactivatedListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            // The key is spelled "onWindowDeIconified" with a capital I, and the sender must use
            // exactly that spelling.
            case "onWindowDeIconified": {
                CEventWindowNotification event = CEventWindowNotification.create(aValue);
                if (event != null) {
                    List<IWindowDeiconifiedListener> listeners = getListeners(aWidgetId, IWindowDeiconifiedListener.class);
                    for (IWindowDeiconifiedListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onWindowIconified": {
                CEventWindowNotification event = CEventWindowNotification.create(aValue);
                if (event != null) {
                    List<IWindowIconifiedListener> listeners = getListeners(aWidgetId, IWindowIconifiedListener.class);
                    for (IWindowIconifiedListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onWindowOpened": {
                CEventWindowNotification event = CEventWindowNotification.create(aValue);
                if (event != null) {
                    List<IWindowOpenedListener> listeners = getListeners(aWidgetId, IWindowOpenedListener.class);
                    for (IWindowOpenedListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onWindowStateChanged": {
                CEventWindowNotification event = CEventWindowNotification.create(aValue);
                if (event != null) {
                    List<IWindowStateChangedListener> listeners = getListeners(aWidgetId, IWindowStateChangedListener.class);
                    for (IWindowStateChangedListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;

            // The six mouse keys fall through to one body, and all of them reach IMouseListener.
            // The key is not passed on, so listeners can only tell a click from an enter or a
            // release by what the event object itself carries.
            case "onMouseClick":
            case "onMouseDoubleClick":
            case "onMouseEnter":
            case "onMouseExit":
            case "onMousePress":
            case "onMouseRelease": {
                CEventMouseNotification ev = CEventMouseNotification.create(aValue);
                if (ev != null) {
                    List<IMouseListener> listeners = getListeners(aWidgetId, IMouseListener.class);
                    for (IMouseListener l : listeners) {
                        l.notify(ev);
                    }
                }
            }
            break;
            // Unlike the other cases, the three key events are built with a constructor and not a
            // create factory. There is no null check, so listeners run for every such
            // notification, and a failure inside the constructor propagates out of
            // applyNotification.
            case "onkeytyped": {
                CEventKeyNotification event = new CEventKeyNotification(aValue);
                List<IKeyTypedListener> listeners = getListeners(aWidgetId, IKeyTypedListener.class);
                for (IKeyTypedListener l : listeners) {
                    l.notify(event);
                }
            }
            break;
            case "onkeypressed": {
                CEventKeyNotification event = new CEventKeyNotification(aValue);
                List<IKeyPressedListener> listeners = getListeners(aWidgetId, IKeyPressedListener.class);
                for (IKeyPressedListener l : listeners) {
                    l.notify(event);
                }
            }
            break;
            case "onkeyreleased": {
                CEventKeyNotification event = new CEventKeyNotification(aValue);
                List<IKeyReleasedListener> listeners = getListeners(aWidgetId, IKeyReleasedListener.class);
                for (IKeyReleasedListener l : listeners) {
                    l.notify(event);
                }
            }
            break;
            // Only the selected value from the select dialog event is handed to listeners, not the
            // event itself.
            case "answerSelectDialog": {
                CEventSelectDialogNotification event = CEventSelectDialogNotification.create(aValue);
                if (event != null) {
                    List<IStringSelectDialogListener> listeners = getListeners(aWidgetId, IStringSelectDialogListener.class);
                    for (IStringSelectDialogListener l : listeners) {
                        l.notify(event.getSelectedValue());
                    }
                }
            }
            break;
            case "answerInputDialog": {
                CEventInputDialogAnswer event = CEventInputDialogAnswer.create(aValue);
                if (event != null) {
                    List<IInputDialogListener> listeners = getListeners(aWidgetId, IInputDialogListener.class);
                    for (IInputDialogListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            // As with the select dialog, listeners receive just getResult() from the parsed event.
            case "answerMsgDialog": {
                CEventMessageDialogNotification event = CEventMessageDialogNotification.create(aValue);
                if (event != null) {
                    List<IMessageDialogListener> listeners = getListeners(aWidgetId, IMessageDialogListener.class);
                    for (IMessageDialogListener l : listeners) {
                        l.notify(event.getResult());
                    }
                }
            }
            break;
            case "onListSelect": {
                CEventListSelectionNotification event = CEventListSelectionNotification.create(aValue);
                if (event != null) {
                    List<IListSelectionListener> listeners = getListeners(aWidgetId, IListSelectionListener.class);
                    for (IListSelectionListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onComboSelect": {
                CEventComboBoxSelectionNotification event = CEventComboBoxSelectionNotification.create(aValue);
                if (event != null) {
                    List<IComboBoxSelectionListener> listeners = getListeners(aWidgetId, IComboBoxSelectionListener.class);
                    for (IComboBoxSelectionListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            // Combo edits call notifyEdit rather than notify, so an object that implements both
            // combo listener interfaces receives selections and edits through different methods.
            case "onComboEdit": {
                CEventComboBoxEditorNotification event = CEventComboBoxEditorNotification.create(aValue);
                if (event != null) {
                    List<IComboBoxEditListener> listeners = getListeners(aWidgetId, IComboBoxEditListener.class);
                    for (IComboBoxEditListener l : listeners) {
                        l.notifyEdit(event);
                    }
                }
            }
            break;
            case "onTreeSelect": {
                CEventTreeSelectionNotification event = CEventTreeSelectionNotification.create(aValue);
                if (event != null) {
                    List<ITreeSelectionListener> listeners = getListeners(aWidgetId, ITreeSelectionListener.class);
                    for (ITreeSelectionListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onButtonPressed": {
                CEventButtonPressedNotification event = CEventButtonPressedNotification.create(aValue);
                if (event != null) {
                    List<IButtonPressedListener> listeners = getListeners(aWidgetId, IButtonPressedListener.class);
                    for (IButtonPressedListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            // Slider changes and "onChangeInt" both reach IIntegerListener with a CEventInteger.
            // In this case a CException from a listener stops the loop and propagates, while in
            // "onChangeInt" it is logged and the next listener still runs.
            case "onSliderChange": {
                CEventInteger event = CEventInteger.create(aValue);
                if (event != null) {
                    List<IIntegerListener> listeners = getListeners(aWidgetId, IIntegerListener.class);
                    for (IIntegerListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onChangeDate": {
                CEventLocalDateTime event = CEventLocalDateTime.create(aValue);
                if (event != null) {
                    List<ILocalDateTimeListener> listeners = getListeners(aWidgetId, ILocalDateTimeListener.class);
                    for (ILocalDateTimeListener l : listeners) {
                        // A per-listener try, so one date listener failing with CException does
                        // not keep the rest from being notified. Other exception types are not
                        // caught and still abort the loop.
                        try {
                            l.notify(event);
                        } catch (CException e) {
                            LOG.warn("Date listener failed: {}", e);
                        }
                    }
                }
            }
            break;
            case "onTextChange": {
                CEventTextChangeNotification event = CEventTextChangeNotification.create(aValue);
                if (event != null) {
                    List<ITextChangeListener> listeners = getListeners(aWidgetId, ITextChangeListener.class);
                    for (ITextChangeListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            // Same event type and listener interface as "onSliderChange", so an integer listener
            // registered on a widget receives both keys. This case adds a per-listener CException
            // catch.
            case "onChangeInt": {
                CEventInteger event = CEventInteger.create(aValue);
                if (event != null) {
                    List<IIntegerListener> listeners = getListeners(aWidgetId, IIntegerListener.class);
                    for (IIntegerListener l : listeners) {
                        try {
                            l.notify(event);
                        } catch (CException e) {
                            LOG.warn("Integer listener failed: {}", e);
                        }
                    }
                }
            }
            break;
            // Double values use a separate event class and listener interface. A widget that sends
            // both integer and double changes needs a listener of each kind.
            case "onChangeDouble": {
                CEventDouble event = CEventDouble.create(aValue);
                if (event != null) {
                    List<IDoubleListener> listeners = getListeners(aWidgetId, IDoubleListener.class);
                    for (IDoubleListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onChangeString": {
                CEventStringChangeNotification event = CEventStringChangeNotification.create(aValue);
                if (event != null) {
                    List<IStringChangeListener> listeners = getListeners(aWidgetId, IStringChangeListener.class);
                    for (IStringChangeListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onPopup": {
                CEventPopupNotification event = CEventPopupNotification.create(aValue);
                if (event != null) {
                    List<IPopupListener> listeners = getListeners(aWidgetId, IPopupListener.class);
                    for (IPopupListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onMenuChosen": {
                CEventMenuNotification event = CEventMenuNotification.create(aValue);
                if (event != null) {
                    List<IMenuChosenListener> listeners = getListeners(aWidgetId, IMenuChosenListener.class);
                    for (IMenuChosenListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;

            // Table cell changes and table selections go to different interfaces, so one table
            // widget may need both an ITableChangeListener and an ITableSelectionListener
            // registered.
            case "onTableChange": {
                CEventOnTableCellNotification event = CEventOnTableCellNotification.create(aValue);
                if (event != null) {
                    List<ITableChangeListener> listeners = getListeners(aWidgetId, ITableChangeListener.class);
                    for (ITableChangeListener l : listeners) {
                        l.notify(event);
                    }
                }
            }
            break;
            case "onTableSelection": {
                CEventTableSelectionNotification ev = CEventTableSelectionNotification.create(aValue);
                if (ev != null) {
                    List<ITableSelectionListener> listeners = getListeners(aWidgetId, ITableSelectionListener.class);
                    for (ITableSelectionListener l : listeners) {
                        l.notify(ev);
                    }
                }
            }
            break;
            case "onExpansion": {
                CEventExpansionNotification ev = CEventExpansionNotification.create(aValue);
                if (ev != null) {
                    List<IExpansionListener> listeners = getListeners(aWidgetId, IExpansionListener.class);
                    for (IExpansionListener l : listeners) {
                        l.notify(ev);
                    }
                }
            }
            break;

            case "onTreeChange": {
                CEventTreeChangeNotification ev = CEventTreeChangeNotification.create(aValue);
                if (ev != null) {
                    List<ITreeChangeListener> listeners = getListeners(aWidgetId, ITreeChangeListener.class);
                    for (ITreeChangeListener l : listeners) {
                        l.notify(ev);
                    }
                }
            }
            break;
            case "onCaretChange": {
                CEventCaretNotification ev = CEventCaretNotification.create(aValue);
                if (ev != null) {
                    List<ICaretListener> listeners = getListeners(aWidgetId, ICaretListener.class);
                    for (ICaretListener l : listeners) {
                        l.notify(ev);
                    }
                }
            }
            break;

            case "onEnter": {
                CEventOnEnterNotification ev = CEventOnEnterNotification.create(aValue);
                if (ev != null) {
                    List<IOnEnterListener> listeners = getListeners(aWidgetId, IOnEnterListener.class);
                    for (IOnEnterListener l : listeners) {
                        l.notify(ev);
                    }
                }
            }
            break;
            case "onColorChooser": {
                CEventColorChooserDialogNotification ev = CEventColorChooserDialogNotification.create(aValue);
                if (ev != null) {
                    List<IColorChooserListener> listeners = getListeners(aWidgetId, IColorChooserListener.class);
                    for (IColorChooserListener l : listeners) {
                        l.notify(ev);
                    }
                }
            }
            break;
            // The key here is "fileChooserDialogNotification", not one in the "on..." form used by
            // most cases. The sender has to use it verbatim.
            case "fileChooserDialogNotification": {
                CEventFileChooserDialogNotification ev = CEventFileChooserDialogNotification.create(aValue);
                if (ev != null) {
                    List<IFileChooserListener> listeners = getListeners(aWidgetId, IFileChooserListener.class);
                    for (IFileChooserListener l : listeners) {
                        l.notify(ev);
                    }
                }
            }
            break;
            // The key is plain "password". The event goes to IPasswordListener only, and the other
            // text-related listeners registered on the same widget are not called for it.
            case "password": {
                CEventPasswordNotification ev = CEventPasswordNotification.create(aValue);
                if (ev != null) {
                    List<IPasswordListener> listeners = getListeners(aWidgetId, IPasswordListener.class);
                    for (IPasswordListener l : listeners) {
                        l.notify(ev);
                    }
                }
            }
            break;

            // Unknown keys are logged and otherwise ignored: no exception is thrown, and aValue is
            // not parsed.
            default:
                LOG.warn("Notification not caught: {}", aKey);
        }
    }

    /**
     * Drops every widget and transaction registration. Sets handed out earlier by get keep their
     * contents but are no longer reachable from the registry. The object stays usable, so add
     * calls after deactivate register afresh.
     */
    public void deactivate() {
        mMap.clear();
        mTransactionListeners.clear();
    }
}
