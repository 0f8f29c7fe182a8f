/*
 * Boots the example node "upd" inside the test JVM and drives its updater records through a
 * registered target, as another node would. startNode writes a plug-in list, starts a CKernel and
 * polls until the SYSTEM namespace exists. It then registers Client, logs in as admin until the
 * session micro service answers 0, and keeps the verified short token in sToken. Each test sends
 * records through Client.request, which blocks for the matching answer. Reboot announcements come
 * in on a separate queue. The tests share sClient and sToken, so startNode must finish first.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.kernel.CKernel;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.login.records.CRecordSessionLogin;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.notification.records.CRecordNotifyAnnounceReboot;
import de.renmevio.nyssr.properties.string.INodeStringProperties;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;
import de.renmevio.nyssr.software.updater.records.CRecordCancelReboot;
import de.renmevio.nyssr.software.updater.records.CRecordGetPluginList;
import de.renmevio.nyssr.software.updater.records.CRecordReboot;
import de.renmevio.nyssr.software.updater.records.CRecordSetPluginList;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.test.CNodeProcess;
import de.renmevio.nyssr.util.hash.CUtilPassword;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The record jobs of the local updater: the example node "upd" (without CLI) boots inside the test
 * JVM, and a target of the test logs in and sends the records as another node would.
 */
class CUpdaterRecordJobsTest {
	@TempDir
	static Path sTemp;
	/**
	 * The node's private copy; the first test checks that its config/plugins.cfg is gone after a
	 * plug-in list was set.
	 */
	private static Path sNode;
	private static Client sClient;
	/**
	 * Short token taken from the session verifier after the admin login; the tests pass it as the
	 * envelope's session token for records that need rights.
	 */
	private static byte[] sToken;

	/**
	 * Splits what arrives: answers to its own requests go to mAnswers, and reboot announcements go
	 * to mAnnounced.
	 */
	static final class Client extends CTarget {
		final LinkedBlockingQueue<CMessage> mAnswers = new LinkedBlockingQueue<>();
		final LinkedBlockingQueue<CRecord> mAnnounced = new LinkedBlockingQueue<>();

		Client() {
			// Only notifications are queued, not answers; the handler's result is the add result,
			// true, so a queued announcement counts as handled.
			addMessageHandler(CRecordNotifyAnnounceReboot.ID, (env, rec) -> !env.isAnswer() && mAnnounced.add(rec));
			for (IId id : new IId[]{CRecordSessionLogin.ID, CRecordGetPluginList.ID, CRecordSetPluginList.ID, CRecordCancelReboot.ID, CRecordReboot.ID}) {
				// Requests that carry these ids return false and are not queued; only the answers
				// are.
				addMessageHandler(id, (env, rec) -> env.isAnswer() && mAnswers.add(new CMessage(env, rec)));
			}
		}

		/**
		 * Synchronized so that one caller's clear, send and poll cannot interleave with another's.
		 * The clear drops answers left over from an earlier call, for example one that came after
		 * its 30 s timeout.
		 */
		synchronized CMessage request(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
			mAnswers.clear();
			sendRequest(aEnvelope, aRecord);
			CMessage answer = mAnswers.poll(30, TimeUnit.SECONDS);
			assertNotNull(answer, "no answer to " + aRecord);
			return answer;
		}
	}

