package de.renmevio.nyssr.impl.network.connection.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.test.CNodeProcess;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example nodes as a user runs them: the node "net" starts with its TCP server and answers
 * "list connections" and "msc"; the node "client" connects over loopback and is refused by the
 * handshake's licence check (5310), since no node is given a licence id.
 */
class CNetNodesTest {

	@Test
	void netNodeListensAndRefusesClientWithoutLicence(@TempDir Path aTemp) throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Path net = withPort(CNodeProcess.copyNode("net", aTemp.resolve("net")), port);
		Path client = withPort(CNodeProcess.copyNode("client", aTemp.resolve("client")), port);
		try (CNodeProcess n = new CNodeProcess(aTemp.resolve("prefs1"), "node.id=net", "base.dir=" + net)) {
			int pos = n.await(0, "Kernel started in \\d+ milliseconds", 60);
			n.await(0, "server socket created on port " + port, 60);
			pos = Math.max(pos, n.await(0, "Observer CliAttachDisplay", 60)); // may come before "Kernel started" under load
			Thread.sleep(1000);
			n.type("list connections");
			pos = n.await(pos, "Connections:\\s+ID\\s+LocalAddress", 20);
			n.type("msc");
			pos = n.await(pos, "MicroServiceRegistries:\\s+\\|\\s+\\S+MicroServiceReg", 20);
			try (CNodeProcess c = new CNodeProcess(aTemp.resolve("prefs2"), "node.id=client", "base.dir=" + client)) {
				c.await(0, "TcpConnection started", 60);
				pos = n.await(pos, "Invalid first data from /127.0.0.1:\\d+: 5310: LicenseId is empty", 60);
				c.await(0, "Notify connection closed received", 30);
			}
			n.type("quit");
			assertTrue(n.waitFor(20), "node did not stop on quit");
			assertEquals(0, n.exitValue());
		}
	}

	private static Path withPort(Path aNode, int aPort) throws Exception {
		Path cfg = aNode.resolve("config/tcp.cfg");
		Files.writeString(cfg, Files.readString(cfg).replace("port=14000", "port=" + aPort));
		return aNode;
	}
}
