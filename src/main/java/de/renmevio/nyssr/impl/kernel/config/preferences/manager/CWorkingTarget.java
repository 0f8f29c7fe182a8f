/*
 * Handles one preferences-manager request as a short-lived target. The constructor holds the
 * request envelope and record and blocks the envelope. Once the target is started, it asks the
 * session micro service to validate the request's session token. The validation answer drives the
 * rest: on success and with the NY_EditConfiguration right, the request record's id picks one
 * operation that reads or changes the kernel preferences and writes any result into that same
 * record. Each outcome, including errors found along the way, is reported through sendFinished,
 * which unblocks the envelope, sends it back with the record and deregisters this target.
 */
package de.renmevio.nyssr.impl.kernel.config.preferences.manager;

import de.renmevio.nyssr.configuration.files.records.CRecordAddPreferenceNode;
import de.renmevio.nyssr.configuration.files.records.CRecordDeletePreference;
import de.renmevio.nyssr.configuration.files.records.CRecordDeletePreferenceNode;
import de.renmevio.nyssr.configuration.files.records.CRecordGetPreference;
import de.renmevio.nyssr.configuration.files.records.CRecordGetPreferenceList;
import de.renmevio.nyssr.configuration.files.records.CRecordSetPreference;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper class to work on one preferences manager function.
 */
class CWorkingTarget extends CTarget
{
    /**
     * Address of the micro service that receives the session validation request built in
     * sendSessionValidate.
     */
    private static final IId MICRO_SERVICE_ID_SESSION = CIdFactory.fromObject("ccf168c1-f18b-4229-85f9-24461a19ee6a");

    private final IDependencies mDependencies;
    /**
     * Token taken from the incoming request record; it is set on the validation envelope so the
     * session check applies to the requester's session.
     */
    private final byte[] mSessionToken;
    private final CEnvelope mEnvelope;
    /**
     * The request record; operations read their parameters from it and write their results into it
     * before it is sent back with mEnvelope.
     */
    private final CRecord mRecord;

