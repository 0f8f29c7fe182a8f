/*
 * Handles one blocked stop-application request. When its start-target message arrives it reads the
 * session token, instance id and shutdown mode from the stored request and looks up the instance
 * entry. If the token is the one that started the instance, the instance is stopped at once;
 * otherwise token validation is requested, and the validate answer must carry the
 * STOP_APPLICATIONS right before the stop goes ahead. Each outcome goes through finish, which
 * unblocks and answers the stored request and deregisters the target. The validate handler reads
 * the fields filled in by the start handler, so it depends on that handler having run first.
 */
package de.renmevio.nyssr.impl.app.manager;

import de.renmevio.nyssr.app.EShutDownMode;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.app.instance.registry.CAppInstanceEntry;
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

class CAppStopperTarget extends CTarget {
    private static final ILogger LOG = CLoggerFactory.getLogger(CAppStopperTarget.class);

    private final IDependencies mDependencies;
    private final CEnvelope mEnvelope;
    private final CRecord mRecord;
    /**
     * These four fields stay null until asyncStartTarget has read them from the stored request.
     */
    private UUID mSessionToken;
    private UUID mInstanceId;
    private CAppInstanceEntry mEntry;
    private EShutDownMode mShutDownMode;

    CAppStopperTarget(@NotNull IDependencies aDependencies,
                      @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        mDependencies = aDependencies;
        mEnvelope = aEnvelope;
        mRecord = aRecord;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordSessionValidate.ID, this::asyncAnswerSessionValidate);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        // Any failure while reading fields, looking up the entry or stopping is turned into an
        // answer through finish: a CException keeps its code, any other exception becomes
        // EXCEPTION with its message.
        try {
            mSessionToken = CUtilSession.checkSessionToken(mRecord);
            mInstanceId = CUtilSession.checkInstanceId(mRecord);
            mShutDownMode = CUtilStopper.getShutDownMode(mRecord);
            mEntry = CUtilSession.findEntry(mDependencies, mInstanceId);
            if (isSameUser()) {
                // On a matching session no rights are checked, and the entry's own user id is
                // recorded as the user who stopped it.
                CUtilStopper.stopApplication(mDependencies, this, mEntry, mShutDownMode, LOG, mEntry.getUserId());
                finish(CResultCode.SUCCESS, "");
            } else {
                CUtilSession.sendValidateToken(this, mSessionToken);
            }
        } catch (CException e) {
            finish(e.getCode(), e.getMessage());
        } catch (Exception e) {
            finish(CResultCode.EXCEPTION, e.getMessage());
        }
        // The start-target message itself is always acknowledged as a success; the result of the
        // stop travels on the stored request instead.
        aEnvelope.setResultSuccess();
        return true;
    }


    private boolean asyncAnswerSessionValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            final CResult result = aEnvelope.getResult();
            if (!result.hasSuccess()) {
                // A failed validation is passed on with the validator's code and text, and the
                // handler returns at once.
                return finish(result.getCode(), result.getText());
            } else {
                final String userId = CRecordSessionValidate.getUserId(aRecord, null);
                final String[] rights = CRecordSessionValidate.getRights(aRecord, null);
                // Unlike the starter, the required right is fixed here and not taken from a
                // preset.
                final boolean allowed = CUtilSession.findRight("STOP_APPLICATIONS", rights);
                if (allowed) {
                    try {
                        CUtilStopper.stopApplication(mDependencies, this, mEntry, mShutDownMode, LOG, userId);
                        finish(CResultCode.SUCCESS, "");
                    } catch (CException e) {
                        LOG.error(e, "Error stopping application {}", mInstanceId);
                        finish(e.getCode(), e.getMessage());
                    } catch (Exception aE) {
                        LOG.error(aE, "Error stopping application {}", mInstanceId);
                        finish(CResultCode.EXCEPTION, aE.getMessage());
                    }
                } else {
                    finish(CResultCode.MISSING_RIGHT, "Missing Rights");
                }
            }
            aEnvelope.setResultSuccess();
            return true;
        }
        return false;
    }

    // the session that started the instance may stop it without a rights check
    private boolean isSameUser() {
        // Needs mEntry and mSessionToken to be set, so it is only called after findEntry has
        // succeeded.
        return mEntry.getInstance().getSessionToken().equals(mSessionToken);
    }

    /**
     * Unblocks, sets the result, sends the stored request back and deregisters, in that order; it
     * always returns true so a handler can return its value directly.
     */
    private boolean finish(int aCode, String aText) throws CException {
        mEnvelope.setBlocked(false);
        mEnvelope.setResult(aCode, aText);
        getMessageSender().sendBack(mEnvelope, mRecord);

        deregisterTarget();
        return true;
    }

}
