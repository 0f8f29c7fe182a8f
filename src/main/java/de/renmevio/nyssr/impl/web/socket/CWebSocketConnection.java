/*
 * Connects one browser WebSocket to the message-based target system. It relays UI commands from
 * application targets to the browser as compact JSON, and turns browser events into notifications
 * for the targets that own the affected widget ids. The constructor binds one handler to each
 * record id and resolves the web root; onMessage parses each browser message by its "cmd" field,
 * and an "info" message starts the application through startApp. Widget ownership in
 * mWidgetSetProviderList is filled by register and listener requests and read when browser events
 * are routed. Images take two steps: asyncWebLoadImage records which elements wait for an asset
 * and requests the file, then the answer, handled in asyncRequestFile, copies the file into the
 * assets folder and tells each waiting element its source.
 */
package de.renmevio.nyssr.impl.web.socket;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.factory.collector.CConstantsAppFactoryCollector;
import de.renmevio.nyssr.app.factory.collector.records.CRecordLaunchApplication;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.store.api.EFileDeliveryType;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreRequestFile;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonStringArray;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebAddClassesToElement;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebAddCssRules;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebAddScript;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebAddStyleSheet;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebAddTableRowListener;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebAlert;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebDeregisterWidgetOwner;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebIncomingJson;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebListenOnClick1;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebListenOnClick2;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebLoadImage;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick1;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyTableRowClicked;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebOpenNewTab;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebRegisterWidgetOwner;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebRemoveClassesFromElement;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebRemoveElement;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebRemoveElementIds;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebRemoveScript;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebRemoveStyleSheet;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebSendJson;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebSetFocus;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebSetInnerHtml;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebSetStylesForElements;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebSetValue;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebShowModal;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebShowModal2;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebUikitAlert;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.verifier.CSessionData;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.files.CUtilFile;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.prefs.Preferences;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Is a target in its own right, so application code addresses it like any other target. The
 * request handlers that build a browser command work only while the socket is open; otherwise they
 * put mResultClosed into the envelope instead of throwing or sending.
 */
class CWebSocketConnection extends CTarget implements IWebSocketConnection {

    private static final ILogger LOG = CLoggerFactory.getLogger(CWebSocketConnection.class);

    /**
     * The underlying socket; outgoing JSON goes out through it, and isRunning and isClosed read
     * its state.
     */
    private final WebSocket mSocket;
    /**
     * Maps browser widget ids to the address of the target that owns them. It decides where
     * browser events are routed and which providers deactivate stops.
     */
    private final CWidgetSetProviderList mWidgetSetProviderList = new CWidgetSetProviderList();
    /**
     * One shared WRONG_STATE result, placed into request envelopes when the socket is not open, so
     * callers see a failure rather than a silent drop.
     */
    private final CResult mResultClosed = new CResult(CResultCode.WRONG_STATE, "WebSocket closed");
    /**
     * Filled by asyncWebLoadImage and read by asyncRequestFile. The key is the relative path sent
     * in the file request, so the path in the answer must match it exactly for any element to get
     * its image.
     */
    private final Map<String, Set<String>> mImageMap = new HashMap<>(); // asset -> widgets-Ids
    @NotNull
    private final IDependencies mDependencies;
    /**
     * Resolved once in the constructor from the webserver preferences (see getWebRoot) and not
     * changed afterwards.
     */
    private final Path mWebRoot;
    /**
     * The "assets" folder under the web root. Requested image files are copied here, and the
     * browser is given them as "assets/" plus the relative path.
     */
    private final Path mAssets;
    /**
     * Taken from the latest "info" message; it is "" when that message carried no applicationId.
     */
    private String mApplicationId;
    /**
     * Decoded from the base64 "sessionToken" of the latest "info" message, or null when that field
     * was missing or empty. startApp reads it to decide whether a token goes along with the launch
     * request.
     */
    private byte[] mSessionToken;