    /**
     * Internal use only.
     *
     * @param aDependencies Access to kernel API.
     * @param aSessionToken Given from the request record.
     * @param aEnvelope     Given from the request.
     * @param aRecord       Given from the request.
     */
    CWorkingTarget(@NotNull IDependencies aDependencies, byte[] aSessionToken, @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    {
        this.mDependencies = aDependencies;
        this.mSessionToken = aSessionToken;
        this.mEnvelope = aEnvelope;
        this.mRecord = aRecord;
        // The request stays blocked until sendFinished unblocks it just before sending the answer.
        this.mEnvelope.setBlocked(true);

        // Control enters at the start record and continues in the session-validate answer; these
        // are the only two handlers this target registers.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordSessionValidate.ID, this::asyncSessionValidate);
    }

    /**
     * Acts only on the start request, not on an answer to it. It fires the session validation and
     * marks the start itself as successful; the requested operation waits for the validation
     * answer.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer())
        {
            return false;
        }
        else
        {
            sendSessionValidate();
            aEnvelope.setResultSuccess();
            return true;
        }
    }

    /**
     * Receives the session service's answer; a request carrying this record id returns false
     * untouched. A zero result means the session is valid, after which the right check and then
     * the record-id dispatch run. Any other result code and text are forwarded unchanged to the
     * requester.
     */
    private boolean asyncSessionValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException, BackingStoreException
    {
        if (aEnvelope.isAnswer())
        {
            final int resultCode = aEnvelope.getResultCode();
            if (resultCode == 0)
            {
                // A missing rights list comes back as null, which checkRights treats as lacking
                // the right.
                final String[] rights = CRecordSessionValidate.getRights(aRecord, null);
                if (!checkRights(rights))
                {
                    sendFinished(5105, "Missing Right");
                    return true;
                }
                // Dispatch is on the original request record, not on the validation answer in
                // aRecord.
                final IId id = mRecord.getId();
                if (CRecordGetPreference.ID.equals(id))
                {
                    getPreference();
                }
                else if (CRecordGetPreferenceList.ID.equals(id))
                {
                    getPreferenceList();
                }
                else if (CRecordSetPreference.ID.equals(id))
                {
                    setPreference();
                }
                else if (CRecordDeletePreference.ID.equals(id))
                {
                    deletePreference();
                }
                else if (CRecordAddPreferenceNode.ID.equals(id))
                {
                    addPreferenceNode();
                }
                else if (CRecordDeletePreferenceNode.ID.equals(id))
                {
                    deletePreferenceNode();
                }
                else
                {
                    sendFinished(15, "unknown message");
                }
            }
            else
            {
                sendFinished(resultCode, aEnvelope.getResultText());
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Walks the whole tree from the root node, given as an empty path. All node paths go into the
     * record as a list, and all key-value pairs collected from the root down are gathered into one
     * map and stored as string properties.
     */
    private void getPreferenceList() throws CException, BackingStoreException
    {
        final Map<String, String> preferencesMap = new HashMap<>();
        final Preferences rootNode = mDependencies.getKernelConfiguration().getPreferences("");
        @NotNull final String[] nodes = CUtilPreference.listAllPreferenceNodePaths(rootNode);
        CRecordGetPreferenceList.setNodes(mRecord, nodes);
        CUtilPreference.fillPreferencesMap(rootNode, "", preferencesMap);
        final CStringProperties properties = new CStringProperties(preferencesMap);
        CRecordGetPreferenceList.setKeyValuePairs(mRecord, properties);
        sendFinished(0, "");
    }

    /**
     * Reads one value; an absent key yields an empty string rather than an error. When locate
     * returns null it has already answered the request, so nothing more is sent.
     */
    private void getPreference() throws CException
    {
        final String key = CRecordGetPreference.getKey(mRecord, "");
        final Object[] located = locate(key);
        if (located != null)
        {
            final Preferences preferences = (Preferences) located[0];
            final String name = (String) located[1];
            final String value = preferences.get(name, "");
            CRecordGetPreference.setValue(mRecord, value);
            sendFinished(0, "");
        }
    }

    /**
     * Stores the record's value under the located name, using an empty string if the record has no
     * value.
     */
    private void setPreference() throws CException
    {
        final String key = CRecordSetPreference.getKey(mRecord, "");
        final Object[] located = locate(key);
        if (located != null)
        {
            final Preferences preferences = (Preferences) located[0];
            final String name = (String) located[1];
            final String value = CRecordSetPreference.getValue(mRecord, "");
            preferences.put(name, value);
            sendFinished(0, "");
        }
    }

    /**
     * The node name is split like a key, so "a/b" creates child b under the node for path a;
     * Preferences.node creates the child if it does not exist and returns it otherwise.
     */
    private void addPreferenceNode() throws CException
    {
        final String key = CRecordAddPreferenceNode.getNodeName(mRecord, "");
        final Object[] located = locate(key);
        if (located != null)
        {
            final Preferences preferences = (Preferences) located[0];
            final String nodeName = (String) located[1];
            preferences.node(nodeName);
            sendFinished(0, "");
        }
    }

    /**
     * Removes one key from the located node; removing an absent key still reports success.
     */
    private void deletePreference() throws CException
    {
        final String key = CRecordDeletePreference.getKey(mRecord, "");
        final Object[] located = locate(key);
        if (located != null)
        {
            final Preferences preferences = (Preferences) located[0];
            final String name = (String) located[1];
            preferences.remove(name);
            sendFinished(0, "");
        }
    }

    /**
     * Splits the path like a key: for "a/b" it opens node a, then its child b, and removes that
     * child with its subtree. A single name such as "x" removes child x of the root.
     */
    private void deletePreferenceNode() throws CException, BackingStoreException
    {
        final String path = CRecordDeletePreferenceNode.getNodePath(mRecord, "");
        final Object[] located = locate(path);
        if (located != null)
        {
            final Preferences preferences = (Preferences) located[0];
            preferences.node((String) located[1]).removeNode();
            sendFinished(0, "");
        }
    }

    /**
     * Turns a slash-separated key into a node and a name, returned as a two-element array of
     * Preferences and String. The text after the last slash is the name and everything before it
     * the node path, so "net/port" gives node "net" and name "port", while "port" alone gives the
     * root node and "port". An empty key answers the request with result 8 and returns null, which
     * every caller checks before going on.
     */
    private Object @Nullable [] locate(@NotNull final String aKey) throws CException
    {
        if (CUtilString.isEmpty(aKey))
        {
            sendFinished(8, "Key missing");
            return null;
        }

        final String key = CUtilString.removeFirstChar(aKey, '/');
        int pos = key.lastIndexOf('/');
        final Preferences preferences;
        final String preferencesKey;
        if (pos < 0)
        {
            preferences = mDependencies.getKernelConfiguration().getPreferences("");
            preferencesKey = key;
        }
        else
        {
            final String nodePath = key.substring(0, pos);
            preferencesKey = key.substring(pos + 1);
            preferences = mDependencies.getKernelConfiguration().getPreferences(nodePath);
        }
        return new Object[]{preferences, preferencesKey};
    }

    /**
     * True only if some entry equals NY_EditConfiguration ignoring case; a null array or no match
     * means the request is refused.
     */
    private boolean checkRights(String[] aRights)
    {
        if (aRights != null)
        {
            for (String right : aRights)
            {
                if (right.equalsIgnoreCase("NY_EditConfiguration"))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The answer to this request arrives later in asyncSessionValidate; nothing waits here.
     */
    private void sendSessionValidate() throws CException
    {
        final CEnvelope env = CEnvelope.forMicroService(MICRO_SERVICE_ID_SESSION);
        env.setSessionToken(mSessionToken);
        final CRecord record = CRecordSessionValidate.create();
        sendRequest(env, record);
    }

    /**
     * Ends this target's work: the result goes onto the original envelope, which is unblocked and
     * sent back with the request record, and the target then removes itself from registration.
     */
    private void sendFinished(int aResultCode, @NotNull String aResultText) throws CException
    {
        mEnvelope.setResult(aResultCode, aResultText);
        mEnvelope.setBlocked(false);
        getMessageSender().sendBack(mEnvelope, mRecord);
        deregisterTarget();
    }

}
