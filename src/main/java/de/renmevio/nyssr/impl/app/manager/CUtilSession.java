/*
 * Static checks and reports shared by the application manager code: they pull the session token
 * and instance id out of an incoming record, look up the registry entry for an instance, test a
 * required right against a granted list, send a token validation request to the session micro
 * service, and log an application action. Each checking helper either returns a non-null value or
 * throws a CException with a result code, so callers can chain them without null tests. The class
 * keeps no state of its own; all data comes in through parameters and the dependencies object.
 */
package de.renmevio.nyssr.impl.app.manager;

import de.renmevio.nyssr.app.IApplicationInstance;
import de.renmevio.nyssr.app.records.CRecordAppStopApplication;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.app.instance.registry.CAppInstanceEntry;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers that check incoming records and report on application instances.
 */
class CUtilSession {

    /**
     * Only static members are used, and the private constructor keeps the class from being
     * instantiated.
     */
    private CUtilSession() {}

    /**
     * Asks the session micro service to validate the token. The token travels in the envelope; a
     * null token sends none.
     */
    static void sendValidateToken(@NotNull final CTarget aTarget, @Nullable final UUID aSessionToken) throws CException {
        CEnvelope env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
        CRecord record = CRecordSessionValidate.create();
        if (aSessionToken != null) env.setSessionToken(CUtilUuid.toByteArray(aSessionToken));
        aTarget.sendRequest(env, record);
    }

    /**
     * An empty or null required right always matches. Otherwise the comparison ignores case, so
     * "Admin" matches "admin". An empty aRights array matches only an empty right.
     */
    static boolean findRight(@Nullable final String aRight, @NotNull final String[] aRights) {
        boolean found = false;
        if(CUtilString.isEmpty(aRight)) {
            found = true;
        } else {
            for(String r : aRights) {
                // Here aRight is known to be non-empty, so the call cannot fail on it; a null
                // entry inside aRights simply doesn't match, because equalsIgnoreCase returns
                // false for null.
                if(aRight.equalsIgnoreCase(r)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    @NotNull
    static UUID checkSessionToken(@NotNull final CRecord aRecord) throws CException {
        // The null default means a record without the field reaches the check below and turns into
        // INVALID_ARGUMENT instead of a null return.
        UUID sessionToken = CRecordAppStopApplication.getSessionToken(aRecord, null);
        if(sessionToken == null) {
            throw new CException(CResultCode.INVALID_ARGUMENT)
                    .append("Invalid session token.");
        }
        return sessionToken;
    }

    @NotNull
    static UUID checkInstanceId(@NotNull final CRecord aRecord) throws CException {
        // A CUtilUuid.isEmpty test is used here instead of a plain null test, so anything that
        // helper counts as empty is rejected with INVALID_ARGUMENT.
        UUID uuid = CRecordAppStopApplication.getInstanceId(aRecord, null);
        if(CUtilUuid.isEmpty(uuid)) {
            throw new CException(CResultCode.INVALID_ARGUMENT)
                    .append("Invalid instance ID.");
        }
        return uuid;
    }

    @NotNull
    static CAppInstanceEntry findEntry(@NotNull final IDependencies aDependencies, @NotNull final UUID aInstanceId) throws CException {
        // Looks the id up in the internal registry; a missing entry becomes NOT_FOUND, so callers
        // always get a usable entry or an exception.
        CAppInstanceEntry entry = aDependencies.getInternalApplicationInstanceRegistry().getEntry(aInstanceId);
        if(entry == null) {
            throw new CException(CResultCode.NOT_FOUND)
                    .append("Application instance not found.");
        }
        return entry;
    }

    static void logApps(
            @NotNull final IDependencies aDependencies,
            @NotNull final ILogger aLogger,
            @NotNull final UUID aInstanceId,
            @NotNull final IId aNid,
            @NotNull final IApplicationInstance aInstance,
            @NotNull final String aAction) {
        // Only the text block depends on the info level. The registry dump below runs every time.
        if(aLogger.isInfoEnabled()) {
            StringBuilder sb = new StringBuilder(1000);
            sb.append(CUtilString.LINE_CRLF);
            sb.append("# Application ").append(aAction).append(":\n");
            sb.append("# Name              :").append(aInstance.getApplicationName()).append(CUtilString.CRLF);
            sb.append("# Application ID    :").append(aInstance.getApplicationId()).append(CUtilString.CRLF);
            sb.append("# Instance ID       :").append(aInstanceId).append(CUtilString.CRLF);
            sb.append("# Namespace ID      :").append(aNid).append(CUtilString.CRLF);
            sb.append("# Description       :").append(aInstance.getShortDescription()).append(CUtilString.CRLF);
            sb.append("# Preset Name       :").append(aInstance.getPresetName()).append(CUtilString.CRLF);
            sb.append(CUtilString.LINE_CRLF);
            aLogger.info(sb.toString());
        }
        // This dumps getApplicationInstanceRegistry, which is a different registry from the
        // internal one that findEntry searches.
        aDependencies.getApplicationInstanceRegistry().dump();
    }

}
