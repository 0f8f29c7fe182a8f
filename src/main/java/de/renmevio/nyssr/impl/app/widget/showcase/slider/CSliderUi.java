/*
 * Shows the slider widget set and opens a message box reporting a slider's new value. The
 * constructor derives every widget id from the parent's instance and registers integer listeners
 * on two sliders. Both listeners route into showValue, where mMessageBoxShown allows only one open
 * box until the dialog button handler clears it.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.slider;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventInteger;
import de.renmevio.nyssr.remoteskin.model.util.EMessageBoxType;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IDialogButtonListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IIntegerListener;
import de.renmevio.nyssr.remoteskin.server.widgets.CMessageBox;

import org.jetbrains.annotations.NotNull;

public class CSliderUi
{
    private final CSliderModel mModel;

    private final IRemoteSkinServerContext mServerContext;

    private final IWidgetApi mApi;

    /**
     * Set when a box opens and cleared only by onMessageBox.
     */
    private boolean mMessageBoxShown = false;

    private final CWidgetSetId mWs301;

    private final CWidgetId m301Slider310;

    private final CWidgetId m301Slider311;

    private final CWidgetId m301PanelMain;


    public CSliderUi(@NotNull CSliderModel aModel)
    {
        mModel = aModel;

        mServerContext = mModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();

        mWs301 = CWidgetSetId.create("@301_Slider",
            mModel.getParent().getWidgetSetId().getInstance());

        // Built up front, unlike the progress bar panel, so dismiss always has an id.
        m301PanelMain = CWidgetId.create("#301_Panel_Main", mWs301);

        m301Slider310 = CWidgetId.create("#301_Component_010", mWs301);
        mApi.addListener(m301Slider310, (IIntegerListener) this::onChange310);

        m301Slider311 = CWidgetId.create("#301_Component_011", mWs301);
        mApi.addListener(m301Slider311, (IIntegerListener) this::onChange311);
    }


    private void onChange311(@NotNull CEventInteger aEvent)
    {
        showValue(m301Slider311, aEvent.getValue());
    }


    private void onChange310(@NotNull CEventInteger aEvent)
    {
        showValue(m301Slider310, aEvent.getValue());
    }


    private void showValue(CWidgetId aParent, int aValue)
    {
        // only one message box at a time; reset when a dialog button is pressed
        if (!mMessageBoxShown) {
            mMessageBoxShown = true;

            // For example, moving slider 010 to 25 with no box open creates a box that says "Value
            // is 25"; later changes to either slider stay silent until a button is pressed.
            CMessageBox msgBox =
                mServerContext.createMessageBox(mWs301, "#301MessageBox");
            msgBox.setTitle("Value Changed");
            msgBox.setText("Value is " + aValue);
            msgBox.setButtons(new String[] { "Okay", "Cancel" });
            msgBox.setMessageType(EMessageBoxType.information);

            // The box is attached to the slider that changed; index 0 "Okay" is the Enter button
            // and index 1 "Cancel" is the Escape button.
            mApi.setParent(msgBox.getWidgetId(), aParent);
            msgBox.setIndexOfEnterButton(0);
            msgBox.setIndexOfEscapeButton(1);

            msgBox.showDialog();

            msgBox.addListener((IDialogButtonListener) this::onMessageBox);

            mServerContext.sendUpdate();
        }
    }


    private void onMessageBox(String ignore)
    {
        // The pressed button's label is not used, so any button clears the way for the next box.
        mMessageBoxShown = false;
    }


    private void widgetSet301Mounted(@NotNull CWidgetSetId aWidgetSetId)
    {

    }


    void mountWidgetSet301()
    {
        // Mounts under the parent with #301_Panel_Main as root; the callback does nothing, and
        // sendUpdate sends the request.
        mServerContext.mountWidgetSet( //
            mWs301, //
            mModel.getParent(),
            "#301_Panel_Main",
            this::widgetSet301Mounted //
        );

        mServerContext.sendUpdate();
    }


    public void dismiss()
    {
        mApi.unmount(m301PanelMain);
    }
}
