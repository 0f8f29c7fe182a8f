/*
 * Runs one import as a low-priority job. When the job receives its start record, it hashes the
 * source and moves or copies it to its hashed name below the indexed directory. It then restores
 * the file's times and sends the owner a file record. All work happens in asyncStartTarget on that
 * start, after which the job reports itself stopped.
 */
package de.renmevio.nyssr.impl.file.store.importfile;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.store.common.CUtilFileStore;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreNotifyFileImported;
import de.renmevio.nyssr.impl.file.store.service.IDependencies;
import de.renmevio.nyssr.job.CAbstractJob;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.thread.EThreadPriority;
import de.renmevio.nyssr.util.files.CUtilFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.jetbrains.annotations.NotNull;

/**
 * Importiert eine Datei in das Verzeichnis der indizierten Dateien: Hash berechnen, unter
 * "Pfad._32_Hash" ablegen (verschieben oder kopieren) und dem Owner per
 * CRecordFileStoreNotifyFileImported melden.
 */
public class CJobImportFile extends CAbstractJob {

    private static final ILogger LOG = CLoggerFactory.getLogger(CJobImportFile.class);

    private final Path mSource;
    private final Path mIndexedDirectory;
    private final String mFileName;             // relativer Pfad im Store
    private final CTargetAddress mOwner;
    private final boolean mDeleteSource;        // true: verschieben, false: kopieren

    public CJobImportFile(@NotNull IDependencies aDependencies, @NotNull Path aSource, @NotNull Path aIndexedDirectory,
                          @NotNull String aFileName, @NotNull CTargetAddress aOwner, boolean aDeleteSource) {
        mSource = aSource;
        mIndexedDirectory = aIndexedDirectory;
        mFileName = aFileName;
        mOwner = aOwner;
        mDeleteSource = aDeleteSource;

        // The import runs only when this start record arrives, not at construction.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }

    @Override
    @NotNull
    public EThreadPriority getPriority() {
        return EThreadPriority.LOW;
    }

    @Override
    @NotNull
    public String getJobName() {
        return "Import-" + mFileName;
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Answers to a start are ignored, so the import runs only for the request itself.
        if (aEnvelope.isAnswer()) {
            return false;
        }
        try {
            importFile();
        }
        catch (IOException | IllegalArgumentException e) {
            // An IOException or IllegalArgumentException is only logged, so the job still stops
            // and the envelope still reports success.
            LOG.error("Can't import file {}: {}", mSource, e.getMessage());
        }
        // Der Job endet immer nach einem Start.
        super.notifyJobStopped();
        aEnvelope.setResultSuccess();
        return true;
    }

    private void importFile() throws IOException, CException {
        File source = mSource.toFile();
        String hash = CUtilFileStore.calcHash(source);
        // Without a hash there is no destination name, so the file is left where it is.
        if (hash == null) {
            throw new IOException("no hash");
        }
        // Times and length are read before the move because, with mDeleteSource, the source no
        // longer exists afterwards. times[0] is used as the creation time and times[1] as the
        // last-modified time.
        FileTime[] times = CUtilFile.getFileTimes(source);
        long length = source.length();

        File dest = CUtilFileStore.getFile(mIndexedDirectory, mFileName, false, hash);
        // mFileName may contain subfolders such as a/b.txt, so missing parent directories are
        // created first.
        CUtilFile.createDirectories(dest.getParentFile());
        if (mDeleteSource) {
            CUtilFile.moveFile(mSource, dest.toPath(), true);
        } else {
            CUtilFile.copyFile(mSource, dest.toPath(), true);
        }
        // Setting both times afterwards makes the stored file carry the source's times, whether it
        // was moved or copied.
        CUtilFile.setCreationTime(dest, times[0]);
        CUtilFile.setLastModifiedTime(dest, times[1]);
        LOG.debug("File imported: {} -> {}", mSource, dest);

        // The record uses the values read before the move, not those of the destination file.
        CRecord file = CUtilFileStore.fileToRecord(hash, mFileName, length, times[0].toInstant(), times[1].toInstant());
        CRecord record = CRecordFileStoreNotifyFileImported.create();
        CRecordFileStoreNotifyFileImported.setFileRecord(record, file);
        sendNotification(CEnvelope.forSingleTarget(mOwner), record);
    }
}
