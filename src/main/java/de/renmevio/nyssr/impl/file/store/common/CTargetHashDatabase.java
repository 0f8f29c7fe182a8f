/*
 * Keeps the hashes of a file list in a hashDatabase.properties file under a given directory,
 * acting as a message target. On start it creates the maintenance timer, loads stored hashes into
 * matching entries, then queues hash jobs for ready entries that still lack one. Each set-hash
 * message updates an entry and marks the store dirty, which starts the timer. When the timer
 * message arrives, every valid hash is written back to the file.
 */
package de.renmevio.nyssr.impl.file.store.common;

import de.renmevio.nyssr.file.store.records.CRecordSetHash;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.job.IJobEngine;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.timer.ITimerManager;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.properties.CUtilPropertyReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class CTargetHashDatabase extends CTarget {

    private static final ILogger LOG = CLoggerFactory.getLogger(CTargetHashDatabase.class);

    /**
     * Id shared by the timer and its message handler, so a timer expiry arrives here as an
     * ordinary message.
     */
    private static final IId MAINTENANCE_TIMER = CIdFactory.fromObject("MaintenanceTimer");

    private final ITimerManager mTimerManager;
    private final IJobEngine mJobEngine;

    private final CStorageDirectory mStorageDirectory;
    private final Path mPathHashDatabase;
    private final CFileEntryList mFileList;
    /**
     * Stays null until the start message is handled; setDirty relies on this to ignore earlier
     * calls.
     */
    private CTimer mMaintenanceTimer;

    public CTargetHashDatabase(@NotNull ITimerManager aTimerManager, @NotNull IJobEngine aJobEngine,
                               @NotNull CStorageDirectory aStorageDirectory, @NotNull Path aPathHashDatabase, @NotNull CFileEntryList aFileList) {

        mTimerManager = aTimerManager;
        mJobEngine = aJobEngine;

        mStorageDirectory = aStorageDirectory;
        mPathHashDatabase = aPathHashDatabase;
        mFileList = aFileList;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordSetHash.ID, this::asyncSetHash);
        addMessageHandler(MAINTENANCE_TIMER, this::asyncMaintenanceTimer);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {

        // Answers are declined so that only requests are handled.
        if (aEnvelope.isAnswer())
            return false;

        // Initialize dirty settings
        mMaintenanceTimer = new CTimer(mTimerManager, MAINTENANCE_TIMER, getAddress(), CConstants.MAINTENANCE_TIMER_DELAY, false, null);

        // Read existing hash database
        readHashDatabase();
        // Runs after the read so that hashes loaded from the file count as present; otherwise
        // every ready entry would be queued for hashing again.
        calculateMissingHashes();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncSetHash(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {

        if (aEnvelope.isAnswer())
            return false;

        // A missing path falls back to "", and an unknown path leaves everything unchanged while
        // still reporting success.
        String path = CRecordSetHash.getPath(aRecord, "");

        CFileEntry entry = mFileList.get(path);
        if (entry != null) {
            String hash = CRecordSetHash.getHash(aRecord, null);
            LOG.debug("FileStore: Set Hash {} for file {}.", hash, path);
            entry.setHash(hash);
            setDirty();
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncMaintenanceTimer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {

        if (aEnvelope.isAnswer())
            return false;

        // The timer is told it fired before the write, so a later setDirty can start it again.
        mMaintenanceTimer.notifyTriggerOccurred();

        LOG.debug("FileStore: write hash database");
        writeHashDatabase();

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Dirty marks from many hash updates are batched into one write when the timer expires.
     */
    public void setDirty() {
        if (mMaintenanceTimer != null)
            mMaintenanceTimer.startIf();
    }

    private void readHashDatabase() {
        int total = mFileList.size();
        // With an empty list no entry could match, so the file is not read at all.
        if (total > 0) {
            Path path = mPathHashDatabase.resolve("hashDatabase.properties");
            File file = path.toFile();

            int count = 0;

            CStringProperties properties = CUtilPropertyReader.readStringProperties(file);
            Collection<String> keys = properties.getKeys();
            for (String relPath : keys) {

                CFileEntry fe = mFileList.get(relPath);
                // Keys in the file that have no entry in the list are skipped and are not counted.
                if (fe != null) {
                    String hash = properties.get(relPath);
                    fe.setHash(hash);
                    count++;
                }
            }
            LOG.debug("FileStore Hash Database: {} records read", count);
        }
    }

    private void writeHashDatabase() {
        int total = mFileList.size();
        // This early return also keeps the percentage below from dividing by zero.
        if (total == 0)
            return;

        // The counter is an AtomicInteger because the lambda cannot change a plain local variable.
        AtomicInteger count = new AtomicInteger();

        Properties prop = new Properties();

        mFileList.traverse(fe -> {
            String hash = fe.getHash();
            if (CUtilString.isValid(hash)) {
                prop.put(fe.getRelativePath(), hash);
                count.getAndIncrement();
            }
        });

        // If no entry has a valid hash, the existing file is left as it is instead of being
        // replaced by an empty one.
        if (!prop.isEmpty()) {
            Path path = mPathHashDatabase.resolve("hashDatabase.properties");
            File file = path.toFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                prop.store(fos, "FileStore Hash Database");
            } catch (Exception aE) {
                aE.printStackTrace();
            }
        }

        int written = count.get();
        // Integer division truncates: for example, 3 hashes written out of 8 entries gives 300 / 8
        // = 37 percent.
        int percent = written * 100 / total;
        LOG.debug("FileStore Hash Database: {} records of total {} written ({} Percent)",
                written, total, percent);
    }

    private void calculateMissingHashes() {
        mFileList.traverse(e -> {
            String hash = e.getHash();
            boolean empty = CUtilString.isEmpty(hash);
            // Only entries that are ready and have an empty hash get a job, and each job carries
            // this target's address.
            if (e.isReady() && empty)
                mJobEngine.appendJob(new CJobHashFile(e, getAddress()));
        });
    }
}
