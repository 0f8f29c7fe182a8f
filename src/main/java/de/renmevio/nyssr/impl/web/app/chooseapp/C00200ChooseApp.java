/*
 * Shows the applications the current user may start as a clickable table inside one web widget,
 * and opens the chosen application in a new browser tab. A start request creates the web API for
 * the client remote skin and shows the main template. It then asks the app factory collector
 * microservice for the user's application list on the "web" platform. A successful answer rebuilds
 * mAppEntries, requests icon bytes per entry and renders the table. Clicks on rows come back as
 * CRecordWebNotifyClick2 notifications. mWebApi is assigned only in the start handler, so the
 * table, click handling and deactivate all depend on start having run first.
 */
package de.renmevio.nyssr.impl.web.app.chooseapp;

import de.renmevio.nyssr.app.factory.collector.CConstantsAppFactoryCollector;
import de.renmevio.nyssr.app.factory.collector.records.CRecordApplication;
import de.renmevio.nyssr.app.factory.collector.records.CRecordGetApplicationListForUser;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.store.api.EFileDeliveryType;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreRequestFile;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.protocol.CWebApi;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebNotifyClick2;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * A CTarget whose handlers each return true only for the envelope kind they process (request or
 * answer) and false for the other, so the same record id can be used both for requests this target
 * serves and for answers to requests it sent.
 */
