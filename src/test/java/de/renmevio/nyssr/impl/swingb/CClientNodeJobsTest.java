package de.renmevio.nyssr.impl.swingb;

import static de.renmevio.nyssr.impl.swingb.CSwingProbe.await;
import static de.renmevio.nyssr.impl.swingb.CSwingProbe.onEdt;
import static de.renmevio.nyssr.impl.swingb.CSwingProbe.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.app.factory.collector.CConstantsAppFactoryCollector;
import de.renmevio.nyssr.app.factory.collector.records.CRecordAddAppFactory;
import de.renmevio.nyssr.app.factory.collector.records.CRecordApplication;
import de.renmevio.nyssr.app.factory.collector.records.CRecordLaunchApplication;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.kernel.CKernel;
import de.renmevio.nyssr.impl.network.connection.registry.records.CRecordConnectionValidated;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.login.records.CRecordSessionLogin;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.IConnectionRegistry;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;
import de.renmevio.nyssr.network.connection.dto.CConnectionUtil;
import de.renmevio.nyssr.network.connection.dto.EConnectionUsage;
import de.renmevio.nyssr.network.connection.records.EConnectionType;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.test.CNodeProcess;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 6 on the example node "swingb" with the client node UI added, in this JVM under a display.
 * The connect dialog's TCP client reaches a socket of this test; the handshake behind it (whose
 * licence-id check refuses every peer) is not passed. The test then starts from the point after
 * the check, as the transport primer does: it hands the connection registry a validated connection
 * to a stand-in remote node, upon which the UI logs in, lists the user's apps and starts one.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class CClientNodeJobsTest {
	static final UUID APP = UUID.fromString("5d0e3b1c-1f1e-4f63-9a55-2b7b40e4d0a1");

	/** Stands in for a swing app factory: announces one app to the collector and takes its launches. */
	static final class CFactory extends CTarget {
		final BlockingQueue<CMessage> mIn = new LinkedBlockingQueue<>();

		CFactory() {
			addMessageHandler(CRecordAddAppFactory.ID, (e, r) -> e.isAnswer() && mIn.add(new CMessage(e, r)));
			addMessageHandler(CRecordSessionLogin.ID, (e, r) -> e.isAnswer() && mIn.add(new CMessage(e, r)));
			addMessageHandler(CRecordLaunchApplication.ID, (e, r) -> {
				mIn.add(new CMessage(e, r));
				e.setResultSuccess();
				return true;
			});
		}

		CMessage next() throws InterruptedException {
			CMessage m = mIn.poll(60, TimeUnit.SECONDS);
			assertNotNull(m, "no message");
			return m;
		}
	}

	/** Stands in for the connection to the remote node: takes whatever the transport hands it. */
	static final class CPeer extends CTarget {
		CPeer() {
			addMessageHandler(null, (e, r) -> {
				e.setResultSuccess();
				return true;
			});
		}
	}

	@Test
	void connectDialogConnectsAndBehindTheCheckLogsInListsAndStarts(@TempDir Path aTemp) throws Exception {
		Path node = CNodeProcess.copyNode("swingb", aTemp.resolve("swingb"));
		Path plugins = node.resolve("config/plugins.cfg");
		Files.writeString(plugins, Files.readString(plugins).replace("10=nyssr-cli\n", "") + "170=nyssr-clientnode\n");
		Files.delete(node.resolve("config/tcp.cfg"));
		System.setProperty("java.util.prefs.userRoot", aTemp.resolve("prefs").toString());
		CKernel.main(new String[] { "node.id=swingb", "base.dir=" + node, "plugin.dir=" + System.getProperty("nyssr.plugin.dir") });
		Window dialog = window("Connect to Node Backbone");

		CFactory factory = new CFactory();
		for (int i = 0; i < 600; i++, Thread.sleep(100)) {
			var nsf = (INamespaceFactory) CServiceRegistry.getInstance().getService(INamespaceFactory.class);
			if (nsf != null && nsf.getNamespace(CWellKnownNID.SYSTEM) != null) {
				nsf.getNamespace(CWellKnownNID.SYSTEM).getTargetRegistry().registerTarget(factory);
				break;
			}
		}
		CRecord app = CRecordApplication.create();
		CRecordApplication.setId(app, APP);
		CRecordApplication.setName(app, "SwingDemo");
		CRecordApplication.setPlatform(app, "swing");
		boolean added = false;
		boolean session = false;
		for (int i = 0; i < 60 && !(added && session); i++, Thread.sleep(1000)) { // the collector and the session manager come up late
			if (!added) {
				CRecord add = CRecordAddAppFactory.create();
				CRecordAddAppFactory.setApplication(add, app);
				CRecordAddAppFactory.setFactoryAddress(add, factory.getAddress());
				factory.sendRequest(CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID), add);
				added = factory.next().getEnvelope().getResultCode() == 0;
			}
			if (!session) {
				factory.sendRequest(CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID), CRecordSessionLogin.create());
				session = factory.next().getEnvelope().getResultCode() != 2302; // 2302: micro service not (yet) known
			}
		}

		JLabel hint = label(dialog);
		AbstractButton connect = button(dialog, "Connect");
		SwingUtilities.invokeAndWait(connect::doClick); // no user id yet
		await(() -> "Please check User ID".equals(hint.getText()));
		try (ServerSocket server = new ServerSocket(0)) {
			server.setSoTimeout(30000);
			SwingUtilities.invokeAndWait(() -> {
				find(dialog, JComboBox.class).setSelectedItem("127.0.0.1:" + server.getLocalPort());
				field(dialog).setText("admin");
				find(dialog, JPasswordField.class).setText("wrong");
				connect.doClick();
			});
			try (Socket s = server.accept()) { // the TCP client reaches the node; its handshake goes no further here
				await(() -> hint.getText().startsWith("Conn"));
			}
		}

		// behind the licence-id check: a validated connection to a remote node
		CPeer peer = new CPeer();
		CServiceRegistry.getInstance().getService(ITargetRegistry.class, "nid=TRANSPORT").registerTarget(peer);
		await(peer::isTargetRegistered);
		CConnectionDto c = new CConnectionDto(UUID.randomUUID());
		c.setType(EConnectionType.TCP);
		c.setConnectionAddress(peer.getAddress());
		c.setRemoteNodeAddress(new CNodeAddress(new CNodeId("peer"), CSegmentId.getLocal()));
		c.setRemoteInstanceID(UUID.randomUUID());
		c.setUsage(EConnectionUsage.MESSAGING);
		CRecord rec = CRecordConnectionValidated.create();
		CRecordConnectionValidated.setConnection(rec, CConnectionUtil.toRecord(c));
		CTarget registry = (CTarget) CServiceRegistry.getInstance().getService(IConnectionRegistry.class);
		peer.sendNotification(CEnvelope.forSingleTarget(registry.getAddress()), rec);

		// a wrong password is refused; the dialog then offers a new login on the same connection
		await(() -> "User unknown or Password wrong.".equals(hint.getText()) && "LogIn".equals(connect.getText()));
		SwingUtilities.invokeAndWait(() -> {
			find(dialog, JPasswordField.class).setText("CHANGE_ME");
			connect.doClick();
		});
		Window chooser = window("Start your App!");
		JList<?> apps = find((Container) chooser, JList.class);
		await(() -> apps.getModel().getSize() == 1 && "SwingDemo".equals(apps.getModel().getElementAt(0)));
		SwingUtilities.invokeAndWait(button(chooser, "Start")::doClick);
		CRecord launch = factory.next().getRecord();
		assertEquals(APP, CRecordLaunchApplication.getApplicationId(launch, null));
		assertEquals(CNodeAddress.getLocal(), CRecordLaunchApplication.getRemoteSkinClientNode(launch, null));
	}

	private static JLabel label(Container aRoot) throws Exception {
		return onEdt(() -> {
			for (Component c : aRoot instanceof javax.swing.RootPaneContainer r ? r.getContentPane().getComponents() : aRoot.getComponents()) {
				if (c instanceof JLabel l && !l.getText().endsWith(":")) return l;
			}
			return null;
		});
	}

	private static JTextField field(Container aRoot) {
		for (Component c : ((javax.swing.RootPaneContainer) aRoot).getContentPane().getComponents()) {
			if (c.getClass() == JTextField.class) return (JTextField) c;
		}
		return null;
	}

	private static AbstractButton button(Container aRoot, String aText) throws Exception {
		return onEdt(() -> find(aRoot, AbstractButton.class, aText));
	}

	private static <T> T find(Container aRoot, Class<T> aType) {
		return find(aRoot, aType, null);
	}

	private static <T> T find(Container aRoot, Class<T> aType, String aText) {
		for (Component c : aRoot.getComponents()) {
			if (aType.isInstance(c) && (aText == null || aText.equals(((AbstractButton) c).getText()))) return aType.cast(c);
			if (c instanceof Container k && find(k, aType, aText) != null) return find(k, aType, aText);
		}
		return null;
	}
}
