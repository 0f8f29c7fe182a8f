/*
 * Builds and drives the tree demo widget set on the remote-skin server. The constructor derives
 * the widget set IDs from the parent's instance and logs expansions of tree 001. mountWidgetSet304
 * requests the mount, and widgetSet304Mounted runs once the server reports the set mounted: it
 * creates the IDs of trees 008 to 011 and their helpers, registers their listeners and shows the
 * main panel. Between events the handlers keep the last known expansion of node b2 and the last
 * searched node ID. Each handler that changes widgets ends with sendUpdate to push the changes.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.tree;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventEnsureVisible;
import de.renmevio.nyssr.remoteskin.model.events.CEventExpansionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventIdAndValue;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTreeSelectionNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IExpansionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITreeChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITreeSelectionListener;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class CTreeUi
{
  /**
   * The two node IDs that button 9 alternates between when asking tree 009 to bring a node into
   * view.
   */
  private static final String              SEARCH_9_1    = "id1-1";
  private static final String              SEARCH_9_2    = "id14-1";

  private final CTreeModel                 mModel;
  private final IRemoteSkinServerContext   mServerContext;
  private final IWidgetApi                 mApi;
  private final CWidgetSetId               mWs304;
  private final CWidgetSetId               mWs30410;
  private final CWidgetSetId               mWs30411;
  /**
   * Like the m8 to m11 IDs below, this stays null until widgetSet304Mounted runs, so those trees
   * have no listeners before mounting.
   */
  private CWidgetId                        m304PanelMain;

  private CWidgetId                        m8;
  private CWidgetId                        m8helper;
  /**
   * Assumed expanded at first; only expansion8 updates it from client notifications, so button8
   * merely sends a request.
   */
  private boolean                          m8Expanded    = true;

  private CWidgetId                        m9;
  private CWidgetId                        m9helper;
  /**
   * The node most recently searched for; because it starts at SEARCH_9_1, the first press searches
   * SEARCH_9_2.
   */
  private String                           m9searchString = SEARCH_9_1;

  private CWidgetId                        m10;
  private CWidgetId                        m10Id;
  private CWidgetId                        m10Value;

  private CWidgetId                        m11;
  private CWidgetId                        m11List;


  public CTreeUi(@NotNull final CTreeModel model)
  {
    mModel = model;
    mServerContext = model.getAppContext().getRemoteSkinServerContext();
    mApi = mServerContext.getWidgetApi();

    // ---------------------------------------------------------

    final String instance = mModel.getParent().getWidgetSetId().getInstance();
    mWs304 = CWidgetSetId.create("@304_Tree", instance);

    final CWidgetId c001 = CWidgetId.create("#304_Component_001", mWs304);
    // Registered before mounting, unlike the other trees; it only logs each change as node ID and
    // state, for example "<nodeId>: true".
    mApi.addListener(c001, (IExpansionListener) event -> mModel.getAppContext().addMessage(
        event.getNodeId() + ": " + event.isExpanded()));

    // These sets hold the display widgets for trees 010 and 011; the widget IDs inside them are
    // created on mount.
    mWs30410 = CWidgetSetId.create("@304_10", instance);
    mWs30411 = CWidgetSetId.create("@304_11", instance);
  }


  private void widgetSet304Mounted(@NotNull final CWidgetSetId widgetSetId)
  {
    m304PanelMain = CWidgetId.create("#304_Panel_Main", mWs304);

    m8 = CWidgetId.create("#304_Component_008", mWs304);
    mApi.addListener(m8, (IExpansionListener) this::expansion8);
    m8helper = CWidgetId.create("#304_Helper_008", mWs304);
    mApi.addListener(m8helper, (IButtonPressedListener) this::button8);

    m9 = CWidgetId.create("#304_Component_009", mWs304);
    m9helper = CWidgetId.create("#304_Helper_009", mWs304);
    mApi.addListener(m9helper, (IButtonPressedListener) this::button9);

    m10 = CWidgetId.create("#304_Component_010", mWs304);
    mApi.addListener(m10, (ITreeChangeListener) this::m10TreeChangeListener);
    m10Id = CWidgetId.create("#304_10_ID", mWs30410);
    m10Value = CWidgetId.create("#304_10_Value", mWs30410);

    m11 = CWidgetId.create("#304_Component_011", mWs304);
    mApi.addListener(m11, (ITreeSelectionListener) this::on11Selection);
    m11List = CWidgetId.create("#304_11_List", mWs30411);

    mApi.setVisible(m304PanelMain, true);
    mServerContext.sendUpdate();
  }


  private void on11Selection(@NotNull final CEventTreeSelectionNotification event)
  {
    // Clearing first makes an empty selection leave the list empty. The same content object is
    // resent after each node is added, so the last call carries every selected node.
    mApi.clear(m11List);

    final CEventListContent content = new CEventListContent();
    for (final CEventTreeSelectionNotification.CEntry node : event.getSelectedNodes())
    {
      final CEventLabelItem item = new CEventLabelItem(node.getId());
      item.getAttributes().setValue(node.getValue());
      content.add(item);
      mApi.setListContent(m11List, content);
    }
    mServerContext.sendUpdate();
  }


  private void m10TreeChangeListener(@NotNull final CEventTreeChangeNotification event)
  {
    // With several changed entries, each one overwrites both labels, so only the last ID and value
    // stay on screen.
    final Collection<CEventIdAndValue> values = event.getValues();
    for (final CEventIdAndValue ev : values)
    {
      mApi.setText(m10Id, ev.getId());
      mApi.setText(m10Value, ev.getValue().toString());
    }
    mServerContext.sendUpdate();
  }


  private void button8(@NotNull final CEventButtonPressedNotification event)
  {
    // Requests the opposite of the last notified state of node b2; the label and flag change only
    // when expansion8 hears back.
    if (m8Expanded)
    {
      mApi.collapse(m8, "b2");
    }
    else
    {
      mApi.expand(m8, "b2");
    }
    mServerContext.sendUpdate();
  }


  private void button9(@NotNull final CEventButtonPressedNotification event)
  {
    // Searches the ID not searched last time and labels the button with the one the next press
    // will find: the first press shows id14-1 and sets the text "Search id1-1".
    if (SEARCH_9_1.equals(m9searchString))
    {
      m9searchString = SEARCH_9_2;
      mApi.ensureVisible(m9, new CEventEnsureVisible(m9searchString));
      mApi.setText(m9helper, "Search " + SEARCH_9_1);
    }
    else
    {
      m9searchString = SEARCH_9_1;
      mApi.ensureVisible(m9, new CEventEnsureVisible(m9searchString));
      mApi.setText(m9helper, "Search " + SEARCH_9_2);
    }
    mServerContext.sendUpdate();
  }


  private void expansion8(@NotNull final CEventExpansionNotification event)
  {
    // Only node b2 updates the flag, the helper text and the log; other nodes of tree 008 are
    // ignored and no update is sent.
    if (event.getNodeId().equals("b2"))
    {
      if (event.isExpanded())
      {
        m8Expanded = true;
        mApi.setText(m8helper, "Collapse");
        mModel.getAppContext().addMessage("Node b2(Node1) expanded");
      }
      else
      {
        m8Expanded = false;
        mApi.setText(m8helper, "Expand");
        mModel.getAppContext().addMessage("Node b2(Node1) collapsed");
      }
      mServerContext.sendUpdate();
    }
  }


  void mountWidgetSet304()
  {
    // Only requests the mount; listeners for trees 008 to 011 and panel visibility follow in
    // widgetSet304Mounted.
    mServerContext.mountWidgetSet(mWs304, mModel.getParent(), "#304_Panel_Main", this::widgetSet304Mounted);
    mServerContext.sendUpdate();
  }


  public void dismiss()
  {
    // Works even if the mount callback never ran, by rebuilding the same panel ID.
    mApi.unmount(m304PanelMain != null ? m304PanelMain : CWidgetId.create("#304_Panel_Main", mWs304));
  }
}