class C00200ChooseApp
    extends CTarget {
    private static final ILogger LOG = CLoggerFactory.getLogger(C00200ChooseApp.class);
    /**
     * Prepended to an application UUID to form a row's element id and stripped off again by length
     * on click, so "id_" + uuid turns back into uuid.
     */
    private static final String PREFIX_ID = "id_";

    private final ILocalAppContext mLocalAppContext;
    private final String mMainWidgetId;
    /**
     * Replaced on every successful list answer; icon answers are matched against these entries by
     * transaction id.
     */
    private final List<CAppEntry> mAppEntries = new ArrayList<>();
    private CWebApi mWebApi;

    C00200ChooseApp(@NotNull final ILocalAppContext aLocalAppContext,
        @NotNull final String aMainWidgetId) {
        mLocalAppContext = aLocalAppContext;
        mMainWidgetId = aMainWidgetId;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordGetApplicationListForUser.ID,
            this::asyncGetApplicationListForUser);
        addMessageHandler(CRecordFileStoreRequestFile.ID, this::asyncLfsGetFile);
        addMessageHandler(CRecordWebNotifyClick2.ID, this::asyncWebOnClick2);
    }

    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
        @NotNull final CRecord aRecord)
        throws CException {
        // Only the incoming start request is handled; an answer to a start request is left to
        // other handlers.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // The API is built before any widget call because every later HTML update and the click
        // registration go through it.
        mWebApi = new CWebApi(this, mLocalAppContext.getApplicationContext().getClientRemoteSkinAddress());
        String html = CUtilJson.loadJson(getClass(), "/html/00200_main.html");
        mWebApi.setInnerHtml(mMainWidgetId, html);
        // The list arrives asynchronously as an answer handled by asyncGetApplicationListForUser,
        // so the plain main template stays visible until then.
        sendGetApps();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncGetApplicationListForUser(@NotNull final CEnvelope aEnvelope,
        @NotNull final CRecord aRecord)
        throws CException {
        if (aEnvelope.isAnswer()) {
            LOG.debug("Get Apps: " + aEnvelope.getResult());
            // Failed answers and answers without a list leave the previous entries and page
            // untouched, yet the answer still counts as handled.
            if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
                CRecord[] records = CRecordGetApplicationListForUser.getApplicationList(aRecord, null);
                if (records != null) {
                    // Cleared so that a repeated answer replaces the rows instead of appending
                    // duplicates.
                    mAppEntries.clear();
                    for (CRecord rec : records) {
                        UUID id = CRecordApplication.getId(rec, null);
                        // Missing text fields default to empty strings, so the row placeholders
                        // are always replaced with some string.
                        String iconPath = CRecordApplication.getIcon(rec, "");
                        String applicationName = CRecordApplication.getName(rec, "");
                        String shortDescription = CRecordApplication.getShortDescription(rec, "");
                        String longDescription = CRecordApplication.getLongDescription(rec, "");
                        CAppEntry entry = new CAppEntry(id, applicationName, shortDescription, longDescription, iconPath);
                        LOG.debug("App: " + entry);
                        mAppEntries.add(entry);
                        // Only entries whose icon path passes CUtilString.isValid get a file
                        // request; the rest keep a null icon.
                        if (CUtilString.isValid(iconPath)) {
                            sendRequestIcon(entry);
                        }
                    }
                    // Rendering happens once after all entries are collected and before any icon
                    // answer can arrive, so icons do not appear in the HTML.
                    createTable();
                }
            }
            return true;
        }
        return false;
    }

    private boolean asyncLfsGetFile(@NotNull final CEnvelope aEnvelope,
        @NotNull final CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            CResult result = aEnvelope.getResult();
            if (result.isSuccess()) {
                // The file store answer does not name the entry, so the transaction id set in
                // sendRequestIcon is the only link back to it.
                UUID transactionId = aEnvelope.getTransactionId();
                if (transactionId != null) {
                    for (CAppEntry appEntry : mAppEntries) {
                        if (transactionId.equals(appEntry.getTransactionId())) {
                            byte[] bytes = CRecordFileStoreRequestFile.getBytes(aRecord, null);
                            String path = CRecordFileStoreRequestFile.getPath(aRecord, null);
                            if (bytes != null) {
                                // The ImageIcon is built and stored on the Swing event dispatch
                                // thread, not on the message thread that runs this handler.
                                SwingUtilities.invokeLater(() -> {
                                    final ImageIcon image = new ImageIcon(bytes, path);
                                    appEntry.setIcon(image);
                                });
                            }
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    private boolean asyncWebOnClick2(@NotNull final CEnvelope aEnvelope,
        @NotNull final CRecord aRecord)
        throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // The element id arrives as "id_<uuid>"; a missing id throws through checkNotNullEx, and
        // the substring leaves only the UUID text for applicationId.
        String id = CRecordWebNotifyClick2.getId(aRecord, null);
        CUtilCheck.checkNotNullEx(id, "Missing id on onClick");
        id = id.substring(PREFIX_ID.length());
        byte[] sessionToken = mLocalAppContext.getSessionToken();
        CStringProperties sp = new CStringProperties();
        sp.put("applicationId", id);
        // The new tab receives the application id as a property together with the user's session
        // token.
        mWebApi.openNewTab(true, null, sp, sessionToken);
        aEnvelope.setResultSuccess();
        return true;
    }

    private void sendGetApps()
        throws CException {
        // The session token is attached so the collector returns the list for the logged-in user.
        CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
        env.setSessionToken(mLocalAppContext.getSessionToken());
        CRecord record = CRecordGetApplicationListForUser.create();
        CRecordGetApplicationListForUser.setPlatform(record, "web");
        sendRequest(env, record);
    }

    private void sendRequestIcon(@NotNull final CAppEntry aEntry)
        throws CException {
        // Sent to the local SYSTEM nano service; the entry's transaction id marks the request so
        // asyncLfsGetFile can find the entry when the answer comes back.
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        env.setTransactionId(aEntry.getTransactionId());
        CRecord record = CRecordFileStoreRequestFile.create();
        CRecordFileStoreRequestFile.setPath(record, aEntry.getIconPath());
        // BYTES delivery makes the answer carry the file content, which asyncLfsGetFile reads with
        // getBytes.
        CRecordFileStoreRequestFile.setDeliveryType(record, EFileDeliveryType.BYTES.getType());
        sendRequest(env, record);
    }

    /**
     * Builds the whole page from three templates: each row fills its first "{name}",
     * "{description}" (with the long description) and "{id}" and is inserted before the table's
     * first "{row}" marker. The marker therefore always stays after the rows, keeping list order;
     * with entries A and B the table goes "{row}" -> "A{row}" -> "AB{row}", and the final replace
     * leaves "AB". The filled table then replaces "{table}" in the main template.
     */
    private void createTable()
        throws CException {
        List<String> ids = new ArrayList<>();
        String main = CUtilJson.loadJson(getClass(), "/html/00200_main.html");
        String table = CUtilJson.loadJson(getClass(), "/html/00200_table.html");
        String row = CUtilJson.loadJson(getClass(), "/html/00200_row.html");
        String currentTable = table;
        for (CAppEntry appEntry : mAppEntries) {
            String currentRow = row;
            currentRow = CUtilString.replaceFirstOccurrence(currentRow, "{name}", appEntry.getApplicationName());
            currentRow = CUtilString.replaceFirstOccurrence(currentRow, "{description}", appEntry.getLongDescription());
            String id = appEntry.getId().toString();
            ids.add(PREFIX_ID + id);
            currentRow = CUtilString.replaceFirstOccurrence(currentRow, "{id}", PREFIX_ID + id);
            currentTable = CUtilString.insertBeforeFirstOccurrence(currentTable, "{row}", currentRow);
        }
        currentTable = CUtilString.replaceFirstOccurrence(currentTable, "{row}", "");
        main = CUtilString.replaceFirstOccurrence(main, "{table}", currentTable);
        // The widget content is replaced first so the row elements exist before click listeners
        // are attached to every collected id.
        mWebApi.setInnerHtml(mMainWidgetId, main);
        mWebApi.addClickListener2(ids.toArray(new String[0]));
    }

    /**
     * Releases the widget and removes this target from the registry; CApp calls it when the
     * current-user dialog is dismissed and then drops its reference.
     */
    void deactivate()
        throws CException {
        mWebApi.deregisterWidgetOwner();
        deregisterTarget();
    }
}