	@BeforeAll
	static void startNode() throws Exception {
		// Copied into the temp directory so the plug-in list written next and the updater's
		// changes never touch the shipped example.
		sNode = CNodeProcess.copyNode("upd", sTemp.resolve("upd"));
		// The keys set the load order: 20, 30, 40, 50, 60, 90.
		// pluginListIsReadAndSetForTheNextStart expects the six names in that order.
		Files.writeString(sNode.resolve("config/plugins.cfg"), "preference.node.name=plugin.manager/plugins\n"
				+ "preference.node.clear.first=true\n20=nyssr-network\n30=nyssr-microservice-collector\n"
				+ "40=nyssr-microservice-registry\n50=nyssr-h2\n60=nyssr-session\n90=nyssr-localupdater\n");
		// Java preferences go under the temp directory, so the plug-in list the updater stores
		// there is dropped with it.
		System.setProperty("java.util.prefs.userRoot", sTemp.resolve("prefs").toString());
		CStringProperties props = new CStringProperties();
		props.put("node.id", "upd");
		props.put("base.dir", sNode.toString());
		props.put("plugin.dir", System.getProperty("nyssr.plugin.dir"));
		// The kernel starts its services in the background, so the namespace has to be polled for.
		new CKernel(props);
		INamespace system = null;
		// At most 300 × 100 ms = 30 s; if it is still null, registerTarget below throws a
		// NullPointerException.
		for (int i = 0; i < 300 && system == null; i++) {
			Thread.sleep(100);
			INamespaceRegistry reg = CServiceRegistry.getInstance().getService(INamespaceRegistry.class);
			system = reg == null ? null : reg.getNamespace(CWellKnownNID.SYSTEM);
		}
		sClient = new Client();
		system.getTargetRegistry().registerTarget(sClient);
		// Without this observer the client would not receive the announcement that a reboot record
		// triggers.
		CServiceRegistry.getInstance().getServiceOrThrow(IRecordHelper.class).addObserver(CRecordNotifyAnnounceReboot.class, sClient, false);
		CMessage login; // the session micro service answers once the registry knows it
		int i = 0;
		// The first try goes at once, later ones every 500 ms, up to 120 tries. Each try can block
		// up to 30 s in request.
		do {
			Thread.sleep(i++ == 0 ? 0 : 500);
			CRecord rec = CRecordSessionLogin.create();
			CRecordSessionLogin.setUserId(rec, "admin");
			CRecordSessionLogin.setPassword(rec, CUtilPassword.hashPassword("CHANGE_ME".toCharArray()));
			login = sClient.request(CEnvelope.forMicroService(CIdFactory.fromObject("ccf168c1-f18b-4229-85f9-24461a19ee6a")), rec);
		} while (login.getEnvelope().getResultCode() != 0 && i < 120);
		ISessionVerifier verifier = CServiceRegistry.getInstance().getServiceOrThrow(ISessionVerifier.class);
		// Up to 100 × 100 ms until the verifier accepts the token that the login answer carried.
		for (i = 0; i < 100 && verifier.verifySessionToken(login.getEnvelope().getSessionToken()) == null; i++) Thread.sleep(100); // the verifier gets the session manager's key just after
		sToken = verifier.verifySessionToken(login.getEnvelope().getSessionToken()).getShortToken();
	}

	private static String[] pluginList() throws Exception {
		// Sent without a session token.
		CMessage m = sClient.request(CEnvelope.forLocalNanoService(CRecordGetPluginList.class), CRecordGetPluginList.create());
		return CRecordGetPluginList.getPluginList(m.getRecord(), null);
	}

	/**
	 * Returns only the answer's result code so a test can compare refusals and success.
	 */
	private static int setPluginsToLoad(byte[] aToken, String... aPlugins) throws Exception {
		CEnvelope env = CEnvelope.forLocalNanoService(CRecordSetPluginList.class);
		env.setSessionToken(aToken);
		CRecord rec = CRecordSetPluginList.create();
		CRecordSetPluginList.setPluginToLoadList(rec, aPlugins);
		return sClient.request(env, rec).getEnvelope().getResultCode();
	}