    /**
     * The handshake is accepted but not read here. Construction fails with CException when no web
     * root can be found, so no connection object exists in that case.
     */
    CWebSocketConnection(@NotNull IDependencies aDependencies, @NotNull WebSocket aSocket, @NotNull ClientHandshake aHandshake) throws CException {
        mSocket = aSocket;
        mDependencies = aDependencies;

        // Each record id is bound to exactly one method, so an incoming record with that id
        // reaches the matching handler. Adding a new browser command means adding a record, a
        // handler and a line here.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordWebRegisterWidgetOwner.ID, this::asyncWebRegisterWidgetOwner);
        addMessageHandler(CRecordWebDeregisterWidgetOwner.ID, this::asyncWebDeregisterWidgetOwner);
        addMessageHandler(CRecordWebRemoveElementIds.ID, this::asyncWebRemoveElementIds);
        addMessageHandler(CRecordWebAddCssRules.ID, this::asyncWebAddCssRules);
        addMessageHandler(CRecordWebSetInnerHtml.ID, this::asyncWebSetInnerHtml);
        addMessageHandler(CRecordWebListenOnClick1.ID, this::asyncWebListenOnClick1);
        addMessageHandler(CRecordWebListenOnClick2.ID, this::asyncWebListenOnClick2);
        addMessageHandler(CRecordWebAddStyleSheet.ID, this::asyncWebAddStyleSheet);
        addMessageHandler(CRecordWebRemoveStyleSheet.ID, this::asyncWebRemoveStyleSheet);
        addMessageHandler(CRecordLaunchApplication.ID, this::asyncLaunchApplication);
        addMessageHandler(CRecordWebOpenNewTab.ID, this::asyncWebOpenNewTab);
        addMessageHandler(CRecordWebAddTableRowListener.ID, this::asyncWebAddTableRowListener);
        addMessageHandler(CRecordWebAddClassesToElement.ID, this::asyncWebAddClassesToElement);
        addMessageHandler(CRecordWebRemoveClassesFromElement.ID, this::asyncWebRemoveClassesFromElement);
        addMessageHandler(CRecordWebShowModal.ID, this::asyncWebShowModal);
        addMessageHandler(CRecordWebShowModal2.ID, this::asyncWebShowModal2);
        addMessageHandler(CRecordWebSetValue.ID, this::asyncWebSetValue);
        addMessageHandler(CRecordWebRemoveElement.ID, this::asyncWebRemoveElement);
        addMessageHandler(CRecordWebAlert.ID, this::asyncWebAlert);
        addMessageHandler(CRecordWebUikitAlert.ID, this::asyncWebUikitAlert);
        addMessageHandler(CRecordWebSetStylesForElements.ID, this::asyncWebSetStylesForElements);
        addMessageHandler(CRecordWebLoadImage.ID, this::asyncWebLoadImage);
        addMessageHandler(CRecordFileStoreRequestFile.ID, this::asyncRequestFile);
        addMessageHandler(CRecordWebSendJson.ID, this::asyncWebSendJson);
        addMessageHandler(CRecordWebAddScript.ID, this::asyncWebAddScript);
        addMessageHandler(CRecordWebRemoveScript.ID, this::asyncWebRemoveScript);
        addMessageHandler(CRecordWebSetFocus.ID, this::asyncWebSetFocus);

        // This runs only after mDependencies has been assigned above, because getWebRoot reads it.
        // The assets folder is created up front, so later image copies always have a folder to
        // land in.
        mWebRoot = getWebRoot();
        mAssets = mWebRoot.resolve("assets");
        CUtilFile.createDirectories(mAssets);
    }

    /**
     * The "webroot" preference of the "webserver" node may be a bare folder name or a path. A
     * value with neither '/' nor '\' is resolved under the storage path; anything else is used as
     * a path on its own. Example: "web" gives <storage>/web, "/srv/site" is used unchanged, and
     * the default "" resolves to the storage path itself.
     */
    private Path getWebRoot() throws CException {
        IKernelConfiguration kc = mDependencies.getKernelConfiguration();
        Path storagePath = kc.getStoragePath();
        // The storage path is checked before the preference is read, so a missing storage path
        // aborts even when the preference holds a path of its own.
        if(storagePath == null) {
            throw new CException(CResultCode.FILE_NOT_FOUND).append("No web root found");
        }
        Preferences preferences = kc.getPreferences("webserver");
        String webroot = preferences.get("webroot", "");
        if((webroot.indexOf('/') < 0) && (webroot.indexOf('\\') < 0)) {
            return storagePath.resolve(webroot);
        } else {
            return Paths.get(webroot);
        }
    }

