/*
 * Mounts the border widget set through the remote skin server context and removes its main panel
 * again. The set id combines "@306_Border" with the parent's instance. mountWidgetSet306 requests
 * the mount and sends an update. The mounted callback stores the main panel id, makes it visible
 * and sends a second update. dismiss unmounts the panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.border;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;

import org.jetbrains.annotations.NotNull;

public class CBorderUi
{
    private final CBorderModel mModel;
    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;

    private final CWidgetSetId mWs306;

    /**
     * Null until widgetSet306Mounted runs; dismiss handles that case by building the id on the
     * spot.
     */
    private CWidgetId m306PanelMain;

    public CBorderUi(@NotNull CBorderModel aModel)
    {
        mModel = aModel;
        mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();

        final String instance = mModel.getParent().getWidgetSetId().getInstance();
        // The instance is copied from the parent's widget set, so a parent with instance "B"
        // yields "@306_Border" with instance "B".
        mWs306 = CWidgetSetId.create("@306_Border", instance);
    }

    private void widgetSet306Mounted(@NotNull CWidgetSetId aWidgetSetId)
    {
        m306PanelMain = CWidgetId.create("#306_Panel_Main", mWs306);
        mApi.setVisible(m306PanelMain, true);

        mServerContext.sendUpdate();
    }

    void mountWidgetSet306()
    {
        // The mount point is the parent widget and the callback is passed as a method reference;
        // the following sendUpdate pushes the mount request.
        mServerContext.mountWidgetSet(mWs306, mModel.getParent(), "#306_Panel_Main", this::widgetSet306Mounted);
        mServerContext.sendUpdate();
    }

    public void dismiss()
    {
        // Builds the same id the callback would store, so an unmount that comes before the mount
        // callback still targets "#306_Panel_Main".
        mApi.unmount(m306PanelMain != null ? m306PanelMain : CWidgetId.create("#306_Panel_Main", mWs306));
    }
}
