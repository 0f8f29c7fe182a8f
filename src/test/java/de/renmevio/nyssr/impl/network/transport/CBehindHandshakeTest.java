/*
 * Starts the example node net inside this JVM through CKernel.main, without its TCP configuration
 * and CLI entry, and waits for the TCP factory and micro-service registry collector services. It
 * then tells the connection registry of one validated TCP connection to node peer whose connection
 * address is the probe sPeer. Whatever the node sends toward peer reaches sPeer, and data sPeer
 * sends to the receiving side enters the node as bytes from that connection. The probe sLocal
 * sends as a target inside the node. All tests share this one connection and judge routing,
 * answers and TCP records by what the probes receive.
 */
package de.renmevio.nyssr.impl.network.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.kernel.CKernel;
import de.renmevio.nyssr.impl.network.connection.registry.CConnectionFirstDataDto;
import de.renmevio.nyssr.impl.network.connection.registry.CConnectionFirstDataUtil;
import de.renmevio.nyssr.impl.network.connection.registry.records.CRecordConnectionValidated;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.kernel.configuration.ETypeOfNode;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.microservice.registry.broadcast.records.CRecordBroadcastMicroServiceRegistryCreated;
import de.renmevio.nyssr.network.IConnectionRegistry;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastSendMsg;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastTransportMsg;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;
import de.renmevio.nyssr.network.connection.dto.CConnectionUtil;
import de.renmevio.nyssr.network.connection.dto.EConnectionUsage;
import de.renmevio.nyssr.network.connection.records.EConnectionType;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.records.CRecordNetworkDataFromRemote;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetLinks;
import de.renmevio.nyssr.network.router.records.CRecordNetworkLinkData;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyUpdateNodeLinkList;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.tcp.ITcpFactory;
import de.renmevio.nyssr.tcp.records.CRecordTcpCreateClient;
import de.renmevio.nyssr.tcp.records.CRecordTcpCreateServer;
import de.renmevio.nyssr.tcp.records.CRecordTcpDeleteClient;
import de.renmevio.nyssr.tcp.records.CRecordTcpDeleteServer;
import de.renmevio.nyssr.tcp.records.CRecordTcpGetServerList;
import de.renmevio.nyssr.tcp.records.CRecordTcpServer;
import de.renmevio.nyssr.test.CNodeProcess;
import de.renmevio.nyssr.util.CUtilUuid;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The node "net" runs in this JVM with its network, micro-service and TCP plug-ins. The tests
 * start behind the TCP handshake (whose licence check refuses every peer, see CKernelNetTest):
 * they hand the connection registry a validated connection to a stand-in remote node, as the
 * transport primer does after a good handshake, and exchange packets over it.
 */
class CBehindHandshakeTest {
	/**
	 * Node peer in the local segment, set in startNode; it is the remote end of the single
	 * connection.
	 */
	static CNodeAddress PEER;
	/**
	 * Fixed for the run; the node names it in its answer to data from the peer and in its link
	 * list.
	 */
	static final UUID CONNECTION_ID = UUID.randomUUID();
	/**
	 * Receives what the node sends over the connection; its mStartReceiving is set once the
	 * connection is up, and that message's sender is where the tests send
	 * CRecordNetworkDataFromRemote.
	 */
	static CProbe sPeer;
	/**
	 * Sends requests and notifications from inside the node, as an ordinary local target.
	 */
	static CProbe sLocal;

