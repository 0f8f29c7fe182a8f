/*
 * Message target for the table showcase. It creates the model with itself as owner, builds the UI
 * from that model and registers the start-target handler. A start request mounts the table widget
 * set, and the removal notice unmounts its main panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.table;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CTableTarget extends CTarget {

    private final CTableModel mModel;
    private final CTableUi mUi;

    public CTableTarget(IAppContext aContext, CWidgetId aParent) {
        mModel = new CTableModel(this, aContext, aParent);
        mUi = new CTableUi(mModel);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }

    /**
     * Answers return false and change nothing. A request mounts widget set 303, marks the envelope
     * successful and returns true.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        mUi.mountWidgetSet303();
        aEnvelope.setResultSuccess();
        return true;
    }

    public void notifyTargetWillBeRemoved() {
        mUi.dismiss();
    }

}
