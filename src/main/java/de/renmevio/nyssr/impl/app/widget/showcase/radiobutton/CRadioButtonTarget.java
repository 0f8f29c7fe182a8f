/*
 * Message target for the radio button showcase: it builds the model and then the UI, answers start
 * requests by mounting widget set 310, and hands removal to the UI's dismiss.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.radiobutton;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CRadioButtonTarget extends CTarget
{
    private final CRadioButtonModel mModel;

    private final CRadioButtonUi mUi;


    public CRadioButtonTarget(IAppContext aContext, CWidgetId aParent)
    {
        // this is passed while the target is still under construction, and the model only stores
        // it.
        mModel = new CRadioButtonModel(this, aContext, aParent);
        mUi = new CRadioButtonUi(mModel);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }


    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope,
        @NotNull CRecord aRecord)
    {
        // Replies return false; only a request triggers the mount and reports success.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        mUi.mountWidgetSet310();

        aEnvelope.setResultSuccess();
        return true;
    }


    public void notifyTargetWillBeRemoved()
    {
        mUi.dismiss();
    }
}
