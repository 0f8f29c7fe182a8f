/*
 * Gives a radio-button showcase its own widget set in the parent's instance, mounts it under the
 * parent panel and shows its main panel once the mount callback fires. The constructor only builds
 * ids; mountWidgetSet310 starts the mount, widgetSet310Mounted finishes it, and dismiss can run at
 * any point after construction.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.radiobutton;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;

import org.jetbrains.annotations.NotNull;

public class CRadioButtonUi
{
    private final CRadioButtonModel mModel;

    private final IRemoteSkinServerContext mServerContext;

    private final IWidgetApi mApi;

    private final CWidgetSetId mWs310;

    /**
     * Stays null until widgetSet310Mounted runs, which dismiss has to allow for.
     */
    private CWidgetId m310PanelMain;


    public CRadioButtonUi(@NotNull CRadioButtonModel aModel)
    {
        mModel = aModel;

        mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();

        // Taking the parent's instance keeps this set's ids in the same instance as the parent.
        String instance = mModel.getParent().getWidgetSetId().getInstance();
        mWs310 = CWidgetSetId.create("@310_RadioButton", instance);
    }


    /**
     * The panel id is stored only here, after the mount completes.
     */
    private void widgetSet310Mounted(@NotNull CWidgetSetId aWidgetSetId)
    {
        m310PanelMain = CWidgetId.create("#310_Panel_Main", mWs310);
        mApi.setVisible(m310PanelMain, true);

        mServerContext.sendUpdate();
    }


    void mountWidgetSet310()
    {
        // The panel is made visible in widgetSet310Mounted, not by this call.
        mServerContext.mountWidgetSet( //
            mWs310, //
            mModel.getParent(),
            "#310_Panel_Main",
            this::widgetSet310Mounted //
        );

        // This update goes out before the callback runs, so the panel is not yet visible in it.
        mServerContext.sendUpdate();
    }


    /**
     * Unmounts the main panel, also before widgetSet310Mounted has stored its id.
     */
    public void dismiss()
    {
        // The fallback id uses the same name and set id as the stored one, so both name the same
        // panel.
        mApi.unmount(m310PanelMain != null ? m310PanelMain : CWidgetId.create("#310_Panel_Main", mWs310));
    }
}
