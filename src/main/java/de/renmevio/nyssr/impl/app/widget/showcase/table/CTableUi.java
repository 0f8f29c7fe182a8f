/*
 * Mounts and removes the table showcase widget set. The set id reuses the parent's widget set
 * instance, and the only widget it names is the main panel. Mounting is a request to the server;
 * the panel is made visible in the callback once the set is mounted, and dismiss unmounts that
 * panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.table;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;

import org.jetbrains.annotations.NotNull;

public class CTableUi {

    private final CTableModel mModel;
    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;
    private final CWidgetSetId mWs303;
    private final CWidgetId m303PanelMain;

    public CTableUi(@NotNull CTableModel aModel) {
        mModel = aModel;
        mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();
        mWs303 = CWidgetSetId.create("@303_Table", mModel.getParent().getWidgetSetId().getInstance());
        m303PanelMain = CWidgetId.create("#303_Panel_Main", mWs303);
    }

    private void widgetSet303Mounted(@NotNull CWidgetSetId aWidgetSetId) {
        mApi.setVisible(m303PanelMain, true);
        mServerContext.sendUpdate();
    }

    /**
     * Both the mount request and the later visibility change are each followed by their own
     * sendUpdate.
     */
    void mountWidgetSet303() {
        mServerContext.mountWidgetSet(mWs303, mModel.getParent(), "#303_Panel_Main", this::widgetSet303Mounted);
        mServerContext.sendUpdate();
    }

    public void dismiss() {
        mApi.unmount(m303PanelMain);
    }

}
