/*
 * Boots the example node netsvc inside the test JVM and drives its gatekeeper, link collector and
 * link cost collector plug-ins only through records sent by one registered test target. startNode
 * rewrites the copied node's plug-in list and cost timeouts and starts the kernel. It waits for
 * the SYSTEM namespace, registers the Client there, then waits until the link collector answers
 * next-hop queries. Every test sends through the shared Client: request pairs each answer with its
 * request by envelope id and record id, while pings and cost broadcasts are queued in mIncoming.
 * Each test changes a plug-in's state and observes the effect by a query or by waiting for
 * delivered records.
 */
package de.renmevio.nyssr.impl.netsvc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.gatekeeper.records.CRecordDataGateKeeperRule;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperAddRule;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperGetRuleList;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperRemoveRule;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.kernel.CKernel;
import de.renmevio.nyssr.impl.network.connection.registry.records.CRecordConnectionValidated;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.link.collector.CConstants;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorAddLink;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorAddRoutingHint;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorGetNextHop;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorRemoveLink;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorRemoveRoutingHint;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.network.IConnectionRegistry;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;
import de.renmevio.nyssr.network.connection.dto.CConnectionUtil;
import de.renmevio.nyssr.network.connection.dto.EConnectionUsage;
import de.renmevio.nyssr.network.connection.records.EConnectionType;
import de.renmevio.nyssr.network.link.cost.collector.CConstantsLinkCostCollector;
import de.renmevio.nyssr.network.link.cost.collector.records.CRecordAddLinkCosts;
import de.renmevio.nyssr.network.link.cost.collector.records.CRecordBroadcastLinkCosts;
import de.renmevio.nyssr.network.records.CRecordNetworkIncomingMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.records.CRecordPing;
import de.renmevio.nyssr.test.CNodeProcess;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The record jobs of the gatekeeper, link collector and link cost collector plug-ins: the example
 * node "netsvc" (without CLI and TCP) boots inside the test JVM, and a target of the test sends the
 * records as another plug-in would.
 */
class CNetSvcRecordJobsTest {
	@TempDir
	static Path sTemp;
	/**
	 * Set by startNode before the readiness loop, because hop, rules and pingOverConnection all
	 * send through it.
	 */
	private static Client sClient;

	/** A target in SYSTEM that sends requests and collects answers, pings and cost broadcasts. */
	static final class Client extends CTarget {
		/**
		 * Filled by the answer handlers that request adds per record id; nothing in this class
		 * removes those handlers, so late or duplicate answers to earlier requests can land here
		 * and request has to filter them.
		 */
		final LinkedBlockingQueue<CMessage> mAnswers = new LinkedBlockingQueue<>();
		/**
		 * Pings and link cost broadcasts that are not answers; tests poll it with a timeout and
		 * read null as nothing delivered.
		 */
		final LinkedBlockingQueue<CRecord> mIncoming = new LinkedBlockingQueue<>();

		Client() {
			// Without these two handlers, pings and cost broadcasts sent to this target would not
			// be queued; both go to the same incoming method.
			addMessageHandler(CRecordPing.ID, this::incoming);
			addMessageHandler(CRecordBroadcastLinkCosts.ID, this::incoming);
		}

		private boolean incoming(CEnvelope aEnvelope, CRecord aRecord) {
			// Returning false leaves answers unhandled here, so only requests and notifications
			// are queued and marked successful for their sender.
			if (aEnvelope.isAnswer()) {
				return false;
			}
			mIncoming.add(aRecord);
			aEnvelope.setResultSuccess();
			return true;
		}

		/**
		 * Synchronized so that one caller's clear cannot throw away another caller's answer; a
		 * missing answer or any exception fails the calling test.
		 */
		synchronized CMessage request(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
			// Registered on every call for the record's id; for a message that is not an answer
			// the && yields false, so this handler does not take it.
			addMessageHandler(aRecord.getId(), (env, rec) -> env.isAnswer() && mAnswers.add(new CMessage(env, rec)));
			// Cleared before sending so answers left over from earlier requests are dropped; any
			// that still arrive after this are skipped by the loop.
			mAnswers.clear();
			sendRequest(aEnvelope, aRecord);
			// An absolute deadline, so skipping stale answers never stretches the total wait past
			// 20 seconds; once it has passed, Math.max keeps the poll timeout at 1 ms, the poll
			// returns null and the assert fails.
			long end = System.currentTimeMillis() + 20000;
			CMessage answer;
			do { // an earlier request may have been answered twice
				answer = mAnswers.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
				assertNotNull(answer, "no answer to " + aRecord);
			} while (answer.getEnvelope().getEnvId() != aEnvelope.getEnvId() || !answer.getRecord().getId().equals(aRecord.getId()));
			return answer;
		}

