/*
 * Implements a Swing list box that is driven by keyed attribute updates. The constructor registers
 * one handler per attribute key, and each handler returns true only when it could use the value.
 * Selection requests that arrive before the list has a parent are buffered, along with a scroll
 * target, and both are applied on the SHOWN notification. Once addListeners has run, user
 * selection changes are sent back as "onListSelect" notifications carrying item ids. Mouse and
 * popup events are enriched with the id and row of the item under the pointer.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.listbox;

import de.renmevio.nyssr.impl.remoteskin.client.swing.util.CListItem;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.CSwingJComponent;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.ENotification;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventDropMode;
import de.renmevio.nyssr.remoteskin.model.events.CEventEnsureVisible;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventListBoxLayout;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionMode;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventMouseNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventPopupNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventSelectItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventSelectItems;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilIntegerArray;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingListBox extends CSwingJComponent {
  private static final ILogger LOG = CLoggerFactory.getLogger(CSwingListBox.class);

  private final JList<CEventLabelItem> mComponent;
  private final CListModel mModel;
  /**
   * Row to scroll to on the next SHOWN notification, reset to -1 after use; it starts at 0, so the
   * first SHOWN scrolls to row 0 even when no ensureVisible arrived.
   */
  private int mEnsureVisibleIndex;
  /**
   * Item ids requested while the list had no parent; null means nothing is buffered, and
   * notifyWidget consumes the set.
   */
  private Set<String> mSelectedItemsAtStartup = null;

  public CSwingListBox(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
    super(aWidgetSet, aId);

    mModel = new CListModel();
    mComponent = new JList<>(mModel);

    CListCellRenderer renderer = new CListCellRenderer();
    mComponent.setCellRenderer(renderer);

    // Each key maps to a handler; a handler returning false means the value had an unusable type
    // or shape for that key.
    CAttributeHandlerList list = getAttributeHandlerList();
    list.addHandler("clear", this::applyClear);
    list.addHandler("data", this::applyData);
    list.addHandler("drag", this::applyEnableDrag);
    list.addHandler("dropMode", this::applyDropMode);
    list.addHandler("ensureVisible", this::applyEnsureVisible);
    list.addHandler("fixedCellWidth", this::applyFixedCellWidth);
    list.addHandler("fixedCellHeight", this::applyFixedCellHeight);
    list.addHandler("listBoxLayout", this::applyListBoxLayout);
    list.addHandler("selectItem", this::applySelectItem);
    list.addHandler("selectItems", this::applySelectItems);
    list.addHandler("selectionBackground", this::applySelectionBackground);
    list.addHandler("selectionForeground", this::applySelectionForeground);
    list.addHandler("listSelectionMode", this::applyListSelectionMode);
    list.addHandler("visibleRowCount", this::applyVisibleRowCount);
  }

  @Override
  public void addListeners() {
    super.addListeners();
    // Selection reporting depends on this registration, so valueChanged sees no events before
    // addListeners is called.
    mComponent.addListSelectionListener(this::valueChanged);
  }

  /**
   * Only Boolean true clears the list; false is accepted as a no-op, and any other type is
   * rejected.
   */
  private boolean applyClear(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Boolean) {
      boolean enabled = (Boolean) aValue;

      if (enabled) {
        // While the selection model is adjusting, valueChanged ignores events, so the removals are
        // reported at most once, when adjusting is switched off.
        mComponent.setValueIsAdjusting(true);
        mModel.removeAllElements();
        mComponent.setValueIsAdjusting(false);
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Replaces the whole content in model order, inside the same adjusting bracket as applyClear, so
   * one selection report can follow rather than one per removed row.
   */
  private boolean applyData(@NotNull String aKey, @Nullable Object aValue) {
    CEventListContent event = CEventListContent.create(aValue);
    if (event != null) {
      mComponent.setValueIsAdjusting(true);
      mModel.removeAllElements();

      for (CEventLabelItem item : event.getItems()) {
        mModel.addEntry(item);
      }

      mComponent.setValueIsAdjusting(false);

      return true;
    } else {
      return false;
    }
  }

  private boolean applyDropMode(@NotNull String aKey, @Nullable Object aValue) {
    CEventDropMode event = CEventDropMode.create(aValue);
    if (event != null) {
      getComponent().setDropMode(event.getSwingConstant());
      return true;
    } else {
      return false;
    }
  }

  private boolean applyEnableDrag(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Boolean) {
      JList<CEventLabelItem> list = getComponent();
      boolean b = (Boolean) aValue;
      list.setDragEnabled(b);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Always returns true for a parseable value, even when the id is unknown; a missing id is only
   * logged.
   */
  private boolean applyEnsureVisible(@NotNull String aKey, @Nullable Object aValue) {
    CEventEnsureVisible event = CEventEnsureVisible.create(aValue);
    if (event != null) {
      String id = event.getId();
      LOG.debug("{}: {}", aKey, id);
      CEventLabelItem entry = mModel.getById(id);
      if (entry != null) {
        int index = mModel.getIndexOfEntry(id);
        if (index >= 0) {
          // The index is kept so that notifyWidget can scroll to it again when SHOWN arrives.
          mEnsureVisibleIndex = index;
          mComponent.ensureIndexIsVisible(mEnsureVisibleIndex);
        } else {
          LOG.warn("Entry not visible: {}", id);
        }
      } else {
        LOG.error("Entry not found: {}", id);
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * A negative or unconvertible height becomes -1 and is rejected, so the current fixed height
   * stays unchanged.
   */
  private boolean applyFixedCellHeight(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Number) {
      JList<CEventLabelItem> list = getComponent();
      int height = CUtilInteger.fromObject(aValue, -1);
      if (height >= 0) {
        list.setFixedCellHeight(height);
        return true;
      }
    }

    return false;
  }

  /**
   * Unlike the height handler, any Number is accepted and -1 is passed through, which in Swing
   * makes cell widths computed from the cells again.
   */
  private boolean applyFixedCellWidth(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Number) {
      JList<CEventLabelItem> list = getComponent();
      int width = CUtilInteger.fromObject(aValue, -1);
      list.setFixedCellWidth(width);
      return true;
    } else {
      return false;
    }
  }

  private boolean applyListBoxLayout(@NotNull String aKey, @Nullable Object aValue) {
    CEventListBoxLayout event = CEventListBoxLayout.create(aValue);
    if (event != null) {
      JList<CEventLabelItem> list = getComponent();
      list.setLayoutOrientation(event.getSwingConstant());
      return true;
    } else {
      return false;
    }
  }

  /**
   * A list without a parent has not been placed in a container yet, so the id is buffered until
   * SHOWN. When attached, the item is added to the current selection rather than replacing it.
   */
  private boolean applySelectItem(@NotNull String aKey, @Nullable Object aValue) {
    CEventSelectItem event = CEventSelectItem.create(aValue);
    if (event != null) {
      String itemId = event.getItemId();
      Container parent = mComponent.getParent();

      if (parent != null) {
        addSelection(itemId);
      } else {
        if (mSelectedItemsAtStartup == null) {
          mSelectedItemsAtStartup = new HashSet<>();
        }

        mSelectedItemsAtStartup.add(itemId);
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * When attached, the given ids replace the selection. When not attached, they are merged into
   * any ids buffered earlier, so selectItem followed by selectItems before SHOWN selects both.
   */
  private boolean applySelectItems(@NotNull String aKey, @Nullable Object aValue) {
    CEventSelectItems event = CEventSelectItems.create(aValue);
    if (event != null) {
      Collection<String> itemIds = event.getItemIds();
      Container parent = mComponent.getParent();

      if (parent != null) {
        setSelection(getComponent(), itemIds);
      } else {
        if (mSelectedItemsAtStartup == null) {
          mSelectedItemsAtStartup = new HashSet<>();
        }

        mSelectedItemsAtStartup.addAll(itemIds);
      }

      return true;
    } else {
      return false;
    }
  }

  private boolean applySelectionBackground(@NotNull String aKey, @Nullable Object aValue) {
    CEventColor dc = CEventColor.create(aValue);
    if (dc != null) {
      JList<CEventLabelItem> list = getComponent();
      list.setSelectionBackground(dc.createColor());
      return true;
    } else {
      return false;
    }
  }

  private boolean applySelectionForeground(@NotNull String aKey, @Nullable Object aValue) {
    CEventColor event = CEventColor.create(aValue);
    if (event != null) {
      JList<CEventLabelItem> list = getComponent();
      list.setSelectionForeground(event.createColor());
      return true;
    } else {
      return false;
    }
  }

  private boolean applyListSelectionMode(@NotNull String aKey, @Nullable Object aValue) {
    CEventListSelectionMode event = CEventListSelectionMode.create(aValue);
    if (event != null) {
      JList<CEventLabelItem> list = getComponent();
      int mode = event.getSwingConstant();
      list.setSelectionMode(mode);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Accepts a number or a string; an unconvertible value becomes -1 and is still passed to JList.
   */
  private boolean applyVisibleRowCount(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Number || aValue instanceof String) {
      JList<CEventLabelItem> list = getComponent();
      int count = CUtilInteger.fromObject(aValue, -1);
      list.setVisibleRowCount(count);
      list.invalidate();

      // Packing the enclosing window lets it resize to the list's new preferred height; there is
      // nothing to pack before the list is in a window.
      Window windowAncestor = SwingUtilities.getWindowAncestor(list);
      if (windowAncestor != null) {
        windowAncestor.pack();
      }

      return true;
    } else {
      return false;
    }
  }

  @Override
  public void notifyWidget(@NotNull ENotification aNotification, @Nullable Object... aObjects) {
    super.notifyWidget(aNotification, aObjects);

    // SHOWN is the point where the buffered scroll target and selection are applied, because
    // before that the list had no parent.
    if (aNotification == ENotification.SHOWN) {
      if (mEnsureVisibleIndex >= 0) {
        mComponent.ensureIndexIsVisible(mEnsureVisibleIndex);
        mEnsureVisibleIndex = -1;
      }

      // The buffered set is cleared after it is applied, so later SHOWN notifications keep the
      // current selection.
      if (mSelectedItemsAtStartup != null) {
        setSelection(mComponent, mSelectedItemsAtStartup);
        mSelectedItemsAtStartup = null;
      }
    }
  }

  @Override
  @NotNull
  public JList<CEventLabelItem> getComponent() {
    return mComponent;
  }

  /**
   * Returns the first row whose displayed text equals the value, or -1 (logged) when no row
   * matches; rows holding null are skipped.
   */
  private int getIndexOfValue(String aValue) {
    JList<CEventLabelItem> list = getComponent();
    ListModel<CEventLabelItem> model = list.getModel();

    for (int i = 0; i < list.getModel().getSize(); i++) {
      CEventLabelItem elementAt = model.getElementAt(i);
      if (elementAt != null) {
        String text = elementAt.getAttributes().getDisplayedText();

        if (text.equals(aValue)) {
          return i;
        }
      }
    }

    LOG.error("Value not found in list: {}", aValue);
    return -1;
  }

  @Nullable
  private CListItem getItem(@NotNull JList<CEventLabelItem> aList, @NotNull Point aPoint) {
    int index = aList.locationToIndex(aPoint);
    if (index < 0) {
      return null;
    }
    CEventLabelItem entry = aList.getModel().getElementAt(index);
    // The value is the item id, not its displayed text.
    return new CListItem(index, entry.getId());
  }

  @Override
  @NotNull
  public String getWidgetType() {
    return EWidgetTypes.ListBox.name();
  }

  /**
   * Copies the model into a list so that setSelection can iterate a snapshot in row order.
   */
  @NotNull
  private List<CEventLabelItem> getEntries() {
    JList<CEventLabelItem> listBox = getComponent();
    ListModel<CEventLabelItem> model = listBox.getModel();

    ArrayList<CEventLabelItem> values = new ArrayList<>();

    for (int i = 0; i < model.getSize(); ++i) {
      CEventLabelItem entry = model.getElementAt(i);
      values.add(i, entry);
    }

    return values;
  }

  /**
   * Every row whose id matches is added to the selection, so duplicate ids select several rows; an
   * unknown id changes nothing.
   */
  private void addSelection(@NotNull String aId) {
    JList<CEventLabelItem> listBox = getComponent();
    ListModel<CEventLabelItem> model = listBox.getModel();

    for (int i = 0; i < model.getSize(); ++i) {
      CEventLabelItem entry = model.getElementAt(i);
      if (entry.getId().equals(aId)) {
        listBox.getSelectionModel().addSelectionInterval(i, i);
      }
    }
  }

  /**
   * Clears the selection, then collects indexes in model order, not in the order of the ids. For
   * example, rows with ids a, b, c and requested ids {c, a} give indices [0, 2]; unknown ids are
   * ignored.
   */
  private void setSelection(@NotNull JList<CEventLabelItem> aList,
                            @NotNull Collection<String> aSelected) {
    aList.clearSelection();

    List<CEventLabelItem> entries = getEntries();
    ArrayList<Integer> selectedIndexes = new ArrayList<>();

    for (int i = 0; i < entries.size(); ++i) {
      CEventLabelItem entry = entries.get(i);

      for (String id : aSelected) {
        if (entry.getId().equals(id)) {
          // The break stops after the first matching id, so each row is added at most once even if
          // the collection repeats an id.
          selectedIndexes.add(i);
          break;
        }
      }
    }

    int[] intArray = CUtilIntegerArray.fromIntegerCollection(selectedIndexes);
    aList.setSelectedIndices(intArray);
  }

  /**
   * The click point is appended to the context's popup event list on top of what the superclass
   * records.
   */
  @Override
  public void updatePopupItem(@NotNull MouseEvent aEvent) {
    super.updatePopupItem(aEvent);

    Point point = aEvent.getPoint();
    List<Object> popupEvents = getContext().getPopupEvents();
    popupEvents.add(point);
  }

  /**
   * For a click on the third row, the event gets the item id as value and "2" as row id; clicks on
   * an empty list leave the event unchanged.
   */
  @Override
  public void enrichMouseEvent(@NotNull CEventMouseNotification aEvent) {
    super.enrichMouseEvent(aEvent);
    CListItem item = getItem(mComponent, aEvent.getPosition());
    if (item != null) {
      aEvent.setValue(item.getValue());
      aEvent.setRowId(Integer.toString(item.getIndex()));
    }
  }

  /**
   * Popup events may lack a position, and then no item data is added.
   */
  @Override
  public void enrichPopupEvent(@NotNull CEventPopupNotification aEvent) {
    super.enrichPopupEvent(aEvent);

    Point position = aEvent.getPosition();
    if (position != null) {
      CListItem item = getItem(mComponent, aEvent.getPosition());
      if (item != null) {
        aEvent.setValue(item.getValue());
        aEvent.setRowId(Integer.toString(item.getIndex()));
      }
    }
  }

  /**
   * Intermediate events such as mouse drags are skipped, and only the final state is reported. An
   * empty selection still sends a notification with no ids, and the ids follow ascending row
   * order.
   */
  private void valueChanged(@NotNull ListSelectionEvent e) {
    if (!e.getValueIsAdjusting()) {
      CEventListSelectionNotification event = new CEventListSelectionNotification();

      int[] selectedIndices = getComponent().getSelectedIndices();
      for (int i : selectedIndices) {
        CEventLabelItem entry = getComponent().getModel().getElementAt(i);
        if (entry != null) {
          event.add(entry.getId());
        }
      }

      // Queues the selection and sends it at once, so each settled change produces its own
      // message.
      addNotification("onListSelect", event.toJson());
      sendNotification();
    }
  }
}
