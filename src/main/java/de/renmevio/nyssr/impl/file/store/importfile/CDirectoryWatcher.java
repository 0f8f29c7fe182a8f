/*
 * Watches the incoming directory tree on a daemon thread and turns each file into a CJobImportFile
 * once nothing has touched it for QUIET_MILLIS. start() opens a WatchService and registers every
 * directory under mIncoming. run() then loops: it records a timestamp in mPending for each created
 * or modified file, registers new subdirectories, and after every poll lets importQuietFiles()
 * queue jobs for entries that have gone quiet. stop() closes the WatchService, which makes the
 * waiting poll throw and ends the thread.
 */
package de.renmevio.nyssr.impl.file.store.importfile;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.impl.file.store.service.IDependencies;
import de.renmevio.nyssr.job.IJobEngine;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

import static de.renmevio.nyssr.impl.file.store.CFileStoreConstants.TEMP_FILE_EXTENSION;
import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;

/**
 * Beobachtet das Eingangsverzeichnis (mit Unterverzeichnissen). Eine neue Datei wird importiert
 * (CJobImportFile), sobald sie eine Sekunde lang nicht mehr geändert wurde.
 */
public class CDirectoryWatcher {

    private static final ILogger LOG = CLoggerFactory.getLogger(CDirectoryWatcher.class);

    static final long QUIET_MILLIS = 1000;

    private final IDependencies mDependencies;
    private final Path mIncoming;
    private final Path mIndexed;
    private final IJobEngine mJobEngine;
    private final CTargetAddress mOwner;
    /**
     * start() fills this map before the thread starts; afterwards only run() and the methods it
     * calls touch it.
     */
    private final Map<Path, Long> mPending = new HashMap<>();    // Datei -> Zeit der letzten Änderung
    private WatchService mWatchService;
    private Thread mThread;

    public CDirectoryWatcher(@NotNull IDependencies aDependencies, @NotNull Path aIncoming, @NotNull Path aIndexed,
                             @NotNull IJobEngine aJobEngine, @NotNull CTargetAddress aOwner) {
        mDependencies = aDependencies;
        mIncoming = aIncoming;
        mIndexed = aIndexed;
        mJobEngine = aJobEngine;
        mOwner = aOwner;
    }

    public void start() throws IOException {
        mWatchService = mIncoming.getFileSystem().newWatchService();
        register(mIncoming);
        mThread = new Thread(this::run, "FileStoreWatcher");
        // As a daemon, the watcher thread does not keep the JVM running.
        mThread.setDaemon(true);
        mThread.start();
    }

    public void stop() {
        try {
            mWatchService.close();
        }
        catch (IOException e) {
            LOG.error("Can't close watch service: {}", e.getMessage());
        }
    }

    private void register(@NotNull Path aDirectory) throws IOException {
        // Files.walk yields aDirectory itself first, so the given directory is registered along
        // with every subdirectory below it.
        try (Stream<Path> stream = Files.walk(aDirectory)) {
            for (Path p : (Iterable<Path>) stream::iterator) {
                if (Files.isDirectory(p)) {
                    p.register(mWatchService, ENTRY_CREATE, ENTRY_MODIFY);
                } else if (p != aDirectory) {
                    // No create event is reported for files that already lie in a directory when
                    // it gets registered, so they enter the quiet timer here.
                    mPending.put(p, System.currentTimeMillis());   // Datei kam mit einem Verzeichnis
                }
            }
        }
    }

    private void run() {
        try {
            while (true) {
                // Waiting at most half of QUIET_MILLIS means importQuietFiles runs about every 500
                // ms even without events. A file last changed at t=0 is seen as quiet at the first
                // check at or after t=1000, so it is imported 1000 to about 1500 ms after its last
                // change.
                WatchKey key = mWatchService.poll(QUIET_MILLIS / 2, TimeUnit.MILLISECONDS);
                if (key != null) {
                    Path dir = (Path) key.watchable();
                    for (WatchEvent<?> event : key.pollEvents()) {
                        // Overflow events carry no Path context and are skipped.
                        if (event.context() instanceof Path) {
                            Path p = dir.resolve((Path) event.context());
                            // A modify event on an existing subdirectory also lands here, so its
                            // files are walked again and their times refreshed.
                            if (Files.isDirectory(p)) {
                                try {
                                    register(p);
                                }
                                catch (IOException e) {
                                    LOG.error("Can't watch directory {}: {}", p, e.getMessage());
                                }
                            } else {
                                // Each new event overwrites the time, so a file that is still
                                // being written keeps moving its deadline back.
                                mPending.put(p, System.currentTimeMillis());
                            }
                        }
                    }
                    // Without reset the key is not queued again, and this directory reports no
                    // further events.
                    key.reset();
                }
                importQuietFiles();
            }
        }
        catch (ClosedWatchServiceException | InterruptedException e) {
            // stop() closes the service, which makes poll or register throw
            // ClosedWatchServiceException and ends the loop here.
            LOG.debug("Directory watcher stopped: {}", mIncoming);
        }
    }

    private void importQuietFiles() {
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<Path, Long>> it = mPending.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Path, Long> e = it.next();
            Path p = e.getKey();
            // Removal goes through the iterator to avoid ConcurrentModificationException. The
            // entry is dropped even when the path is gone, is no longer a regular file, or ends in
            // TEMP_FILE_EXTENSION.
            if (now - e.getValue() >= QUIET_MILLIS) {
                it.remove();
                if (Files.isRegularFile(p) && !p.toString().endsWith(TEMP_FILE_EXTENSION)) {
                    // The name keeps the subdirectory part, with the platform's separator: e.g.
                    // incoming/a/b.txt becomes a/b.txt.
                    String fileName = mIncoming.relativize(p).toString();
                    mJobEngine.appendJob(new CJobImportFile(mDependencies, p, mIndexed, fileName, mOwner, true));
                }
            }
        }
    }
}