		void notify(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
			// Sends without registering a handler or waiting, so the caller must wait for any
			// effect itself, as the gate test does with a sleep after telling the connection
			// registry.
			sendNotification(aEnvelope, aRecord);
		}
	}

	@BeforeAll
	static void startNode() throws Exception {
		Path node = CNodeProcess.copyNode("netsvc", sTemp.resolve("netsvc"));
		// Replaces plugins.cfg as a whole: after the two preference lines, the six numbered
		// plug-in entries are the only ones listed.
		Files.writeString(node.resolve("config/plugins.cfg"), "preference.node.name=plugin.manager/plugins\n"
				+ "preference.node.clear.first=true\n20=nyssr-network\n30=nyssr-microservice-collector\n"
				+ "40=nyssr-microservice-registry\n60=nyssr-gatekeeper\n61=nyssr-linkcollector\n62=nyssr-linkcostcollector\n");
		// Cost broadcasts every second and removal of old costs after three seconds; the 3000 and
		// 8000 ms bounds in linkCostsAreBroadcastUntilTheyExpire rest on these two values.
		Files.writeString(node.resolve("config/network.cfg"), "preference.node.name=network\n"
				+ "network.timout.broadcast.costs.in.seconds=1\nnetwork.timout.remove.old.costs.in.seconds=3\n");
		// Set before the kernel starts, so the Java user preferences root points into the temp
		// directory.
		System.setProperty("java.util.prefs.userRoot", sTemp.resolve("prefs").toString());
		CStringProperties props = new CStringProperties();
		props.put("node.id", "netsvc");
		props.put("base.dir", node.toString());
		// The test run has to set the nyssr.plugin.dir system property for the kernel to find the
		// plug-ins.
		props.put("plugin.dir", System.getProperty("nyssr.plugin.dir"));
		// Constructing the kernel starts the node; the instance is not kept, and readiness is
		// found by polling below.
		new CKernel(props);
		// Polls up to 300 times at 100 ms, about 30 seconds, for the SYSTEM namespace; if it never
		// appears the loop just ends and registerTarget below throws a NullPointerException.
		for (int i = 0; i < 300 && system() == null; i++) {
			Thread.sleep(100);
		}
		sClient = new Client();
		// Registered before the first hop query, which sends through sClient.
		system().getTargetRegistry().registerTarget(sClient);
		// the micro services answer once the registry knows them
		for (int i = 0; i < 100 && hop(new CSegmentId("x")).getEnvelope().getResultCode() != 5401; i++) {
			// Reached only when the next-hop query for the unknown segment x got a code other than
			// 5401, the code the link test expects for a segment with no link or hint; an
			// unanswered query fails setup through request's assert instead. After 100 rounds,
			// about 20 seconds of sleeping, the loop gives up without failing.
			Thread.sleep(200);
		}
	}

	private static INamespace system() {
		// Looked up on each call, so this returns null until the namespace registry service
		// exists, which lets startNode poll it.
		INamespaceRegistry reg = CServiceRegistry.getInstance().getService(INamespaceRegistry.class);
		return reg == null ? null : reg.getNamespace(CWellKnownNID.SYSTEM);
	}

	private static CMessage hop(CSegmentId aSegment) throws Exception {
		// Returns the whole answer so callers can read either the hop from the record or the
		// result code from the envelope.
		CRecord rec = CRecordLinkCollectorGetNextHop.create();
		CRecordLinkCollectorGetNextHop.setDestination(rec, aSegment);
		return sClient.request(CEnvelope.forMicroService(CConstants.MICRO_SERVICE_ID), rec);
	}

	private static String[] rules() throws Exception {
		// Descriptions come back in list order and are compared as arrays: the node starts with
		// only allow all, and an added rule follows it.
		CMessage m = sClient.request(CEnvelope.forLocalNanoService(CRecordGateKeeperGetRuleList.class), CRecordGateKeeperGetRuleList.create());
		return Arrays.stream(CRecordGateKeeperGetRuleList.getRuleList(m.getRecord(), null))
				.map(r -> CRecordDataGateKeeperRule.getDescription(r, null)).toArray(String[]::new);
	}

