/*
 * Shared file store settings, including the two name suffixes that getFile appends and the
 * directory scanner reads back.
 */
package de.renmevio.nyssr.impl.file.store;

import de.renmevio.nyssr.thread.EThreadPriority;

public class CFileStoreConstants {
    public static final String MODULE_NAME = "FileStore";

    public static final int DEFAULT_CHUNK_SIZE = 10_000;

    public static final String DIR_NAME_INCOMING = "incoming";
    public static final String DIR_NAME_INDEXED = "indexed";
    public static final String SUB_DIR_FOR_INCOMPLETE_FILES = "incomplete";

    public static final int AMOUNT_OF_JOB_THREADS = 3;
    public static final EThreadPriority JOB_PRIORITY = EThreadPriority.LOW;

    /**
     * Separates a file's relative path from its Base32 hash; the scanner splits on the last
     * occurrence.
     */
    public static final String HASH_DELIMITER = "._32_";
    public static final String TEMP_FILE_EXTENSION = ".part";
}
