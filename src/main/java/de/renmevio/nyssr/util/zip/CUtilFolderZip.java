/*
 * Packs a directory tree into a ZIP file whose entry names all start with the folder's own name.
 * pack walks the tree with Files.walkFileTree. Each directory becomes an empty entry ending in
 * "/", and each file becomes an entry holding its bytes. Both kinds are stamped with the item's
 * modification time. The visitor shares the open ZipOutputStream and an AtomicLong holding the
 * largest timestamp seen, which is set on the ZIP file once the streams are closed.
 */
package de.renmevio.nyssr.util.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Statische Funktion zum Komprimieren von Verzeichnissen.
 */
public final class CUtilFolderZip {

    private CUtilFolderZip() {
    }

    public static void pack(Path aFolder, Path aZipFilePath) throws IOException {
        // Root prefix; folder /data/logs gives "logs/", so entries read "logs/...".
        String source = aFolder.toFile().getName() + "/";
        // An AtomicLong because the anonymous visitor can only capture effectively final locals;
        // it starts at 0 and keeps the largest modification time.
        AtomicLong oldest = new AtomicLong();

        File zip = aZipFilePath.toFile();
        try (FileOutputStream fos = new FileOutputStream(zip); ZipOutputStream zos = new ZipOutputStream(fos)) {
            Files.walkFileTree(aFolder, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    // ZIP entry names use '/' on every platform, so the local separator is
                    // replaced.
                    String rel = aFolder.relativize(dir).toString().replace(File.separatorChar, '/');
                    // The root relativizes to an empty string and maps to the bare prefix;
                    // subfolder a/b maps to "logs/a/b/".
                    String s = rel.isEmpty() ? source : source + rel + "/";
                    ZipEntry zipEntry = new ZipEntry(s);
                    long time = dir.toFile().lastModified();
                    if (time > oldest.get()) {
                        oldest.set(time);
                    }
                    zipEntry.setTime(time);
                    // Directory entries carry no data, so they are closed at once.
                    zos.putNextEntry(zipEntry);
                    zos.closeEntry();
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    String s = source + aFolder.relativize(file).toString().replace(File.separatorChar, '/');
                    ZipEntry zipEntry = new ZipEntry(s);
                    long time = file.toFile().lastModified();
                    if (time > oldest.get()) {
                        oldest.set(time);
                    }
                    zipEntry.setTime(time);
                    zos.putNextEntry(zipEntry);

                    // Streams the content into the current entry; it must come after putNextEntry
                    // and before closeEntry.
                    Files.copy(file, zos);
                    zos.closeEntry();
                    return FileVisitResult.CONTINUE;
                }
            });
        }

        // Runs after the streams are closed, so the last writes do not replace this timestamp.
        zip.setLastModified(oldest.get());
    }
}
