/*
 * End-to-end test that copies the example node to a temp dir, edits its plugin and preset config,
 * boots the kernel in this JVM and registers a client target once the SYSTEM namespace exists.
 * Through that target it logs in an admin and a guest, then checks which presets each session
 * sees, which result codes bad or missing tokens get, and that the app collector needs a session.
 * It starts presets, finds a started instance in the app monitor and stops it again, checks that a
 * factory throwing on start leaves nothing running, and finally that logout invalidates the
 * guest's token.
 */
package de.renmevio.nyssr.impl.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.app.CApplicationDescription;
import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactory;
import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.app.IApplicationInstanceRegistry;
import de.renmevio.nyssr.app.factory.collector.CConstantsAppFactoryCollector;
import de.renmevio.nyssr.app.factory.collector.records.CRecordGetApplicationListForUser;
import de.renmevio.nyssr.app.network.IAppMonitor;
import de.renmevio.nyssr.app.records.CRecordAppGetPresetListForUser;
import de.renmevio.nyssr.app.records.CRecordAppRunApplication;
import de.renmevio.nyssr.app.records.CRecordAppStopApplication;
import de.renmevio.nyssr.app.records.CRecordDataRunnablePreset;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.kernel.CKernel;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.login.records.CRecordSessionLogin;
import de.renmevio.nyssr.login.records.CRecordSessionLogout;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.index.INetworkIndex;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.test.CNodeProcess;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.hash.CUtilPassword;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example node "sess", in this JVM (the kernel is a singleton; surefire forks
 * a JVM per test class): a target stands in for the client that lists presets and starts apps.
 */
class CAppJobsTest {
	/**
	 * Application id looked up in the app monitor after the AdminTestApp preset is run, first to
	 * find the running instance and after the stop request to see it gone.
	 */
	private static final UUID TEST_APP = UUID.fromString("0c6d4164-a1a3-4df9-a8f9-985d37f07f76");

	/** Sends requests and hands their answers back. */
	static final class CClient extends CTarget {
		/**
		 * Filled by the message handlers and drained by request; the queue is unbounded, so adding
		 * never blocks the handler.
		 */
		final BlockingQueue<CMessage> mAnswers = new LinkedBlockingQueue<>();

		CClient() {
			for (var id : new de.renmevio.nyssr.id.IId[] { CRecordSessionLogin.ID, CRecordAppGetPresetListForUser.ID, CRecordGetApplicationListForUser.ID,
					CRecordAppRunApplication.ID, CRecordAppStopApplication.ID, CRecordSessionLogout.ID }) {
				// Only envelopes marked as answers are queued; for any other envelope the
				// handler's result is false.
				addMessageHandler(id, (aEnv, aRec) -> aEnv.isAnswer() && mAnswers.add(new CMessage(aEnv, aRec)));
			}
		}

		CMessage request(CEnvelope aEnv, CRecord aRec) throws Exception {
			// Clearing first drops answers left over from earlier requests, so the poll below
			// takes an answer that arrived after this request was sent.
			mAnswers.clear();
			sendRequest(aEnv, aRec);
			// Waits at most 30 seconds; on timeout the poll gives null and assertNotNull fails the
			// test instead of returning.
			CMessage m = mAnswers.poll(30, TimeUnit.SECONDS);
			assertNotNull(m, "no answer to " + aRec);
			return m;
		}

		/** Logs in and returns the short token (a UUID), or null if refused. */
		UUID login(String aUser, String aPassword) throws Exception {
			CRecord rec = CRecordSessionLogin.create();
			CRecordSessionLogin.setUserId(rec, aUser);
			// The password is hashed here, before it is put into the login record.
			CRecordSessionLogin.setPassword(rec, CUtilPassword.hashPassword(aPassword.toCharArray()));
			CMessage m = request(CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID), rec);
			// Any non-zero result code counts as a refused login.
			if (m.getEnvelope().getResultCode() != 0) return null;
			var verifier = CServiceRegistry.getInstance().getService(ISessionVerifier.class);
			var data = verifier.verifySessionToken(m.getEnvelope().getSessionToken()); // null until the verifier has the session manager's key
			// The short token bytes become the UUID that the later preset and run requests put
			// into their records as the session token.
			return data == null ? null : CUtilUuid.fromByteArray(data.getShortToken());
		}

		CMessage presets(UUID aToken) throws Exception {
			CRecord rec = CRecordAppGetPresetListForUser.create();
			// A null token leaves the field unset, which the missing-token check below relies on.
			if (aToken != null) CRecordAppGetPresetListForUser.setSessionToken(rec, aToken);
			return request(CEnvelope.forLocalNanoService(CRecordAppGetPresetListForUser.class), rec);
		}

