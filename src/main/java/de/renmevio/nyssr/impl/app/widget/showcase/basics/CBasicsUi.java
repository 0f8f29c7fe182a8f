/*
 * Mounts and unmounts the basics widget set through the remote skin server context. The set id
 * pairs a fixed set name with the parent's instance. mountWidgetSet307 requests the mount and
 * sends an update. The mounted callback makes the main panel visible, sends another update and
 * asks the app context to send its other widget sets. dismiss unmounts that panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.basics;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;

import org.jetbrains.annotations.NotNull;

public class CBasicsUi
{
    private final CBasicsModel mModel;
    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;

    private final CWidgetSetId mWs307;

    /**
     * Stays null until the mounted callback runs, which is why dismiss can fall back to building
     * the id itself.
     */
    private CWidgetId m307PanelMain;

    public CBasicsUi(@NotNull CBasicsModel aModel)
    {
        mModel = aModel;
        mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();

        final String instance = mModel.getParent().getWidgetSetId().getInstance();
        // For example, a parent whose widget set has instance "A" gives a set named "@307_Basics"
        // with instance "A", tying this page to the parent's instance.
        mWs307 = CWidgetSetId.create("@307_Basics", instance);
    }

    private void widgetSet307Mounted(@NotNull CWidgetSetId aWidgetSetId)
    {
        m307PanelMain = CWidgetId.create("#307_Panel_Main", mWs307);
        mApi.setVisible(m307PanelMain, true);

        // The visibility change goes out in its own update before the app context is asked for the
        // other widget sets.
        mServerContext.sendUpdate();

        mModel.getAppContext().sendOtherWidgetSets();
    }

    void mountWidgetSet307()
    {
        // The parent widget is the mount point, and the panel name matches the one the callback
        // and dismiss use; the trailing sendUpdate pushes the mount request itself.
        mServerContext.mountWidgetSet(mWs307, mModel.getParent(), "#307_Panel_Main", this::widgetSet307Mounted);
        mServerContext.sendUpdate();
    }

    public void dismiss()
    {
        // The fallback builds the same id the callback would have stored, so a dismiss that comes
        // before the callback still names the main panel.
        mApi.unmount(m307PanelMain != null ? m307PanelMain : CWidgetId.create("#307_Panel_Main", mWs307));
    }
}