	/** A ping from node n2 that arrives over connection aId (gate 14100) for the test target. */
	private static CRecord pingOverConnection(UUID aId, long aLoop) throws Exception {
		// The ping is addressed to the client and wrapped with the connection id for the network's
		// incoming-message service. That service answers 0 whether the ping is then let through or
		// stopped, so a denial shows only as null from the 3-second poll.
		CEnvelope env = CEnvelope.forSingleTarget(sClient.getAddress());
		// The sender is on node n2, the same node the gate test registers as the connection's
		// remote end.
		env.setSender(new CTargetAddress(CIdFactory.fromObject("T"), CWellKnownNID.SYSTEM, new CNodeId("n2"), CSegmentId.getLocal()));
		CRecord ping = CRecordPing.create();
		// The loop value tells the pings apart: the gate test sends 1 and expects it stopped, then
		// sends 2 and checks that 2 is what arrives.
		CRecordPing.setLoop(ping, aLoop);
		CRecord rec = CRecordNetworkIncomingMessage.create();
		CRecordNetworkIncomingMessage.setConnectionId(rec, aId);
		CRecordNetworkIncomingMessage.setMessage(rec, new CMessage(env, ping));
		assertEquals(0, sClient.request(CEnvelope.forLocalNanoService(CRecordNetworkIncomingMessage.class), rec).getEnvelope().getResultCode());
		return sClient.mIncoming.poll(3, TimeUnit.SECONDS);
	}

	@Test
	void gateKeeperRulesDecideAtTheGate() throws Exception {
		// A fresh node holds a single rule, allow all.
		assertArrayEquals(new String[] {"allow all"}, rules());
		CRecord rule = CRecordDataGateKeeperRule.create();
		CRecordDataGateKeeperRule.setIsAllowRule(rule, false);
		// 14100 is also the port of the connection's local address set below.
		CRecordDataGateKeeperRule.setGate(rule, 14100);
		CRecordDataGateKeeperRule.setRecordId(rule, CRecordPing.ID);
		CRecordDataGateKeeperRule.setDescription(rule, "no ping on 14100");
		CRecord add = CRecordGateKeeperAddRule.create();
		CRecordGateKeeperAddRule.setRule(add, rule);
		// Result code 0 is the only sign from the answer that the rule was added; the list check
		// follows.
		assertEquals(0, sClient.request(CEnvelope.forLocalNanoService(CRecordGateKeeperAddRule.class), add).getEnvelope().getResultCode());
		assertArrayEquals(new String[] {"allow all", "no ping on 14100"}, rules());

		// a connection from n2 as the transport primer reports it after the handshake
		CConnectionDto dto = new CConnectionDto(UUID.randomUUID());
		dto.setType(EConnectionType.TCP);
		dto.setIncoming(true);
		dto.setLocalAddress("127.0.0.1:14100");
		dto.setUsage(EConnectionUsage.MESSAGING);
		dto.setRemoteNodeAddress(new CNodeAddress(new CNodeId("n2"), CSegmentId.getLocal()));
		dto.setRemoteInstanceID(UUID.randomUUID());
		CRecord validated = CRecordConnectionValidated.create();
		CRecordConnectionValidated.setConnection(validated, CConnectionUtil.toRecord(dto));
		// The connection registry service is also a target; the cast gives its address for the
		// notification.
		ITarget registry = (ITarget) CServiceRegistry.getInstance().getService(IConnectionRegistry.class);
		sClient.notify(CEnvelope.forSingleTarget(registry.getAddress()), validated);
		// notify does not wait, so the sleep gives the registry time to take the connection before
		// the pings name its id.
		Thread.sleep(500);

		assertNull(pingOverConnection(dto.getID(), 1), "a denied ping passed the gate");
		CRecord remove = CRecordGateKeeperRemoveRule.create();
		// Rules are removed by their description text, so it must equal the one given when adding.
		CRecordGateKeeperRemoveRule.setDescription(remove, "no ping on 14100");
		assertEquals(0, sClient.request(CEnvelope.forLocalNanoService(CRecordGateKeeperRemoveRule.class), remove).getEnvelope().getResultCode());
		assertArrayEquals(new String[] {"allow all"}, rules());
		CRecord passed = pingOverConnection(dto.getID(), 2);
		assertNotNull(passed, "an allowed ping was stopped");
		// Loop 2 proves the delivered ping is the second one, not a late copy of the first.
		assertEquals(2L, CRecordPing.getLoop(passed, 0L));
	}

