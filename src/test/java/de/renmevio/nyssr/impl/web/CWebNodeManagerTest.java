/*
 * Starts the "webnm" example node once for all tests in this class, with CChooseNodeCallerPlugIn
 * added, and drives the node manager app through web socket tabs. openApp logs in on one tab,
 * launches the app from the app list, and opens a second tab carrying the returned session token,
 * as a browser would. The tests share the node, its files and its preferences, and JUnit runs them
 * in the given order. The config file test changes kernel.cfg, and the reboot test ends the node
 * process, so it has to stay last. Because the caller plug-in opens the choose-node dialog on
 * every new connection, each tab also receives that dialog's commands; await picks commands by
 * content, so the extra commands do no harm.
 */
package de.renmevio.nyssr.impl.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.impl.web.CWebLoginTest.CTab;
import de.renmevio.nyssr.test.CNodeProcess;

import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The node manager web app on the example node "webnm", driven over the web socket as the page
 * does: main dialog and node details, choose node, configuration files, preferences, reboot.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CWebNodeManagerTest {
	/**
	 * Element id of the app's link in the app list; substring(3) drops "id_" to give the
	 * applicationId sent with the token.
	 */
	private static final String APP = "id_0f0f1308-2487-4e88-bbba-c01a525bb278";
	@TempDir
	static Path sTemp;
	private static Path sNodeDir;
	private static CNodeProcess sNode;

	@BeforeAll
	static void startNode() throws Exception {
		// the node's plug-ins plus a jar that names the test caller of the choose-node dialog
		Path plugins = Files.createDirectories(sTemp.resolve("plugins"));
		// Copies every built plug-in jar; the nyssr.plugin.dir system property has to point at
		// them.
		try (var jars = Files.list(Paths.get(System.getProperty("nyssr.plugin.dir")))) {
			for (Path j : (Iterable<Path>) jars::iterator) {
				Files.copy(j, plugins.resolve(j.getFileName()));
			}
		}
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getEntries().put("nyssr.net", new Attributes());
		// The manifest's PlugIn-Class names the choose-node caller; the empty jar only makes the
		// node load that class, which comes from the class path.
		mf.getAttributes("nyssr.net").putValue("PlugIn-Class", CChooseNodeCallerPlugIn.class.getName());
		try (OutputStream out = Files.newOutputStream(plugins.resolve("nyssr-testnodecaller.jar")); JarOutputStream jar = new JarOutputStream(out, mf)) {
			jar.flush();
		}
		sNodeDir = CNodeProcess.copyNode("webnm", sTemp.resolve("webnm"));
		// "300=nyssr-testnodecaller" is appended to plugins.cfg; the name leaves off ".jar".
		Files.writeString(sNodeDir.resolve("config/plugins.cfg"), Files.readString(sNodeDir.resolve("config/plugins.cfg")) + "300=nyssr-testnodecaller\n");
		sNode = new CNodeProcess(sTemp.resolve("prefs"), "node.id=webnm", "base.dir=" + sNodeDir, "plugin.dir=" + plugins);
		sNode.await(0, "WebSocketServer started on port: 8087", 60);
		// The tests need the app registered and its four dialog micro services added before any
		// tab connects.
		sNode.await(0, "AppFactory WebAppNodeManager successfully registered", 60);
		for (String ms : new String[] {"NodeManagerMain_00402", "ChooseNode_00401", "EditConfigFiles_00403", "EditPreferences_00404"}) {
			sNode.await(0, "MicroService Instance added: WebDialog" + ms, 60);
		}
		Thread.sleep(2000);
	}

	@AfterAll
	static void stopNode() {
		sNode.close();
	}

	/** Logs in, launches the node manager and returns the app's tab, its main dialog shown. */
	private static CTab openApp(String aUser) throws Exception {
		CTab tab = new CTab();
		tab.send("{\"cmd\":\"info\"}");
		tab.await("setInnerHtml", "id_00100_password");
		tab.click1("id_00100_sign_in", "\"id_00100_userid\":\"" + aUser + "\",\"id_00100_password\":\"" + CWebLoginTest.hash("CHANGE_ME") + "\"");
		tab.await("listenOnClick2", APP);
		tab.send("{\"cmd\":\"linkClick\",\"id\":\"" + APP + "\",\"how\":\"left\"}");
		// The launch answers with openNewTab carrying the session token; the login tab is closed
		// and a fresh tab sends info with token and applicationId, so it gets the app without
		// logging in.
		Matcher m = Pattern.compile("\"sessionToken\":\"([^\"]+)\"").matcher(tab.await("openNewTab"));
		assertTrue(m.find());
		tab.close();
		CTab app = new CTab();
		app.send("{\"cmd\":\"info\",\"sessionToken\":\"" + m.group(1) + "\",\"applicationId\":\"" + APP.substring(3) + "\"}");
		app.await("setInnerHtml", "id_00402_node_manager_main");
		return app;
	}

	/** The value of the id attribute of the element whose text starts with aText. */
	private static String id(String aHtml, String aText) {
		// Takes the first id or value attribute whose element text starts with aText; for
		// "value='\/n\/kernel.cfg'>kernel.cfg" it returns "/n/kernel.cfg", undoing the
		// JSON-escaped slashes, and it fails the test with the HTML when nothing matches.
		Matcher m = Pattern.compile("(?:id|value)='([^']+)'[^>]*>" + Pattern.quote(aText)).matcher(aHtml);
		assertTrue(m.find(), aHtml);
		return m.group(1).replace("\\/", "/");
	}

	@Test
	@Order(1)
	void mainDialogShowsThisNodeAndItsDetails() throws Exception {
		CTab app = openApp("admin");
		// d3 from the node's own web server, then the graph data: this node, no link
		app.await("addScript", "id_00402_d3js", "\"src\":\"d3\\/d3.min.js\"", "loadFile2");
		String data = app.await("addScript", "id_00402_update");
		// The graph data holds one node, webnm, and an empty link list, since no other node is
		// connected.
		assertTrue(data.contains("{ id: 'webnm', name: \\\"webnm\\\" }") && data.contains("links: [\\n    ]"), data);
		app.click2("id_node_webnm");
		app.await("setInnerHtml", "id_00402_details", "webnm.example", "Example web node manager node", "<th>Started<\\/th><td>20");
		app.close();
		// The node's HTTP server on port 8080 serves the d3 file the page loads.
		HttpResponse<String> d3 = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8080/d3/d3.min.js")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, d3.statusCode());
		assertTrue(d3.body().contains("version=\"7.9.0\""));
	}

	@Test
	@Order(2)
	void chooseNodeReturnsTheChosenNode() throws Exception {
		// No login here: the new connection alone makes the caller plug-in open the choose-node
		// dialog on this bare tab.
		CTab tab = new CTab();
		tab.await("setInnerHtml", "id_00401_dialog");
		tab.await("addScript", "id_00401_graph", "{ id: 'webnm', name: \\\"webnm\\\" }");
		tab.click2("id_00401_cancel");
		// Cancel returns reason 2 and no nodeId, hence node=null; the returned position is the
		// start of the next search, so the save answer has to come after this line.
		int pos = sNode.await(0, "CHOSEN reason=2 node=null", 30);
		tab.close();
		// A second new connection gets a second dialog from the caller.
		tab = new CTab();
		tab.await("listenOnClick1", "id_00401_save");
		// Save sends the filter text and the selected node, which comes back as nodeId.
		tab.click1("id_00401_save", "\"id_00401_filter\":\"web\",\"id_00401_nodes\":\"webnm\"");
		sNode.await(pos, "CHOSEN reason=0 node=webnm", 30);
		tab.close();
	}

	@Test
	@Order(3)
	void editConfigFilesListsShowsChangesCreatesAndDeletes() throws Exception {
		CTab app = openApp("admin");
		app.click2("id_node_webnm");
		app.click2("id_00402_edit_config_files");
		// The file list's values are file paths, which the test later reads directly; the waited
		// command has to contain plugins.cfg, and kernel.cfg is then taken from it.
		String kernel = id(app.await("setInnerHtml", "id_00403_modal", "plugins.cfg"), "kernel.cfg");
		String sel = "\"id_00403_select\":\"" + kernel + "\"";
		app.await("listenOnClick2", "id_00403_new");
		app.click1("id_00403_select", sel);
		app.await("setValue", "id_00403_content", "node.description=Example web node manager node");
		// The saved text replaces the file's content on disk, which the following assertion reads
		// back.
		app.click1("id_00403_save", sel + ",\"id_00403_content\":\"preference.node.name=kernel.configuration\\nvendor=changed\\n\"");
		app.await("setInnerHtml", "id_00403_alert", "Done.");
		assertTrue(Files.readString(Paths.get(kernel)).contains("vendor=changed"));

		// "new" opens the enter-text dialog (00002); the name "extra" becomes extra.cfg, written
		// with the template line "# preference.node.name".
		app.click2("id_00403_new");
		app.await("listenOnClick1", "id_00002_save");
		app.click1("id_00002_save", "\"id_00002_edit\":\"extra\"");
		app.await("setInnerHtml", "id_00403_alert", "Done.");
		String extra = id(app.await("setInnerHtml", "id_00403_select", "extra.cfg"), "extra.cfg");
		assertTrue(Files.readString(Paths.get(extra)).contains("# preference.node.name"));
		// Delete first asks through the yes/no dialog (00001); only yes removes the file.
		app.click1("id_00403_delete", "\"id_00403_select\":\"" + extra + "\"");
		app.await("listenOnClick2", "id_00001_yes");
		app.click2("id_00001_yes");
		app.await("setInnerHtml", "id_00403_alert", "Done.");
		assertFalse(Files.exists(Paths.get(extra)));
		app.close();

		// without the right NY_EditConfiguration a file is neither shown nor changed
		CTab guest = openApp("guest");
		guest.click2("id_node_webnm");
		guest.click2("id_00402_edit_config_files");
		guest.await("listenOnClick2", "id_00403_new");
		guest.click1("id_00403_save", sel + ",\"id_00403_content\":\"x\"");
		guest.await("setInnerHtml", "id_00403_alert", "Missing Right");
		assertTrue(Files.readString(Paths.get(kernel)).contains("vendor=changed"));
		guest.close();
	}

	@Test
	@Order(4)
	void editPreferencesSetsAddsAndDeletesKeysAndNodes() throws Exception {
		CTab app = openApp("admin");
		app.click2("id_node_webnm");
		app.click2("id_00402_edit_preferences");
		// Matching "webserver<" picks the tree node named exactly webserver, not a longer name
		// beginning with it.
		String webserver = id(app.await("setInnerHtml", "id_00404_modal", "kernel.configuration"), "webserver<");
		String select = "\"id_00404_tree\":\"" + webserver + "\"";
		app.click1("id_00404_tree", select);
		app.await("listenOnClick2", "id_00404_new_node");
		// A new key gets its name from the enter-text dialog and appears with an empty value as
		// "color = ".
		app.click2("id_00404_new_key");
		app.await("listenOnClick1", "id_00002_save");
		app.click1("id_00002_save", "\"id_00002_edit\":\"color\"");
		String tree = app.await("setInnerHtml", "id_00404_tree", "color = <");
		app.click1("id_00404_tree", "\"id_00404_tree\":\"" + id(tree, "color = ") + "\"");
		app.await("listenOnClick1", "id_00404_delete_key");
		// Saving key and value on the selected key stores blue; the tree is sent again with the
		// new value.
		app.click1("id_00404_save", "\"id_00404_key\":\"color\",\"id_00404_value\":\"blue\"");
		app.await("setInnerHtml", "id_00404_tree", "color = blue<");
		app.click1("id_00404_delete_key", "\"id_00404_key\":\"color\"");
		assertFalse(app.await("setInnerHtml", "id_00404_tree").contains("color"));

		// The webserver node is selected again before a child node is added, so "extra" is created
		// under it.
		app.click1("id_00404_tree", select);
		app.await("listenOnClick2", "id_00404_new_node");
		app.click2("id_00404_new_node");
		app.await("listenOnClick1", "id_00002_save");
		app.click1("id_00002_save", "\"id_00002_edit\":\"extra\"");
		tree = app.await("setInnerHtml", "id_00404_tree", ">extra<");
		app.click1("id_00404_tree", "\"id_00404_tree\":\"" + id(tree, "extra<") + "\"");
		app.await("listenOnClick2", "id_00404_delete_node");
		app.click2("id_00404_delete_node");
		app.await("listenOnClick2", "id_00001_yes");
		app.click2("id_00001_yes");
		// After deletion the tree no longer holds the extra node.
		assertFalse(app.await("setInnerHtml", "id_00404_tree").contains(">extra<"));

		// keys right under the top node: one added and renamed, a new one beside it
		app.click1("id_00404_tree", "\"id_00404_tree\":\"" + id(tree, "root<") + "\"");
		// The root id was taken from the tree fetched earlier; a new key is added right under it.
		app.await("listenOnClick2", "id_00404_new_node");
		app.click2("id_00404_new_key");
		app.await("listenOnClick1", "id_00002_save");
		app.click1("id_00002_save", "\"id_00002_edit\":\"top\"");
		tree = app.await("setInnerHtml", "id_00404_tree", "top = <");
		app.click1("id_00404_tree", "\"id_00404_tree\":\"" + id(tree, "top = ") + "\"");
		app.await("listenOnClick1", "id_00404_delete_key");
		// Saving with another key name renames top to first and sets its value to 1.
		app.click1("id_00404_save", "\"id_00404_key\":\"first\",\"id_00404_value\":\"1\"");
		app.await("setInnerHtml", "id_00404_tree", "first = 1<");
		app.click2("id_00404_new_key");
		app.await("listenOnClick1", "id_00002_save");
		app.click1("id_00002_save", "\"id_00002_edit\":\"second\"");
		app.await("setInnerHtml", "id_00404_tree", "second = <");
		app.close();
	}

	@Test
	@Order(5)
	void rebootGoesToTheLocalSoftwareUpdater() throws Exception {
		// Reboot has the node print "reboot now" and end with exit code 1, so this test has to run
		// last.
		CTab app = openApp("admin");
		app.click2("id_node_webnm");
		app.click2("id_00402_reboot_node");
		sNode.await(0, "reboot now", 30);
		assertTrue(sNode.waitFor(30));
		assertEquals(1, sNode.exitValue());
	}
}
