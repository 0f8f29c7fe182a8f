/*
 * Runs the example node "sess" as a separate process after switching its session config from an
 * in-memory user store to an embedded H2 file in the temp directory. It then drives the CLI
 * through a login, a logout, a login with a wrong password and a second logout, and finally checks
 * that the user database file exists. Each await starts at the output position returned by the
 * previous one, so every match only looks at newer output.
 */
package de.renmevio.nyssr.impl.session.manager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.test.CNodeProcess;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CLI login of the seeded admin on the example node "sess", users in an H2 file. */
class CSessionCliTest {

	@Test
	void loginLogoutAndWrongPasswordWithEmbeddedDatabase(@TempDir Path aTemp) throws Exception {
		Path node = CNodeProcess.copyNode("sess", aTemp.resolve("sess"));
		Path cfg = node.resolve("config/session.cfg");
		// Each replace has an effect only if the copied config contains that exact line.
		Files.writeString(cfg, Files.readString(cfg).replace("database.type=MEMORY", "database.type=EMBEDDED")
				.replace("database.storage.path=nodes/sess/storage", "database.storage.path=" + aTemp));
		try (CNodeProcess p = new CNodeProcess(aTemp.resolve("prefs"), "node.id=sess", "base.dir=" + node)) {
			// The first wait allows 90 seconds for the node to boot.
			int pos = p.await(0, "Observer CliAttachDisplay.*Got public key for verifying session tokens", 90);
			pos = login(p, pos, "CHANGE_ME");
			pos = p.await(pos, "Successfully logged in as admin\\s+Your session token is \\S{24}\\s", 20); // 16 bytes
			p.type("logout");
			pos = p.await(pos, "You are logged out\\.", 20);
			pos = login(p, pos, "wrong");
			pos = p.await(pos, "Error on login: Unknown User Or Password", 20);
			p.type("logout");
			p.await(pos, "You are not logged in\\.", 20);
		}
		// Checked after the try block has closed the node process.
		assertTrue(Files.exists(aTemp.resolve("users.mv.db")), "user database file");
	}

	/**
	 * Returns the position after the password prompt without waiting for a result, so the caller
	 * can match either the success text or the error text.
	 */
	private static int login(CNodeProcess aNode, int aPos, String aPassword) throws Exception {
		aNode.type("login");
		int pos = aNode.await(aPos, "enter your username", 20);
		aNode.type("admin");
		pos = aNode.await(pos, "enter your password", 20);
		aNode.type(aPassword);
		return pos;
	}
}
