/*
 * Message target for the progress bar showcase: it builds the model and UI, mounts the UI's widget
 * set on a start request and unmounts its panel before removal.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.progressbar;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CProgressBarTarget extends CTarget
{
    private final CProgressBarModel mModel;

    private final CProgressBarUi mUi;


    public CProgressBarTarget(IAppContext aContext, CWidgetId aParent)
    {
        // The model must exist before the UI, because the UI constructor reads the context and
        // parent from it.
        mModel = new CProgressBarModel(this, aContext, aParent);
        mUi = new CProgressBarUi(mModel);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }


    public void notifyTargetWillBeRemoved()
    {
        mUi.dismiss();
    }


    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope,
        @NotNull CRecord aRecord)
    {
        // Replies return false; only a request mounts the widget set, after which the envelope is
        // marked successful and true is returned.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        mUi.mountWidgetSet314();

        aEnvelope.setResultSuccess();
        return true;
    }
}
