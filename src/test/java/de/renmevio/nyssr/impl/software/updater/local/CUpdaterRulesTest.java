/*
 * Checks three rules the updater relies on, each in a separate test with no shared state. The
 * first test covers reboot option parsing and the conversion of a time of day. The second covers
 * parsing "name(hash)" jar list entries into filename, hash and staging path. The third runs
 * nyssr.sh with JAVA pointing at a bash script that exits with the codes from codes.txt in turn.
 * It checks that each exit code makes the script restart the node and, for some codes, swap staged
 * jars into target.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.test.CNodeProcess;
import de.renmevio.nyssr.util.cmdline.CCommandLineOption;
import de.renmevio.nyssr.util.cmdline.CCommandLineParser;
import de.renmevio.nyssr.util.cmdline.CFoundOptionList;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the updater jobs rest on: reboot options, jar list entries, and the start script. */
class CUpdaterRulesTest {

	@Test
	void rebootOptionsAreSingleDashAndTakeTheirArguments() throws Exception {
		CCommandLineParser parser = new CCommandLineParser(); // as CTargetRebootNode sets it up
		parser.addOption(new CCommandLineOption("segment", false, false));
		parser.addOption(new CCommandLineOption("nodes", true, true));
		parser.addOption(new CCommandLineOption("in", true, false));
		parser.addOption(new CCommandLineOption("at", true, false));
		// Each option collects the words after it up to the next option: "nodes" gets a and b,
		// "in" gets 5, and "segment" gets none.
		CFoundOptionList found = parser.parseCommandLine(new String[]{"-nodes", "a", "b", "-in", "5", "-segment"});
		assertEquals(List.of("a", "b"), found.getOption("nodes").getArguments());
		assertEquals(List.of("5"), found.getOption("in").getArguments());
		assertTrue(found.getOption("segment").getArguments().isEmpty());
		assertNull(found.getOption("at"));
		// A double dash before an option name is refused with a CException.
		assertEquals(5701, assertThrows(CException.class, () -> parser.parseCommandLine(new String[]{"--in", "5"})).getCode());
		// a time of day already past today means tomorrow
		Instant at = CTargetRebootNode.convertStringToInstant(LocalTime.now().minusMinutes(1).withNano(0).toString());
		assertTrue(at.isAfter(Instant.now().plusSeconds(23 * 3600)));
	}

	@Test
	void jarListEntriesGiveNameHashAndStagingPath() throws Exception {
		// The text in parentheses is the hash; the relative path joins the folder and the
		// filename.
		CDownloadRequest r = CDownloadRequest.parse("plugins", "nyssr-cli.jar(XWVPEVMX)");
		assertEquals("nyssr-cli.jar", r.getFilename());
		assertEquals("XWVPEVMX", r.getHash());
		assertEquals("plugins/nyssr-cli.jar", r.getRelativePath());
		// With no parentheses there is no hash.
		assertNull(CDownloadRequest.parse("lib", "nyssr.jar").getHash());
		// A hash containing "-" is refused.
		assertEquals(6, assertThrows(CException.class, () -> CDownloadRequest.parse("lib", "a.jar(x-y)")).getCode());
	}

	/** nyssr.sh with a stand-in for java that ends with the exit codes 2, 1, 4 and then 12. */
	@Test
	void startScriptSwapsTheStagedJarsForEachRebootCode(@TempDir Path aTemp) throws Exception {
		Path java = aTemp.resolve("java");
		// Prints "run" with its arguments, writes the remaining codes back to codes.txt and exits
		// with the first one.
		Files.writeString(java, "#!/bin/bash\n# stands in for java: ends with the next code of codes.txt\n"
				+ "c=($(cat codes.txt)); echo \"${c[*]:1}\" > codes.txt; echo \"run $*\"; exit ${c[0]}\n");
		assertTrue(java.toFile().setExecutable(true));
		// Four runs: 2, 1, 4 and then 12, which ends the script.
		Files.writeString(aTemp.resolve("codes.txt"), "2 1 4 12");
		Files.createDirectories(aTemp.resolve("target/plugins"));
		Files.writeString(aTemp.resolve("target/nyssr.jar"), "old");
		Files.writeString(aTemp.resolve("target/plugins/nyssr-old.jar"), "old");
		Path newLib = Files.createDirectories(aTemp.resolve("update/new_files/lib"));
		Path newPlugins = Files.createDirectories(aTemp.resolve("update/new_files/plugins"));
		Files.writeString(newLib.resolve("nyssr.jar"), "new");
		Files.writeString(newPlugins.resolve("nyssr-cli.jar"), "new");
		try (CNodeProcess p = new CNodeProcess(aTemp, Map.of("JAVA", java.toString()), "bash",
				CNodeProcess.ROOT.resolve("nyssr.sh").toString(), "node.id=x")) {
			assertTrue(p.waitFor(30));
			assertEquals(12, p.exitValue());
			// Expected output: exit 2 swaps the staged lib jar into target, exit 1 restarts only,
			// exit 4 swaps the staged plug-ins into target/plugins, and the fourth run ends with
			// 12.
			String run = "run -jar target/nyssr.jar plugin.dir=target/plugins node.id=x\\s+";
			p.await(0, "^" + run + "nyssr.sh: new jars for target: nyssr.jar\\s+nyssr.sh: restarting the node \\(exit code 2\\)\\s+"
					+ run + "nyssr.sh: restarting the node \\(exit code 1\\)\\s+" + run
					+ "nyssr.sh: new jars for target/plugins: nyssr-cli.jar\\s+nyssr.sh: restarting the node \\(exit code 4\\)\\s+" + run + "$", 5);
		}
		assertEquals("new", Files.readString(aTemp.resolve("target/nyssr.jar")));
		assertTrue(Files.exists(aTemp.resolve("target/plugins/nyssr-cli.jar")));
		// The plug-in folder is replaced as a whole, so the old jar that was not staged is gone.
		assertFalse(Files.exists(aTemp.resolve("target/plugins/nyssr-old.jar")));
	}
}