	@BeforeAll
	static void startNode(@TempDir Path aTemp) throws Exception {
		// Set before the kernel starts so user preferences land in the temp directory.
		System.setProperty("java.util.prefs.userRoot", aTemp.resolve("prefs").toString());
		Path node = CNodeProcess.copyNode("net", aTemp.resolve("net"));
		// The copied tcp.cfg is deleted; the TCP tests make their own servers by record on free
		// ports.
		Files.delete(node.resolve("config/tcp.cfg"));
		// Removes the text of the CLI entry from the plug-in list, leaving the other entries as
		// they are.
		Files.writeString(node.resolve("config/plugins.cfg"), Files.readString(node.resolve("config/plugins.cfg")).replace("10=nyssr-cli", ""));
		CKernel.main(new String[] { "node.id=net", "base.dir=" + node, "plugin.dir=" + System.getProperty("nyssr.plugin.dir") });
		// Both services must be registered before the connection is handed over; the two-second
		// sleep after it gives the rest of the start-up time to finish.
		CProbe.await(() -> CServiceRegistry.getInstance().getService(ITcpFactory.class) != null
			&& CServiceRegistry.getInstance().getService(IMicroServiceRegistryCollector.class) != null);
		Thread.sleep(2000);
		PEER = new CNodeAddress(new CNodeId("peer"), CSegmentId.getLocal());
		sPeer = new CProbe();
		sLocal = new CProbe();

		CConnectionDto c = new CConnectionDto(CONNECTION_ID);
		c.setType(EConnectionType.TCP);
		// The connection address is the probe's target address, so the node's transport for this
		// connection is sPeer.
		c.setConnectionAddress(sPeer.getAddress());
		c.setRemoteNodeAddress(PEER);
		c.setRemoteInstanceID(UUID.randomUUID());
		c.setUsage(EConnectionUsage.MESSAGING);
		CRecord rec = CRecordConnectionValidated.create();
		CRecordConnectionValidated.setConnection(rec, CConnectionUtil.toRecord(c));
		CTarget registry = (CTarget) CServiceRegistry.getInstance().getService(IConnectionRegistry.class);
		// The registry is told by notification; startNode then waits until sPeer has seen the
		// start of receiving, without which the tests have no address to send data to.
		sPeer.sendNotification(CEnvelope.forSingleTarget(registry.getAddress()), rec);
		CProbe.await(() -> sPeer.mStartReceiving != null);
	}

	/** The router takes the peer as direct neighbour and sends it the link list and this node's registry, packed on the wire. */
	@Test
	void newNeighbourGetsLinksAndRegistry() throws Exception {
		IRouter router = CServiceRegistry.getInstance().getService(IRouter.class);
		// The connection makes PEER a neighbour reached directly, so it is its own next node.
		assertTrue(router.isNeighbor(PEER));
		assertEquals(PEER, router.getNextNode(PEER, false));
		// The link list arrives wrapped in a transport broadcast record; getMessage unwraps the
		// inner message, whose sender must be this node.
		CMessage links = CRecordBroadcastTransportMsg.getMessage(sPeer.awaitFromTransport(m -> CRecordBroadcastTransportMsg.ID.equals(m.getRecord().getId())).getRecord(), null);
		assertEquals(CRecordNetworkNotifyUpdateNodeLinkList.ID, links.getRecord().getId());
		assertEquals(CNodeAddress.getLocal(), links.getEnvelope().getSender().getNodeAddress());
		// The registry announcement is addressed to PEER and carries an address the local
		// collector already holds.
		CMessage created = sPeer.awaitFromTransport(m -> CRecordBroadcastMicroServiceRegistryCreated.ID.equals(m.getRecord().getId()));
		assertEquals(PEER, created.getEnvelope().getReceiver().getNodeAddress());
		CTargetAddress localRegistry = CRecordBroadcastMicroServiceRegistryCreated.getMicroServiceAddress(created.getRecord(), null);
		assertTrue(CServiceRegistry.getInstance().getService(IMicroServiceRegistryCollector.class).getAddresses().contains(localRegistry));
	}

