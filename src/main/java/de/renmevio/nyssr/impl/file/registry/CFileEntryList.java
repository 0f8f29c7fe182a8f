/*
 * Keeps the registry's file versions in a set plus lookup maps by normalized path and by hash, and
 * answers the queries of CFileRegistryTarget. Adding a version already known by path and hash only
 * adds its holder to the existing entry. Entries are never dropped from the set or the maps:
 * removing a holder or a whole node only empties holder sets, and listing skips entries without
 * holders. Each query copies the path bucket before filtering, so callers do not change the maps.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CFileEntryList {

	private static final ILogger LOG = CLoggerFactory.getLogger(CFileEntryList.class);


	/**
	 * All known versions. Several entries may share a path when their hash or time differs.
	 */
	private final Set<CFileEntry> mFiles = new HashSet<>();
	private final Map<String, List<CFileEntry>> mFilesByPath = new HashMap<>();
	private final Map<String, List<CFileEntry>> mFilesByHash = new HashMap<>();

	void add(@NotNull CFileEntry aFileEntry) {
		String path = aFileEntry.getPath();
		path = CUtilPath.normalizeSlashesInPath(path);
		String hash = aFileEntry.getHash();
		// item schon vorhanden?
		CFileEntry e = get(aFileEntry.getPath(), aFileEntry.getHash());
		if (e == null) {
			// nein, dann neuen eintrag hinzufuegen
			mFiles.add(aFileEntry);
			addToMap(mFilesByPath, path, aFileEntry);
			if (hash != null) {
				addToMap(mFilesByHash, hash, aFileEntry);
			}
		} else {
			// ja, nur quelle hinzufuegen!
			e.addTargetAddress(aFileEntry.getSourceTarget());
		}
	}

	private void addToMap(@NotNull Map<String, List<CFileEntry>> aMap, @NotNull String aValue, @NotNull CFileEntry aFileEntry) {
		List<CFileEntry> list = aMap.get(aValue);
		if (list == null) {
			list = new ArrayList<>();
			list.add(aFileEntry);
			aMap.put(aValue, list);
		} else {
			list.add(aFileEntry);
		}
	}

	@Nullable
	private CFileEntry get(@NotNull String aPath, @Nullable String aHash) {
		for (CFileEntry item : mFiles) {
			if (item.match(aPath, aHash)) {
				return item;
			}
		}
		return null;
	}

	void remove(@NotNull CTargetAddress aTargetAddress) {
		for (CFileEntry entry : mFiles) {
			entry.removeAddress(aTargetAddress);
		}
	}

	@NotNull
	private List<CFileEntry> getByPath(@NotNull String aPath) {
		List<CFileEntry> result = new ArrayList<>();
		String path = CUtilPath.normalizeSlashesInPath(aPath);
		List<CFileEntry> list = mFilesByPath.get(path);
		if (list != null) {
			result.addAll(list);
		}
		return result;
	}

	List<CFileEntry> getEntries(@NotNull String aPath, @NotNull Instant aTimeOfLastModification) {
		List<CFileEntry> list = getByPath(aPath);
		// Keeps only versions with exactly this time; the hash is not compared here.
		list.removeIf(entry -> !entry.getTimeOfLastModification().equals(aTimeOfLastModification));
		return list;
	}

	public List<CFileEntry> getEntries(@NotNull String aPath, @NotNull String aHash, @NotNull Instant aTimeOfLastModification) {
		List<CFileEntry> list = getByPath(aPath);
		list.removeIf(entry -> !CUtilString.equals(entry.getHash(), aHash));
		list.removeIf(entry -> !entry.getTimeOfLastModification().equals(aTimeOfLastModification));
		return list;
	}

	@Nullable
	public List<CFileEntry> getEntries(@NotNull String aPath, @NotNull String aHash) {
		List<CFileEntry> list = getByPath(aPath);
		list.removeIf(entry -> !CUtilString.equals(entry.getHash(), aHash));
		return list;
	}

	@Nullable
	public List<CFileEntry> getNewestEntries(@NotNull String aPath) {
		List<CFileEntry> ee = getByPath(aPath);
		if (!ee.isEmpty()) {
			Instant maxTime = ee.stream()
					.max(Comparator.comparing(CFileEntry::getTimeOfLastModification))
					.map(CFileEntry::getTimeOfLastModification)
					.orElse(null);
			if (maxTime != null) {
				return ee
						.stream()
						.filter(entry -> entry.getTimeOfLastModification().equals(maxTime))
						.collect(Collectors.toList());
			}
		}
		return null;
	}

	@NotNull
	String[] getFilePaths(@NotNull String aDirectory) {
		// A directory without a trailing separator gets one, so "docs" lists "docs/a.txt" but neither
		// "docs/sub/a.txt" nor "docs2.txt".
		String directory = CUtilString.isEmpty(aDirectory) || aDirectory.endsWith("/") || aDirectory.endsWith("\\") ? aDirectory : aDirectory + File.separatorChar;
		// Length of the prefix cut off below. For an empty directory it is 0, so the tail is the
		// whole path and only paths with no separator after their first character are listed.
		int length = directory.length();
		List<String> paths = new ArrayList<>();
		// alle files durchsuchen
		for (CFileEntry entry : mFiles) {
			String path = entry.getPath();
			// falls ein verzeichnis angegeben ist, wird nur im verzeichnis gesucht.
			// weitere tiefe macht keinen sinn...
			if (!entry.getTargets().isEmpty() && (CUtilString.isEmpty(directory) || path.startsWith(directory))) {
				// dann pruefen, ob der rest nicht verzeichnis oder abgeleitet
				String tail = path.substring(length);
				if ((tail.indexOf('\\') <= 0) && (tail.indexOf('/') <= 0)) {
					// A path known in several versions that still have holders is added once for
					// each of them.
					paths.add(path);
				}
			}
		}
		return paths.toArray(new String[0]);
	}

	@Nullable
	List<CFileEntry> getFileInfo(@NotNull String aPath) {
		return getByPath(aPath);
	}

	/**
	 * Strips every holder address on the given node from all entries through the live target sets.
	 * The count is the number of addresses removed, and entries left empty stay in the list.
	 */
	void notifyRemoteNodeRemoved(@NotNull CNodeAddress aNodeAddress) {
		int count = 0;
		for (CFileEntry entry : mFiles) {
			Set<CTargetAddress> targets = entry.getTargets();
			Iterator<CTargetAddress> it = targets.iterator();
			while (it.hasNext()) {
				CTargetAddress next = it.next();
				if (aNodeAddress.equals(next.getNodeAddress())) {
					count++;
					it.remove();
				}
			}
		}
		LOG.info("{} files removed from registry because node {} has vanished.", count, aNodeAddress);
	}
}
