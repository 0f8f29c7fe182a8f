/*
 * Message target for the list box showcase. The constructor wires the model and UI and registers
 * the start-target handler. A start request mounts the widget set through the UI, and removal of
 * the target unmounts it.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.listbox;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CListBoxTarget extends CTarget {

    private final CListBoxUi mUi;

    public CListBoxTarget(IAppContext aContext, CWidgetId aParent) {
        // The model must be built before CListBoxUi, whose constructor reads the app context and
        // parent from it and registers all listeners.
        CListBoxModel xModel = new CListBoxModel(this, aContext, aParent);
        mUi = new CListBoxUi(xModel);
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }

    @Override
    public void notifyTargetWillBeRemoved() {
        mUi.dismiss();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // Only the start request mounts the set; an answer envelope leaves everything unchanged.
        if (aEnvelope.isAnswer()) {
            return false;
        } else {
            // start message for this target
            mUi.mountWidgetSet316();
            aEnvelope.setResultSuccess();
            // this is the start message, target is now ready:
            return true;
        }
    }
}
