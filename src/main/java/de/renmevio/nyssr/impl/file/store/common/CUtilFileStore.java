/*
 * Static helpers that map a relative path to a file in a storage directory and then write or read
 * one chunk of bytes at a given position. Writing asks the directory for a file with the flag set
 * to true, while reading passes false.
 */
package de.renmevio.nyssr.impl.file.store.common;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.util.files.CUtilFile;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class CUtilFileStore {

    private CUtilFileStore() { }

    public static void storeChunk(@NotNull CStorageDirectory aDirectory, @NotNull String aRelativePath, long aPositionInFile, byte @NotNull[] aBytes) throws CException {

        File file = aDirectory.getFile(aRelativePath, true);
        // The whole array is written, starting at offset 0 and spanning its full length.
        CUtilFile.writeChunk(file, aPositionInFile, aBytes, 0, aBytes.length);
    }

    public static byte[] readChunk(@NotNull CStorageDirectory aDirectory, @NotNull String aRelativePath, long aFilePosition, int aChunkLength) throws CException {

        File file = aDirectory.getFile(aRelativePath, false);
        return CUtilFile.readChunk(file, aFilePosition, aChunkLength);
    }
}