	/** Bytes from the peer reach the local collector; the answer tells the connection its id. */
	@Test
	void registryOfPeerArrivesOverTheTransport() throws Exception {
		// A registry address on PEER with arbitrary ids, used both as sender and as the announced
		// address.
		CTargetAddress peerRegistry = new CTargetAddress(CIdFactory.fromObject("reg"), CIdFactory.fromObject("MicroServiceReg-2"), PEER);
		CEnvelope env = CEnvelope.forRemoteNanoService(CRecordBroadcastMicroServiceRegistryCreated.class, CNodeAddress.getLocal());
		env.setSender(peerRegistry);
		CRecord rec = CRecordBroadcastMicroServiceRegistryCreated.create();
		CRecordBroadcastMicroServiceRegistryCreated.setMicroServiceAddress(rec, peerRegistry);
		CRecord data = CRecordNetworkDataFromRemote.create();
		// pack turns the message into the bytes a peer would put on the wire; the data record
		// carries them to the receiving side.
		CRecordNetworkDataFromRemote.setData(data, CProbe.pack(new CMessage(env, rec)));
		CMessage answer = sPeer.request(CEnvelope.forSingleTarget(sPeer.mStartReceiving.getSender()), data);
		assertEquals(0, answer.getEnvelope().getResultCode());
		// The answer gives the id of the connection the bytes arrived on, the one registered in
		// startNode.
		assertEquals(CONNECTION_ID, CRecordNetworkDataFromRemote.getConnectionId(answer.getRecord(), null));
		IMicroServiceRegistryCollector collector = CServiceRegistry.getInstance().getService(IMicroServiceRegistryCollector.class);
		// The collector learns the peer's registry after the answer, so the test waits for it.
		CProbe.await(() -> collector.getAddresses().contains(peerRegistry));
	}

	/** The peer asks in a JSON packet for this node's links (CLI "connection status"); the answer names the link to it. */
	@Test
	void linksAskedInAJsonPacket() throws Exception {
		CEnvelope env = CEnvelope.forRemoteNanoService(CRecordNetworkGetLinks.class, CNodeAddress.getLocal());
		env.setSender(new CTargetAddress(CIdFactory.fromObject("t"), CWellKnownNID.SYSTEM, PEER));
		// An answer is wanted, and it arrives at sPeer over the transport, not as the answer to
		// the request below.
		env.setWantAnswer(true);
		CRecord data = CRecordNetworkDataFromRemote.create();
		// The same kind of message, packed as EPacketType.JSON_MESSAGE rather than with pack's
		// one-argument form.
		CRecordNetworkDataFromRemote.setData(data, CProbe.pack(new CMessage(env, CRecordNetworkGetLinks.create()), EPacketType.JSON_MESSAGE));
		assertEquals(0, sPeer.request(CEnvelope.forSingleTarget(sPeer.mStartReceiving.getSender()), data).getEnvelope().getResultCode());
		CMessage answer = sPeer.awaitFromTransport(m -> m.getEnvelope().isAnswer() && CRecordNetworkGetLinks.ID.equals(m.getRecord().getId()));
		// Among the links, one must carry this connection's id with PEER as its second node.
		assertTrue(Arrays.stream(CRecordNetworkGetLinks.getLinks(answer.getRecord(), new CRecord[0])).anyMatch(l ->
			CONNECTION_ID.equals(CRecordNetworkLinkData.getConnectionId(l, null)) && PEER.equals(CRecordNetworkLinkData.getNode2(l, null))));
	}

	/** The peer asks this node to broadcast a message; the answer goes back to the peer. */
	@Test
	void broadcastAskedByThePeerIsAnswered() throws Exception {
		CTargetAddress asker = new CTargetAddress(CIdFactory.fromObject("b"), CWellKnownNID.SYSTEM, PEER);
		// The inner message is the one to be broadcast, with an arbitrary record id and the peer's
		// target as sender.
		CEnvelope inner = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
		inner.setSender(asker);
		CRecord rec = CRecordBroadcastSendMsg.create();
		CRecordBroadcastSendMsg.setMessage(rec, new CMessage(inner, new CRecord(CIdFactory.fromObject("broadcast-test"))));
		// The outer envelope asks this node's broadcast service, again with the peer's target as
		// sender and an answer wanted.
		CEnvelope env = CEnvelope.forRemoteNanoService(CRecordBroadcastSendMsg.class, CNodeAddress.getLocal());
		env.setSender(asker);
		env.setWantAnswer(true);
		CRecord data = CRecordNetworkDataFromRemote.create();
		CRecordNetworkDataFromRemote.setData(data, CProbe.pack(new CMessage(env, rec)));
		assertEquals(0, sPeer.request(CEnvelope.forSingleTarget(sPeer.mStartReceiving.getSender()), data).getEnvelope().getResultCode());
		CMessage answer = sPeer.awaitFromTransport(m -> m.getEnvelope().isAnswer() && CRecordBroadcastSendMsg.ID.equals(m.getRecord().getId()));
		// The broadcast's answer reaches the peer over the transport with code 0.
		assertEquals(0, answer.getEnvelope().getResultCode());
	}

