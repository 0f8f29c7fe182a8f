/*
 * Runs a file store as a message-driven target: it keeps an in-memory list of file entries that
 * can be looked up by hash or path, fills it from already indexed files on disk, imported local
 * files and files downloaded from other senders, and announces entries not yet announced to a file
 * registry micro service. activate only registers the target in a fresh namespace. The
 * start-target message then registers services and the micro service, creates the job engine and
 * queues a STARTUP message, whose handler scans the indexed directory, imports incoming files,
 * starts a directory watcher and creates the registration timer. Import and download work runs as
 * jobs and comes back through notification messages or notifyFileTransferCompleted; each of these
 * adds an entry and calls setDirty to arm the timer. deactivate dismisses the engine, stops the
 * watcher and removes the micro service and target registrations.
 */
package de.renmevio.nyssr.impl.file.store.service;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.registry.CMicroServiceConstants;
import de.renmevio.nyssr.file.registry.records.CRecordFileRegistryAddFileInfos;
import de.renmevio.nyssr.file.store.api.CMicroServices;
import de.renmevio.nyssr.file.store.common.CUtilFileStore;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreAddLocalFile;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreFile;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreGetFileInfo;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreRequestFile;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.file.store.CFileStoreConstants;
import de.renmevio.nyssr.impl.file.store.database.CDirectoryScanner;
import de.renmevio.nyssr.impl.file.store.database.CFileEntry;
import de.renmevio.nyssr.impl.file.store.database.CFileEntryList;
import de.renmevio.nyssr.impl.file.store.getfile.CDownloadFileJob;
import de.renmevio.nyssr.impl.file.store.getfile.CIncomingRequestFileHandler;
import de.renmevio.nyssr.impl.file.store.importfile.CDirectoryWatcher;
import de.renmevio.nyssr.impl.file.store.importfile.CImportFileHandler;
import de.renmevio.nyssr.impl.file.store.importfile.CJobImportFile;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreAddFileToList;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreGetChunk;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreNotifyFileDownloaded;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreNotifyFileImported;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreStoreFile;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.job.IJobEngine;
import de.renmevio.nyssr.job.records.CRecordNoMoreJobs;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilFile;
import de.renmevio.nyssr.util.files.CUtilPath;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as a message target, as a service with activate and deactivate, as the receiver of
 * completed transfers, and as the IFileStore handed to the helper handlers built in the
 * constructor.
 */
class CFileStore extends CTarget implements IService, INotifyFileTransferCompleted, IFileStore {

    private static final ILogger LOG = CLoggerFactory.getLogger(CFileStore.class);

    /**
     * Message id this target sends to itself at the end of asyncStartTarget, so scanning and
     * importing run in a later handler pass.
     */
    private static final IId STARTUP = CIdFactory.fromObject("StartMe");
    /**
     * Id the timer uses to address this target; asyncRegisterFilesTimer handles it.
     */
    private static final IId REGISTER_FILES_TIMER = CIdFactory.fromObject("RegisterFilesTimer");

    /**
     * Delay handed to the registration timer; registerFiles sends every entry not yet registered
     * at once, so entries added before the timer fires share one notification.
     */
    static final long REGISTER_FILES_TIMER_DELAY = 5000;

    /**
     * Shared index of all known files; every add path ends in mFileList.add, and the IFileStore
     * getters serve lookups by hash and path to the helper handlers.
     */
    private final CFileEntryList mFileList = new CFileEntryList();
    /**
     * Null until asyncStartUp runs; setDirty checks for null, and entries added earlier are still
     * picked up on the first timer run because they remain unregistered.
     */
    private CTimer mRegisterFilesTimer;
    /**
     * Read once from the "chunk.size" preference; when the preference is absent the null string
     * makes CUtilInteger.fromString use DEFAULT_CHUNK_SIZE.
     */
    private final int mChunkSize;

    /**
     * Source of configuration, registries, the timer manager and the job engine factory used
     * throughout.
     */
    private final IDependencies mDependencies;

