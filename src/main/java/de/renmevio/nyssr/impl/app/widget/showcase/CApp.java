package de.renmevio.nyssr.impl.app.widget.showcase;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.app.widget.showcase.main.CMainFrameTarget;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.panel.records.CRecordAddMessages;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.EPlatformType;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Showing different Swing Components
 */
@SuppressWarnings({"MagicNumber"})
public class CApp extends CTarget implements IApplication, IAppContext {
    private static final ILogger LOG = CLoggerFactory.getLogger(CApp.class);

    /** List of JSON Files sent First */
    private static final String [] JSON_FILES_1 = new String[] {
            "/json/103_DlgMessageHistory.json",
            "/json/300_MainFrame.json",
            "/json/307_Basics.json",
    };

    /** List of JSON Files sent when other WidgetSets are required */
    private static final String [] JSON_FILES_2 = new String[] {
            "/json/301_Slider.json",
            "/json/302_Spinner.json",
            "/json/303_Table.json",
            "/json/304_Tree.json",
            "/json/304_10.json",
            "/json/304_11.json",
            "/json/305_Button.json",
            "/json/306_Border.json",
            "/json/308_Label.json",
            "/json/309_CheckBox.json",
            "/json/310_RadioButton.json",
            "/json/310_19.json",
            "/json/311_TextField.json",
            "/json/312_Dialogs.json",
            "/json/313_Toolbar.json",
            "/json/313_01_Toolbar.json",
            "/json/313_02_Toolbar.json",
            "/json/313_03_Toolbar.json",
            "/json/313_04_Toolbar.json",
            "/json/313_05_Toolbar.json",
            "/json/313_06_Toolbar.json",
            "/json/314_ProgressBar.json",
            "/json/315_Menu.json",
            "/json/315_01_Menu.json",
            "/json/315_02_Menu.json",
            "/json/315_03_Menu.json",
            "/json/315_04_Menu.json",
            "/json/315_05_Menu.json",
            "/json/315_06_Menu.json",
            "/json/315_07_Menu.json",
            "/json/315_08_Menu.json",
            "/json/315_09_Menu.json",
            "/json/315_10_Menu.json",
            "/json/315_11_Menu.json",
            "/json/315_12_Menu.json",
            "/json/315_13_Menu.json",
            "/json/316_ListBox.json",
            "/json/317_ComboBox.json",
            "/json/399_Row.json",
    };

    /** My Context ID (Used as Remote Skin Server Context ID) */
    private IId mContextId = CIdFactory.fromObject("WidgetShowcase_" + UUID.randomUUID());
    /** Application Context */
    private IApplicationContext mContext;
    /** Main Frame Target */
    private CMainFrameTarget mTargetMainFrame;
    /** Remote Skin Server Context */
    private IRemoteSkinServerContext mRemoteSkinServerContext;
    /** Dependencies */
    private IDependencies mDependencies;
    /** Are the other Widget Sets already transferred? */
    private boolean mOtherWidgetSetsTransferred = false;
    /** Message Panel Address */
    private CTargetAddress mMessagePanelAddress;

    /*
     * activate - store dependencies and context, register this target
     */
    void activate(@NotNull IDependencies aDependencies,
                                   @NotNull IApplicationContext aContext)
                                        throws CException {
        // Dependencies and context are stored first because the start handler and every getter
        // read them; nothing here checks them for null.
        mDependencies = aDependencies;
        mContext = aContext;

        // Message Handler for START TARGET
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);

