/*
 * Drives the basics page from message handling. The constructor builds the model and UI, then
 * registers a handler for the start-target record. When that record arrives as a request, the UI
 * mounts its widget set, and before the target is removed the UI unmounts it.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.basics;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CBasicsTarget extends CTarget
{
    private final CBasicsUi mUi;

    public CBasicsTarget(IAppContext aContext, CWidgetId aParent)
    {
        final CBasicsModel model = new CBasicsModel(this, aContext, aParent);
        mUi = new CBasicsUi(model);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }

    public void notifyTargetWillBeRemoved()
    {
        mUi.dismiss();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    {
        // Only requests start the page; an answer envelope is declined by returning false and
        // nothing is mounted.
        if (aEnvelope.isAnswer())
        {
            return false;
        }

        mUi.mountWidgetSet307();
        // Success is reported as soon as the mount has been requested, whether or not the mounted
        // callback in the UI has run yet.
        aEnvelope.setResultSuccess();
        return true;
    }
}
