/*
 * Message target bound to one remote skin client context: it turns widget file requests, which
 * arrive as system property signals, into file store requests and routes the answers back to the
 * waiting widgets. It also stores widget sets, applies attribute JSON on the Swing event thread,
 * and serves a widget-set listing command on the CLI. Pending fetches live in a path-keyed list
 * that merges duplicate requests, and the transaction id links each answer to its entry. A handler
 * registered under a null id passes messages to the context's platform context.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context.target;

import de.renmevio.nyssr.cli.records.CRecordCliAddHandler;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.cli.records.CRecordCliRemoveHandler;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreRequestFile;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.EFileDeliveryType;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.model.records.CRecordRemoteSkinApplyAttributes;
import de.renmevio.nyssr.remoteskin.server.records.CRecordRemoteSkinStoreWidgetSets;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.signal.properties.IPropertySignal;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;
import de.renmevio.nyssr.signal.properties.IPropertySignalListener;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.io.File;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CRemoteSkinClientContextTarget extends CTarget implements IRemoteSkinClientContextTarget
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinClientContextTarget.class);

    /**
     * Command name used when registering and removing the CLI handler and when matching incoming
     * commands.
     */
    private static final String CLI_LIST_WIDGET_SETS = "lws";
    private static final String CLI_HELP_LWS = "List widget sets";

    /**
     * Pending file fetches; syncGetFile adds entries, and they are removed when an answer arrives
     * or sending fails.
     */
    private final CFileEntryList mFileRequests = new CFileEntryList();
    // One listener object, so deactivate removes the same one that activate added.
    private final IPropertySignalListener mGetFileListener = this::syncGetFile;
    private IRemoteSkinClientContext mContext;
    private IPrivateDependencies mDependencies;

    void activate(@NotNull IPrivateDependencies aDependencies, @NotNull IRemoteSkinClientContext aContext,
            @NotNull ITargetRegistry aTargetRegistry) throws Exception
    {
        mContext = aContext;
        mContext.setTarget(this);
        mDependencies = aDependencies;
        IPropertySignalDispatcher sd = mDependencies.getSystemSignalDispatcher();
        // Subscribes the file listener to one fixed signal id; syncGetFile reads WidgetId, Path,
        // Token and FileDeliveryType from those signals.
        sd.addListener(CUtilUuid.fromString("c467035d-5c9b-4337-a5a8-b0826f104696"), mGetFileListener,false);
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordRemoteSkinStoreWidgetSets.ID, this::asyncStoreWidgetSets);
        addMessageHandler(CRecordRemoteSkinApplyAttributes.ID, this::asyncApplyAttributes);
        addMessageHandler(CRecordFileStoreRequestFile.ID, this::asyncLfsGetFile);
        addMessageHandler(CRecordCliHandle.ID, this::asyncCliHandle);
        addMessageHandler(null, this::asyncAll);

        // Registration comes after the listener and every handler are added, so the target is
        // fully set up before the registry knows it.
        aTargetRegistry.registerTarget(this);
    }

    /**
     * Handles each get-file signal: a signal without a widget id or path is dropped, and the
     * delivery type defaults to AS_FILE.
     */
    private void syncGetFile(IPropertySignal aSignal)
    {
        CWidgetId wid = (CWidgetId) aSignal.getObject("WidgetId", null);
        String path = aSignal.getString("Path", null);
        Object token = aSignal.getObject("Token", null);
        String fileDeliveryType = aSignal.getString("FileDeliveryType", EFileDeliveryType.AS_FILE.name());

        if (wid == null || path == null)
            return;

        // Null means this path is already being fetched, so nothing is sent and the requester
        // waits on that fetch's answer.
        UUID transactionId = mFileRequests.add(path, wid, token, fileDeliveryType);
        if (transactionId != null)
        {
            try
            {
                CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
                // asyncLfsGetFile uses the transaction id on this envelope to find the entry when
                // the answer returns.
                env.setTransactionId(transactionId);
                CRecord rec = CRecordFileStoreRequestFile.create();
                CRecordFileStoreRequestFile.setPath(rec, path);
                // Only the first requester's type picks the store delivery mode: AS_FILE asks for
                // a file and anything else asks for bytes. A later AS_IMAGE requester on a path
                // first requested as AS_FILE therefore receives the File.
                if (EFileDeliveryType.AS_FILE.name().equals(fileDeliveryType))
                {
                    CRecordFileStoreRequestFile.setDeliveryType(rec, de.renmevio.nyssr.file.store.api.EFileDeliveryType.FILE.getType());
                } else
                {
                    CRecordFileStoreRequestFile.setDeliveryType(rec, de.renmevio.nyssr.file.store.api.EFileDeliveryType.BYTES.getType());
                }

                sendRequest(env, rec);
            } catch (CException aE)
            {
                LOG.error(aE, "Couldn't send GetFile");
                // Dropping the entry on a send failure lets the next request for this path try
                // again instead of joining a fetch that was never sent.
                mFileRequests.remove(transactionId);
            }
        }
    }

    /*************************************************************************************************************
     *** asyncStartTarget
     *************************************************************************************************************/
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer())
            return false;

        // The CLI command is registered when the start request arrives rather than in activate,
        // and deactivate removes it again.
        addCommandLineHandler();

        aEnvelope.setResultSuccess();
        return true;
    }

    /*************************************************************************************************************
     *** asyncApplyAttributes
     *************************************************************************************************************/
    private boolean asyncApplyAttributes(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    {
        if (aEnvelope.isAnswer())
            return false;

        final String json = CRecordRemoteSkinApplyAttributes.getJson(aRecord, null);
        CUtilCheck.checkNotNull(json, "Json is empty");

        // Attributes are applied later on the Swing event thread, but the message is marked
        // successful at once, so a failure there is only logged and never reaches the sender.
        SwingUtilities.invokeLater(() -> {
            try
            {
                mContext.applyAttributes(aEnvelope.getSender(), json);
            } catch (CException aE)
            {
                LOG.error(aE, "Error applying attributes");
            }
        });

        aEnvelope.setResultSuccess();
        return true;
    }

    /*******************************************************************************************************************
     *** asyncLfsGetFile
     ******************************************************************************************************************/
    private boolean asyncLfsGetFile(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    {
        // Only answers to file store requests are handled here; the transaction id set in
        // syncGetFile links each answer to its pending entry.
        if (!aEnvelope.isAnswer())
            return false;

        CResult result = aEnvelope.getResult();
        // A failed answer only removes its pending entry, so a later request starts a fresh fetch.
        if (!result.isSuccess())
        {
            mFileRequests.remove(aEnvelope.getTransactionId());
        } else
        {
            UUID transactionId = aEnvelope.getTransactionId();
            CFileEntry entry = mFileRequests.remove(transactionId);
            // No entry means the id is unknown or already removed; the answer is logged and still
            // counted as handled.
            if (entry == null)
            {
                LOG.error("No FileRequestEntry found");
                return true;
            }

            // Depending on the requested delivery mode the answer may carry a File or bytes; both
            // are read and informRequestersGetFile picks one.
            byte[] bytes = CRecordFileStoreRequestFile.getBytes(aRecord, null);
            File file = (File) CRecordFileStoreRequestFile.getFile(aRecord, null);
            informRequestersGetFile(entry, file, bytes);
        }

        return true;
    }

    /*******************************************************************************************************************
     *** asyncAll
     ******************************************************************************************************************/
    private boolean asyncAll(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    {
        // Passes this target, the envelope and the record to the platform context and returns its
        // boolean result unchanged.
        return mContext.getPlatformContext().handleMessage(this, aEnvelope, aRecord);
    }

    /*************************************************************************************************************
     *** asyncStoreWidgetSets
     *************************************************************************************************************/
    private boolean asyncStoreWidgetSets(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    {
        if (aEnvelope.isAnswer())
            return false;

        // A record may carry a single widget set, an array of them, or both; the single one is
        // stored first, and each slot is removed after its JSON is stored.
        String widgetSet = CRecordRemoteSkinStoreWidgetSets.getWidgetSet(aRecord, null);
        if (widgetSet != null)
        {
            mContext.storeWidgetSet(widgetSet);
            aRecord.removeSlot("ws");
        }

        String[] widgetSets = CRecordRemoteSkinStoreWidgetSets.getWidgetSets(aRecord, null);
        if (widgetSets != null)
        {
            for (String json : widgetSets)
                mContext.storeWidgetSet(json);

            aRecord.removeSlot("wsArr");
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    /*************************************************************************************************************
     *** asyncCliHandle
     *************************************************************************************************************/
    private boolean asyncCliHandle(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        if (aEnvelope.isAnswer())
            return false;

        // A missing command defaults to the empty string, which matches nothing; any command,
        // known or not, is answered with success.
        String command = CRecordCliHandle.getCommand(aRecord, "");
        if (CLI_LIST_WIDGET_SETS.equals(command))
        {
            String[] args = CRecordCliHandle.getArguments(aRecord, null);
            String filter = "";
            // Only the first argument is used as a filter, so "lws abc" passes "abc"; with no
            // usable argument the filter stays empty.
            if (args != null && args.length >= 1 && args[0] != null)
            {
                filter = CUtilString.fromObject(args[0], "");
            }

            mContext.dumpWidgetSets(filter);
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Undoes activate: it removes the same listener instance, unregisters the CLI command and
     * deregisters the target; pending file entries are left as they are.
     */
    void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException
    {
        IPropertySignalDispatcher sd = mDependencies.getSystemSignalDispatcher();
        sd.removeListener(mGetFileListener);

        removeCommandLineHandler();

        deregisterTarget();
    }

    /**
     * Each requester of the entry is told once: a File takes precedence over bytes for everyone,
     * bytes go out as an ImageIcon to AS_IMAGE requesters and as the raw array to the rest, and
     * when both are null no one is told.
     */
    private void informRequestersGetFile(@NotNull CFileEntry aEntry, @Nullable File aFile, byte[] aBytes)
    {
        List<CFileRequester> requesters = aEntry.getRequesters();
        for (CFileRequester req : requesters)
        {
            final String fileDeliveryType = req.getFileDeliveryType();
            if (aFile != null)
            {
                mContext.fileArrived(req.getWidgetId(), aEntry.getRelativePath(), req.getToken(), aFile);
            } else if (aBytes != null)
            {
                if (EFileDeliveryType.AS_IMAGE.name().equals(fileDeliveryType))
                {
                    ImageIcon image = new ImageIcon(aBytes);
                    mContext.fileArrived(req.getWidgetId(), aEntry.getRelativePath(), req.getToken(), image);
                } else
                {
                    mContext.fileArrived(req.getWidgetId(), aEntry.getRelativePath(), req.getToken(), aBytes);
                }
            }
        }
    }

    /**
     * Registers the command with the system CLI through a notification, with command and help each
     * given as a one-element array.
     */
    private void addCommandLineHandler() throws CException
    {
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        CRecord record = CRecordCliAddHandler.create();
        CRecordCliAddHandler.setCommand(record, new String[]{CLI_LIST_WIDGET_SETS});
        CRecordCliAddHandler.setHelp(record, new String[]{CLI_HELP_LWS});
        sendNotification(env, record);
    }

    /**
     * Counterpart of addCommandLineHandler, naming the command as a single string rather than an
     * array.
     */
    private void removeCommandLineHandler() throws CException
    {
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        CRecord record = CRecordCliRemoveHandler.create();
        CRecordCliRemoveHandler.setCommand(record, CLI_LIST_WIDGET_SETS);
        sendNotification(env, record);
    }
}
