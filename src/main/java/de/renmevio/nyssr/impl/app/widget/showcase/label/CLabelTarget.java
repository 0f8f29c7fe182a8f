/*
 * Message target for the label showcase. The constructor builds the model and UI, then registers a
 * handler for the start-target record. A start request makes the UI mount its widget set, and
 * removal of the target makes the UI unmount it.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.label;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CLabelTarget extends CTarget {

    private final CLabelUi mUi;

    public CLabelTarget(IAppContext aContext, CWidgetId aParent) {
        // The model has to exist first because the CLabelUi constructor reads the app context and
        // parent from it.
        CLabelModel xModel = new CLabelModel(this, aContext, aParent);
        mUi = new CLabelUi(xModel);
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // Answers to the start record are not processed here; only the request itself triggers
        // mounting.
        if (aEnvelope.isAnswer()) {
            return false;
        } else {
            // start message for this target
            mUi.mountWidgetSet308();
            aEnvelope.setResultSuccess();
            // this is the start message, target is now ready:
            return true;
        }
    }

    @Override
    public void notifyTargetWillBeRemoved() {
        mUi.dismiss();
    }
}
