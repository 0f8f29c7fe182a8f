/*
 * Message target for the slider showcase; unlike the other targets it keeps only the UI, and the
 * model lives as a local passed to it.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.slider;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CSliderTarget extends CTarget
{
    private final CSliderUi mUi;


    public CSliderTarget(IAppContext aContext, CWidgetId aParent)
    {
        CSliderModel model= new CSliderModel(this, aContext, aParent);
        mUi = new CSliderUi(model);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }


    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope,
        @NotNull CRecord aRecord)
    {
        // Replies return false; a start request mounts widget set 301, marks the envelope
        // successful and returns true.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        mUi.mountWidgetSet301();

        aEnvelope.setResultSuccess();
        return true;
    }


    public void notifyTargetWillBeRemoved()
    {
        mUi.dismiss();
    }
}