	/** A message for a target on the peer goes out through its transport; one for an unknown node comes back with 5302. */
	@Test
	void routing() throws Exception {
		CRecord rec = new CRecord(CIdFactory.fromObject("routing-test"));
		// Target t in SYSTEM on PEER: the node routes the notification over the connection, and
		// sPeer receives it with sLocal's target id as sender.
		sLocal.sendNotification(CEnvelope.forSingleTarget(CIdFactory.fromObject("t"), CWellKnownNID.SYSTEM, PEER), rec);
		CMessage out = sPeer.awaitFromTransport(m -> rec.getId().equals(m.getRecord().getId()));
		assertEquals(sLocal.getAddress().getTID(), out.getEnvelope().getSender().getTID());

		CNodeAddress nobody = new CNodeAddress(new CNodeId("nobody"), CSegmentId.getLocal());
		CRecord rec2 = new CRecord(CIdFactory.fromObject("routing-test-2"));
		// A request to a node with no link is answered by the node itself with 5302.
		CMessage back = sLocal.request(CEnvelope.forSingleTarget(CIdFactory.fromObject("t"), CWellKnownNID.SYSTEM, nobody), rec2);
		assertEquals(5302, back.getEnvelope().getResultCode());
	}

	/** Of a node with no link and the neighbour, the router takes the neighbour as the cheapest. */
	@Test
	void cheapestNodeIsTheReachableOne() {
		IRouter router = CServiceRegistry.getInstance().getService(IRouter.class);
		CNodeAddress nobody = new CNodeAddress(new CNodeId("nobody"), CSegmentId.getLocal());
		// nobody is listed first, yet PEER, the node the router can reach, is chosen.
		assertEquals(PEER, router.getCheapestNode(List.of(nobody, PEER)));
	}

	/** A record array with an empty entry is packed on the wire all the same; the entry is left out. */
	@Test
	void recordArrayWithEmptyEntryGoesOut() throws Exception {
		CRecord rec = new CRecord(CIdFactory.fromObject("routing-test-3"));
		// The second array entry is null.
		rec.setValue("list", CCommonSlotType.RECORD_ARRAY, new CRecord[] { new CRecord(CIdFactory.fromObject("item")), null });
		sLocal.sendNotification(CEnvelope.forSingleTarget(CIdFactory.fromObject("t"), CWellKnownNID.SYSTEM, PEER), rec);
		CRecord out = sPeer.awaitFromTransport(m -> rec.getId().equals(m.getRecord().getId())).getRecord();
		CRecord[] list = (CRecord[]) out.getValue("list", CCommonSlotType.RECORD_ARRAY);
		// The null entry is dropped, leaving only item.
		assertEquals(1, list.length);
		assertEquals(CIdFactory.fromObject("item"), list[0].getId());
	}

