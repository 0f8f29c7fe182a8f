package de.renmevio.nyssr.impl.swingb;

import static de.renmevio.nyssr.impl.swingb.CSwingProbe.await;
import static de.renmevio.nyssr.impl.swingb.CSwingProbe.click;
import static de.renmevio.nyssr.impl.swingb.CSwingProbe.onEdt;
import static de.renmevio.nyssr.impl.swingb.CSwingProbe.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.app.records.CRecordAppGetPresetListForUser;
import de.renmevio.nyssr.app.records.CRecordAppRunApplication;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.client.node.ui.CPackageImplClientNodeUi;
import de.renmevio.nyssr.impl.kernel.CKernel;
import de.renmevio.nyssr.impl.network.connection.registry.records.CRecordConnectionValidated;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.login.records.CRecordSessionLogin;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.microservice.registry.broadcast.records.CRecordBroadcastMicroServiceRegistryCreated;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.IConnectionRegistry;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;
import de.renmevio.nyssr.network.connection.dto.CConnectionUtil;
import de.renmevio.nyssr.network.connection.dto.EConnectionUsage;
import de.renmevio.nyssr.network.connection.records.EConnectionType;
import de.renmevio.nyssr.network.packets.CPacketConstants;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.network.packets.IPacketMessage;
import de.renmevio.nyssr.network.records.CRecordNetworkDataForRemote;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeAdded;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.test.CNodeProcess;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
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
 * The example node "swingb" with the client node UI added, in this JVM under a display.
 * The connect dialog's TCP client reaches a socket of this test; the handshake behind it (whose
 * licence-id check refuses every peer) is not passed. The test then starts from the point after
 * the check, as the transport primer does: it hands the connection registry a validated connection
 * to a stand-in for the server node (see CServerNode). The UI logs in, lists the presets the user
 * may run and starts one.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class CClientNodeJobsTest {
	static final Set<Object> ALL = Set.of("TestApp", "UserManager", "WidgetShowcase");

	/**
	 * The server node at the other end of a connection, played by this node's own services: what
	 * reaches it that the client's login and app requests need (the announcement of this node's
	 * micro-service registry, the app requests) is handed to them.
	 */
	static final class CServerNode extends CTarget {
		CServerNode() {
			addMessageHandler(null, (e, r) -> {
				if (CRecordNetworkDataForRemote.ID.equals(r.getId())) { // a packet on the wire: header, type, content
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(CRecordNetworkDataForRemote.getData(r, null)));
					in.skipNBytes(CPacketConstants.PACKET_HEADER.length);
					IPacketFactoryRegistry factories = CServiceRegistry.getInstance().getService(IPacketFactoryRegistry.class);
					IPacket p = factories.getPacketFactory(EPacketType.get(in.readByte())).fromStream(in, false);
					if (p instanceof IPacketMessage m) {
						m.unpack();
						CEnvelope env = m.getMessage().getEnvelope();
						CRecord rec = m.getMessage().getRecord();
						if (Set.of(CRecordBroadcastMicroServiceRegistryCreated.ID, CRecordAppGetPresetListForUser.ID, CRecordAppRunApplication.ID).contains(rec.getId())) {
							env.setReceiver(new CTargetAddress(env.getReceiver().getTID(), env.getReceiver().getNID(), CNodeAddress.getLocal()));
							getMessageSender().send(env, rec);
						}
					}
				}
				e.setResultSuccess();
				return true;
			});
		}
	}

	@Test
	void connectDialogConnectsAndBehindTheCheckListsAndStartsTheUsersPresets(@TempDir Path aTemp) throws Exception {
		Path node = CNodeProcess.copyNode("swingb", aTemp.resolve("swingb"));
		Path plugins = node.resolve("config/plugins.cfg");
		Files.writeString(plugins, Files.readString(plugins).replace("10=nyssr-cli\n", "") + "300=nyssr-clientnode\n");
		Files.delete(node.resolve("config/tcp.cfg"));
		System.setProperty("java.util.prefs.userRoot", aTemp.resolve("prefs").toString());
		CKernel.main(new String[] { "node.id=swingb", "base.dir=" + node, "plugin.dir=" + System.getProperty("nyssr.plugin.dir") });
		Window dialog = window("Connect to Node Backbone");

		BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
		CTarget probe = new CTarget() {
			{
				addMessageHandler(CRecordSessionLogin.ID, (e, r) -> e.isAnswer() && codes.add(e.getResultCode()));
			}
		};
		CServiceRegistry.getInstance().getService(ITargetRegistry.class, "nid=SYSTEM").registerTarget(probe);
		for (int i = 0; i < 60; i++, Thread.sleep(1000)) { // the session micro service comes up late
			probe.sendRequest(CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID), CRecordSessionLogin.create());
			if (!Integer.valueOf(2302).equals(codes.poll(60, TimeUnit.SECONDS))) break; // 2302: micro service not (yet) known
		}
		await(() -> { // the apps of the presets are known
			IApplicationFactoryRegistry factories = CServiceRegistry.getInstance().getService(IApplicationFactoryRegistry.class);
			return factories != null && factories.getSupportedApplications().stream().map(IApplicationDescription::getName).toList().containsAll(ALL);
		});

		JLabel hint = onEdt(() -> label(dialog));
		AbstractButton connect = onEdt(() -> button(dialog, "Connect"));
		click(connect); // no user id yet
		await(() -> "Please check User ID".equals(hint.getText()));
		try (ServerSocket server = new ServerSocket(0); ServerSocket server2 = new ServerSocket(0)) {
			server.setSoTimeout(30000);
			connectAs(dialog, server, "guest", "wrong");
			try (Socket s = server.accept()) { // the TCP client reaches the node; its handshake goes no further here
				await(() -> hint.getText().startsWith("Conn"));
			}
			behindTheCheck("server");
			// a wrong password is refused; the dialog then offers a new login on the same connection
			await(() -> "User unknown or Password wrong.".equals(hint.getText()) && "LogIn".equals(connect.getText()));
			SwingUtilities.invokeAndWait(() -> find(dialog, JPasswordField.class).setText("CHANGE_ME"));
			click(connect);
			Window chooser = window("Start your App!");
			JList<?> apps = find((Container) chooser, JList.class);
			assertEquals(Set.of("TestApp", "WidgetShowcase"), names(apps));
			SwingUtilities.invokeAndWait(() -> chooser.setVisible(false)); // closing it would end the JVM

			// a second client UI (as on a second client node) logs in as admin, who may run more
			new CPackageImplClientNodeUi().start(CServiceRegistry.getInstance());
			Window dialog2 = window("Connect to Node Backbone");
			JLabel hint2 = onEdt(() -> label(dialog2));
			// a node reported after a cancelled connect does not hold up the next connect's login
			connectAs(dialog2, server2, "admin", "CHANGE_ME");
			await(() -> hint2.getText().startsWith("Conn"));
			click(onEdt(() -> button(dialog2, "Cancel")));
			await(() -> button(dialog2, "Connect") != null);
			BlockingQueue<Object> added = new LinkedBlockingQueue<>();
			CTarget nodes = new CTarget() {
				{
					addMessageHandler(CRecordNotifyRemoteNodeAdded.ID, (e, r) -> !e.isAnswer() && added.add(r));
				}
			};
			CServiceRegistry.getInstance().getService(ITargetRegistry.class, "nid=SYSTEM").registerTarget(nodes);
			CServiceRegistry.getInstance().getService(INamespaceFactory.class).getNamespace(CWellKnownNID.SYSTEM)
				.getNanoServiceRegistry().addObserver(CRecordNotifyRemoteNodeAdded.ID, nodes.getAddress(), false);
			behindTheCheck("server3");
			assertNotNull(added.poll(30, TimeUnit.SECONDS));
			Thread.sleep(500); // the client UI hears of it as well
			connectAs(dialog2, server2, "admin", "CHANGE_ME");
			await(() -> hint2.getText().startsWith("Conn"));
			behindTheCheck("server2");
			Window chooser2 = window("Start your App!");
			JList<?> apps2 = find((Container) chooser2, JList.class);
			assertEquals(ALL, names(apps2));
			SwingUtilities.invokeAndWait(() -> apps2.setSelectedValue("TestApp", false));
			click(onEdt(() -> button(chooser2, "Start")));
			SwingUtilities.invokeAndWait(window("Test")::dispose); // TestApp's message box
		}
	}

	/** Fills the connect dialog and connects to the test's socket. */
	private static void connectAs(Window aDialog, ServerSocket aServer, String aUser, String aPassword) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			find(aDialog, JComboBox.class).setSelectedItem("127.0.0.1:" + aServer.getLocalPort());
			field(aDialog).setText(aUser);
			find(aDialog, JPasswordField.class).setText(aPassword);
		});
		click(onEdt(() -> button(aDialog, "Connect")));
	}

	/** Hands the connection registry a validated connection to a stand-in server node, as the transport primer does after a good handshake. */
	private static void behindTheCheck(String aNode) throws Exception {
		CServerNode peer = new CServerNode();
		CServiceRegistry.getInstance().getService(ITargetRegistry.class, "nid=TRANSPORT").registerTarget(peer);
		await(peer::isTargetRegistered);
		CConnectionDto c = new CConnectionDto(UUID.randomUUID());
		c.setType(EConnectionType.TCP);
		c.setConnectionAddress(peer.getAddress());
		c.setRemoteNodeAddress(new CNodeAddress(new CNodeId(aNode), CSegmentId.getLocal()));
		c.setRemoteInstanceID(UUID.randomUUID());
		c.setUsage(EConnectionUsage.MESSAGING);
		CRecord rec = CRecordConnectionValidated.create();
		CRecordConnectionValidated.setConnection(rec, CConnectionUtil.toRecord(c));
		CTarget registry = (CTarget) CServiceRegistry.getInstance().getService(IConnectionRegistry.class);
		peer.sendNotification(CEnvelope.forSingleTarget(registry.getAddress()), rec);
	}

	private static Set<Object> names(JList<?> aList) throws Exception {
		return onEdt(() -> {
			Set<Object> names = new HashSet<>();
			for (int i = 0; i < aList.getModel().getSize(); i++) names.add(aList.getModel().getElementAt(i));
			return names;
		});
	}

	private static JLabel label(Container aRoot) {
		for (Component c : ((javax.swing.RootPaneContainer) aRoot).getContentPane().getComponents()) {
			if (c instanceof JLabel l && !l.getText().endsWith(":")) return l;
		}
		return null;
	}

	private static JTextField field(Container aRoot) {
		for (Component c : ((javax.swing.RootPaneContainer) aRoot).getContentPane().getComponents()) {
			if (c.getClass() == JTextField.class) return (JTextField) c;
		}
		return null;
	}

	private static AbstractButton button(Container aRoot, String aText) {
		return find(aRoot, AbstractButton.class, aText);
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
