/*
 * Map of file entries keyed by relative path, used for lookups when files are requested, served
 * and received. Adding an entry with an existing path replaces the old one; get and remove return
 * null for unknown paths. traverse visits entries in no defined order.
 */
package de.renmevio.nyssr.impl.file.store.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Interne Datenhaltung: Dateiliste */
public class CFileEntryList {
  private final Map<String, CFileEntry> mEntries;

  public CFileEntryList() {
    mEntries = new HashMap<>();
  }

  public void add(@NotNull CFileEntry aEntry) {
    mEntries.put(aEntry.getRelativePath(), aEntry);
  }

  public CFileEntry remove(@NotNull String aRelativePath) { return mEntries.remove(aRelativePath); }

  @Nullable
  public CFileEntry get(@NotNull String aRelativePath) {
    return mEntries.get(aRelativePath);
  }

  public int size() { return mEntries.size(); }

  public void traverse(Consumer<CFileEntry> aConsumer) {
    mEntries.values().forEach(aConsumer);
  }
}
