/*
 * Runs the "web" example node in a child process with CDialogCallerPlugIn added, then acts as a
 * browser tab to answer both dialogs. The plug-in folder receives copies of the built plug-in jars
 * and an empty jar whose manifest names the caller class. An extra line in plugins.cfg loads that
 * jar. After both dialog micro services are announced, a tab connects, which makes the caller open
 * yes/no. The test clicks yes, types "Ada" into the enter-text dialog, and checks each printed
 * answer.
 */
package de.renmevio.nyssr.impl.web;

import de.renmevio.nyssr.test.CNodeProcess;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The yes/no and the enter-text dialog return the user's answers to the target that opened them. */
class CWebDialogsTest {

	@Test
	void yesNoAndEnterTextAnswerTheirCaller(@TempDir Path aTemp) throws Exception {
		// the node's plug-ins plus a jar that names the test caller (its class comes from the class path)
		Path plugins = Files.createDirectories(aTemp.resolve("plugins"));
		// The system property must name the folder of built plug-in jars; without it Paths.get
		// gets null and throws.
		try (var jars = Files.list(Paths.get(System.getProperty("nyssr.plugin.dir")))) {
			for (Path j : (Iterable<Path>) jars::iterator) {
				Files.copy(j, plugins.resolve(j.getFileName()));
			}
		}
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// The jar has no entries, only a "nyssr.net" section with PlugIn-Class, so the class
		// itself is loaded from the test class path.
		mf.getEntries().put("nyssr.net", new Attributes());
		mf.getAttributes("nyssr.net").putValue("PlugIn-Class", CDialogCallerPlugIn.class.getName());
		try (OutputStream out = Files.newOutputStream(plugins.resolve("nyssr-testcaller.jar")); JarOutputStream jar = new JarOutputStream(out, mf)) {
			jar.flush();
		}
		Path node = CNodeProcess.copyNode("web", aTemp.resolve("web"));
		// The added line "200=nyssr-testcaller" names the jar without its ".jar" suffix.
		Files.writeString(node.resolve("config/plugins.cfg"), Files.readString(node.resolve("config/plugins.cfg")) + "200=nyssr-testcaller\n");

		try (CNodeProcess p = new CNodeProcess(aTemp.resolve("prefs"), "node.id=web", "base.dir=" + node, "plugin.dir=" + plugins)) {
			// Connecting only after both dialogs are announced gives the caller's showWebDialog
			// calls a running dialog to reach.
			p.await(0, "Observer Available:.*?ID\\s+NY_WebDialogYesNo_00001", 60);
			p.await(0, "Observer Available:.*?ID\\s+NY_WebDialogEnterText_00002", 60);
			// Opening the tab is itself the trigger: its web socket registration makes the caller
			// show yes/no.
			CWebLoginTest.CTab tab = new CWebLoginTest.CTab();
			tab.await("setInnerHtml", "Go on?");
			tab.await("showModal", "id_00001_modal");
			tab.await("listenOnClick2", "id_00001_yes");
			tab.click2("id_00001_yes");
			p.await(0, "ANSWER yesno reason=0 result=yes", 20);

			// The enter-text dialog appears only after the yes/no answer has been handled, so
			// these commands come after the first ANSWER line.
			tab.await("setInnerHtml", "Your name:");
			tab.await("setFocus", "id_00002_edit");
			// click1 carries the edit field's value, which comes back as the "result" entry.
			tab.click1("id_00002_save", "\"id_00002_edit\":\"Ada\"");
			p.await(0, "ANSWER entertext reason=0 result=Ada", 20);
			tab.close();
		}
	}
}