    /**
     * Stops the providers recorded as widget owners through this target first, then deregisters
     * this target. The order means the owners are stopped while this target is still registered.
     */
    public void deactivate() {
        LOG.info("WebSocketConnection stopped: " + getAddress());
        mWidgetSetProviderList.stopTargets(this);
        deregisterTarget();
    }

    @Override
    public boolean isRunning() {
        // A null socket counts as not running. Only an open socket lets the handlers send anything
        // to the browser.
        return (mSocket != null) && mSocket.isOpen();
    }

    @Override
    public boolean isClosed() {
        // This is not the negation of isRunning: a socket that is still connecting or already
        // closing is neither running nor closed.
        return (mSocket == null) || mSocket.isClosed();
    }

    /**
     * Entry point for text frames from the browser. The JSON is parsed and dispatched on its
     * string "cmd". A message whose "cmd" is missing or not a string is ignored without a log
     * entry. Parse and send failures surface as CException and are logged here rather than passed
     * on to the socket layer.
     */
    void onMessage(@NotNull String aMessage) {
        // session tokens stay out of the log
        LOG.info("Message from Browser: {}", aMessage.contains("sessionToken") ? "<message with session token>" : aMessage);
        try {
            CJsonObject jo = mDependencies.getJsonParser().parse(aMessage, false);
            Object cmd = jo.getValue("cmd");
            if(cmd instanceof String) {
                switch((String)cmd) {
                    // "info" starts the application for this browser page. The stored token is
                    // cleared first, so an "info" without a token does not reuse the one from an
                    // earlier message.
                    case "info":{
                        mSessionToken = null;
                        String s = CUtilJsonString.fromJson(jo, "sessionToken", "");
                        if(CUtilString.isValid(s)) {
                            mSessionToken = CUtilBase64.decode(s);
                        }
                        mApplicationId = CUtilJsonString.fromJson(jo, "applicationId", "");
                        // The verifier may map the browser's token to a larger one. When it
                        // returns null, the browser's own token, which may itself be null, is used
                        // for the launch.
                        byte[] largeToken = mDependencies.getSessionVerifier().getLargeSessionToken(mSessionToken);
                        if(largeToken != null) {
                            startApp(largeToken, mApplicationId);
                        } else {
                            startApp(mSessionToken, mApplicationId);
                        }
                        break;
                    }
                    case "onClick": { // dialogId and list<id, value>
                        // The click goes to whichever target owns the dialog id. With no owner the
                        // event is only logged and dropped, and no notification is sent.
                        String dialogId = CUtilJsonString.fromJson(jo, "id", "");
                        CTargetAddress owner = mWidgetSetProviderList.getProviderForWidget(dialogId);
                        if(owner == null) {
                            LOG.error("No owner found for dialog id: {}", dialogId);
                        } else {
                            CRecord record = CRecordWebNotifyClick1.create();
                            CRecordWebNotifyClick1.setId(record, dialogId);
                            // Each entry of "values" becomes one string property: a non-empty
                            // array is joined by CUtilStringArray.toString, an empty array leaves
                            // the key out, null becomes "", and any other value uses toString.
                            // Example: {"a":"x","b":[],"c":null,"d":3} gives a="x", c="", d="3"
                            // and no b. If "values" is missing or not an object, the notification
                            // carries only the id.
                            Object o = jo.getValue("values");
                            if(o instanceof CJsonObject) {
                                CJsonObject values = (CJsonObject)o;
                                CStringProperties vv = new CStringProperties();
                                for(String widgetId : values.keys()) {
                                    Object v = values.getValue(widgetId);
                                    if(v instanceof CJsonArray) {
                                        CJsonArray jArr = (CJsonArray)v;
                                        List<String> list = jArr.getStringList();
                                        if(!list.isEmpty()) {
                                            vv.put(widgetId, CUtilStringArray.toString(list));
                                        }
                                    } else {
                                        vv.put(widgetId, (v == null) ? "" : v.toString());
                                    }
                                }
                                CRecordWebNotifyClick1.setValues(record, vv);
                            }
                            CEnvelope envelope = CEnvelope.forSingleTarget(owner);
                            sendNotification(envelope, record);
                        }
                        break;
                    }
                    // Both commands produce the same notification. "how" defaults to "left" when
                    // the browser leaves it out.
                    case "onClick2":
                    case "linkClick": { // id, how
                        String id = CUtilJsonString.fromJson(jo, "id", "");
                        String how = CUtilJsonString.fromJson(jo, "how", "left");
                        CTargetAddress owner = mWidgetSetProviderList.getProviderForWidget(id);
                        if(owner == null) {
                            LOG.error("No owner found for id: {}", id);
                        } else {
                            CRecord record = CRecordWebNotifyClick2.create();
                            CRecordWebNotifyClick2.setId(record, id);
                            CRecordWebNotifyClick2.setHow(record, how);
                            CEnvelope envelope = CEnvelope.forSingleTarget(owner);
                            sendNotification(envelope, record);
                        }
                        break;
                    }
                    case "onClickTableRow": {
                        String id = CUtilJsonString.fromJson(jo, "id", "");
                        // The row's cell data from "data" is passed on to the owner as a string
                        // array.
                        List<String> data = CUtilJsonStringArray.fromJson(jo, "data");
                        CTargetAddress owner = mWidgetSetProviderList.getProviderForWidget(id);
                        if(owner == null) {
                            LOG.error("No owner found for id: {}", id);
                        } else {
                            CRecord record = CRecordWebNotifyTableRowClicked.create();
                            CRecordWebNotifyTableRowClicked.setId(record, id);
                            CRecordWebNotifyTableRowClicked.setData(record, data.toArray(new String[0]));
                            CEnvelope envelope = CEnvelope.forSingleTarget(owner);
                            sendNotification(envelope, record);
                        }
                        break;
                    }
                    // Any other command that has an "id" is forwarded unchanged as raw JSON to the
                    // owner of that id, so a widget's own commands reach it without needing a case
                    // here. Messages with no id are only logged at debug level.
                    default: {
                        String id = CUtilJsonString.fromJson(jo, "id", "");
                        if(CUtilString.isEmpty(id)) {
                            LOG.debug("Got unknown json: {}", aMessage);
                        } else {
                            CTargetAddress owner = mWidgetSetProviderList.getProviderForWidget(id);
                            if(owner == null) {
                                LOG.error("No owner found for id: {}", id);
                            } else {
                                CRecord record = CRecordWebIncomingJson.create();
                                CRecordWebIncomingJson.setJson(record, aMessage);
                                CRecordWebIncomingJson.setId(record, id);
                                CEnvelope envelope = CEnvelope.forSingleTarget(owner);
                                sendNotification(envelope, record);
                            }
                        }
                        break;
                    }
                }
            }
        } catch(CException aE) {
            LOG.error(aE, "Error on parsing message from web socket");
        }
    }

