/*
 * Runs the progress bar widget set on the remote skin server. The constructor derives every widget
 * id from the parent's instance and wires five helper widgets to five progress bars. Each handler
 * copies its helper's state onto one bar and then calls sendUpdate. Mounting hands over a callback
 * that stores the main panel id and shows the panel, and dismiss works whether or not that
 * callback has run.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.progressbar;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.enums.EWidgetOrientation;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventInteger;
import de.renmevio.nyssr.remoteskin.model.events.CEventText;
import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IIntegerListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITextChangeListener;

import org.jetbrains.annotations.NotNull;

public class CProgressBarUi
{
    private final CProgressBarModel mModel;

    private final IRemoteSkinServerContext mServerContext;

    private final IWidgetApi mApi;

    private final CWidgetSetId mWs314;

    private final CWidgetId mProgress002;

    private final CWidgetId mProgress003;

    private final CWidgetId mProgress004;

    private final CWidgetId mProgress005;

    private final CWidgetId mProgress006;

    /**
     * Null until widgetSet314Mounted runs; dismiss rebuilds the same id in the meantime.
     */
    private CWidgetId m314PanelMain;


    public CProgressBarUi(@NotNull CProgressBarModel aModel)
    {
        mModel = aModel;

        mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();

        String instance = mModel.getParent().getWidgetSetId().getInstance();
        // The set takes the parent widget set's instance, so its ids carry the same instance as
        // the parent's.
        mWs314 = CWidgetSetId.create("@314_ProgressBar", instance);

        mProgress002 = CWidgetId.create("#314_Component_002", mWs314);
        // Each helper id is a local used only to register its listener; the cast fixes which
        // listener type the method reference becomes.
        CWidgetId checkBox002 = CWidgetId.create("#314_Helper_002", mWs314);
        mApi.addListener(checkBox002, (IButtonPressedListener) this::onCheckbox002);

        mProgress003 = CWidgetId.create("#314_Component_003", mWs314);
        CWidgetId checkBox003 = CWidgetId.create("#314_Helper_003", mWs314);
        mApi.addListener(checkBox003, (IButtonPressedListener) this::onCheckbox003);

        mProgress004 = CWidgetId.create("#314_Component_004", mWs314);
        CWidgetId checkBox004 = CWidgetId.create("#314_Helper_004", mWs314);
        mApi.addListener(checkBox004, (IButtonPressedListener) this::onCheckbox004);

        mProgress005 = CWidgetId.create("#314_Component_005", mWs314);
        CWidgetId slider005 = CWidgetId.create("#314_Helper_005", mWs314);
        mApi.addListener(slider005, (IIntegerListener) this::onSlider005);

        mProgress006 = CWidgetId.create("#314_Component_006", mWs314);
        CWidgetId textField006 = CWidgetId.create("#314_Helper_006", mWs314);
        mApi.addListener(textField006, (ITextChangeListener) this::onTextField006);
    }


    private void onCheckbox002(@NotNull CEventButtonPressedNotification aEvent)
    {
        boolean painted = aEvent.isSelected();
        mApi.setBorderPainted(mProgress002, painted);

        // Every handler ends with sendUpdate so the change it just made is sent to the remote
        // skin.
        mServerContext.sendUpdate();
    }


    private void onCheckbox003(@NotNull CEventButtonPressedNotification aEvent)
    {
        boolean enabled = aEvent.isSelected();
        mApi.setIndeterminateMode(mProgress003, enabled);

        mServerContext.sendUpdate();
    }


    private void onCheckbox004(@NotNull CEventButtonPressedNotification aEvent)
    {
        boolean enabled = aEvent.isSelected();
        // Selected gives vertical and cleared gives horizontal, so ticking checkbox 004 turns bar
        // 004 upright.
        mApi.setOrientation(mProgress004, //
            enabled
                ? EWidgetOrientation.vertical
                : EWidgetOrientation.horizontal);

        mServerContext.sendUpdate();
    }


    private void onSlider005(@NotNull CEventInteger aEvent)
    {
        // The slider value passes through unchanged, so a slider at 40 sets bar 005 to 40; no
        // range check happens here.
        mApi.setValue(mProgress005, aEvent.getValue());

        mServerContext.sendUpdate();
    }


    private void onTextField006(@NotNull CEventTextChangeNotification aEvent)
    {
        // The typed text becomes the default text of a new CEventText, because setText takes that
        // event type rather than a string.
        CEventText event = new CEventText();
        event.setDefault(aEvent.getText());
        mApi.setText(mProgress006, event);

        mServerContext.sendUpdate();
    }


    private void widgetSet314Mounted(@NotNull CWidgetSetId aWidgetSetId)
    {
        // Stored so dismiss can reuse it; the panel is then made visible, and the other widget
        // sets are sent after this update.
        m314PanelMain = CWidgetId.create("#314_Panel", mWs314);
        mApi.setVisible(m314PanelMain, true);

        mServerContext.sendUpdate();
        mModel.getAppContext().sendOtherWidgetSets();
    }


    void mountWidgetSet314()
    {
        // Mounts under the model's parent with #314_Panel as root and widgetSet314Mounted as the
        // callback; the following sendUpdate sends the request.
        mServerContext.mountWidgetSet( //
            mWs314, //
            mModel.getParent(),
            "#314_Panel",
            this::widgetSet314Mounted //
        );

        mServerContext.sendUpdate();
    }


    /**
     * Unmounts the main panel, also before widgetSet314Mounted has stored its id.
     */
    public void dismiss()
    {
        // Both branches name the same #314_Panel id in mWs314, so the unmount targets the same
        // widget before and after mounting.
        mApi.unmount(m314PanelMain != null ? m314PanelMain : CWidgetId.create("#314_Panel", mWs314));
    }
}
