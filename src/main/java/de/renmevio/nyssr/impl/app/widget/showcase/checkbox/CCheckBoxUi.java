/*
 * Mounts the checkbox widget set through the remote skin server context and unmounts its main
 * panel on dismissal. The set id pairs "@309_CheckBox" with the parent's instance.
 * mountWidgetSet309 requests the mount and sends an update. The mounted callback records the main
 * panel id, makes it visible and sends a second update.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.checkbox;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;

import org.jetbrains.annotations.NotNull;

public class CCheckBoxUi
{
    private final CCheckBoxModel mModel;
    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;

    private final CWidgetSetId mWs309;

    /**
     * Remains null until widgetSet309Mounted runs, and dismiss covers that case by building the
     * same id.
     */
    private CWidgetId m309PanelMain;

    public CCheckBoxUi(@NotNull CCheckBoxModel aModel)
    {
        mModel = aModel;
        mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();

        final String instance = mModel.getParent().getWidgetSetId().getInstance();
        // A parent whose widget set has instance "D" gives "@309_CheckBox" with instance "D",
        // keeping the page in the parent's instance.
        mWs309 = CWidgetSetId.create("@309_CheckBox", instance);
    }

    private void widgetSet309Mounted(@NotNull CWidgetSetId aWidgetSetId)
    {
        m309PanelMain = CWidgetId.create("#309_Panel_Main", mWs309);
        mApi.setVisible(m309PanelMain, true);

        mServerContext.sendUpdate();
    }

    void mountWidgetSet309()
    {
        // The parent widget is the mount point and the method reference runs once the set is
        // mounted; the next sendUpdate pushes the request.
        mServerContext.mountWidgetSet(mWs309, mModel.getParent(), "#309_Panel_Main", this::widgetSet309Mounted);
        mServerContext.sendUpdate();
    }

    public void dismiss()
    {
        // Uses the stored id when the callback has run, and otherwise an identical id built from
        // the panel name and set id, so an early dismiss still targets the main panel.
        mApi.unmount(m309PanelMain != null ? m309PanelMain : CWidgetId.create("#309_Panel_Main", mWs309));
    }
}
