/*
 * Runs one edit property dialog as a message target. The constructor builds the model and UI. When
 * the start record arrives, the target mounts the widget set. When the UI closes the dialog,
 * finish sends a closed notification to the owner and deregisters the target.
 */
package de.renmevio.nyssr.impl.dialog.preset.editproperty;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.dialog.preset.CPresetModel;
import de.renmevio.nyssr.impl.dialog.preset.records.CRecordDlgEditPropertyClosed;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.properties.CStringProperty;

import org.jetbrains.annotations.NotNull;

public class CEditPropertyTarget extends CTarget {

    private final CEditPropertyModel mModel;
    private final CEditPropertyUi mUi;

    public CEditPropertyTarget(@NotNull CPresetModel aParentModel,
                               @NotNull CTargetAddress aOwner,
                               @NotNull CWidgetId aParent,
                               @NotNull String aKey,
                               @NotNull String aValue,
                               boolean aCreate) {

        mModel = new CEditPropertyModel(aParentModel, this, aOwner, aParent, aKey, aValue, aCreate);
        mUi = new CEditPropertyUi(mModel);

        // The widget set is mounted from the start handler, not from the constructor.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        mUi.mountWidgetSet();
        aEnvelope.setResultSuccess();
        return true;
    }

    /*package-private*/ void finish(boolean aOkay) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mModel.getOwner());

        CRecord record = CRecordDlgEditPropertyClosed.create();
        CRecordDlgEditPropertyClosed.setOkay(record, aOkay);
        CRecordDlgEditPropertyClosed.setCreate(record, mModel.isCreate());
        if (aOkay) {
            CRecordDlgEditPropertyClosed.setProperty(record, new CStringProperty(mModel.getKey(), mModel.getValue()));
        }

        sendNotification(env, record);

        // Deregistration comes only after the notification has been sent, ending this dialog's
        // target.
        deregisterTarget();
    }
}