	/** Create/delete records for server and client reach the TCP factory and take effect. */
	@Test
	void tcpRecordsTakeEffect() throws Exception {
		int port = createTcpServer();
		// Connecting proves the server created by record is listening.
		new Socket("127.0.0.1", port).close();
		CRecord list = CRecordTcpGetServerList.create();
		list = sLocal.request(CEnvelope.forLocalNanoService(CRecordTcpGetServerList.class), list).getRecord();
		// The server list from the TCP factory includes the new port.
		assertTrue(Arrays.stream(CRecordTcpGetServerList.getServers(list, new CRecord[0])).anyMatch(r -> CRecordTcpServer.getPort(r, 0) == port));
		CRecord delete = CRecordTcpDeleteServer.create();
		CRecordTcpDeleteServer.setPort(delete, port);
		assertEquals(0, sLocal.request(CEnvelope.forLocalNanoService(CRecordTcpDeleteServer.class), delete).getEnvelope().getResultCode());
		// After deletion nothing listens on the port, so connecting throws.
		assertThrows(java.io.IOException.class, () -> new Socket("127.0.0.1", port).close());

		// A local server socket plays the remote side; the client created by record with this id
		// must connect to it within 20 seconds.
		try (ServerSocket remote = new ServerSocket(0)) {
			UUID id = UUID.randomUUID();
			CRecord client = CRecordTcpCreateClient.create();
			CRecordTcpCreateClient.setId(client, id);
			CRecordTcpCreateClient.setHost(client, "127.0.0.1");
			CRecordTcpCreateClient.setPort(client, remote.getLocalPort());
			assertEquals(0, sLocal.request(CEnvelope.forLocalNanoService(CRecordTcpCreateClient.class), client).getEnvelope().getResultCode());
			remote.setSoTimeout(20000);
			try (Socket accepted = remote.accept()) {
				CRecord del = CRecordTcpDeleteClient.create();
				CRecordTcpDeleteClient.setId(del, id);
				assertEquals(0, sLocal.request(CEnvelope.forLocalNanoService(CRecordTcpDeleteClient.class), del).getEnvelope().getResultCode());
				// Reading to end of stream shows the deleted client closed its socket; if it stays
				// open, the 20-second read timeout throws and fails the test.
				accepted.setSoTimeout(20000);
				while (accepted.getInputStream().read() >= 0) {
					// the client's handshake bytes, until it closes
				}
			}
		}
	}

	/** A peer without licence id is refused (5310) and dropped; the server's connection thread ends with it. */
	@Test
	void refusedPeerLeavesNoConnectionThread() throws Exception {
		int port = createTcpServer();
		CConnectionFirstDataDto dto = new CConnectionFirstDataDto();
		dto.setInstanceId(UUID.randomUUID());
		dto.setNodeId(new CNodeId("peer2"));
		dto.setSegmentId(CSegmentId.getLocal());
		dto.setTypeOfNode(ETypeOfNode.SERVER);
		// The invalid licence is what gets this peer refused with 5310.
		dto.setLicense(CUtilUuid.UUID_INVALID);
		dto.setName("peer2");
		dto.setDescription("");
		try (Socket peer = new Socket("127.0.0.1", port)) {
			peer.getOutputStream().write(CConnectionFirstDataUtil.toByteArray(dto));
			peer.setSoTimeout(20000);
			// -1 as the first read shows the server closed the connection without sending
			// anything.
			assertEquals(-1, peer.getInputStream().read());
		}
		// The connection thread is named after the port, so the wait ends once no thread of that
		// name is left.
		CProbe.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("TcpConnection-Port-" + port)));
		CRecord delete = CRecordTcpDeleteServer.create();
		CRecordTcpDeleteServer.setPort(delete, port);
		// The server is deleted at the end so it does not stay open for later tests.
		assertEquals(0, sLocal.request(CEnvelope.forLocalNanoService(CRecordTcpDeleteServer.class), delete).getEnvelope().getResultCode());
	}

	/** Creates a TCP server by record on a free port. */
	private static int createTcpServer() throws Exception {
		int port;
		// Binding port 0 gets a free port from the system; the socket is closed so the TCP factory
		// can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		CRecord create = CRecordTcpCreateServer.create();
		CRecordTcpCreateServer.setId(create, UUID.randomUUID());
		CRecordTcpCreateServer.setPort(create, port);
		assertEquals(0, sLocal.request(CEnvelope.forLocalNanoService(CRecordTcpCreateServer.class), create).getEnvelope().getResultCode());
		return port;
	}
}
