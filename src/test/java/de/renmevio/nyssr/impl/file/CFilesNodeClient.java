package de.renmevio.nyssr.impl.file;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.kernel.CKernel;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.test.CNodeProcess;

import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test helper: boots the example node "files" (a copy) inside the test JVM as the README's start
 * command does, and talks to its plug-ins from a target of its own in SYSTEM. Records are sent as a
 * user's plug-in would send them; answers are awaited here.
 */
public final class CFilesNodeClient extends CTarget {
	private final LinkedBlockingQueue<CMessage> mAnswers = new LinkedBlockingQueue<>();

	/** Copies nodes/files to aTemp/files; call {@link #start} after preparing the copy. */
	public static Path copyNode(Path aTemp) throws Exception {
		return CNodeProcess.copyNode("files", aTemp.resolve("files"));
	}

	public static CFilesNodeClient start(Path aTemp, Path aNode) throws Exception {
		System.setProperty("java.util.prefs.userRoot", aTemp.resolve("prefs").toString());
		CStringProperties props = new CStringProperties();
		props.put("node.id", "files");
		props.put("base.dir", aNode.toString());
		props.put("plugin.dir", System.getProperty("nyssr.plugin.dir"));
		new CKernel(props);
		await(() -> service(INamespaceRegistry.class) != null
				&& service(INamespaceRegistry.class).getNamespace(CWellKnownNID.SYSTEM) != null);
		INamespace system = service(INamespaceRegistry.class).getNamespace(CWellKnownNID.SYSTEM);
		CFilesNodeClient client = new CFilesNodeClient();
		system.getTargetRegistry().registerTarget(client);
		return client;
	}

	public static <T> T service(Class<T> aClass) {
		return CServiceRegistry.getInstance().getService(aClass);
	}

	/** Waits until the nano service aSID has aCount observers in namespace aNID. */
	public static boolean awaitNanoService(IId aNID, IId aSID, int aCount) throws InterruptedException {
		return await(() -> {
			INamespaceRegistry reg = service(INamespaceRegistry.class);
			INamespace ns = reg == null ? null : reg.getNamespace(aNID);
			return ns != null && ns.getNanoServiceRegistry().getObserverCount(aSID) >= aCount;
		});
	}

	public static boolean await(BooleanSupplier aCondition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			if (aCondition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** Sends aRecord as a request and returns the first answer (null after 20 seconds). */
	public CMessage request(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
		return request(aEnvelope, aRecord, m -> true);
	}

	/** Sends aRecord as a request and returns the first answer that aFilter accepts. */
	public synchronized CMessage request(CEnvelope aEnvelope, CRecord aRecord, Predicate<CMessage> aFilter) throws Exception {
		addMessageHandler(aRecord.getId(), (env, rec) -> env.isAnswer() && mAnswers.add(new CMessage(env, rec)));
		mAnswers.clear();
		sendRequest(aEnvelope, aRecord);
		long end = System.currentTimeMillis() + 20000;
		CMessage answer;
		do {
			answer = mAnswers.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			// a late second answer to an earlier request (another record) is skipped
		} while (answer != null && !(answer.getRecord().getId().equals(aRecord.getId()) && aFilter.test(answer)));
		return answer;
	}
}