    /**
     * All three directories stay null when the kernel has no storage path, which is why their
     * getters are nullable.
     */
    private Path mDirectoryForIncomingFiles = null;            // Neue Datei kommen hierhin. Von da werden sie indiziert
    private Path mDirectoryForIndexedFiles = null;             // Indizierte Dateien landen hier.
    private Path mDirectoryForIncompleteFiles = null;          // Teilweise downgeloadete Dateien werden hierhin geschrieben

    /**
     * Created in asyncStartTarget and cleared in dismissJobEngine; handlers that append jobs rely
     * on start-target having run and deactivate not yet.
     */
    private IJobEngine mJobEngine;
    /**
     * Created in asyncStartTarget and used by asyncStartUp to import files already waiting in the
     * incoming directory.
     */
    private CImportFileHandler mImportFileHandler;

    /**
     * Built with this store; asyncGetChunk delegates chunk requests to it.
     */
    private final CDeliverChunkHandler mDeliverChunkHandler;
    /**
     * Built with this store; asyncGetFileInfo delegates file info requests to it.
     */
    private final CIncomingGetFileHandler mIncomingGetFileHandler;


    /**
     * Created and started in asyncStartUp, so it may still be null when deactivate runs.
     */
    private CDirectoryWatcher mDirectoryWatcher;

    /**
     * Derives the directories, reads the chunk size and registers every message handler; nothing
     * is started here.
     */
    CFileStore(@NotNull final IDependencies aDependencies) {

        mDependencies = aDependencies;

        IKernelConfiguration kc = mDependencies.getKernelConfiguration();

        Path storagePath = kc.getStoragePath();
        Preferences preferences = kc.getPreferences("file.store");

        String s = preferences.get("chunk.size", null);
        mChunkSize = CUtilInteger.fromString(s, CFileStoreConstants.DEFAULT_CHUNK_SIZE);

        // Without a storage path no directories are derived or created.
        if (storagePath != null) {
            // The store folder defaults to "FileStore"; the subfolders indexed, incoming and
            // incomplete are placed beneath it.
            String p = preferences.get("path", "FileStore");

            Path path = CUtilPath.resolvePath(storagePath.toString(), p);
            Path relativePathForIndexedFiles = Paths.get("indexed");
            mDirectoryForIndexedFiles = CUtilPath.resolvePath(path.toString(), relativePathForIndexedFiles.toString());

            Path relativePathForIncomingFiles = Paths.get("incoming");
            mDirectoryForIncomingFiles = CUtilPath.resolvePath(path.toString(), relativePathForIncomingFiles.toString());

            mDirectoryForIncompleteFiles = path.resolve("incomplete");

            // Creating the directories here lets the scanner, watcher and jobs assume they exist.
            CUtilFile.createDirectories(mDirectoryForIndexedFiles.toFile());

            CUtilFile.createDirectories(mDirectoryForIncomingFiles.toFile());
            CUtilFile.createDirectories(mDirectoryForIncompleteFiles.toFile());
        }

        // Handlers are keyed by record id; each returns false for answers, so only requests and
        // notifications are processed.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordFileStoreStoreFile.ID, this::asyncStoreFile);
        addMessageHandler(STARTUP, this::asyncStartUp);
        addMessageHandler(CRecordFileStoreNotifyFileImported.ID, this::asyncNotifyFileImported);
        addMessageHandler(CRecordNoMoreJobs.ID, this::asyncNoMoreJobs);
        addMessageHandler(CRecordFileStoreGetFileInfo.ID, this::asyncGetFileInfo);
        addMessageHandler(CRecordFileStoreGetChunk.ID, this::asyncGetChunk);
        addMessageHandler(CRecordFileStoreAddLocalFile.ID, this::asyncAddLocalFile);
        addMessageHandler(CRecordFileStoreAddFileToList.ID, this::asyncAddFileToList);
        addMessageHandler(REGISTER_FILES_TIMER, this::asyncRegisterFilesTimer);

        // Request-file and download-notification messages are routed to a separate handler
        // instance that works through this store.
        CIncomingRequestFileHandler incomingRequestFileHandler = new CIncomingRequestFileHandler(this);
        addMessageHandler(CRecordFileStoreRequestFile.ID, incomingRequestFileHandler::asyncRequestFile);
        addMessageHandler(CRecordFileStoreNotifyFileDownloaded.ID, incomingRequestFileHandler::asyncNotifyFileDownloaded);

        mDeliverChunkHandler = new CDeliverChunkHandler(this);
        mIncomingGetFileHandler = new CIncomingGetFileHandler(this);
    }

