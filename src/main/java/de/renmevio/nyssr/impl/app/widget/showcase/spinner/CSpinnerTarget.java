/*
 * Message target that builds the spinner showcase. The constructor creates the model with itself
 * as owner and then the UI from that model, so the UI's spinner listeners exist before any message
 * is handled. A start-target record mounts the widget set, and the removal notice unmounts its
 * main panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.spinner;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CSpinnerTarget extends CTarget {

    private final CSpinnerModel mModel;
    private final CSpinnerUi mUi;

    public CSpinnerTarget(@NotNull final IAppContext aContext, @NotNull final CWidgetId aParent) {
        mModel = new CSpinnerModel(this, aContext, aParent);
        mUi = new CSpinnerUi(mModel);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }

    /**
     * An answer envelope returns false with no side effect. A request mounts widget set 302, marks
     * the envelope successful and returns true.
     */
    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        mUi.mountWidgetSet302();
        aEnvelope.setResultSuccess();
        return true;
    }

    public void notifyTargetWillBeRemoved() {
        mUi.dismiss();
    }

}
