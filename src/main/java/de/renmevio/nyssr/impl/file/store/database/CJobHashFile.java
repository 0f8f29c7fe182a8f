package de.renmevio.nyssr.impl.file.store.database;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.store.common.CUtilFileStore;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreAddFileToList;
import de.renmevio.nyssr.job.CAbstractJob;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.thread.EThreadPriority;
import de.renmevio.nyssr.util.files.CUtilFile;
import de.renmevio.nyssr.util.hash.CMd5;
import de.renmevio.nyssr.util.hash.CUtilMd5;

import java.io.File;
import java.nio.file.attribute.FileTime;

import org.jetbrains.annotations.NotNull;

/**
 * (EN)
 * CJobHashFile calculates the MD5 sum for a given file and sends the received
 * hash sum (plus the associated path) as a record to the given parent.
 * (/EN)
 *
 * (DE)
 * Der Job CJobHashFile berechnet die MD5-Summe für eine übergebene Datei und schickt
 * die ermittelte Hashsumme (nebst des zugehörigen Pfades) als Record an den übergebenen
 * Parent.
 * (/DE)
 */
@SuppressWarnings({"SameParameterValue", "OverlyBroadThrowsClause"})
class CJobHashFile extends CAbstractJob {

    private final File mFile;
    private final CTargetAddress mParent;

    CJobHashFile(@NotNull File aFile, @NotNull CTargetAddress aParent) {
        mFile = aFile;
        mParent = aParent;

        // per Registrierung wird der Job gestartet.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }

    /**
     * diesem Job wird hier eine niedrige Priorität verpasst.
     *
     * @return liefert {@link EThreadPriority#LOW}
     * @see EThreadPriority#LOW
     */
    @Override
    @NotNull
    public EThreadPriority getPriority() {
        return EThreadPriority.LOW;
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Answers to the start message are ignored, so only the request triggers hashing.
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // calculate hash
        CMd5 md5 = CUtilMd5.calculate(mFile, null);
        // If hashing fails, nothing is sent to the parent, but the job still stops and reports
        // success.
        if (md5 != null) {
            // create record with new hash-value and send it to our parent
            String hash = md5.toBase32();
            @NotNull FileTime[] fileTimes = CUtilFile.getFileTimes(mFile);
            CEnvelope env = CEnvelope.forSingleTarget(mParent);
            CRecord file = CUtilFileStore.fileToRecord(
                    hash,
                    mFile.getPath(),
                    mFile.length(),
                    fileTimes[0].toInstant(),
                    fileTimes[1].toInstant());
            CRecord record = CRecordFileStoreAddFileToList.create();
            CRecordFileStoreAddFileToList.setFile(record, file);
            sendNotification(env, record);
        }
        // Runs on every path, so the job always ends after one start message.
        super.notifyJobStopped();
        aEnvelope.setResultSuccess();
        return true;
    }

    @Override
    @NotNull
    public String getJobName() {
        return "Hash-" + mFile.getPath();
    }
}
