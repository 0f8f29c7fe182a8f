/*
 * Message target for the text field showcase. It creates the model with itself as owner, builds
 * the UI from that model and registers the start-target handler. A start request mounts widget set
 * 311, and the removal notice unmounts its panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.textfield;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CTextFieldTarget extends CTarget {

    private final CTextFieldModel mModel;
    private final CTextFieldUi mUi;

    public CTextFieldTarget(IAppContext aContext, CWidgetId aParent) {
        mModel = new CTextFieldModel(this, aContext, aParent);
        mUi = new CTextFieldUi(mModel);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }

    public void notifyTargetWillBeRemoved() {
        mUi.dismiss();
    }

    /**
     * Answers return false with no effect. A request starts the mount, marks the envelope
     * successful and returns true, without waiting for the mount callback.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        mUi.mountWidgetSet311();
        aEnvelope.setResultSuccess();
        return true;
    }

}