	@Test
	void linkCollectorKeepsLinksAndHints() throws Exception {
		IId ms = CConstants.MICRO_SERVICE_ID;
		CNodeAddress local = new CNodeAddress(CNodeId.getLocal(), CSegmentId.getLocal());
		CNodeAddress far = new CNodeAddress(new CNodeId("n3"), new CSegmentId("far"));
		CRecord link = CRecordLinkCollectorAddLink.create();
		// The link joins n3 in segment far with this node at cost 4; the routing hint below sends
		// segment other via n5.
		CRecordLinkCollectorAddLink.setNode1(link, far);
		CRecordLinkCollectorAddLink.setNode2(link, local);
		CRecordLinkCollectorAddLink.setCosts(link, 4);
		assertEquals(0, sClient.request(CEnvelope.forMicroService(ms), link).getEnvelope().getResultCode());
		CRecord hint = CRecordLinkCollectorAddRoutingHint.create();
		CRecordLinkCollectorAddRoutingHint.setSegment(hint, new CSegmentId("other"));
		CRecordLinkCollectorAddRoutingHint.setRoutingNode(hint, new CNodeId("n5"));
		assertEquals(0, sClient.request(CEnvelope.forMicroService(ms), hint).getEnvelope().getResultCode());

		// A segment reached over a link answers with this node's own id, while a segment known
		// only from a hint answers with the hint's routing node.
		assertEquals(CNodeId.getLocal(), CRecordLinkCollectorGetNextHop.getHop(hop(new CSegmentId("far")).getRecord(), null));
		assertEquals(new CNodeId("n5"), CRecordLinkCollectorGetNextHop.getHop(hop(new CSegmentId("other")).getRecord(), null));

		CRecord unhint = CRecordLinkCollectorRemoveRoutingHint.create();
		CRecordLinkCollectorRemoveRoutingHint.setSegment(unhint, new CSegmentId("other"));
		CRecordLinkCollectorRemoveRoutingHint.setRoutingNode(unhint, new CNodeId("n5"));
		// The removal's own result is not checked; the next-hop query after it is what shows the
		// hint has gone.
		sClient.request(CEnvelope.forMicroService(ms), unhint);
		assertEquals(5401, hop(new CSegmentId("other")).getEnvelope().getResultCode());
		CRecord unlink = CRecordLinkCollectorRemoveLink.create();
		// The link is removed with its two nodes in the reverse order of adding, and the hop to
		// far still disappears.
		CRecordLinkCollectorRemoveLink.setNode1(unlink, local);
		CRecordLinkCollectorRemoveLink.setNode2(unlink, far);
		sClient.request(CEnvelope.forMicroService(ms), unlink);
		assertEquals(5401, hop(new CSegmentId("far")).getEnvelope().getResultCode());
	}

	@Test
	void linkCostsAreBroadcastUntilTheyExpire() throws Exception {
		// The client becomes an observer of cost broadcasts in SYSTEM, so they reach mIncoming
		// through the handler set in its constructor; the registration stays after the test.
		system().getNanoServiceRegistry().addObserver(CRecordBroadcastLinkCosts.ID, sClient.getAddress());
		CRecord costs = CRecordAddLinkCosts.create();
		// Parallel arrays, entry i being node1[i], node2[i] and costs[i]; here a single entry from
		// b to a at cost 5.
		CRecordAddLinkCosts.setNode1(costs, new CNodeId[] {new CNodeId("b")});
		CRecordAddLinkCosts.setNode2(costs, new CNodeId[] {new CNodeId("a")});
		CRecordAddLinkCosts.setCosts(costs, new int[] {5});
		assertEquals(0, sClient.request(CEnvelope.forMicroService(CConstantsLinkCostCollector.MICRO_SERVICE_ID), costs).getEnvelope().getResultCode());
		// Taken after the add is answered; both time bounds below count from here.
		long added = System.currentTimeMillis();
		boolean seen = false;
		while (true) {
			// With broadcasts every second, three quiet seconds end the loop; a record without
			// node1, such as a ping, ends it too.
			CRecord b = sClient.mIncoming.poll(3, TimeUnit.SECONDS);
			if (b == null || CRecordBroadcastLinkCosts.getNode1(b, null) == null) {
				break; // nothing left to broadcast
			}
			// The entry is looked for as a in node1 and b at the same index in node2, the reverse
			// of how it was added, so the test expects the pair back as a then b.
			int i = Arrays.asList(CRecordBroadcastLinkCosts.getNode1(b, null)).indexOf(new CNodeId("a"));
			if (i < 0 || !new CNodeId("b").equals(CRecordBroadcastLinkCosts.getNode2(b, null)[i])) {
				break; // the a--b entry has gone
			}
			assertEquals(5, CRecordBroadcastLinkCosts.getCosts(b, null)[i]);
			seen = true;
			// Each broadcast that still shows the entry must come within 8000 ms of the add.
			assertTrue(System.currentTimeMillis() - added < 8000, "costs did not expire");
		}
		assertTrue(seen, "costs were not broadcast");
		// At least 3000 ms must pass before the entry disappears, matching the three-second
		// removal timeout in network.cfg.
		assertTrue(System.currentTimeMillis() - added >= 3000, "costs expired early");
	}
}
