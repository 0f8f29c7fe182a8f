/*
 * Starts the example node "server" as a separate process through CNodeProcess and checks its
 * console output, its exit code and the files it leaves. Each process test copies the node into a
 * temp directory, so its storage and preferences stay apart from the example. p.await takes a
 * start offset and a pattern and returns a new offset, so each step only matches output printed
 * after the step before. One test instead runs the timer package inside the JVM on proxy services
 * to check its scheduling.
 */
package de.renmevio.nyssr.impl.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.impl.timer.CPackageImplTimer;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namedb.ITargetAddressDatabase;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.test.CNodeProcess;
import de.renmevio.nyssr.thread.IThreadFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The example node boots, loads the CLI plug-in from its jar and answers typed commands. */
class CKernelCliTest {

	@Test
	void exampleNodeAnswersCliCommands(@TempDir Path aTemp) throws Exception {
		Path node = CNodeProcess.copyNode("server", aTemp.resolve("server"));
		try (CNodeProcess p = new CNodeProcess(aTemp.resolve("prefs"), "node.id=server", "base.dir=" + node)) {
			int pos = p.await(0, "Okay: plugin nyssr-cli.*Observer CliAttachDisplay", 60);
			Thread.sleep(1000); // the display takes commands once the manager answered the attach
			p.type("help");
			pos = p.await(pos, "list namespaces\\s+List all namespaces.*quit\\s+ShutDown the node", 20);
			p.type("list namespaces");
			// The namespace table must hold a SYSTEM row: SYSTEM twice, then a number.
			pos = p.await(pos, "\\| SYSTEM\\s+SYSTEM\\s+\\d+", 20);
			p.type("no such command");
			pos = p.await(pos, "Can't handle that command for server: Command handler not found", 20);
			// a line typed without a CLI manager (after a failed connect) gives the prompt back
			p.type("connect nosuchnode");
			p.type("help");
			// Connecting back to the node itself comes before quit, which then stops the node.
			p.type("connect server");
			p.type("quit");
			assertTrue(p.waitFor(20), "node did not stop on quit");
			assertEquals(0, p.exitValue());
		}
		// The effective configuration is written to storage/server.xml, and is still there after
		// the exit.
		assertTrue(Files.exists(node.resolve("storage/server.xml")), "effective configuration not exported");
	}

	/** A setting of a config file is read the same with a blank after its value. */
	@Test
	void configSettingWithTrailingBlankIsRead(@TempDir Path aTemp) throws Exception {
		Path node = CNodeProcess.copyNode("server", aTemp.resolve("server"));
		// The appended line has a blank between true and the line break.
		Files.writeString(node.resolve("config/kernel.cfg"), "no.storage.dir=true \n", StandardOpenOption.APPEND);
		try (CNodeProcess p = new CNodeProcess(aTemp.resolve("prefs"), "node.id=server", "base.dir=" + node)) {
			p.await(0, "Okay: plugin nyssr-cli", 60);
			// No "Storage Path is" line shows that the setting was read despite the blank.
			assertFalse(p.output().contains("Storage Path is"), "no.storage.dir=true not read");
		}
		assertFalse(Files.exists(node.resolve("storage")), "storage folder made though no.storage.dir=true");
	}

	/** The timer package cancels its scan on stop, so a restart leaves one scan on the scheduler. */
	@Test
	void timerPackageRestartLeavesOneScan() throws Exception {
		// A single-thread pool whose queue shows the tasks the timer package scheduled.
		ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1);
		// Any INameDb call returns a target-address database whose calls all return null.
		Object names = proxy(INameDb.class, (p, m, a) -> proxy(ITargetAddressDatabase.class, (p2, m2, a2) -> null));
		// The thread factory always hands out the test's pool, and the sender answers any call
		// with a new CNodeAddress.
		Map<Class<?>, Object> services = Map.of(IThreadFactory.class, (IThreadFactory) () -> pool, INameDb.class, names,
				IMessageSender.class, proxy(IMessageSender.class, (p, m, a) -> new CNodeAddress()));
		// Every getService* call is looked up by its first argument, a class, in the map; all
		// other calls return null.
		IServiceRegistry sr = proxy(IServiceRegistry.class, (p, m, a) -> m.getName().startsWith("getService") ? services.get(a[0]) : null);
		CPackageImplTimer timer = new CPackageImplTimer();
		timer.start(sr);
		timer.stop(sr);
		timer.start(sr);
		// A cancelled task stays in a ScheduledThreadPoolExecutor queue by default, so only
		// uncancelled tasks are counted. After start, stop, start exactly one must remain.
		assertEquals(1, pool.getQueue().stream().filter(f -> !((Future<?>) f).isCancelled()).count());
		timer.stop(sr);
		assertEquals(0, pool.getQueue().stream().filter(f -> !((Future<?>) f).isCancelled()).count());
		// shutdownNow ends the pool's thread so it does not outlive the test.
		pool.shutdownNow();
	}

	/**
	 * The cast holds because the proxy implements exactly aType.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> aType, InvocationHandler aHandler) {
		return (T) Proxy.newProxyInstance(CKernelCliTest.class.getClassLoader(), new Class<?>[] { aType }, aHandler);
	}

	@Test
	void serverWithMissingBaseDirExitsWithItsCode(@TempDir Path aTemp) throws Exception {
		// base.dir points to a directory that was never created.
		try (CNodeProcess p = new CNodeProcess(aTemp.resolve("prefs"), "node.id=server",
				"base.dir=" + aTemp.resolve("missing"), "type.of.node=SERVER")) {
			assertTrue(p.waitFor(30), "node did not stop");
			// The last 2000 characters of output are shown when the code is not 11.
			assertEquals(11, p.exitValue(), p.tail(2000)); // ESystemExit.MISSING_BASE_DIR
		}
	}
}
