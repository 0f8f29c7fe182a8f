/*
 * Checks that a file named by CUtilFileStore.getFile is read back by CDirectoryScanner with the
 * hash taken from its name, that a plainly named file is hashed, and that a ".part" file is
 * dropped. A second test checks that getFile refuses path or hash parts that lead outside the base
 * directory.
 */
package de.renmevio.nyssr.impl.file.store.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.renmevio.nyssr.file.store.common.CUtilFileStore;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The store's naming rule: "path._32_hash" on disk, read back by the scanner after a restart. */
class CDirectoryScannerTest {

	@Test
	void scannerReadsStoredNamesAndDropsPartialFiles(@TempDir Path aDir) throws Exception {
		// The on-disk name carries HASH1, so the scanner takes the hash from the name and does not
		// hash the content.
		Path stored = CUtilFileStore.getFile(aDir, "a/b.txt", false, "HASH1").toPath();
		Files.createDirectories(stored.getParent());
		Files.writeString(stored, "x");
		// plain.txt has no hash in its name, so the scanner computes one from its content.
		Files.writeString(aDir.resolve("plain.txt"), "y");
		// A ".part" file is neither listed, which leaves the count at 2, nor kept on disk.
		Files.writeString(aDir.resolve("half.bin.part"), "z");

		CFileEntryList list = new CFileEntryList();
		new CDirectoryScanner(aDir).scan(list);

		assertEquals(2, list.size());
		assertEquals("a/b.txt", list.getByHash("HASH1").getRelativePath());
		assertEquals(CUtilFileStore.calcHash(aDir.resolve("plain.txt").toFile()), list.getByPath("plain.txt").getHash());
		assertNotNull(list.get("a/b.txt", null));
		assertFalse(Files.exists(aDir.resolve("half.bin.part")));
	}

	@Test
	void storedNamesStayInsideTheBase(@TempDir Path aDir) {
		assertThrows(IllegalArgumentException.class, () -> CUtilFileStore.getFile(aDir, "../x", false, "H"));
		// A hash part with "../" is refused as well, not only a path part.
		assertThrows(IllegalArgumentException.class, () -> CUtilFileStore.getFile(aDir, "a", false, "/../../x"));
	}
}
