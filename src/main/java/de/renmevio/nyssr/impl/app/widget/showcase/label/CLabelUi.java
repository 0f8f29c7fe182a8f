/*
 * Builds the label showcase widget set on the remote skin server. The constructor derives the set
 * id from the parent's instance. mountWidgetSet308 asks the server to mount that set under the
 * parent, and the mount callback makes the main panel visible. dismiss unmounts that panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.label;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;

import org.jetbrains.annotations.NotNull;

public class CLabelUi {

    private final CLabelModel mModel;
    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;
    private final CWidgetSetId mWs308;
    private CWidgetId m308PanelMain;

    public CLabelUi(@NotNull CLabelModel aModel) {
        mModel = aModel;
        mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();

        // The new set id takes its instance part from the parent's widget set, so both share one
        // instance.
        final String xInstance = mModel.getParent().getWidgetSetId().getInstance();
        mWs308 = CWidgetSetId.create("@308_Label", xInstance);

    }

    // callback of widget set mount
    private void widgetSet308Mounted(@NotNull CWidgetSetId aWidgetSetId) {
        // The panel field stays null until this callback runs; dismiss relies on that.
        m308PanelMain = CWidgetId.create("#308_Panel_Main", mWs308);
        mApi.setVisible(m308PanelMain, true);
        mServerContext.sendUpdate();
        // this label Target does not render other widget sets.
    }

    void mountWidgetSet308() {
        mServerContext.mountWidgetSet(mWs308, mModel.getParent(), "#308_Panel_Main", this::widgetSet308Mounted);
        mServerContext.sendUpdate();
    }

    public void dismiss() {
        // Before the mount callback has run the field is null, so the same panel id is built here
        // instead. Both branches yield the id #308_Panel_Main in mWs308.
        mApi.unmount(m308PanelMain != null ? m308PanelMain : CWidgetId.create("#308_Panel_Main", mWs308));
    }
}
