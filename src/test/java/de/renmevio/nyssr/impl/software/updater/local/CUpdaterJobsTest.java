/*
 * Rebuilds the README layout in a temp directory. It copies node "upd", copies eleven plug-in jars
 * from the directory named by the nyssr.plugin.dir property, and writes target/nyssr.jar holding
 * only a manifest whose Class-Path lists the test class path. It then runs nyssr.sh through bash
 * and drives the CLI: reboot without login, login, a timed reboot, and version. From the version
 * output it builds a jar list without the link printer and drops it into incoming_jar_lists. After
 * the update restart it checks which plug-ins started, that quit exits with 0, and where the link
 * printer jar ended up.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.test.CNodeProcess;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example node "upd" run as the README says, through nyssr.sh: CLI version, reboot (refused
 * without login, then timed, back through the script), and a jar list from the version output
 * taken by the net updater, which stages the plug-ins, sets the plug-in list and reboots.
 */
class CUpdaterJobsTest {

	/**
	 * Waits up to 120 seconds for the boot marker and returns the output position after it.
	 */
	private static int boot(CNodeProcess aNode, int aPos) throws Exception {
		return aNode.await(aPos, "Got public key for verifying session tokens", 120);
	}

	/**
	 * Unlike the session test, this helper also waits for the success message.
	 */
	private static int login(CNodeProcess aNode, int aPos) throws Exception {
		aNode.type("login");
		int pos = aNode.await(aPos, "enter your username", 30);
		aNode.type("admin");
		pos = aNode.await(pos, "enter your password", 30);
		aNode.type("CHANGE_ME");
		return aNode.await(pos, "Successfully logged in as admin", 30);
	}

	@Test
	void versionRebootAndJarListThroughTheStartScript(@TempDir Path aTemp) throws Exception {
		// the layout of the README: target/nyssr.jar (here a jar naming the test class path), target/plugins
		Path node = CNodeProcess.copyNode("upd", aTemp.resolve("nodes/upd"));
		Path plugins = Files.createDirectories(aTemp.resolve("target/plugins"));
		// The build must set this property, or Paths.get fails.
		Path built = Paths.get(System.getProperty("nyssr.plugin.dir"));
		for (String p : List.of("cli", "network", "microservice-collector", "microservice-registry", "h2", "session",
				"fileregistry", "filestore", "localupdater", "netupdater", "linkprinter")) {
			Files.copy(built.resolve("nyssr-" + p + ".jar"), plugins.resolve("nyssr-" + p + ".jar"));
		}
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "de.renmevio.nyssr.impl.kernel.CKernel");
		List<String> cp = new ArrayList<>();
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// Class-Path entries are space-separated URLs, so each path becomes a file URI.
			cp.add(Paths.get(e).toUri().toString());
		}
		mf.getMainAttributes().put(Attributes.Name.CLASS_PATH, String.join(" ", cp));
		// The jar holds only the manifest; all classes come from the listed class path.
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(aTemp.resolve("target/nyssr.jar")), mf)) {
			out.flush();
		}

		// JAVA_OPTS moves the preferences root into the temp directory, and JAVA points the script
		// at the running Java. The AutoCloseable is declared after p, so killTree runs before p is
		// closed.
		try (CNodeProcess p = new CNodeProcess(aTemp, Map.of("JAVA_OPTS", "-Djava.util.prefs.userRoot=" + aTemp.resolve("prefs"),
				"JAVA", Paths.get(System.getProperty("java.home"), "bin", "java").toString()),
				"bash", CNodeProcess.ROOT.resolve("nyssr.sh").toString(), "node.id=upd", "base.dir=nodes/upd");
				AutoCloseable tree = p::killTree) {
			int pos = boot(p, 0);
			p.type("reboot");
			pos = p.await(pos, "Please login first\\.", 30);
			pos = login(p, pos);
			p.type("reboot -in 2");
			// The script restarts the node after it exits with code 1.
			pos = p.await(pos, "reboot at .*nyssr.sh: restarting the node \\(exit code 1\\)", 60);
			pos = login(p, boot(p, pos));
			p.type("version");
			// The match ends after the closing braces that follow the pluginsToLoad array, so pos
			// marks the end of the version JSON.
			pos = p.await(pos, "\"pluginsToLoad\": \\[[^\\]]*\\]\\s*\\}\\s*\\}", 30);
			// Takes the text from the last "jar_list" up to that end.
			String version = p.output().substring(p.output().lastIndexOf("\"jar_list\""), pos);

			// the jar list without the link printer jar, and without the net updater in the list to load
			Matcher token = Pattern.compile("\"sessionToken\": (\"\\S+\")").matcher(version);
			assertTrue(token.find());
			List<String> jars = new ArrayList<>();
			// Entries have the form "nyssr-name.jar(word)", quotes included.
			Matcher jar = Pattern.compile("\"nyssr-[\\w-]+\\.jar\\(\\w+\\)\"").matcher(version);
			while (jar.find()) {
				if (!jar.group().contains("linkprinter")) {
					jars.add(jar.group());
				}
			}
			// Ten equals the eleven jars copied above less the link printer jar.
			assertEquals(10, jars.size());
			String load = version.substring(version.indexOf("\"pluginsToLoad\"")).replaceAll(",\\s*\"nyssr-netupdater\"", "");
			// The list's toString yields [a, b] of already-quoted entries, which is a valid JSON
			// array, and load supplies the closing braces.
			Files.writeString(node.resolve("incoming_jar_lists/list.json"), "{\"jar_list\": {\"nodes\": [\"upd\"], \"reboot\": true, "
					+ "\"sessionToken\": " + token.group(1) + ", \"plugins\": " + jars + ", " + load);
			pos = p.await(pos, "Incoming jar list list.json.*Software update running.*nyssr.sh: new jars for target/plugins: "
					+ "nyssr-cli.jar.*restarting the node \\(exit code 3\\)", 60);
			// Waits for the node to come back after the restart with exit code 3.
			int end = boot(p, pos);
			assertTrue(p.output().substring(pos, end).contains("Okay: plugin nyssr-localupdater.jar started."));
			// The net updater was taken out of pluginsToLoad, so it must not start after the
			// update.
			assertFalse(p.output().substring(pos).contains("nyssr-netupdater.jar started"));
			p.type("quit");
			assertTrue(p.waitFor(60), "node did not stop on quit");
			assertEquals(0, p.exitValue());
		}
		// The update removed the link printer jar from target/plugins and kept a copy under
		// update/old_files.
		assertFalse(Files.exists(plugins.resolve("nyssr-linkprinter.jar")));
		assertTrue(Files.exists(aTemp.resolve("update/old_files/plugins/nyssr-linkprinter.jar")));
	}
}
