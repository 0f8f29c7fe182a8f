/*
 * Builds and drives the toolbar demo widget set on the remote-skin server. The constructor derives
 * the widget IDs from the parent's instance and registers the button listeners. mountWidgetSet313
 * asks the server to mount the set, and widgetSet313Mounted shows the main panel once the server
 * reports it mounted. Each button handler changes one toolbar through the widget API and then
 * calls sendUpdate to push the change. One button moves toolbar 001 around the four borders, and
 * two toggle buttons switch border painting on toolbar 002 and floatability on toolbar 003, with a
 * label showing the current state.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.toolbar;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.enums.EPosition;
import de.renmevio.nyssr.remoteskin.model.enums.EWidgetOrientation;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;

import org.jetbrains.annotations.NotNull;

public class CToolbarUi
{
  private final CToolbarModel       mModel;
  private final IRemoteSkinServerContext mServerContext;
  private final IWidgetApi          mApi;

  private final CWidgetSetId        mWs313;
  private final CWidgetId           mToolbar_001;
  private final CWidgetId           mToolbar_002;
  private final CWidgetId           mLabel_002;
  private final CWidgetId           mToolbar_003;
  private final CWidgetId           mLabel_003;
  private final CWidgetId           mToolbar_004;

  /**
   * Set only by the mount callback; while it is still null, dismiss rebuilds the same panel ID.
   */
  private CWidgetId                 m313PanelMain;

  /**
   * The border that toolbar 001 occupies as far as this class knows; starting at west makes the
   * first press move it north.
   */
  private EPosition                 mLastBorder = EPosition.west;


  public CToolbarUi(@NotNull final CToolbarModel model)
  {
    mModel = model;
    mServerContext = model.getAppContext().getRemoteSkinServerContext();
    mApi = mServerContext.getWidgetApi();

    // ---------------------------------------------------------

    final String instance = mModel.getParent().getWidgetSetId().getInstance();

    // Toolbars 001 to 004 each live in a widget set of their own, while the helper buttons and
    // labels belong to @313_Toolbar.
    mWs313 = CWidgetSetId.create("@313_Toolbar", instance);
    mToolbar_001 = CWidgetId.create("#313_01_Toolbar", "@313_01_Toolbar", instance);
    final CWidgetId button001 = CWidgetId.create("#313_Helper_001", mWs313);
    mApi.addListener(button001, (IButtonPressedListener) this::onButton01);

    mLabel_002 = CWidgetId.create("#313_Helper_002", mWs313);
    mToolbar_002 = CWidgetId.create("#313_02_Toolbar", "@313_02_Toolbar", instance);
    final CWidgetId button1_002 = CWidgetId.create("#313_02_Button1", "@313_02_Toolbar", instance);
    mApi.addListener(button1_002, (IButtonPressedListener) this::onButton002_01);

    mLabel_003 = CWidgetId.create("#313_Helper_003", mWs313);
    mToolbar_003 = CWidgetId.create("#313_03_Toolbar", "@313_03_Toolbar", instance);
    final CWidgetId button1_003 = CWidgetId.create("#313_03_Button1", "@313_03_Toolbar", instance);
    mApi.addListener(button1_003, (IButtonPressedListener) this::onButton003_01);

    mToolbar_004 = CWidgetId.create("#313_04_Toolbar", "@313_04_Toolbar", instance);
  }


  private void onButton01(@NotNull final CEventButtonPressedNotification event)
  {
    final EPosition nextBorder;
    final EWidgetOrientation orientation;
    // Cycles west, north, east, south, west: north and south get horizontal orientation, and east
    // and west get vertical; an unexpected value falls into the north case and moves to east.
    switch (mLastBorder)
    {
      case east:
        nextBorder = EPosition.south;
        orientation = EWidgetOrientation.horizontal;
        break;
      case south:
        nextBorder = EPosition.west;
        orientation = EWidgetOrientation.vertical;
        break;
      case west:
        nextBorder = EPosition.north;
        orientation = EWidgetOrientation.horizontal;
        break;
      case north:
      default:
        nextBorder = EPosition.east;
        orientation = EWidgetOrientation.vertical;
    }
    mLastBorder = nextBorder;
    // The orientation and the border change reach the client together in the single sendUpdate
    // below.
    mApi.setOrientation(mToolbar_001, orientation);
    mApi.moveToolbar(mToolbar_001, nextBorder);
    mServerContext.sendUpdate();
  }


  private void onButton002_01(@NotNull final CEventButtonPressedNotification event)
  {
    // The toggle button's selected state, not a stored flag, decides the setting, so the label
    // always matches what was sent to the toolbar.
    if (event.isSelected())
    {
      mApi.setBorderPainted(mToolbar_002, true);
      mApi.setText(mLabel_002, "Border painted");
    }
    else
    {
      mApi.setBorderPainted(mToolbar_002, false);
      mApi.setText(mLabel_002, "Border not painted");
    }
    mServerContext.sendUpdate();
  }


  private void onButton003_01(@NotNull final CEventButtonPressedNotification event)
  {
    if (event.isSelected())
    {
      mApi.setFloatable(mToolbar_003, true);
      mApi.setText(mLabel_003, "floatable");
    }
    else
    {
      mApi.setFloatable(mToolbar_003, false);
      mApi.setText(mLabel_003, "not floatable");
    }
    mServerContext.sendUpdate();
  }


  /**
   * Mount callback: records the panel ID for dismiss, shows the panel, then asks the context to
   * send the other widget sets.
   */
  private void widgetSet313Mounted(@NotNull final CWidgetSetId widgetSetId)
  {
    m313PanelMain = CWidgetId.create("#313_Panel", mWs313);
    mApi.setVisible(m313PanelMain, true);
    mServerContext.sendUpdate();

    mModel.getAppContext().sendOtherWidgetSets();
  }


  void mountWidgetSet313()
  {
    // Only requests the mount; the panel becomes visible later, in widgetSet304Mounted's
    // counterpart widgetSet313Mounted.
    mServerContext.mountWidgetSet(mWs313, mModel.getParent(), "#313_Panel", this::widgetSet313Mounted);
    mServerContext.sendUpdate();
  }


  public void dismiss()
  {
    mApi.unmount(m313PanelMain != null ? m313PanelMain : CWidgetId.create("#313_Panel", mWs313));
  }
}
