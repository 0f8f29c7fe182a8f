/*
 * Contract for a file cache keyed by hash: add an entry, look up or remove one, or clear all.
 */
package de.renmevio.nyssr.file.cache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IFileCache {
    boolean addFile(@NotNull String aHash, @NotNull String aType, byte @NotNull [] aBytes);

    void clear();

    @Nullable
    ICachedFile getFile(@Nullable String aHash);

    @Nullable
    ICachedFile removeFile(@Nullable String aHash);
}