	@Test
	void pluginListIsReadAndSetForTheNextStart() throws Exception {
		assertArrayEquals(new String[]{"nyssr-network", "nyssr-microservice-collector", "nyssr-microservice-registry",
				"nyssr-h2", "nyssr-session", "nyssr-localupdater"}, pluginList());
		// The two refused calls, one without a token and one with sixteen zero bytes, come before
		// the accepted one and are told apart by their codes.
		assertEquals(5107, setPluginsToLoad(null, "nyssr-cli"));
		assertEquals(5108, setPluginsToLoad(new byte[16], "nyssr-cli"));
		assertEquals(0, setPluginsToLoad(sToken, "nyssr-cli", "nyssr-network"));
		// The list read back is the one just set, in the order it was given.
		assertArrayEquals(new String[]{"nyssr-cli", "nyssr-network"}, pluginList());
		// the next start reads the preferences, not the configuration file
		assertFalse(Files.exists(sNode.resolve("config/plugins.cfg")));
	}

	@Test
	void failedCopyOfAnOldPluginEndsTheUpdate() throws Exception {
		// a plug-in folder with a jar and a link to a jar that is gone: the old jars cannot all be kept
		Path dir = Files.createDirectories(sTemp.resolve("plugins-old"));
		Files.writeString(dir.resolve("zz.jar"), "zz");
		// The link points at a file that does not exist, so copying it fails.
		Files.createSymbolicLink(dir.resolve("gone.jar"), dir.resolve("missing.jar"));
		INodeStringProperties props = CServiceRegistry.getInstance().getServiceOrThrow(INodeStringProperties.class);
		String plugins = props.get("path.plugins");
		// Points the node at the prepared folder; the finally restores the old value so later
		// tests see the real plug-in path.
		props.set("path.plugins", dir.toString());
		try {
			CEnvelope env = CEnvelope.forLocalNanoService(CRecordSetPluginList.class);
			env.setSessionToken(sToken);
			CRecord rec = CRecordSetPluginList.create();
			CRecordSetPluginList.setPluginList(rec, new String[]{"zz.jar"});
			assertEquals(2, sClient.request(env, rec).getEnvelope().getResultCode());
		} finally {
			props.set("path.plugins", plugins);
		}
	}

	@Test
	void cancelStopsATimedReboot() throws Exception {
		CEnvelope env = CEnvelope.forLocalNanoService(CRecordReboot.class);
		env.setSessionToken(sToken);
		CRecord rec = CRecordReboot.create();
		CRecordReboot.setTime(rec, ZonedDateTime.now().plusSeconds(3));
		CRecordReboot.setCode(rec, 1);
		// Sent as a notification, so no answer is awaited; the announcement is the only sign that
		// the reboot was scheduled.
		sClient.sendNotification(env, rec);
		assertNotNull(sClient.mAnnounced.poll(30, TimeUnit.SECONDS), "reboot not announced");
		// Must arrive within the 3 s before the reboot time set above.
		CMessage m = sClient.request(CEnvelope.forLocalNanoService(CRecordCancelReboot.class), CRecordCancelReboot.create());
		assertEquals(0, m.getEnvelope().getResultCode());
		Thread.sleep(5000); // past the reboot time: without the cancel the test JVM would have ended with code 1
	}

	@Test
	void timedRebootIsAnsweredAndAnnounced() throws Exception {
		CEnvelope env = CEnvelope.forLocalNanoService(CRecordReboot.class);
		env.setSessionToken(sToken);
		CRecord rec = CRecordReboot.create();
		// Far enough ahead that the reboot cannot fire before the finally cancels it.
		CRecordReboot.setTime(rec, ZonedDateTime.now().plusSeconds(60));
		CRecordReboot.setCode(rec, 1);
		try {
			assertEquals(0, sClient.request(env, rec).getEnvelope().getResultCode());
			assertNotNull(sClient.mAnnounced.poll(30, TimeUnit.SECONDS), "reboot not announced");
		} finally {
			// The cancel also runs when an assertion fails. Clearing the queue keeps this
			// announcement away from later polls.
			sClient.request(CEnvelope.forLocalNanoService(CRecordCancelReboot.class), CRecordCancelReboot.create());
			sClient.mAnnounced.clear();
		}
	}
}