		Set<String> presetNames(UUID aToken) throws Exception {
			Set<String> names = new TreeSet<>();
			// Names go into a set, so the assertions compare membership only and ignore order and
			// duplicates.
			for (CRecord r : CRecordAppGetPresetListForUser.getPresetList(presets(aToken).getRecord(), new CRecord[0])) {
				names.add(CRecordDataRunnablePreset.getPresetName(r, null));
			}
			return names;
		}

		int run(String aPreset, UUID aToken) throws Exception {
			CRecord rec = CRecordAppRunApplication.create();
			CRecordAppRunApplication.setPresetName(rec, aPreset);
			if (aToken != null) CRecordAppRunApplication.setSessionToken(rec, aToken);
			// Only the result code is returned; the test treats 0 as a successful start.
			return request(CEnvelope.forLocalNanoService(CRecordAppRunApplication.class), rec).getEnvelope().getResultCode();
		}
	}

	@Test
	void presetsListedByRightsAndAppStartedBySession(@TempDir Path aTemp) throws Exception {
		// The node's files are copied into the JUnit temp dir, so the config edits below leave the
		// example node itself unchanged.
		Path node = CNodeProcess.copyNode("sess", aTemp.resolve("sess"));
		Path plugins = node.resolve("config/plugins.cfg");
		Files.writeString(plugins, Files.readString(plugins).replace("10=nyssr-cli\n", "")); // no stdin reader here
		// Adds a preset whose application id is not a UUID; neither preset list asserted below
		// contains it.
		Files.writeString(node.resolve("config/preset.bad.cfg"),
				"preference.node.name=application/preset/Bad\napplication.id=no-uuid\n");
		// User preferences are rooted in the temp dir, away from the real user preferences.
		System.setProperty("java.util.prefs.userRoot", aTemp.resolve("prefs").toString());
		// plugin.dir falls back to target/plugins unless the nyssr.plugin.dir system property is
		// set.
		CKernel.main(new String[] { "node.id=sessapp", "base.dir=" + node,
				"plugin.dir=" + System.getProperty("nyssr.plugin.dir", "target/plugins") });

		CClient c = null; // made once the kernel's services are up (a target needs them)
		for (int i = 0; i < 600; i++, Thread.sleep(100)) { // the kernel starts its services in the background
			var nsf = CServiceRegistry.getInstance().getService(INamespaceFactory.class);
			// If the namespace never appears within 600 tries of 100 ms, about 60 seconds, c stays
			// null and the first login call throws a NullPointerException.
			if (nsf != null && nsf.getNamespace(CWellKnownNID.SYSTEM) != null) {
				nsf.getNamespace(CWellKnownNID.SYSTEM).getTargetRegistry().registerTarget(c = new CClient());
				break;
			}
		}
		UUID admin = null;
		for (int i = 0; i < 60 && admin == null; i++) { // the session micro service comes up last
			// Retries once a second, up to 60 times, because a login that is refused or not yet
			// verifiable returns null.
			admin = c.login("admin", "CHANGE_ME");
			if (admin == null) Thread.sleep(1000);
		}
		assertNotNull(admin, "admin login");
		UUID guest = c.login("guest", "CHANGE_ME");

		// presets by rights; a preset without a valid application id is not loaded
		assertEquals(Set.of("AdminTestApp", "AutoTestApp", "NetworkIndex", "TestApp"), c.presetNames(admin));
		// The guest list lacks AdminTestApp, the same preset the guest is later refused to start.
		assertEquals(Set.of("AutoTestApp", "NetworkIndex", "TestApp"), c.presetNames(guest));
		// A well-formed but unknown token gives 5105, the same code as a missing right in the run
		// check and a logged-out session at the end.
		assertEquals(5105, c.presets(UUID.randomUUID()).getEnvelope().getResultCode());
		// With no token at all the check is on the answer's text rather than on a code.
		assertTrue(c.presets(null).getEnvelope().getResultText().contains("Missing Session Token"));

		// the app collector answers a logged-in user (no app factory announces itself on this node)
		CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
		env.setSessionToken(CUtilUuid.toByteArray(guest));
		CRecord list = CRecordGetApplicationListForUser.create();
		CRecordGetApplicationListForUser.setPlatform(list, "swing");
		// With the guest's session token in the envelope the collector answers with code 0.
		assertEquals(0, c.request(env, list).getEnvelope().getResultCode());
		env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
		// The fresh envelope carries no session token, so the same record must be refused with a
		// non-zero code.
		assertTrue(c.request(env, list).getEnvelope().getResultCode() != 0);

		// starting: refused without a session, an unknown one or the preset's right
		assertTrue(c.run("TestApp", null) != 0);
		assertTrue(c.run("TestApp", UUID.randomUUID()) != 0);
		// The guest has a valid session but not the preset's right, which gives 5105.
		assertEquals(5105, c.run("AdminTestApp", guest));

		IAppMonitor monitor = CServiceRegistry.getInstance().getService(IAppMonitor.class);
		assertEquals(0, c.run("NetworkIndex", admin));
		var index = CServiceRegistry.getInstance().getService(INetworkIndex.class);
		// Waits up to about 10 seconds, polling every 100 ms, until the network index reports the
		// address of a next index, before AdminTestApp is run.
		for (int i = 0; i < 100 && index.getAddressOfNextNetworkIndex() == null; i++) Thread.sleep(100);
		assertEquals(0, c.run("AdminTestApp", admin));
		if (!GraphicsEnvironment.isHeadless()) { // under xvfb-run: TestApp shows its message box
			JDialog box = null;
			// Scans every window each 100 ms, about 10 seconds at most, for a showing dialog
			// titled "Test".
			for (int i = 0; i < 100 && box == null; i++, Thread.sleep(100)) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog d && d.isShowing() && "Test".equals(d.getTitle())) box = d;
				}
			}
			assertNotNull(box, "message box of TestApp");
			box.dispose();
		}
		UUID instance = null;
		// Polls the monitor up to 100 times 100 ms and takes the first instance found for
		// TEST_APP.
		for (int i = 0; i < 100 && instance == null; i++, Thread.sleep(100)) {
			var apps = monitor.getApplicationsById(TEST_APP);
			if (!apps.isEmpty()) instance = apps.iterator().next().getInstanceId();
		}
		assertNotNull(instance, "app monitor records the started instance");

		CRecord stop = CRecordAppStopApplication.create();
		// The stop request carries the admin's token in the record together with the instance id
		// found in the monitor.
		CRecordAppStopApplication.setSessionToken(stop, admin);
		CRecordAppStopApplication.setInstanceId(stop, instance);
		assertEquals(0, c.request(CEnvelope.forLocalNanoService(CRecordAppStopApplication.class), stop)
				.getEnvelope().getResultCode());
		// Waits up to about 10 seconds for the monitor to drop the instance before asserting it is
		// gone.
		for (int i = 0; i < 100 && !monitor.getApplicationsById(TEST_APP).isEmpty(); i++) Thread.sleep(100);
		assertTrue(monitor.getApplicationsById(TEST_APP).isEmpty(), "app monitor records the stop");

		// a factory that throws on start: the run fails and no instance stays registered
		var desc = new CApplicationDescription(UUID.randomUUID());
		desc.setName("Broken");
		desc.setShortDescription("Broken");
		desc.setLongDescription("Broken");
		// The anonymous factory's start always throws, so running its preset takes the failure
		// path.
		CServiceRegistry.getInstance().getService(IApplicationFactoryRegistry.class).registerFactory(new IApplicationFactory() {
			public IApplicationDescription getApplicationDescription() { return desc; }
			public void notifyStopped(UUID aInstanceId) {}
			public IApplication start(IApplicationContext aContext) throws Exception { throw new IllegalStateException("broken"); }
			public boolean stopSafely(IApplication aApplication) { return true; }
		});
		// The preset is added straight to the registry, without a config file, under the random
		// application id of the description above.
		CServiceRegistry.getInstance().getService(IApplicationPresetRegistry.class).addPreset("Broken", desc.getAppId(), null, false);
		// A failed start gives CResultCode.START_APPLICATION instead of 0.
		assertEquals(CResultCode.START_APPLICATION, c.run("Broken", admin));
		assertFalse(CServiceRegistry.getInstance().getService(IApplicationInstanceRegistry.class).isRunning("Broken"));

		// after logout the session's preset list is refused
		env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
		// Logout carries the guest's token in the envelope, not in the record.
		env.setSessionToken(CUtilUuid.toByteArray(guest));
		assertEquals(0, c.request(env, CRecordSessionLogout.create()).getEnvelope().getResultCode());
		// After logout the guest's token gets 5105, the same code as an unknown token.
		assertEquals(5105, c.presets(guest).getEnvelope().getResultCode());
	}
}
