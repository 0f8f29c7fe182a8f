/*
 * Mounts and unmounts the button widget set through the remote skin server context. Its set id
 * joins "@305_Button" with the parent's instance. mountWidgetSet305 requests the mount and sends
 * an update. The mounted callback stores the main panel id, makes it visible and sends a second
 * update. dismiss unmounts that panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.button;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;

import org.jetbrains.annotations.NotNull;

public class CButtonUi
{
    private final CButtonModel mModel;
    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;

    private final CWidgetSetId mWs305;

    /**
     * Assigned only in the mounted callback, so it is null if dismiss runs first.
     */
    private CWidgetId m305PanelMain;

    public CButtonUi(@NotNull CButtonModel aModel)
    {
        mModel = aModel;
        mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();

        final String instance = mModel.getParent().getWidgetSetId().getInstance();
        // With a parent whose widget set has instance "C", the result is "@305_Button" with
        // instance "C".
        mWs305 = CWidgetSetId.create("@305_Button", instance);
    }

    private void widgetSet305Mounted(@NotNull CWidgetSetId aWidgetSetId)
    {
        m305PanelMain = CWidgetId.create("#305_Panel_Main", mWs305);
        mApi.setVisible(m305PanelMain, true);

        mServerContext.sendUpdate();
    }

    void mountWidgetSet305()
    {
        // The parent widget is the mount point and widgetSet305Mounted is run once the set is
        // mounted; the sendUpdate that follows pushes the request.
        mServerContext.mountWidgetSet(mWs305, mModel.getParent(), "#305_Panel_Main", this::widgetSet305Mounted);
        mServerContext.sendUpdate();
    }

    public void dismiss()
    {
        // The fallback yields the same id the callback would store, so dismissing before the mount
        // completes still names the main panel.
        mApi.unmount(m305PanelMain != null ? m305PanelMain : CWidgetId.create("#305_Panel_Main", mWs305));
    }
}
