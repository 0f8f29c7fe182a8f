/*
 * Drives the menu widget set on a remote skin. The constructor derives every widget id from the
 * parent's instance and registers a listener for each helper or menu item, and each handler turns
 * one event into widget API calls followed by sendUpdate to commit them. mountWidgetSet315
 * requests the mount, widgetSet315Mounted later makes the panel visible and triggers the other
 * widget sets, and dismiss unmounts the panel. The only mutable state is the menu 5 item counter
 * and the panel id stored once the set is mounted.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.menu;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventCreateWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventInteger;
import de.renmevio.nyssr.remoteskin.model.events.CEventMenuNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventRemoveWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventText;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventLayoutConstraints;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IIntegerListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IMenuChosenListener;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("SpellCheckingInspection")
public class CMenuUi {
  private final CMenuModel mModel;
  private final IRemoteSkinServerContext mServerContext;
  private final IWidgetApi mApi;
  private final CWidgetSetId mWs315;
  private final CWidgetId mHelper1;
  private final CWidgetId mMenuBar2;
  private final CWidgetId mMenu4;
  private final CWidgetId mMenu5;
  private final CWidgetId mMenu6;
  private final CWidgetId mMenu7;
  private final CWidgetId mMenu8;
  private final CWidgetId mMenu9;
  private final CWidgetId mHelper12;
  private final CWidgetId mHelper13;
  private final String mInstance;
  private final CWidgetId mSeparator;
  private final CWidgetId mMenuItemTest11;

  /**
   * Stays null until the mount callback has run; dismiss falls back to building the same id
   * itself.
   */
  private CWidgetId m315PanelMain;
  // Counter for the menu items created in menu 5
  private int mNumber5 = 0;

  /**
   * Constructor.
   *
   * @param aModel instance of the Model
   */
  public CMenuUi(@NotNull final CMenuModel aModel) {
    mModel = aModel;
    // The context and its widget API are fetched once here and shared by every handler below.
    mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
    mApi = mServerContext.getWidgetApi();

    // Every id created in this class, including the widget set id, is qualified with the instance
    // taken from the parent's widget set id.
    mInstance = mModel.getParent().getWidgetSetId().getInstance();
    mWs315 = CWidgetSetId.create("@315_Menu", mInstance);

    {
      final CWidgetId menuTest1 = CWidgetId.create("#315_01_MenuItemTest", "@315_01_Menu", mInstance);
      final CWidgetId menuExit1 = CWidgetId.create("#315_01_MenuItemExit", "@315_01_Menu", mInstance);
      mHelper1 = CWidgetId.create("#315_Helper_001", "@315_Menu", mInstance);
      // Both items of the first menu share one handler, which writes the chosen item's command
      // into the first helper.
      mApi.addListener(menuTest1, (IMenuChosenListener) this::onMenu1);
      mApi.addListener(menuExit1, (IMenuChosenListener) this::onMenu1);
    }

    {
      mMenuBar2 = CWidgetId.create("#315_02_MenuBar", "@315_02_Menu", mInstance);

      final CWidgetId helper2 = CWidgetId.create("#315_Helper_002", "@315_Menu", mInstance);
      // The helper's selected state toggles whether the menu bar paints its border.
      mApi.addListener(helper2, (IButtonPressedListener) this::onHelper2);
    }

    {
      mMenu4 = CWidgetId.create("#315_04_MenuFile", "@315_04_Menu", mInstance);

      final CWidgetId helper4 = CWidgetId.create("#315_Helper_004", "@315_Menu", mInstance);
      mApi.addListener(helper4, (IButtonPressedListener) this::onHelper4);
    }

    {
      mMenu5 = CWidgetId.create("#315_05_MenuFile", "@315_05_Menu", mInstance);

      final CWidgetId helper5 = CWidgetId.create("#315_Helper_005", "@315_Menu", mInstance);
      mApi.addListener(helper5, (IButtonPressedListener) this::onHelper5);
    }

    {
      mMenu6 = CWidgetId.create("#315_06_MenuFile", "@315_06_Menu", mInstance);

      final CWidgetId helper6a = CWidgetId.create("#315_Helper_006a", "@315_Menu", mInstance);
      mApi.addListener(helper6a, (IButtonPressedListener) this::onHelper6a);

      final CWidgetId helper6b = CWidgetId.create("#315_Helper_006b", "@315_Menu", mInstance);
      mApi.addListener(helper6b, (IButtonPressedListener) this::onHelper6b);

      // A fixed id lets onHelper6a create the separator and onHelper6b remove that same widget.
      mSeparator = CWidgetId.create("Separator6", "@315_06_Menu", mInstance);
    }

    {
      mMenu7 = CWidgetId.create("#315_07_MenuFile", "@315_07_Menu", mInstance);

      final CWidgetId helper7 = CWidgetId.create("#315_Helper_007", "@315_Menu", mInstance);
      mApi.addListener(helper7, (IButtonPressedListener) this::onHelper7);
    }

    {
      mMenu8 = CWidgetId.create("#315_08_MenuFile", "@315_08_Menu", mInstance);

      final CWidgetId helper8 = CWidgetId.create("#315_Helper_008", "@315_Menu", mInstance);
      mApi.addListener(helper8, (IButtonPressedListener) this::onHelper8);
    }

    {
      mMenu9 = CWidgetId.create("#315_09_MenuFile", "@315_09_Menu", mInstance);

      final CWidgetId helper9 = CWidgetId.create("#315_Helper_009", "@315_Menu", mInstance);
      // This helper reports an integer rather than a button press; onHelper9 uses the value as the
      // delay of menu 9.
      mApi.addListener(helper9, (IIntegerListener) this::onHelper9);
    }

    {
      mMenuItemTest11 = CWidgetId.create("#315_11_MenuItemTest", "@315_11_Menu", mInstance);

      final CWidgetId helper11 = CWidgetId.create("#315_Helper_011", "@315_Menu", mInstance);
      mApi.addListener(helper11, (IButtonPressedListener) this::onHelper11);
    }

    {
      final CWidgetId menuItemTest12 = CWidgetId.create("#315_12_MenuItemTest", "@315_12_Menu", mInstance);
      mHelper12 = CWidgetId.create("#315_Helper_012", "@315_Menu", mInstance);
      // Selecting or deselecting this item is reported as text in helper 12.
      mApi.addListener(menuItemTest12, (IMenuChosenListener) this::onMenuTest12);
    }

    {
      // Each of the three items of menu 13 has its own handler, and all of them write into the one
      // shared helper 13.
      final CWidgetId menuItemCat13 = CWidgetId.create("#315_13_MenuItemCat", "@315_13_Menu", mInstance);
      mApi.addListener(menuItemCat13, (IMenuChosenListener) this::onMenuCat13);

      final CWidgetId menuItemDog13 = CWidgetId.create("#315_13_MenuItemDog", "@315_13_Menu", mInstance);
      mApi.addListener(menuItemDog13, (IMenuChosenListener) this::onMenuDog13);

      final CWidgetId menuItemSquirrel13 = CWidgetId.create("#315_13_MenuItemSquirrel", "@315_13_Menu", mInstance);
      mApi.addListener(menuItemSquirrel13, (IMenuChosenListener) this::onMenuSquirrel13);

      mHelper13 = CWidgetId.create("#315_Helper_013", "@315_Menu", mInstance);
    }
  }

  /*
   *
   *
   * Event handler
   *
   *
   */

  private void onMenu1(@NotNull final CEventMenuNotification aEvent) {
    // The command carried by the event identifies which of the two items was chosen.
    mApi.setText(mHelper1, aEvent.getCommand());
    mServerContext.sendUpdate();
  }

  private void onHelper2(@NotNull final CEventButtonPressedNotification aEvent) {
    mApi.setBorderPainted(mMenuBar2, aEvent.isSelected());
    mServerContext.sendUpdate();
  }

  private void onHelper4(@NotNull final CEventButtonPressedNotification aEvent) {
    // Lets a helper button trigger a click on menu 4 from the server side.
    mApi.doClick(mMenu4, 100);
    mServerContext.sendUpdate();
  }

  private void onHelper5(@NotNull final CEventButtonPressedNotification aEvent) {
    // Create the widget id
    final CWidgetId id = CWidgetId.create("MenuItem" + mNumber5, "@315_05_Menu", mInstance);

    // Use event constraint to place the new element at an index
    final CEventLayoutConstraints evl = new CEventLayoutConstraints();
    // The index equals the number of items already added, so the first press creates MenuItem0 at
    // index 0 and the second creates MenuItem1 at index 1.
    evl.setIndex(mNumber5);

    // Create the menu item in the skin of the menu
    final CEventCreateWidget event = new CEventCreateWidget(EWidgetTypes.MenuItem.name(), id, mMenu5, evl);
    mApi.createWidget(event);

    // Set a text in the new menu item
    final CEventText text = new CEventText("MenuItem" + mNumber5);
    // The id and the text both use the current counter value, which is why the counter is only
    // incremented after both calls.
    mApi.setText(id, text);

    // Increment the counter
    mNumber5++;

    // Commit the changes
    mServerContext.sendUpdate();
  }

  private void onHelper6a(@NotNull final CEventButtonPressedNotification aEvent) {
    // Use event constraint to place the new element at an index
    final CEventLayoutConstraints evl = new CEventLayoutConstraints();
    evl.setIndex(1);

    // Create the separator
    final CEventCreateWidget event = new CEventCreateWidget(EWidgetTypes.MenuSeparator.name(), mSeparator, mMenu6, evl);
    // The separator is created inside menu 6 at index 1 under the fixed id, so it can be removed
    // again by that id.
    mApi.createWidget(event);

    // Commit the changes
    mServerContext.sendUpdate();
  }

  private void onHelper6b(@NotNull final CEventButtonPressedNotification aEvent) {
    // Removes the separator created by onHelper6a, addressed by the same fixed id.
    mApi.removeWidget(new CEventRemoveWidget(mSeparator));

    // Commit the changes
    mServerContext.sendUpdate();
  }

  private void onHelper7(@NotNull final CEventButtonPressedNotification aEvent) {
    // The helper's selected state decides whether the popup of menu 7 is shown or hidden.
    mApi.showPopupMenu(mMenu7, aEvent.isSelected());
    mServerContext.sendUpdate();
  }

  private void onHelper8(@NotNull final CEventButtonPressedNotification aEvent) {
    // Mirrors the helper's selected state onto menu 8.
    mApi.setSelected(mMenu8, aEvent.isSelected());
    mServerContext.sendUpdate();
  }

  private void onHelper9(@NotNull final CEventInteger aEvent) {
    mApi.setDelay(mMenu9, aEvent.getValue());
    mServerContext.sendUpdate();
  }

  private void onHelper11(@NotNull final CEventButtonPressedNotification aEvent) {
    // Enabling or disabling the test item of menu 11 follows the helper's selected state.
    mApi.setEnabled(mMenuItemTest11, aEvent.isSelected());
    mServerContext.sendUpdate();
  }

  private void onMenuTest12(@NotNull final CEventMenuNotification aEvent) {
    // The menu event's selected flag is reported as one of two fixed texts.
    mApi.setText(mHelper12, aEvent.isSelected() ? "selected" : "not selected");
    mServerContext.sendUpdate();
  }

  private void onMenuCat13(@NotNull final CEventMenuNotification aEvent) {
    // Only selection updates the helper, so deselecting an item leaves the last chosen name
    // showing.
    if (aEvent.isSelected()) {
      mApi.setText(mHelper13, "Cat");
      mServerContext.sendUpdate();
    }
  }

  private void onMenuDog13(@NotNull final CEventMenuNotification aEvent) {
    if (aEvent.isSelected()) {
      mApi.setText(mHelper13, "Dog");
      mServerContext.sendUpdate();
    }
  }

  private void onMenuSquirrel13(@NotNull final CEventMenuNotification aEvent) {
    if (aEvent.isSelected()) {
      mApi.setText(mHelper13, "Squirrel");
      mServerContext.sendUpdate();
    }
  }

  /**
   * Called when the Menu widget set has been mounted.
   *
   * @param aWidgetSetId id of the widget set that was mounted.
   */
  private void widgetSet315Mounted(@NotNull final CWidgetSetId aWidgetSetId) {
    // The panel id is built from the widget set id and stored so that dismiss can unmount it.
    m315PanelMain = CWidgetId.create("#315_Panel", mWs315);
    // The panel is made visible only after the mount has completed, and sendUpdate commits the
    // change before the other widget sets are requested.
    mApi.setVisible(m315PanelMain, true);
    mServerContext.sendUpdate();

    // Mount the other widget sets
    mModel.getAppContext().sendOtherWidgetSets();
  }

  /*
   *
   *
   * Mounting
   *
   *
   */

  /**
   * Mount the Menu widget set.
   */
  void mountWidgetSet315() {
    // Mounts the set under the parent widget with its panel as the root; widgetSet315Mounted runs
    // later, and sendUpdate commits the mount request itself.
    mServerContext.mountWidgetSet(mWs315, mModel.getParent(), "#315_Panel", this::widgetSet315Mounted);
    mServerContext.sendUpdate();
  }

  /*
   *
   *
   * Destructor
   *
   *
   */

  /**
   * Unmount the main panel of the Menu widget set.
   */
  public void dismiss() {
    // If the mount callback has not run yet, the same panel id is rebuilt here so the unmount
    // still addresses the right widget.
    mApi.unmount(m315PanelMain != null ? m315PanelMain : CWidgetId.create("#315_Panel", mWs315));
  }
}
