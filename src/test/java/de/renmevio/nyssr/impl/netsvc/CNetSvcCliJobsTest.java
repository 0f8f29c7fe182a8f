/*
 * Starts the example node "netsvc" as a separate process and drives its CLI: the connection
 * status, and the ping job's add, list and delete commands with their error replies. It also reads
 * the record statistic from the log. A second test starts a provider node that serves preferences
 * over TCP, plus a client node with an empty base directory that boots from them. copy gives each
 * test a fresh node with its own ports.
 */
package de.renmevio.nyssr.impl.netsvc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.test.CNodeProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CLI and log jobs of the example node "netsvc", and a node configured by its provider. */
class CNetSvcCliJobsTest {
	/**
	 * The server's TCP port is set to 14151.
	 */
	private static final String PORTS = "preference.node.name=tcp/server/main\nport=14151\n";
	/**
	 * The provider listens on 28351, the port that startWhenListening waits for and that the
	 * client's preference.tcp names.
	 */
	private static final String PROVIDER = "preference.node.name=network/configuration.provider\nserver.port=28351\n";

	private static Path copy(Path aTemp) throws Exception {
		Path node = CNodeProcess.copyNode("netsvc", aTemp.resolve("netsvc"));
		// own ports, so the test does not meet a running example node
		Files.writeString(node.resolve("config/tcp.cfg"), PORTS);
		Files.writeString(node.resolve("config/configprovider.cfg"), PROVIDER);
		return node;
	}

	@Test
	void pingConnectionStatusAndDevCheck(@TempDir Path aTemp) throws Exception {
		Path node = copy(aTemp);
		try (CNodeProcess p = new CNodeProcess(aTemp.resolve("prefs"), "node.id=netsvc", "base.dir=" + node)) {
			// Both handlers must be registered first. The later of the two offsets is kept so that
			// following matches start after both lines.
			int pos = Math.max(p.await(0, "CLI: Add handler .* for <connection status>", 60),
					p.await(0, "CLI: Add handler .* for <ping>", 20));
			Thread.sleep(1000);
			p.type("connection status");
			pos = p.await(pos, "No links found\\.", 20);
			p.type("ping --nodes netsvc");
			// The new ping entry gets ID 1, which the delete commands below use.
			pos = p.await(pos, "Adding netsvc, ID=1", 20);
			// The short pause lets at least one round trip be counted before listing.
			Thread.sleep(500);
			p.type("ping -l");
			pos = p.await(pos, "ID\\s+address\\s+pings\\s+pingsPerHour.*\\n\\s+1\\s+PING\\.SYSTEM\\.netsvc\\.example\\s+[\\d,]+", 20);
			// The pings column may hold thousands separators, so commas are removed before it is
			// parsed, and it must be above zero.
			Matcher m = Pattern.compile("PING\\.SYSTEM\\.netsvc\\.example\\s+([\\d,]+)").matcher(p.output());
			assertTrue(m.find() && Long.parseLong(m.group(1).replace(",", "")) > 0, "no round trip counted");
			p.type("ping --delete 1");
			pos = p.await(pos, "Ping entries removed:", 20);
			// A second delete of the same ID reports that the ID was not found.
			p.type("ping --delete 1");
			pos = p.await(pos, "ID not found: 1", 20);
			p.type("ping stray");
			pos = p.await(pos, "Can't handle that command for netsvc: Unknown Token: stray", 20);
			// Searched from offset 0, since the statistic is logged apart from the typed commands.
			p.await(0, "Record id statistic.*c696bd\\s+StartTarget\\s+\\d+", 20);
			p.type("quit");
			assertTrue(p.waitFor(20), "node did not stop on quit");
		}
	}

	@Test
	void nodeTakesItsPreferencesFromTheProvider(@TempDir Path aTemp) throws Exception {
		Path provider = copy(aTemp);
		// The provider's plug-in list is cleared and holds only nyssr-configprovider.
		Files.writeString(provider.resolve("config/plugins.cfg"), "preference.node.name=plugin.manager/plugins\n"
				+ "preference.node.clear.first=true\n10=nyssr-configprovider\n");
		Path served = Files.createDirectories(provider.resolve("storage/ConfigurationProvider"));
		// The served preferences for client1 set a node description and a plug-in list holding
		// nyssr-example001, in a file named after the client's node.id.
		Files.writeString(served.resolve("client1.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
				+ "<!DOCTYPE preferences SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">\n"
				+ "<preferences EXTERNAL_XML_VERSION=\"1.0\"><root type=\"user\"><map/>"
				+ "<node name=\"renmevio\"><map/><node name=\"nodes\"><map/><node name=\"client1\"><map/>"
				+ "<node name=\"kernel.configuration\"><map><entry key=\"node.description\" value=\"served by the provider\"/></map></node>"
				+ "<node name=\"plugin.manager\"><map/><node name=\"plugins\"><map><entry key=\"10\" value=\"nyssr-example001\"/></map></node></node>"
				+ "</node></node></node></root></preferences>\n");
		Path client = Files.createDirectories(aTemp.resolve("client1"));
		// Try-with-resources closes the client before the provider.
		try (CNodeProcess p = new CNodeProcess(aTemp.resolve("prefs1"), "node.id=provider", "base.dir=" + provider);
				CNodeProcess c = startWhenListening(p, aTemp, client)) {
			// The client must report the import from the provider's port and then load the served
			// plug-in.
			c.await(0, "Remote Configuration from 127.0.0.1:28351 successfully imported.*Okay: plugin nyssr-example001", 60);
			c.await(0, "CLI: Add handler .* for <ping>", 20);
			// The client's exported configuration holds the description served by the provider.
			assertTrue(Files.readString(client.resolve("storage/client1.xml")).contains("served by the provider"));
			p.await(0, "ConfigurationProvider: Server opened", 20);
		}
	}

	/**
	 * The client starts only after the provider has logged its socket on 28351, so the client's
	 * first connect finds a listener.
	 */
	private static CNodeProcess startWhenListening(CNodeProcess aProvider, Path aTemp, Path aClient) throws Exception {
		aProvider.await(0, "Okay: Socket created on port 28351", 60);
		return new CNodeProcess(aTemp.resolve("prefs2"), "node.id=client1", "base.dir=" + aClient, "preference.tcp=127.0.0.1:28351");
	}
}
