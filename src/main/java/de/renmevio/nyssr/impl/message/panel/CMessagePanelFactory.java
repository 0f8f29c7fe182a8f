/*
 * Creates message panel dialogs on request and offers them as a local microservice. On activation
 * it registers two record handlers and registers itself as a target in a newly created namespace.
 * When its start record arrives it chooses an instance id and registers the microservice under its
 * own address; deactivation withdraws that microservice and then the target. Each
 * OpenDialogMessagePanel request yields a new CMessagePanelInstanceTarget, built from the record's
 * data and the "dialogMessagePanel" preferences, whose address is written back into the record.
 */
package de.renmevio.nyssr.impl.message.panel;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.panel.CConstants;
import de.renmevio.nyssr.message.panel.records.CRecordOpenDialogMessagePanel;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;
import de.renmevio.nyssr.microservice.collector.CMicroServiceInstance;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialog.CBasicDialogFactory;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * This class is a factory, the message panel dialogs are created here.
 * 
 */
class CMessagePanelFactory
extends CBasicDialogFactory implements IService {
    /**
     * Class-Logger.
     */
    private final static ILogger LOG = CLoggerFactory.getLogger("dialog.messagepanel");
    
    /**
     * Member: The Dependencies.
     */
    private final IDependencies mDependencies;

    /**
     * Null until the start record arrives; createMicroServiceInstanceId sets it and
     * registerMicroService reads it.
     */
    private IId mMicroServiceInstanceId;
    
    /**
     * The constructor.
     * 
     * @param aDependencies is this application's Dependencies.
     */
    public CMessagePanelFactory(@NotNull IDependencies aDependencies) {
        super();
        mDependencies = aDependencies;
    }
    
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
        // Start records trigger the microservice registration, and OpenDialogMessagePanel records
        // create one dialog instance each.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordOpenDialogMessagePanel.ID, this::asyncOpenDialogMessagePanel);
        
        // The namespace id is random, so each activation creates a separate namespace, and the
        // factory is registered as a target under that same id.
        IId namespaceId = CIdFactory.random("DialogMessagePanel");
        INamespace namespace = mDependencies.getNamespaceFactory().createAndRegisterNamespace(
                namespaceId, "DialogMessagePanel");
        namespace.getTargetRegistry().registerTarget(this, namespaceId);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException  {
        // The microservice is withdrawn by this factory's address first, and deregisterTarget
        // comes last.
        deregisterMicroService();
        deregisterTarget();
    }
    
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope ,@NotNull CRecord aRecord)
    throws CException {
        // Answers are not processed here; only requests lead to registration.
        if (aEnvelope.isAnswer()) {
            return false;
        }
        
        // The id must be set first, because registerMicroService passes it into the
        // CMicroServiceInstance.
        createMicroServiceInstanceId();
        registerMicroService();

        aEnvelope.setResultSuccess();
        return true;
    }
    
    /**
     * The record OpenDialogMessagePanel has arrived: Take its data, instantiate
     * an instance, mount it.
     * 
     * @param aEnvelope is the currently processed envelope.
     * @param aRecord is the OpenDialogMessagePanel-record.
     * @return true.
     * @throws CException on every error
     */
    private boolean asyncOpenDialogMessagePanel(
        @NotNull CEnvelope aEnvelope ,@NotNull CRecord aRecord)
    throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        
        CDialogDto dto = checkStartDialog(aEnvelope, aRecord);
        // A record without a panel type falls back to 400, the only type the check below accepts.
        int panelType = CRecordOpenDialogMessagePanel.getPanelType(aRecord, 400);
        
        if (panelType != 400) {
            // so far only type 400 is implemented
            aEnvelope.setResult(CResultCode.NOT_FOUND, "Unknown Panel ID " + panelType);
            // Returns true even for an unknown type: the request counts as handled, with NOT_FOUND
            // as its result.
            return true;
        }
        
        // Get Values from record, consider null, and give values to the instance
        CWidgetId centerAbove = CRecordOpenDialogMessagePanel.getCenterDlgAbove(aRecord, null);
        
        // Null colors are passed on as they are and mean the panel keeps its default colors; a
        // null centerAbove means the history dialog is later centered above the parent widget.
        Color background = CRecordOpenDialogMessagePanel.getBackground(aRecord, null);
        Color foreground = CRecordOpenDialogMessagePanel.getForeground(aRecord, null);

        // This is the same preferences node that supplies the microservice instance id; the
        // instance reads its timer delay and its hide flag from it.
        Preferences preferences = mDependencies.getKernelConfiguration()
            .getPreferences("dialogMessagePanel");
        
        LOG.debug("Start Dialog MessagePanel instance for {}.", aEnvelope.getSender());
        
        CMessagePanelInstanceTarget target = new CMessagePanelInstanceTarget(
            mDependencies, dto, preferences, panelType, 
            centerAbove, background, foreground);
        
        // The instance is registered as a target and added as a dialog before its address is
        // written into the record and success is set.
        getTargetRegistry().registerTarget(target);
        addDialog(target);
        
        CRecordOpenDialogMessagePanel.setDialogTargetAddress(aRecord, target.getAddress());
        aEnvelope.setResultSuccess();
        
        return true;
    }

    private void createMicroServiceInstanceId() {
        Preferences preferences = mDependencies.getKernelConfiguration()
                .getPreferences("dialogMessagePanel");
        // If the key is missing, get returns null, so the local node id is used and a warning is
        // logged; otherwise the configured string is turned into an id.
        String value = preferences.get("microservice.instance.id", null);
        if (value == null) {
            mMicroServiceInstanceId = CNodeId.getLocal().getId();
            LOG.warn("Couldn't found MessagePanelMicroService configuration key {}: Take NodeId instead: {}",
                    "microservice.instance.id", mMicroServiceInstanceId);
        } else {
            mMicroServiceInstanceId  = CIdFactory.fromObject(value);
            LOG.info("Instance ID for MessagePanelMicroService is {}",
                    mMicroServiceInstanceId );
        }
    }
    
    private void registerMicroService()
    throws CException{
        // The microservice points at this factory's own target address and announces exactly one
        // record type, OpenDialogMessagePanel.
        CTargetAddress address = getAddress();
        List<CDescriptionOfRecord> recordsList = new ArrayList<>();
        recordsList.add(new CDescriptionOfRecord(CRecordOpenDialogMessagePanel.ID, 
                "Embed a Message History Panel"));
        CMicroServiceDescription desc = new CMicroServiceDescription(
                CConstants.MESSAGE_HISTORY_PANEL,
                "Embed a Message History Panel", recordsList);
        CMicroServiceInstance instance = new CMicroServiceInstance(desc, mMicroServiceInstanceId, address);
        mDependencies.getHelperForLocalMicroServices().registerMicroService(instance);
    }
    
    private void deregisterMicroService()
    throws CException {
        // Removes the local microservices registered under this factory's address.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
    }
    
    @Override
    protected @NotNull String getDialogName() {
        return "MessagePanel";
    }
    
    @Override
    protected @NotNull ILogger getLogger() {
        return LOG;
    }
}
