/*
 * Handles one blocked run-application request. When its start-target message arrives it asks for
 * the stored session token to be validated. When the validation answer comes back it checks the
 * user's rights against the preset's required right, starts the preset through the manager and
 * sends the held request back with the outcome. The original envelope and record are kept in
 * fields so the answer can go out once the asynchronous check has finished. The target deregisters
 * itself after answering, so each instance serves a single request.
 */
package de.renmevio.nyssr.impl.app.manager;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

class CAppStarterTarget extends CTarget {
    private static final ILogger LOG = CLoggerFactory.getLogger(CAppStarterTarget.class);


    private final IDependencies mDependencies;
    private final CApplicationManager mManager;
    private final CEnvelope mEnvelope;
    private final CRecord mRecord;
    private final UUID mSessionToken;
    private final String mPresetName;
    private final String mRight;
    private final CNodeAddress mRemoteSkinClient;

    CAppStarterTarget(@NotNull IDependencies aDependencies, @NotNull CApplicationManager aManager,
                      @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord, @NotNull UUID aSessionToken,
                      @NotNull String aPresetName, @NotNull String aRight, @NotNull CNodeAddress aRemoteSkinClient) {
        mDependencies = aDependencies;
        mManager = aManager;
        mEnvelope = aEnvelope;
        mRecord = aRecord;
        mSessionToken = aSessionToken;
        mPresetName = aPresetName;
        mRight = aRight;
        mRemoteSkinClient = aRemoteSkinClient;
        // The start-target message only triggers the token check; the outcome of the run request
        // is decided in the validate-answer handler.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordSessionValidate.ID, this::asyncAnswerSessionValidate);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Only the request form is handled; returning false leaves an answer with this id
        // unhandled here.
        if (aEnvelope.isAnswer()) return false;
        CUtilSession.sendValidateToken(this, mSessionToken);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncAnswerSessionValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            final CResult result = aEnvelope.getResult();
            if (!result.hasSuccess()) {
                // A failed validation is copied unchanged into the held request, so the caller
                // sees the validator's own code and text.
                mEnvelope.setResult(result);
            } else {
                final String userId = CRecordSessionValidate.getUserId(aRecord, null);
                final String[] rights = CRecordSessionValidate.getRights(aRecord, null);
                // mRight is the preset's "mandatoryRight" property as read by the manager, empty
                // when the preset sets none; the user id from the validation answer becomes the
                // instance's user.
                final boolean allowed = CUtilSession.findRight(mRight, rights);
                if (allowed) {
                    try {
                        // The sender of the original run request becomes the owner address of the
                        // new instance.
                        mManager.start(mEnvelope.getSender(), mRemoteSkinClient, mPresetName, mSessionToken, userId);
                        LOG.info("Preset {} started successfully by user {}", mPresetName, userId);
                        mEnvelope.setResultSuccess();
                    } catch (CException aE) {
                        LOG.error(aE, "Error starting preset {}", mPresetName);
                        // A start failure keeps its own result code, so the caller can tell a
                        // missing preset or factory apart from an exception thrown while starting.
                        mEnvelope.setResult(aE.getCode(), aE.getMessage());
                    }
                } else {
                    mEnvelope.setResult(CResultCode.MISSING_RIGHT, "Missing Rights");
                }
            }
            // The held request is unblocked before it is sent back, and the target deregisters
            // afterwards, so a later validate answer no longer reaches this instance.
            mEnvelope.setBlocked(false);
            getMessageSender().sendBack(mEnvelope, mRecord);
            deregisterTarget();
            return true;
        }
        return false;
    }
}