    /**
     * Sends a launch request to the app-factory collector microservice and names this connection's
     * address as the remote skin target. An empty id falls back to a fixed default application
     * UUID. A non-empty id that is not a UUID makes UUID.fromString throw
     * IllegalArgumentException, which onMessage does not catch. The answer comes back in
     * asyncLaunchApplication.
     */
    private void startApp(byte[] aSessionToken, @Nullable String aAppId) throws CException {
        UUID appId = UUID.fromString(CUtilString.isEmpty(aAppId) ? "fdb5ba01-dbf9-4b47-8326-ef18ee6ef3ce" : aAppId);
        CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
        // The token passed in is attached only when this connection holds a session token from the
        // "info" message; otherwise the request goes out without one.
        if(mSessionToken != null) {
            env.setSessionToken(aSessionToken);
        }
        CRecord record = CRecordLaunchApplication.create();
        CRecordLaunchApplication.setApplicationId(record,appId);
        CRecordLaunchApplication.setRemoteSkinTarget(record, getAddress());
        sendRequest(env, record);
    }

    /**
     * Logs that the connection started and confirms the start with a success result.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        LOG.info("WebSocketConnection started: " + getAddress());
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Records the sender as owner of every listed widget id, so browser events for those ids are
     * later sent to it. Answers are not processed here (false is returned). A missing id list
     * still yields success.
     */
    private boolean asyncWebRegisterWidgetOwner(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        CTargetAddress providerAddress = aEnvelope.getSender();
        String[] widgetIds = CRecordWebRegisterWidgetOwner.getWidgetIds(aRecord, null);
        if(widgetIds != null) {
            for(String widgetId : widgetIds) {
                mWidgetSetProviderList.addWidget(widgetId, providerAddress);
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * With an id list, only those ids are released. Without one, every widget owned by the sender
     * is dropped at once through removeProvider.
     */
    private boolean asyncWebDeregisterWidgetOwner(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        String[] widgetIds = CRecordWebDeregisterWidgetOwner.getWidgetIds(aRecord, null);
        if(widgetIds != null) {
            for(String widgetId : widgetIds) {
                mWidgetSetProviderList.removeWidget(widgetId);
            }
        } else {
            mWidgetSetProviderList.removeProvider(aEnvelope.getSender());
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Only ownership entries are dropped; no command goes to the browser. A missing list still
     * reports success.
     */
    private boolean asyncWebRemoveElementIds(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        String[] elementIds = CRecordWebRemoveElementIds.getElementIds(aRecord, null);
        if(elementIds != null) {
            for(String id : elementIds) {
                mWidgetSetProviderList.removeWidget(id);
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Sends all CSS rules in a single "insertStyleRules" command. A missing rule list becomes an
     * empty array rather than an error.
     */
    private boolean asyncWebAddCssRules(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String[] rules = CRecordWebAddCssRules.getRules(aRecord, new String[0]);
            CJsonObject jo = new CJsonObject(true);
            jo.put("cmd", "insertStyleRules");
            CJsonArray css = new CJsonArray();
            for(String rule : rules) {
                css.add(rule);
            }
            jo.put("css", css);
            sendJson(jo);
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Replaces the content of the element with the given id. A missing id or missing html goes out
     * as "".
     */
    private boolean asyncWebSetInnerHtml(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String id = CRecordWebSetInnerHtml.getId(aRecord, "");
            String html = CRecordWebSetInnerHtml.getHtml(aRecord, "");
            CJsonObject jo = new CJsonObject(true);
            jo.put("cmd", "setInnerHtml");
            jo.put("id", id);
            jo.put("html", html);
            sendJson(jo);
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Registers the sender as owner of the table id before the browser is asked to listen, so the
     * "onClickTableRow" events that follow find their owner.
     */
    private boolean asyncWebAddTableRowListener(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String id = CRecordWebAddTableRowListener.getId(aRecord, "");
            mWidgetSetProviderList.addWidget(id, aEnvelope.getSender());
            CJsonObject jo = new CJsonObject(true);
            jo.put("cmd", "addTableRowEventListener");
            jo.put("id", id);
            sendJson(jo);
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Binds the dialog id to the sender, then asks the browser to report clicks on it together
     * with the values of the listed widgets. Those reports come back as "onClick" messages and are
     * handled in onMessage.
     */
    private boolean asyncWebListenOnClick1(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String id = CRecordWebListenOnClick1.getId(aRecord, "");
            mWidgetSetProviderList.addWidget(id, aEnvelope.getSender());
            String[] widgetIds = CRecordWebListenOnClick1.getWidgetIds(aRecord, null);
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "listenOnClick1");
            jo.put("id", id);
            CJsonArray arr = new CJsonArray(widgetIds);
            jo.put("widgetIds", arr);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Every listed id is bound to the sender and sent in one "listenOnClick2" command; clicks come
     * back as "onClick2" or "linkClick". A null id list makes the check throw before any id is
     * registered or any JSON is sent.
     */
    private boolean asyncWebListenOnClick2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            List<String> dartIds = new ArrayList<>();
            String[] ids = CRecordWebListenOnClick2.getIds(aRecord, null);
            CUtilCheck.checkNotNullEx(ids, "Missing ids.");
            for(String id : ids) {
                dartIds.add(id);
                mWidgetSetProviderList.addWidget(id, aEnvelope.getSender());
            }
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "listenOnClick2");
            CJsonArray arr = new CJsonArray(dartIds);
            jo.put("ids", arr);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    private boolean asyncWebOpenNewTab(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            // The browser receives a short token. A token of any other length is verified and
            // swapped for the session's short token, while a token that is already short passes
            // unchanged. Example: a token longer than SHORT_TOKEN_LENGTH that verifies is replaced
            // by sessionData.getShortToken(); if verification returns null, the original token is
            // encoded as it is.
            byte[] sessionToken = aEnvelope.getSessionToken();
            // With no token at all, "sessionToken" goes out as an empty string.
            String ts = "";
            if((sessionToken != null) && (sessionToken.length != ISessionVerifier.SHORT_TOKEN_LENGTH)) {
                CSessionData sessionData = mDependencies.getSessionVerifier().verifySessionToken(sessionToken);
                if(sessionData != null) {
                    sessionToken = sessionData.getShortToken();
                }
            }
            if(sessionToken != null) {
                ts = CUtilBase64.encodeToString(sessionToken);
            }
            // sameUrl defaults to true. Only when it is false must the URL be non-empty, and an
            // empty URL then throws through the check before anything is sent.
            boolean sameUrl = CRecordWebOpenNewTab.getSameUrl(aRecord, true);
            String url = CRecordWebOpenNewTab.getUrl(aRecord, "");
            CStringProperties parameter = CRecordWebOpenNewTab.getParameter(aRecord, null);
            if(!sameUrl) {
                CUtilCheck.checkEmptyStringEx(url, "Missing URL.");
            }
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "openNewTab");
            jo.put("sameUrl", sameUrl);
            CJsonObject param = new CJsonObject(false);
            param.put("sessionToken", ts);
            // Record parameters are copied into the same "parameters" object after the session
            // token. A null or empty parameter set leaves only the token there.
            if(parameter != null) {
                if(!parameter.isEmpty()) {
                    for(String key : parameter.getKeys()) {
                        param.put(key, parameter.get(key));
                    }
                }
            }
            jo.put("parameters", param);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Sends the style sheet under its id, so a later removeStyleSheet command can refer to it. A
     * missing id or missing content goes out as "".
     */
    private boolean asyncWebAddStyleSheet(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String id = CRecordWebAddStyleSheet.getId(aRecord, "");
            String content = CRecordWebAddStyleSheet.getContent(aRecord, "");
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "addStyleSheet");
            jo.put("id", id);
            jo.put("content", content);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Asks the browser to drop the style sheet that was added under this id.
     */
    private boolean asyncWebRemoveStyleSheet(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String id = CRecordWebAddStyleSheet.getId(aRecord, "");
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "removeStyleSheet");
            jo.put("id", id);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Handles only the answer to the launch request sent by startApp and just logs the outcome: on
     * success the application id and its instance address, otherwise the failure result. Requests
     * are not served and return false.
     */
    private boolean asyncLaunchApplication(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            UUID applicationId = CRecordLaunchApplication.getApplicationId(aRecord, null);
            if(aEnvelope.getResultCode() == CResultCode.SUCCESS) {
                CTargetAddress instanceAddress = CRecordLaunchApplication.getInstanceAddress(aRecord, null);
                LOG.info("Application launched: {} on {}", applicationId, instanceAddress);
            } else {
                LOG.error("Launching app {} failed: {}", applicationId, aEnvelope.getResult());
            }
            return true;
        }
        return false;
    }

    /**
     * The single class comes first, then the array. Example: class "a" with classes ["b","c"]
     * gives ["a","b","c"]; with neither set, the browser gets an empty list. The selector defaults
     * to "".
     */
    private boolean asyncWebAddClassesToElement(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            List<String> cc = new ArrayList<>();
            String selector = CRecordWebAddClassesToElement.getSelector(aRecord, "");
            String clazz = CRecordWebAddClassesToElement.getClass(aRecord, null);
            if(clazz != null) {
                cc.add(clazz);
            }
            String[] classes = CRecordWebAddClassesToElement.getClasses(aRecord, null);
            if(classes != null) {
                cc.addAll(Arrays.asList(classes));
            }
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "addElementClasses");
            jo.put("selector", selector);
            jo.put("classes", new CJsonArray(cc));
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Builds the class list the same way as asyncWebAddClassesToElement, but sends
     * "removeElementClasses".
     */
    private boolean asyncWebRemoveClassesFromElement(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            List<String> cc = new ArrayList<>();
            String selector = CRecordWebRemoveClassesFromElement.getSelector(aRecord, "");
            String clazz = CRecordWebRemoveClassesFromElement.getClass(aRecord, null);
            if(clazz != null) {
                cc.add(clazz);
            }
            String[] classes = CRecordWebRemoveClassesFromElement.getClasses(aRecord, null);
            if(classes != null) {
                cc.addAll(Arrays.asList(classes));
            }
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "removeElementClasses");
            jo.put("selector", selector);
            jo.put("classes", new CJsonArray(cc));
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Asks the browser to show the modal with the given id; a missing id goes out as "".
     */
    private boolean asyncWebShowModal(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String id  = CRecordWebShowModal.getId(aRecord, "");
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "showModal");
            jo.put("id", id);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * The modal markup travels inside the command itself rather than being referred to by an id.
     */
    private boolean asyncWebShowModal2(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String html = CRecordWebShowModal2.getHtml(aRecord, "");
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "showModal2");
            jo.put("html", html);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Shows a plain browser alert; a missing message goes out as "".
     */
    private boolean asyncWebAlert(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String message = CRecordWebAlert.getMessage(aRecord, "");
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "alert");
            jo.put("message", message);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Options are added only when present and non-empty, so otherwise the browser sees no
     * "options" key at all.
     */
    private boolean asyncWebUikitAlert(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String message = CRecordWebUikitAlert.getMessage(aRecord, "");
            CStringProperties options = CRecordWebUikitAlert.getOptions(aRecord, null);
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "uikitAlert");
            jo.put("message", message);
            if(options != null) {
                if(!options.isEmpty()) {
                    CJsonObject param = new CJsonObject(false);
                    for(String key : options.getKeys()) {
                        param.put(key, options.get(key));
                    }
                    jo.put("options", param);
                }
            }
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * The selector and styles are checked before the command is built. An empty style set produces
     * a command without a "styles" key.
     */
    private boolean asyncWebSetStylesForElements(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String selector = CRecordWebSetStylesForElements.getSelector(aRecord, "");
            CUtilCheck.checkEmptyString(selector, "Missing selector");
            CStringProperties styles = CRecordWebSetStylesForElements.getStyles(aRecord, null);
            CUtilCheck.checkNotNull(styles, "Missing styles");
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "setStylesForElements");
            jo.put("selector", selector);
            if(!styles.isEmpty()) {
                CJsonObject param = new CJsonObject(false);
                for(String key : styles.getKeys()) {
                    param.put(key, styles.get(key));
                }
                jo.put("styles", param);
            }
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Sets the value of the element with the given id; a missing id or value goes out as "".
     */
    private boolean asyncWebSetValue(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String id = CRecordWebSetValue.getId(aRecord, "");
            String value = CRecordWebSetValue.getValue(aRecord, "");
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "setValue");
            jo.put("id", id);
            jo.put("value", value);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Only the browser element is removed. Its ownership entry stays until
     * asyncWebRemoveElementIds or a deregistration drops it.
     */
    private boolean asyncWebRemoveElement(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String id = CRecordWebRemoveElement.getId(aRecord, "");
            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "removeElement");
            jo.put("id", id);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * First step of image loading. The element id, if given, joins the set waiting for this path,
     * and the file is requested from the file store. Several elements may wait for one path, and
     * every call sends a new file request, even for a path already requested. Without a valid path
     * nothing happens, but success is still reported. Without an element id the file is fetched,
     * but no element is told about it.
     */
    private boolean asyncWebLoadImage(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        String relativePath = CRecordWebLoadImage.getRelativePath(aRecord,null);
        String elementId = CRecordWebLoadImage.getElementId(aRecord, null); // the image widget element id
        if(CUtilString.isValid(relativePath)) {
            if(CUtilString.isValid(elementId)) {
                Set<String> elementIds = mImageMap.computeIfAbsent(relativePath, k -> new HashSet<>());
                elementIds.add(elementId);
            }
            sendRequestFile(relativePath);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Second step, run on the file-store answer. On success the delivered file is copied to the
     * assets folder, and every element waiting for that path gets a "setImage" command pointing at
     * it. A failed answer, a path nobody waits for, a closed socket or a missing file produces no
     * browser command, and the waiting entries stay in mImageMap. Requests return false.
     */
    private boolean asyncRequestFile(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws IOException {
        if(aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            if(resultCode == CResultCode.SUCCESS) {
                String path = CRecordFileStoreRequestFile.getPath(aRecord, "");
                Set<String> elements = mImageMap.get(path);
                if(elements != null) {
                    if(isRunning()) {
                        File file = (File)CRecordFileStoreRequestFile.getFile(aRecord,null);
                        if(file != null) {
                            // The relative path is resolved under the assets folder, so a path
                            // with subfolders lands in the matching subfolders. The "src" sent
                            // below uses the same path, so file location and link always agree.
                            Path pathRelativeToWebRoot = mAssets.resolve(path);
                            CUtilFile.copyFile(file.toPath(), pathRelativeToWebRoot, true);
                            for(String element : elements) {
                                CJsonObject jo = new CJsonObject(false);
                                jo.put("cmd", "setImage");
                                jo.put("id", element);
                                jo.put("src", "assets/" +  path);
                                sendJson(jo);
                            }
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Passes caller-supplied JSON to the browser unchanged, bypassing sendJson, so this text is
     * neither rewritten nor logged. An empty string sends nothing but still reports success.
     */
    private boolean asyncWebSendJson(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String json = CRecordWebSendJson.getJson(aRecord, "");
            if(CUtilString.isValid(json)) {
                mSocket.send(json);
            }
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Only the fields that are set are included; the id defaults to "". A script can therefore
     * carry inline content, a src, or both, plus an optional onLoad.
     */
    private boolean asyncWebAddScript(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String id = CRecordWebAddScript.getId(aRecord, "");
            String content = CRecordWebAddScript.getContent(aRecord, null);
            String src = CRecordWebAddScript.getSrc(aRecord, null);
            String onLoad = CRecordWebAddScript.getOnLoad(aRecord, null);

            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "addScript");
            jo.put("id", id);
            if(content != null) {
                jo.put("content", content);
            }
            if(src != null) {
                jo.put("src", src);
            }
            if(onLoad != null) {
                jo.put("onLoad", onLoad);
            }
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Asks the browser to remove the script that was added under this id.
     */
    private boolean asyncWebRemoveScript(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String id = CRecordWebRemoveScript.getId(aRecord, "");

            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "removeScript");
            jo.put("id", id);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Moves the browser's focus to the element with the given id; a missing id goes out as "".
     */
    private boolean asyncWebSetFocus(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {
            return false;
        }
        if(isRunning()) {
            String id = CRecordWebSetFocus.getId(aRecord, "");

            CJsonObject jo = new CJsonObject(false);
            jo.put("cmd", "setFocus");
            jo.put("id", id);
            sendJson(jo);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(mResultClosed);
        }
        return true;
    }

    /**
     * Asks the local SYSTEM nano service for the file, with delivery type FILE. The answer returns
     * to asyncRequestFile, which expects a java.io.File in the record's file field.
     */
    private void sendRequestFile(@NotNull String aRelativePath) throws CException {
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        CRecord record = CRecordFileStoreRequestFile.create();
        CRecordFileStoreRequestFile.setPath(record, aRelativePath);
        CRecordFileStoreRequestFile.setDeliveryType(record, EFileDeliveryType.FILE.getType());
        sendRequest(env, record);
    }

    /**
     * Serialises the object through the shared compact writer and sends the text on the socket.
     * The callers in this class call it only inside their isRunning branch.
     */
    private void sendJson(@NotNull CJsonObject aJsonObject) {
        StringBuilder sb = new StringBuilder();
        mDependencies.getJsonCompactWriter().write(sb, aJsonObject);
        String json = sb.toString();
        // session tokens stay out of the log
        LOG.debug("Send to Browser: {}", json.contains("sessionToken") ? "<json with session token>" : json);
        mSocket.send(json);
    }

}
