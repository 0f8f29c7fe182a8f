/*
 * Receives preference requests as a message target in the system namespace and hands each one to a
 * separate working target. On its start message it offers itself as the nano service for six
 * preference record types at its own address. Every request of those types goes through the same
 * steps: answers are ignored, a session token is required, and a new CWorkingTarget is registered
 * with the dependencies, token, envelope and record. Deactivation deregisters the target.
 */
package de.renmevio.nyssr.impl.kernel.config.preferences.manager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.configuration.files.records.CRecordAddPreferenceNode;
import de.renmevio.nyssr.configuration.files.records.CRecordDeletePreference;
import de.renmevio.nyssr.configuration.files.records.CRecordDeletePreferenceNode;
import de.renmevio.nyssr.configuration.files.records.CRecordGetPreference;
import de.renmevio.nyssr.configuration.files.records.CRecordGetPreferenceList;
import de.renmevio.nyssr.configuration.files.records.CRecordSetPreference;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

class CPreferenceManager extends CTarget implements IService {
    private final IDependencies mDependencies;

    CPreferenceManager(final @NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;

        // The start record needs a handler here too, since the nano service offers are made only
        // in asyncStartTarget.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordSetPreference.ID, this::asyncAddPreference);
        addMessageHandler(CRecordDeletePreference.ID, this::asyncDeletePreference);
        addMessageHandler(CRecordGetPreferenceList.ID, this::asyncGetNodePreferencesList);
        addMessageHandler(CRecordGetPreference.ID, this::asyncGetPreference);
        addMessageHandler(CRecordAddPreferenceNode.ID, this::asyncAddPreferenceNode);
        addMessageHandler(CRecordDeletePreferenceNode.ID, this::asyncDeletePreferenceNode);
    }

    //
    //
    // IService
    //
    //

    @Override
    public void activate(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Registers with the target registry of the system namespace taken from the dependencies;
        // the service registry argument is not used for this.
        mDependencies.getSystemNamespace()
                     .getTargetRegistry()
                     .registerTarget(this);
    }

    @Override
    public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        deregisterTarget();
    }

    //
    //
    // Message Handler add nanoservices. ( Handler need signature ( CEnvelope, CRecord ) )
    //
    //

    private boolean asyncStartTarget(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        // An answer envelope is not processed; false is returned and nothing is added.
        if (aEnvelope.isAnswer()) { // => ignore
            return false;
        }

        // The target's own address is used, so requests for each record type reach the handlers
        // added in the constructor.
        final CTargetAddress address = getAddress();
        final INanoServiceRegistry nsr = mDependencies.getSystemNamespace().getNanoServiceRegistry();

        // These six record classes match the six request handlers in the constructor, so a new
        // record type needs both a handler and an entry here.
        nsr.addNanoServiceAndObserver(CRecordAddPreferenceNode.class, address, false);
        nsr.addNanoServiceAndObserver(CRecordSetPreference.class, address, false);
        nsr.addNanoServiceAndObserver(CRecordDeletePreference.class, address, false);
        nsr.addNanoServiceAndObserver(CRecordGetPreferenceList.class, address, false);
        nsr.addNanoServiceAndObserver(CRecordGetPreference.class, address, false);
        nsr.addNanoServiceAndObserver(CRecordDeletePreferenceNode.class, address, false);

        // Success only means that the services were added.
        aEnvelope.setResultSuccess();
        return true;
    }

    //
    //
    // Add a working target to process the envelope.
    //
    //

    private boolean asyncAddPreference(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) { // => ignore
            return false;
        }

        // The session token goes with the request to the working target, and handling does not go
        // on without it.
        final byte[] sessionToken = aEnvelope.getSessionToken();

        CUtilCheck.checkNotNull(sessionToken, "SessionToken missing");

        // The preference work is left to the new CWorkingTarget, which gets the original envelope
        // and record. This result reports only the hand-off, not the outcome of the change.
        getTargetRegistry().registerTarget(new CWorkingTarget(mDependencies, sessionToken, aEnvelope, aRecord));

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Same hand-off as asyncAddPreference, here for add-node records; only the record passed on
     * differs.
     */
    private boolean asyncAddPreferenceNode(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) { // => ignore
            return false;
        }

        final byte[] sessionToken = aEnvelope.getSessionToken();

        CUtilCheck.checkNotNull(sessionToken, "SessionToken missing");

        getTargetRegistry().registerTarget(new CWorkingTarget(mDependencies, sessionToken, aEnvelope, aRecord));

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Same hand-off as asyncAddPreference, here for delete-preference records.
     */
    private boolean asyncDeletePreference(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) { // => ignore
            return false;
        }

        final byte[] sessionToken = aEnvelope.getSessionToken();

        CUtilCheck.checkNotNull(sessionToken, "SessionToken missing");

        getTargetRegistry().registerTarget(new CWorkingTarget(mDependencies, sessionToken, aEnvelope, aRecord));

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Same hand-off as asyncAddPreference, here for delete-node records.
     */
    private boolean asyncDeletePreferenceNode(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) { // => ignore
            return false;
        }

        final byte[] sessionToken = aEnvelope.getSessionToken();

        CUtilCheck.checkNotNull(sessionToken, "SessionToken missing");

        getTargetRegistry().registerTarget(new CWorkingTarget(mDependencies, sessionToken, aEnvelope, aRecord));

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Same hand-off as asyncAddPreference, here for preference list requests.
     */
    private boolean asyncGetNodePreferencesList(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) { // => ignore
            return false;
        }

        final byte[] sessionToken = aEnvelope.getSessionToken();

        CUtilCheck.checkNotNull(sessionToken, "SessionToken missing");

        getTargetRegistry().registerTarget(new CWorkingTarget(mDependencies, sessionToken, aEnvelope, aRecord));

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Same hand-off as asyncAddPreference, here for single preference requests.
     */
    private boolean asyncGetPreference(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) { // => ignore
            return false;
        }

        final byte[] sessionToken = aEnvelope.getSessionToken();

        CUtilCheck.checkNotNull(sessionToken, "SessionToken missing");

        getTargetRegistry().registerTarget(new CWorkingTarget(mDependencies, sessionToken, aEnvelope, aRecord));

        aEnvelope.setResultSuccess();
        return true;
    }
}
