/*
 * Connects the border page to message handling. The constructor builds the model and UI and
 * registers a handler for the start-target record. A start request makes the UI mount its widget
 * set, and notifyTargetWillBeRemoved lets the UI unmount it before the target goes away.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.border;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CBorderTarget extends CTarget
{
    private final CBorderUi mUi;

    public CBorderTarget(IAppContext aContext, CWidgetId aParent)
    {
        final CBorderModel uiModel = new CBorderModel(this, aContext, aParent);
        mUi = new CBorderUi(uiModel);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }

    public void notifyTargetWillBeRemoved()
    {
        mUi.dismiss();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    {
        // Answer envelopes are not acted on; returning false declines them without mounting.
        if (aEnvelope.isAnswer())
        {
            return false;
        }

        mUi.mountWidgetSet306();
        // The result is set right after the mount request, so it does not wait for the widget
        // set's mounted callback.
        aEnvelope.setResultSuccess();
        return true;
    }
}