        // Register Target
        final INamespace ns = aContext.getNamespace();
        // Activation cannot proceed without a namespace, since registration goes through its
        // target registry.
        CUtilCheck.checkNotNull(ns, "Namespace is null");
        ns.getTargetRegistry().registerTarget(this);
    }

    /**
     * Start Target asynchronously - look at IMessageContext
     * @param aEnvelope Envelope to use
     * @param aRecord Record to use
     * @return TRUE if the message was handled
     * @throws CException for Error
     */
    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord)
            throws CException {
        final CStringProperties properties = mContext.getProperties();
        final String remoteSkinAddress = properties.get("remoteskin.address");
        final INamespace ns = mContext.getNamespace();

        // With no valid "remoteskin.address" or no namespace, no remote skin context is created
        // and mRemoteSkinServerContext stays null. closeContext and getRemoteSkinClientContext
        // dereference it.
        if (CUtilString.isValid(remoteSkinAddress) && (ns != null)) {
            final CNodeAddress remoteSkinClient = CNodeAddress.fromString(remoteSkinAddress);
            // The server context is created for this node's ID; the client address is parsed from
            // the property just above.
            mRemoteSkinServerContext = mDependencies.getRemoteSkinServerContextFactory().createContext(ns.getNID());

            // Start Remote Skin Server
            mRemoteSkinServerContext.startContext(mContextId, remoteSkinClient, EPlatformType.SWING.name(), this::notifyClientContextStarted);
        }

        // Success only means the start request was accepted; the client start result arrives later
        // in notifyClientContextStarted.
        aEnvelope.setResultSuccess();
        return true;
    }

    /*
     * closeContext - look at IAppContext
     */
    public void closeContext() throws CException {
        // mContextId doubles as an "open" flag: clearing it below makes a second closeContext a
        // no-op. The application exits only from the stopContext callback, whatever its result
        // code.
        if (mContextId != null) {
            mRemoteSkinServerContext.stopContext((aEntry, aResultCode, aResultText) -> {
                // Close Application
                mContext.exit(null);
            });

            mContextId = null;
        }
    }

    /*
     * getApplicationContext - look at IAppContext
     */
    public IApplicationContext getApplicationContext() {
        return mContext;
    }

    /**
     * Get Dependencies
     * @return Dependencies
     */
    @Override
    public IDependencies getDependencies() {
        return mDependencies;
    }

    /*
     * getDescription - look at IApplication
     */
    @NotNull
    public IApplicationDescription getDescription() {
        return CConstants.mDesc;
    }

    /*
     * getInstanceId - look at IApplication
     */
    @NotNull
    public UUID getInstanceId() {
        return mContext.getInstanceId();
    }

    /*
     * getRemoteSkinClientContext - look at IAppContext
     */
    @Override
    public IRemoteSkinClientContext getRemoteSkinClientContext() {
        // Only valid after asyncStartTarget has created the server context.
        return mRemoteSkinServerContext.getClientContext();
    }

    /*
     * getRemoteSkinServerContext - look at IAppContext
     */
    @Override
    public IRemoteSkinServerContext getRemoteSkinServerContext() {
        return mRemoteSkinServerContext;
    }

    /*
     * getMicroServiceRegistryCollector - look at IAppContext
     */
    @Override
    public IMicroServiceRegistryCollector getMicroServiceRegistryCollector() {
        return mDependencies.getMicroServiceRegistryCollector();
    }

    /*
     * notifyStopped - look at IApplication
     */
    public void notifyStopped() {

    }

    /*
     * pause - look at IApplication
     */
    public void pause() {

    }

    /*
     * requestStop - look at IApplication
     */
    public boolean requestStop() {
        // Stopping is never refused, so stopSafely always goes on to stop.
        return true;
    }

    /*
     * resume - look at IApplication
     */
    public void resume() {

    }

    /**
     * Push json Files to Client
     */
    private void sendJsonFiles() {
        // This first batch covers the message history, main frame and basics sets, which the main
        // frame target needs as soon as it is created.
        sendWidgetSets("first Files", JSON_FILES_1);
    }

    /**
     * Send the other Widget Sets
     */
    @Override
    public void sendOtherWidgetSets() {
        if (!mOtherWidgetSetsTransferred) {
            // The flag is set before sending, so JSON_FILES_2 is pushed at most once, and a batch
            // that fails is not retried.
            mOtherWidgetSetsTransferred = true;
            sendWidgetSets("other WidgetSets", JSON_FILES_2);
        }
    }

    /**
     * Send Widgets Sets
     * @param aActionName Action Name
     * @param aFileNameArray Array of File Names to load
     */
    private void sendWidgetSets(@NotNull final String aActionName,
                                @NotNull final String [] aFileNameArray) {
        try {
            final List<String> jsonList = new ArrayList<>();
            final IWidgetSetLoader loader = mDependencies.getWidgetSetLoader();

            // Files are loaded in array order, and the list keeps that order. One failing file
            // aborts the whole batch, so nothing is pushed.
            for (String fileName : aFileNameArray) {
                String json = loader.loadJson(getClass(), fileName);
                jsonList.add(json);
            }

            // All sets of a batch go to the client in a single push.
            mRemoteSkinServerContext.pushWidgetSets(jsonList, null);
        } catch (CException aE) {
            // Errors are only logged, so callers carry on as if the sets had been sent.
            LOG.error(aE, "Error sending {}", aActionName);
        }
    }

    /*
     * start - look at IApplication
     */
    public void start(@NotNull final IApplicationContext aContext) {
       // The factory passes the same context here that activate already stored.
       mContext = aContext;
    }

    /*
     * stop - look at IApplication
     */
    @Override
    public void stop() throws CException {
        // The main frame target exists only after a successful client start. It is cleared after
        // deactivation so a repeated stop does not deactivate it twice.
        if (mTargetMainFrame != null) {
            mTargetMainFrame.deactivate();
            mTargetMainFrame = null;
        }

        // This target is deregistered after its child main frame target.
        deregisterTarget();
    }

    /**
     * Notify when client context has started
     * @param aRemoteSkinClientContext Started Remote Skin Client Context
     * @param aResultCode Result Code, 0 for success
     * @param aResultText Result Text, can be null
     * @throws CException for Error
     */
    private void notifyClientContextStarted(@NotNull final IRemoteSkinClientContext aRemoteSkinClientContext,
                                            final int aResultCode,
                                            @Nullable final String aResultText) throws CException {
        // A non-zero result leaves the client without widget sets and without a main frame target;
        // aResultText is ignored.
        if (aResultCode == CResultCode.SUCCESS) {
            // Send Json Files
            sendJsonFiles();

            // Start Target after Json Files are sent
            mTargetMainFrame = new CMainFrameTarget(this);

            // Register Target
            getTargetRegistry().registerTarget(mTargetMainFrame);
        }
    }

    /**
     * Add a Message to Show
     * @param aText Text to use for Message
     */
    @Override
    public void addMessage(@NotNull final String aText) {
        // Without a message panel address, messages are dropped silently.
        if (mMessagePanelAddress != null) {
            try {
                final CEnvelope env = CEnvelope.forSingleTarget(mMessagePanelAddress);
                final CRecord rec = CRecordAddMessages.create();

                // Each call sends exactly one message, wrapped in a one-element array.
                CRecordAddMessages.setMessages(rec, new String[] {aText});
                sendNotification(env, rec);
            } catch (CException aE) {
                // Only the text is logged here, not the exception.
                LOG.error("Couldn't send Message {}", aText);
            }
        }
    }

    /**
     * Get Message Panel Address
     * @return Message Panel Address
     */
    @Override
    public CTargetAddress getMessagePanelAddress() {
        return mMessagePanelAddress;
    }

    /**
     * Set Message Panel Address
     * @param aAddress Address to Set, Can be null
     */
    @Override
    public void setMessagePanelAddress(@Nullable final CTargetAddress aAddress) {
        // Passing null turns addMessage into a no-op.
        mMessagePanelAddress = aAddress;
    }
}