    // =========================================================================
    // == IService
    // =========================================================================

    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {

        // Services, the job engine and scanning are deferred until the CRecordStartTarget message
        // arrives.
        createNamespaceAndRegisterTarget();
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {

        // The engine is dismissed and set to null first; a later start-target then creates a fresh
        // one.
        dismissJobEngine();

        if (mDirectoryWatcher != null) {
            mDirectoryWatcher.stop();
        }

        // Undoes the micro service registration made in asyncStartTarget, then removes the target
        // itself.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    // =========================================================================
    // == Message Handlers
    // =========================================================================


    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {

        // Answers to messages sent by this target are not handled here.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // The SYSTEM namespace must exist; checkNotNull fails otherwise and none of the
        // registrations below happen.
        INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM);
        CUtilCheck.checkNotNull(ns, "SYSTEM not found");

        IRecordHelper helper = mDependencies.getRecordHelper();

        // Three record types are registered as services in SYSTEM with this target as observer.
        helper.registerServiceAndAddObserver(CRecordFileStoreRequestFile.class, this, ns, false);
        helper.registerServiceAndAddObserver(CRecordFileStoreAddLocalFile.class, this, ns, false);
        helper.registerServiceAndAddObserver(CRecordFileStoreGetFileInfo.class, this, ns, false);

        // micro service "FileStore": file infos and chunks for other nodes (deregistered in deactivate)
        mDependencies.getHelperForLocalMicroServices().registerMicroService(CMicroServices.MICRO_SERVICE_ID, "A store for files",
                new ArrayList<>(), CIdFactory.random(), getAddress());

        // The engine must exist before the import handler and the STARTUP pass queue jobs on it.
        createJobEngine();

        mImportFileHandler = new CImportFileHandler(mDependencies, this);

        // Queuing STARTUP as a message lets this start-target request be answered before the scan
        // runs.
        triggerThisTarget(STARTUP);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncStartUp(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws IOException {

        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Files already present in the indexed directory enter mFileList before incoming files are
        // imported.
        CDirectoryScanner scanner = new CDirectoryScanner(mDirectoryForIndexedFiles);
        scanner.scan(mFileList);

        mImportFileHandler.importIncomingFiles();

        // The watcher receives both directories, the job engine and this target's address.
        mDirectoryWatcher = new CDirectoryWatcher(mDependencies, mDirectoryForIncomingFiles,
                                                  mDirectoryForIndexedFiles, mJobEngine, getAddress());
        mDirectoryWatcher.start();

        // The timer is created only after the scan and armed at once, so the scanned entries are
        // announced after the first delay.
        mRegisterFilesTimer = new CTimer(mDependencies.getTimerManager(), REGISTER_FILES_TIMER,
                                         getAddress(), REGISTER_FILES_TIMER_DELAY, false, null);
        mRegisterFilesTimer.startIf();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncStoreFile(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // A missing inner record yields null, which checkArgument rejects.
        CRecord record = CRecordFileStoreStoreFile.getFile(aRecord, null);

        CUtilCheck.checkArgument(record, "File");
        CUtilCheck.checkEqualEx(record.getId(), CRecordFileStoreFile.ID, "File Record has invalid ID");

        // The defaults make absent values fail the checks below: empty path or hash, length -1,
        // null times.
        String path = CRecordFileStoreFile.getPath(record, ""); // Relative path!
        String hash = CRecordFileStoreFile.getHash(record, "");
        long length = CRecordFileStoreFile.getFileLength(record, -1);
        Instant timeOfCreation = CRecordFileStoreFile.getTimeOfCreation(record, null);
        Instant timeOfLastModification = CRecordFileStoreFile.getTimeOfLastModification(record, null);

        CUtilCheck.checkEmptyStringEx(path, "Path missing");
        CUtilCheck.checkEmptyStringEx(hash, "Hash missing");
        // The path must normalize to a non-empty relative path that does not climb upward;
        // "docs/a.txt" passes, "../a.txt" and "/etc/a" fail.
        CUtilCheck.checkTrueEx(!isContainedRelativePath(path), "Invalid path");
        // The hash is appended to the path and checked the same way; with path "a" and hash
        // "/../../x" the combination normalizes to "../x" and is rejected.
        CUtilCheck.checkTrueEx(!isContainedRelativePath(path + "._32_" + hash), "Invalid hash");
        // Any negative length, including the -1 default, is rejected.
        CUtilCheck.checkTrueEx(length < 0, "Invalid Length");
        CUtilCheck.checkNotNullEx(timeOfCreation, "Invalid time of creation");
        CUtilCheck.checkNotNullEx(timeOfLastModification, "Invalid time of last modification");

        LOG.debug("Store File: {}: hash={}, length={}", path, hash, length);

        // Deduplication is by hash only: a known hash skips the download even if the path differs,
        // and the request still succeeds.
        CFileEntry e = mFileList.getByHash(hash);

        if (e == null) {
            LOG.debug("Deliver File {}", path);
            // The download job is given the sender of this request as the source address.
            addFileToDownload(hash, path, length, timeOfCreation, timeOfLastModification, aEnvelope.getSender());
            setDirty();
        }


        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Delegates the whole request; the envelope result is left to the handler.
     */
    public boolean asyncGetFileInfo(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        mIncomingGetFileHandler.processIncomingGetFile(aEnvelope, aRecord);

        return true;
    }

    public boolean asyncGetChunk(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // Delegates the whole request; the envelope result is left to the handler.
        mDeliverChunkHandler.processRequestChunk(aEnvelope, aRecord);

        return true;
    }


    private boolean asyncNotifyFileImported(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {

        if (aEnvelope.isAnswer()) {
            return false;
        }

        // Rebuilds an entry from the file record carried by the notification.
        CRecord fileRecord = CRecordFileStoreNotifyFileImported.getFileRecord(aRecord, null);
        String path = CRecordFileStoreFile.getPath(fileRecord, null);
        long fileLength = CRecordFileStoreFile.getFileLength(fileRecord, 0);
        String hash = CRecordFileStoreFile.getHash(fileRecord, null);
        Instant creationTimeInstant = CRecordFileStoreFile.getTimeOfCreation(fileRecord, null);
        Instant modifiedTimeInstant = CRecordFileStoreFile.getTimeOfLastModification(fileRecord, null);

        // The file object is resolved inside the indexed directory from the relative path and the
        // hash.
        File file = CUtilFileStore.getFile(mDirectoryForIndexedFiles, path, false, hash);

        // Both times must be present in the record, because FileTime.from needs an Instant.
        FileTime creationTime = FileTime.from(creationTimeInstant);
        FileTime modifiedTime = FileTime.from(modifiedTimeInstant);

        CFileEntry entry = new CFileEntry(
                hash,
                path,
                file,
                fileLength,
                creationTime,
                modifiedTime
        );

        // Added unregistered, so setDirty's timer run will announce it.
        mFileList.add(entry);
        setDirty();

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Notifications that the engine has no more jobs are only acknowledged.
     */
    private boolean asyncNoMoreJobs(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {

        if (aEnvelope.isAnswer()) {
            return false;
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncAddLocalFile(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {

        if (aEnvelope.isAnswer()) {
            return false;
        }

        String pathString = CRecordFileStoreAddLocalFile.getPath(aRecord, null);

        // Each failed check sets a specific result code and returns true, so the message counts as
        // handled.
        if (CUtilString.isEmpty(pathString)) {
            aEnvelope.setResult(CResultCode.MISSING_ARGUMENT, "Missing path");
            return true;
        }

        String relativeDestPathString = CRecordFileStoreAddLocalFile.getRelativeDestinationPath(aRecord, "");
        Path path = Paths.get(pathString);

        File file = path.toFile();

        if (!file.exists()) {
            aEnvelope.setResult(CResultCode.FILE_EXISTS_NOT, "File doesn't exist");
            return true;
        }
        if (!file.isFile()) {
            aEnvelope.setResult(CResultCode.FILE_IS_NO_FILE, "File is no file");
            return true;
        }
        if (!file.canRead()) {
            aEnvelope.setResult(CResultCode.FILE_READ_IMPOSSIBLE, "Reading impossible");
            return true;
        }

        // With destination "docs" and file "a.txt" the name becomes "docs" + separator + "a.txt";
        // an empty destination gives just "a.txt".
        String fileName = relativeDestPathString.isEmpty() ?
                file.getName() :
                relativeDestPathString + File.separator + file.getName();

        // The job reads from the given path, writes into the indexed directory under fileName and
        // reports to this target's address.
        CJobImportFile job = new CJobImportFile(
                mDependencies,
                path,
                mDirectoryForIndexedFiles,
                fileName,
                getAddress(),
                false
        );

        // Success here means the import was queued, not that it finished; the entry arrives later
        // via asyncNotifyFileImported.
        mJobEngine.appendJob(job);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncAddFileToList(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {

        if (aEnvelope.isAnswer()) {
            return false;
        }

        // A missing file record makes checkNotNull fail before anything is added.
        CRecord record = CRecordFileStoreAddFileToList.getFile(aRecord, null);
        CUtilCheck.checkNotNull(record, "Missing file record");

        CFileEntry entry = CFileEntry.fromRecord(record);
        mFileList.add(entry);

        setDirty();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncRegisterFilesTimer(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // The timer is told its trigger fired before the work is done.
        mRegisterFilesTimer.notifyTriggerOccurred();
        LOG.debug("Register files");
        registerFiles();

        aEnvelope.setResultSuccess();
        return true;
    }

    public void registerFiles() throws CException {
        List<CRecord> list = new ArrayList<>();

        // Only entries not yet registered are collected, so repeated timer runs send each entry
        // once.
        for (CFileEntry fe : mFileList.getFileList()) {
            if (!fe.isRegistered()) {
                list.add(fe.toFileInfoRecord(getAddress()));
                // The flag is set as soon as the record is built, before the notification is sent.
                fe.setRegistered(true);
            }
        }

        // No notification is sent when nothing new was found.
        if (!list.isEmpty()) {
            CRecord[] arr = list.toArray(new CRecord[0]);

            // Addressed to the file registry micro service by id rather than to a fixed target,
            // and sent as a notification without waiting for an answer.
            CEnvelope env = CEnvelope.forMicroService(CMicroServiceConstants.MICRO_SERVICE_ID);
            CRecord record = CRecordFileRegistryAddFileInfos.create();
            CRecordFileRegistryAddFileInfos.setFileInfo(record, arr);
            sendNotification(env, record);
        }
    }

    // =========================================================================
    // == Helper
    // =========================================================================


    private static boolean isContainedRelativePath(@NotNull final String aPath) {
        try {
            // Examples: "a/../b" normalizes to "b" and passes; "a/.." normalizes to an empty path
            // and fails; startsWith compares whole elements, so "..x" is not caught by the last
            // test.
            Path p = Paths.get(aPath).normalize();
            return !p.isAbsolute()
                    && p.getRoot() == null
                    && !p.toString().isEmpty()
                    && !p.startsWith("..");
        }
        catch (InvalidPathException e) {
            // A string the platform cannot parse as a path counts as not contained.
            return false;
        }
    }

    private void dismissJobEngine() throws CException {

        // Calling this again after dismissal does nothing, since the field is already null.
        if (mJobEngine != null) {
            mJobEngine.dismiss();
            mJobEngine = null;
        }
    }

    private void addFileToDownload(@NotNull final String aHash,
                                   @NotNull final String aPath,
                                   final long aLength,
                                   @NotNull final Instant aTimeOfCreation,
                                   @NotNull final Instant aTimeOfLastModification,
                                   @NotNull final CTargetAddress aSender) {

        // The job receives this store, the file metadata and the sender address of the store-file
        // request.
        CDownloadFileJob job = new CDownloadFileJob(
                this,
                aPath,
                aHash,
                aLength,
                aTimeOfCreation,
                aTimeOfLastModification,
                aSender
        );

        mJobEngine.appendJob(job);
    }

    private void createJobEngine() throws CException {

        // Only one engine exists per activation; a repeated start-target keeps the current one.
        if (mJobEngine == null) {
            mJobEngine = mDependencies.getJobEngineFactory().createEngine("FileStore");

            mJobEngine.setOwner(getAddress());

            // Threads are named Store1 up to StoreN for N = AMOUNT_OF_JOB_THREADS, each with
            // JOB_PRIORITY.
            for (int i = 0; i < CFileStoreConstants.AMOUNT_OF_JOB_THREADS; i++) {
                mJobEngine.appendThread("Store" + (i + 1), CFileStoreConstants.JOB_PRIORITY, 1);
            }

            mJobEngine.start();
        }
    }

    private void createNamespaceAndRegisterTarget() throws CException {

        // --------------------------------------------------------------------
        // Jetzt das Namespace erzeugen
        // --------------------------------------------------------------------

        IId nid = CIdFactory.random("FileStore");
        // Each activation creates a namespace with a random id, while the target id inside it is
        // always derived from "FileStore".
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "FileStore");

        ITargetRegistry targetRegistry = ns.getTargetRegistry();

        IId tid = CIdFactory.fromObject("FileStore");
        targetRegistry.registerTarget(this, tid);

    }

    /**
     * Returns the live list, not a copy, so callers see and change the shared index.
     */
    public CFileEntryList getFileList() {
        return mFileList;
    }

    /**
     * Arms the timer so newly added entries get announced; before asyncStartUp this does nothing.
     */
    public void setDirty() {
        if (mRegisterFilesTimer != null) {
            mRegisterFilesTimer.startIf();
        }
    }

    @Override
    public void notifyFileTransferCompleted(@NotNull CFileDto aFileDto, @Nullable File aFile, byte[] aBytes) {

        String hash = aFileDto.getHash();
        FileTime timeOfCreation = aFileDto.getTimeOfCreation();
        FileTime timeOfLastModification = aFileDto.getTimeOfLastModification();

        String relativePath = aFileDto.getRelativePath();

        // The file stays null when the transfer delivered only bytes; the entry then relies on the
        // bytes set below.
        File file = null;

        if (aFile != null) {
            // Stored file name: relative path plus separator plus hash, in the directory for indexed files
            file = CUtilFileStore.rename(this, aFile, relativePath, hash, timeOfCreation, timeOfLastModification);
        }

        CFileEntry entry = new CFileEntry(
                hash,
                relativePath,
                file,
                aFileDto.getLength(),
                timeOfCreation,
                timeOfLastModification
        );

        // The transferred bytes are kept on the entry alongside or instead of the file.
        entry.setBytes(aBytes);

        // The entry is added unregistered and announced on the next timer run.
        mFileList.add(entry);
        setDirty();
    }

    @Override
    public int getChunkSize() {
        return mChunkSize;
    }

    @NotNull
    @Override
    public ITarget getTarget() {
        return this;
    }

    @Nullable
    @Override
    public CFileEntry getFileEntryByHash(@NotNull String aHash) {
        // Returns null when no entry has this hash.
        return mFileList.getByHash(aHash);
    }

    @Nullable
    @Override
    public CFileEntry getFileEntryByPath(@NotNull String aPath) {
        // Returns null when no entry has this path.
        return mFileList.getByPath(aPath);
    }

    @Override
    public void addNewFileEntry(@NotNull CFileEntry aFileEntry) {
        // Same effect as the notification handlers: add the entry, then arm the timer.
        mFileList.add(aFileEntry);
        setDirty();
    }

    @NotNull
    @Override
    public IJobEngine getJobEngine() {
        // Returns the engine created in asyncStartTarget.
        return mJobEngine;
    }

    @Nullable
    @Override
    public Path getDirectoryForIndexedFiles() {
        return mDirectoryForIndexedFiles;
    }

    @Nullable
    @Override
    public Path getDirectoryForIncomingFiles() {
        return mDirectoryForIncomingFiles;
    }

    @Nullable
    @Override
    public Path getDirectoryForIncompleteFiles() {
        return mDirectoryForIncompleteFiles;
    }

}
