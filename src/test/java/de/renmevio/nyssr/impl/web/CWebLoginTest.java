package de.renmevio.nyssr.impl.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.test.CNodeProcess;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example web node, driven over its web socket as the page does: login, choose-app and the
 * new tab with the session token; then current user, change password and logout.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CWebLoginTest {
	private static final String CHOOSE_APP = "id_fdb5ba01-dbf9-4b47-8326-ef18ee6ef3ce";
	@TempDir
	static Path sTemp;
	private static CNodeProcess sNode;

	/** A browser tab: the JSON commands it got and has not yet awaited, in order. */
	static final class CTab extends WebSocketClient {
		private final List<String> mIn = new CopyOnWriteArrayList<>();

		CTab() throws Exception {
			super(new URI("ws://127.0.0.1:8087/"));
			assertTrue(connectBlocking(10, TimeUnit.SECONDS));
		}

		@Override public void onOpen(ServerHandshake aHandshake) {}
		@Override public void onMessage(String aMessage) { mIn.add(aMessage); }
		@Override public void onClose(int aCode, String aReason, boolean aRemote) {}
		@Override public void onError(Exception aEx) {}

		/** Waits for the first command not yet awaited that contains all the given parts; takes and returns it. */
		String await(String... aParts) throws InterruptedException {
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				for (String m : mIn) {
					if (Arrays.stream(aParts).allMatch(m::contains)) {
						mIn.remove(m);
						return m;
					}
				}
				Thread.sleep(100);
			}
			throw new AssertionError("no command with " + String.join(", ", aParts));
		}

		void click1(String aId, String aValues) { send("{\"cmd\":\"onClick\",\"id\":\"" + aId + "\",\"values\":{" + aValues + "}}"); }
		void click2(String aId) { send("{\"cmd\":\"onClick2\",\"id\":\"" + aId + "\"}"); }
	}

	/** As the page sends a password field: Base64 of SHA-384. */
	static String hash(String aPassword) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-384").digest(aPassword.getBytes(StandardCharsets.UTF_8)));
	}

	static void login(CTab aTab, String aPassword) throws Exception {
		aTab.await("setInnerHtml", "id_00100_password");
		aTab.click1("id_00100_sign_in", "\"id_00100_userid\":\"admin\",\"id_00100_password\":\"" + hash(aPassword) + "\"");
	}

	@BeforeAll
	static void startNode() throws Exception {
		Path node = CNodeProcess.copyNode("web", sTemp.resolve("web"));
		sNode = new CNodeProcess(sTemp.resolve("prefs"), "node.id=web", "base.dir=" + node);
		sNode.await(0, "WebSocketServer started on port: 8087", 60);
		// choose-app registers at the app collector once the collector's micro service is announced
		sNode.await(0, "Observer Available:.*?ID\\s+NY_ApplicationFactoryCollector", 60);
		Thread.sleep(2000);
	}

	@AfterAll
	static void stopNode() {
		sNode.close();
	}

	@Test
	@Order(1)
	void loginChooseAppAndNewTab() throws Exception {
		CTab tab = new CTab();
		// a text that is no JSON and a command without id are dropped; the connection goes on
		tab.send("no json");
		tab.send("{\"cmd\":\"nothing\"}");
		tab.send("{\"cmd\":\"info\",\"sessionToken\":\"\",\"applicationId\":\"\"}");
		login(tab, "wrong");
		tab.await("setInnerHtml", "id_00100_alert_message", "wrong password");
		tab.click1("id_00100_sign_in", "\"id_00100_userid\":\"admin\",\"id_00100_password\":\"" + hash("CHANGE_ME") + "\"");
		tab.await("setInnerHtml", "StartApplications", CHOOSE_APP);
		tab.await("listenOnClick2", CHOOSE_APP);
		tab.send("{\"cmd\":\"linkClick\",\"id\":\"" + CHOOSE_APP + "\",\"how\":\"left\"}");
		String open = tab.await("openNewTab", "\"sameUrl\":true");
		Matcher m = Pattern.compile("\"sessionToken\":\"([^\"]+)\"").matcher(open);
		assertTrue(m.find(), open);
		// the short token goes to the browser, the session keeps the large one
		assertEquals(16, Base64.getDecoder().decode(m.group(1).replace("\\/", "/")).length);
		tab.close();

		// the new tab brings the token: no login, the user's apps at once
		CTab next = new CTab();
		next.send("{\"cmd\":\"info\",\"sessionToken\":\"" + m.group(1) + "\",\"applicationId\":\"" + CHOOSE_APP.substring(3) + "\"}");
		next.await("setInnerHtml", "id_current_user", "id_00315_current_user");
		next.await("setInnerHtml", "StartApplications");
		next.close();
	}

	@Test
	@Order(2)
	void currentUserChangesPasswordAndLogsOut() throws Exception {
		CTab tab = new CTab();
		tab.send("{\"cmd\":\"info\"}");
		login(tab, "CHANGE_ME");
		tab.await("setInnerHtml", "id_00315_current_user");
		tab.click2("id_00315_change_password");
		tab.await("showModal", "id_00309_modal");
		String pw = "\"id_00309_old_pw\":\"" + hash("CHANGE_ME") + "\",\"id_00309_new_pw1\":\"" + hash("secret1") + "\",\"id_00309_new_pw2\":\"";
		tab.click1("id_00309_save", pw + hash("secret2") + "\"");
		tab.await("setInnerHtml", "id_00309_new_pw_alert", "The passwords are different.");
		tab.click1("id_00309_save", pw + hash("secret1") + "\"");
		tab.await("removeElement", "id_00309_modal");
		tab.click2("id_00315_logout");
		tab.await("removeElement", "id_00315_current_user");
		login(tab, "CHANGE_ME");
		tab.await("setInnerHtml", "id_00100_alert_message", "wrong password");
		tab.click1("id_00100_sign_in", "\"id_00100_userid\":\"admin\",\"id_00100_password\":\"" + hash("secret1") + "\"");
		tab.await("setInnerHtml", "StartApplications");
		tab.close();
	}
}
