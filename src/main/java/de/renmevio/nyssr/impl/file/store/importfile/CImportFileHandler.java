/*
 * Reads both directories from the IFileStore and collects the matching files first. It then
 * appends one job per file to the store's job engine, with the store's address as owner.
 */
package de.renmevio.nyssr.impl.file.store.importfile;

import de.renmevio.nyssr.impl.file.store.service.IDependencies;
import de.renmevio.nyssr.impl.file.store.service.IFileStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

import static de.renmevio.nyssr.impl.file.store.CFileStoreConstants.TEMP_FILE_EXTENSION;

/**
 * Importiert beim Start die Dateien, die schon im Eingangsverzeichnis liegen: pro Datei ein
 * CJobImportFile, der die Datei in das Verzeichnis der indizierten Dateien verschiebt.
 */
public class CImportFileHandler {

    private final IDependencies mDependencies;
    private final IFileStore mFileStore;

    public CImportFileHandler(@NotNull IDependencies aDependencies, @NotNull IFileStore aFileStore) {
        mDependencies = aDependencies;
        mFileStore = aFileStore;
    }

    public void importIncomingFiles() throws IOException {
        Path incoming = mFileStore.getDirectoryForIncomingFiles();
        Path indexed = mFileStore.getDirectoryForIndexedFiles();
        // If either directory is not configured, nothing is imported and no error is raised.
        if (incoming == null || indexed == null) {
            return;
        }
        List<Path> files;
        // The list is collected inside try-with-resources, so the walk's directory handles are
        // closed before any job is appended.
        try (Stream<Path> stream = Files.walk(incoming)) {
            files = stream.filter(Files::isRegularFile)
                          .filter(p -> !p.toString().endsWith(TEMP_FILE_EXTENSION))
                          .collect(Collectors.toList());
        }
        for (Path p : files) {
            // The relative name keeps subfolders, e.g. a/b.txt; the final true makes the job move
            // the file rather than copy it.
            String fileName = incoming.relativize(p).toString();
            mFileStore.getJobEngine().appendJob(
                    new CJobImportFile(mDependencies, p, indexed, fileName, mFileStore.getAddress(), true));
        }
    }
}
