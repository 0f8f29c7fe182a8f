/*
 * Indexes file entries by normalized path, each path mapping to the list of entries reported for
 * it. Entries arrive through add and leave through the two remove methods or
 * notifyRemoteNodeRemoved, and each of these removals drops a path once its list is empty. The
 * getEntries variants and getNewestEntries filter one path's list by time, by hash or by newest
 * time, and they return null for an unknown path. getFilePaths lists the stored paths that lie
 * directly inside a directory.
 */
package de.renmevio.nyssr.impl.file.registry;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilPath;

import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A map from file to list of responsible targets.
 */
class CFileEntryList {

  private static final ILogger LOG = CLoggerFactory.getLogger(CFileEntryList.class);
  /**
   * Keys are normalized paths, and one list may hold several entries for the same path, differing
   * in source target, hash or time.
   */
  private final Map<String, List<CFileEntry>> mFiles = new HashMap<>();

  void add(@NotNull final CFileEntry aFileEntry) {
    String path = aFileEntry.getPath();
    path = CUtilPath.normalizeSlashesInPath(path);
    List<CFileEntry> ee = mFiles.get(path);
    if ( ee == null ) {
      ee = new ArrayList<>();
      mFiles.put(path, ee);
    }
    // There is no duplicate check: adding an equal entry twice keeps both, and remove(CFileEntry)
    // drops only one of them per call.
    ee.add(aFileEntry);
  }

  void remove(@NotNull final CTargetAddress aTargetAddress) {
    for ( List<CFileEntry> entries : mFiles.values() ) {
      // Lists emptied here are dropped from the map below.
      entries.removeIf(entry -> entry.getSourceTarget().equals(aTargetAddress));
    }
    mFiles.values().removeIf(List::isEmpty);
  }

  void remove(@NotNull final CFileEntry aFileEntry) {
    String path = aFileEntry.getPath();
    // The entry's path was already normalized by its constructor, so it is not normalized again
    // here.
    List<CFileEntry> entries = mFiles.get(path);
    if ( entries != null ) {
      entries.remove(aFileEntry);
      if ( entries.isEmpty() ) {
        mFiles.remove(aFileEntry.getPath());
      }
    }
  }

  List<CFileEntry> getEntries(@NotNull final String aPath, @NotNull final Instant aTimeOfLastModification) {
    String path = CUtilPath.normalizeSlashesInPath(aPath);
    List<CFileEntry> ee = mFiles.get(path);
    if ( ee != null ) {
      // A known path with no entry of exactly that time yields an empty list, while an unknown
      // path yields null.
      return ee.stream()
               .filter(entry -> entry.isTimeEqual(aTimeOfLastModification))
               .collect(Collectors.toList());
    } else {
      return null;
    }
  }

  public List<CFileEntry> getEntries(@NotNull final String aPath, @NotNull final String aHash, @NotNull final Instant aTimeOfLastModification) {
    String path = CUtilPath.normalizeSlashesInPath(aPath);
    List<CFileEntry> ee = mFiles.get(path);
    if ( ee != null ) {
      return ee.stream()
               .filter(entry -> entry.isHashAndTimeEqual(aHash, aTimeOfLastModification))
               .collect(Collectors.toList());
    } else {
      return null;
    }
  }

  public List<CFileEntry> getEntries(@NotNull final String aPath, @NotNull final String aHash) {
    String path = CUtilPath.normalizeSlashesInPath(aPath);
    List<CFileEntry> ee = mFiles.get(path);
    if ( ee != null ) {
      return ee.stream()
               .filter(entry -> entry.isHashEqual(aHash))
               .collect(Collectors.toList());
    } else {
      return null;
    }
  }

  public List<CFileEntry> getNewestEntries(@NotNull final String aPath) {
    String path = CUtilPath.normalizeSlashesInPath(aPath);
    List<CFileEntry> ee = mFiles.get(path);
    if ( ee != null ) {
      // Example: entries at 10:00, 10:05 and 10:05 give a maxTime of 10:05, and both 10:05 entries
      // are returned, so ties are all kept. An empty list gives null.
      Instant maxTime = ee.stream()
                          .max(Comparator.comparing(CFileEntry::getTimeOfLastModification))
                          .map(CFileEntry::getTimeOfLastModification)
                          .orElse(null);
      if ( maxTime != null ) {
        return ee.stream()
                 .filter(entry -> entry.getTimeOfLastModification().equals(maxTime))
                 .collect(Collectors.toList());
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  @NotNull
  String[] getFilePaths(@NotNull final String aDirectory) {
    // A directory without a trailing separator gets one, so "docs" lists "docs/a.txt" but neither
    // "docs/sub/a.txt" nor "docs2.txt".
    String directory = CUtilString.isEmpty(aDirectory) || aDirectory.endsWith("/") || aDirectory.endsWith("\\") ? aDirectory : aDirectory + File.separatorChar;
    int length = directory.length();
    List<String> paths = new ArrayList<>();
    for ( String path : mFiles.keySet() ) {
      if ( CUtilString.isEmpty(directory) || path.startsWith(directory) ) {
        String tail = path.substring(length);
        // indexOf returns -1 when the tail has no separator and 0 when the tail starts with one,
        // and both cases pass. A separator further in marks a deeper level and excludes the path.
        if ( tail.indexOf('\\') <= 0 && tail.indexOf('/') <= 0 ) {
          paths.add(path);
        }
      }
    }
    return paths.toArray(new String[0]);
  }

  @Nullable
  List<CFileEntry> getFileInfo(@NotNull final String aPath) {
    String path = CUtilPath.normalizeSlashesInPath(aPath);
    return mFiles.get(path);
  }

  void notifyRemoteNodeRemoved(@NotNull final CNodeAddress aNodeAddress) {
    int count = 0;
    for ( List<CFileEntry> list : mFiles.values() ) {
      Iterator<CFileEntry> iterator = list.iterator();
      while ( iterator.hasNext() ) {
        CFileEntry next = iterator.next();
        // Matches on the node part of each entry's source target, so every target on that node
        // loses its entries in one call.
        if ( aNodeAddress.equals(next.getSourceTarget().getNodeAddress()) ) {
          iterator.remove();
          count++;
        }
      }
    }
    mFiles.values().removeIf(List::isEmpty);
    LOG.info("{} files removed from registry because node {} has vanished.", count, aNodeAddress);
  }
}
