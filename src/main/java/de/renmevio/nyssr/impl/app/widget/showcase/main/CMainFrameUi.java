/*
 * Drives the remote widget set of the showcase main frame: the constructor builds the widget IDs
 * and attaches listeners, and mountWidgetSet300 requests the mount. Once mounted,
 * widgetSet300Mounted lets the target open the history panel, then lays out and shows the window.
 * Selecting a list entry swaps the page on the right panel: the previous page target is
 * deregistered, and a new target for the chosen widget set is created and registered. Closing the
 * window closes the application context.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.main;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.impl.app.widget.showcase.basics.CBasicsTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.border.CBorderTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.button.CButtonTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.checkbox.CCheckBoxTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.combobox.CComboBoxTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.dialogs.CDialogsTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.label.CLabelTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.listbox.CListBoxTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.menu.CMenuTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.progressbar.CProgressBarTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.radiobutton.CRadioButtonTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.slider.CSliderTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.spinner.CSpinnerTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.table.CTableTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.textfield.CTextFieldTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.toolbar.CToolbarTarget;
import de.renmevio.nyssr.impl.app.widget.showcase.tree.CTreeTarget;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IListSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.util.CUtilEnum;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CMainFrameUi
{
  // fields
  private final CMainFrameModel mModel;
  private final IRemoteSkinServerContext mServerContext;
  private final IWidgetApi mApi;
  private final CWidgetSetId mWs300;
  private final CWidgetId mFrame;
  private final CWidgetId mList;
  private final CWidgetId mPanel;
  private final CWidgetId mMessagePanel;
  /**
   * Page target currently shown in the right panel, or null before the first selection.
   */
  private CTarget mCurrentTarget;
  /**
   * Widget set of the registered page; null until the first registration succeeds, so any first
   * selection counts as a change.
   */
  private EWidgetSets mCurrentWidgetSet;

  // constructors
  public CMainFrameUi(@NotNull CMainFrameModel aModel)
  {
    mModel = aModel;

    mServerContext = mModel.getAppContext().getRemoteSkinServerContext();
    mApi = mServerContext.getWidgetApi();

    // Every widget ID below is created within this widget set, so each refers to a widget inside
    // the mounted main frame.
    mWs300 = CWidgetSetId.create("@300_MainFrame", "main");
    mFrame = CWidgetId.create("#300_MainFrame", mWs300);
    // The casts pick which listener interface each method reference implements.
    mApi.addListener(mFrame, (IWindowClosingListener) this::onWindowClosing);
    mList = CWidgetId.create("#300_List", mWs300);
    mApi.addListener(mList, (IListSelectionListener) this::onListSelection);
    mPanel = CWidgetId.create("#300_Right_Panel", mWs300);
    mMessagePanel = CWidgetId.create("#300_Panel_Message", mWs300);
  }

  private void onListSelection(@NotNull CEventListSelectionNotification aEvent)
  {
    List<String> selectedIds = aEvent.getSelectedIds();
    // An empty selection changes nothing; with several selected ids only the first is used.
    if (!selectedIds.isEmpty()) {
      final String id = selectedIds.get(0);
      // Ids are matched to enum constant names with basics passed as the fallback, e.g. the id
      // slider selects EWidgetSets.slider.
      EWidgetSets widgetSet = CUtilEnum.fromString(EWidgetSets.class, id, EWidgetSets.basics);
      // Reselecting the page already shown keeps its target.
      if (widgetSet != mCurrentWidgetSet) {
        // deactivate
        if (mCurrentTarget != null) {
          // The old target is deregistered before a new one is created for the same panel.
          mCurrentTarget.deregisterTarget();
          mCurrentTarget = null;
        }
        // create
        switch (widgetSet) {
          case border:          mCurrentTarget = new CBorderTarget(mModel.getAppContext(), mPanel); break;
          case button:          mCurrentTarget = new CButtonTarget(mModel.getAppContext(), mPanel); break;
          case checkbox:        mCurrentTarget = new CCheckBoxTarget(mModel.getAppContext(), mPanel); break;
          case combobox:        mCurrentTarget = new CComboBoxTarget(mModel.getAppContext(), mPanel); break;
          case dialogs:         mCurrentTarget = new CDialogsTarget(mModel.getAppContext(), mPanel); break;
          case label:           mCurrentTarget = new CLabelTarget(mModel.getAppContext(), mPanel); break;
          case listbox:         mCurrentTarget = new CListBoxTarget(mModel.getAppContext(), mPanel); break;
          case menu:            mCurrentTarget = new CMenuTarget(mModel.getAppContext(), mPanel); break;
          case progressbar:     mCurrentTarget = new CProgressBarTarget(mModel.getAppContext(), mPanel); break;
          case radiobutton:     mCurrentTarget = new CRadioButtonTarget(mModel.getAppContext(), mPanel); break;
          case slider:          mCurrentTarget = new CSliderTarget(mModel.getAppContext(), mPanel); break;
          case spinner:         mCurrentTarget = new CSpinnerTarget(mModel.getAppContext(), mPanel); break;
          case table:           mCurrentTarget = new CTableTarget(mModel.getAppContext(), mPanel); break;
          case textfield:       mCurrentTarget = new CTextFieldTarget(mModel.getAppContext(), mPanel); break;
          case toolbar:         mCurrentTarget = new CToolbarTarget(mModel.getAppContext(), mPanel); break;
          case tree:            mCurrentTarget = new CTreeTarget(mModel.getAppContext(), mPanel); break;
            // Covers basics, the only constant without its own case.
            default:            mCurrentTarget = new CBasicsTarget(mModel.getAppContext(), mPanel);
        }
        try {
          mModel.getTarget().getTargetRegistry().registerTarget(mCurrentTarget);
          // Recorded only after registration succeeds, so after a failure the same entry still
          // counts as a change on the next selection.
          mCurrentWidgetSet = widgetSet;
        } catch (CException aE) {
          // A registration failure is printed and not passed on to the listener's caller.
          aE.printStackTrace();
        }
      }
    }
  }

  /**
   * Runs as the mount callback given in mountWidgetSet300, after the main widget set is mounted.
   */
  private void widgetSet300Mounted(@NotNull CWidgetSetId aWidgetSetId) throws CException
  {
    // [activate target]
    mModel.getTarget().onWidgetSetMounted();
    mModel.getTarget().showHistory();

    // [configure and show window]
    mApi.pack(mFrame);
    // Centering follows pack, so it uses the packed window size.
    mApi.centerWindowToScreen(mFrame);

    // Preselects the basics entry, the same value onListSelection falls back to.
    mApi.selectItem(mList, EWidgetSets.basics.name());

    // The frame becomes visible only after it is sized, centered and its list preselected.
    mApi.setVisible(mFrame, true);

    // [send]
    mServerContext.sendUpdate();
  }

  private void onWindowClosing(@NotNull CEventWindowNotification aValues) throws CException
  {
    // A closing event on the frame closes the application context.
    mModel.getAppContext().closeContext();
  }

  void mountWidgetSet300()
  {
    // The window is shown later by widgetSet300Mounted, passed here as the mount callback;
    // sendUpdate follows the mount request.
    mServerContext.mountWidgetSet(mWs300, null, "", this::widgetSet300Mounted);
    mServerContext.sendUpdate();
  }

  public CWidgetId getMessagePanel()
  {
    // Passed by CMainFrameTarget.showHistory into the open-dialog record for the history panel.
    return mMessagePanel;
  }

}
