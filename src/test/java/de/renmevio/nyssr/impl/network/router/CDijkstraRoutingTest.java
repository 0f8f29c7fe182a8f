/*
 * Tests CDijkstraAlgorithm directly on a CDijkstraLinkList, and CRouter behind proxies. The kernel
 * configuration proxy answers every call with one Preferences node. The node info database returns
 * the local node info for any method returning CNodeInfoDto and null otherwise, and the
 * dependencies give the configuration for getKernelConfiguration and the database for any other
 * method.
 */
package de.renmevio.nyssr.impl.network.router;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.router.CDijkstraLink;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.lang.reflect.Proxy;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/** The router's next hop: the cheapest path wins, a cheaper direct link takes over, an unlinked node has none;
 * a remote node that reports no direct links loses its links. */
class CDijkstraRoutingTest {
	private static CNodeAddress node(String aId) {
		return new CNodeAddress(new CNodeId(aId), new CSegmentId("example"));
	}

	@Test
	void nextHopFollowsTheCheapestPath() {
		CNodeAddress l = node("l"), b = node("b"), c = node("c");
		CDijkstraLinkList links = new CDijkstraLinkList(l);
		links.addLink(new CDijkstraLink(l, b, 1, 1));
		links.addLink(new CDijkstraLink(b, c, 1, 1));
		// The last argument is the cost: via b the path to c costs 1 + 1 = 2 against 5 for the
		// direct link, so b is the next hop toward both b and c.
		links.addLink(new CDijkstraLink(l, c, 1, 5));
		CDijkstraAlgorithm d = new CDijkstraAlgorithm(l, links);
		// The test calls update after every change to the links before asking for a hop.
		d.update(links);
		assertEquals(b, d.getNextNode(c));
		assertEquals(b, d.getNextNode(b));
		// A second direct link to c at cost 1 beats the path of 2 through b.
		links.addLink(new CDijkstraLink(l, c, 2, 1));
		d.update(links);
		assertEquals(c, d.getNextNode(c));
		assertFalse(d.isReachable(node("x")));
	}

	@Test
	void remoteNodeThatSendsNoDirectLinksLosesItsLinks() {
		Preferences prefs = Preferences.userRoot().node("renmevio/temp/router");
		CNodeInfoDto local = new CNodeInfoDto(CNodeAddress.getLocal());
		Object kc = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IKernelConfiguration.class }, (p, m, a) -> prefs);
		Object db = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { INodeInfoDatabase.class },
				(p, m, a) -> m.getReturnType() == CNodeInfoDto.class ? local : null);
		IDependencies deps = (IDependencies) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDependencies.class },
				(p, m, a) -> m.getName().equals("getKernelConfiguration") ? kc : db);
		CRouter router = new CRouter(deps);
		// Activated with a service registry that returns null for every call.
		router.activate((IServiceRegistry) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IServiceRegistry.class }, (p, m, a) -> null));
		CNodeAddress b = node("b"), c = node("c");
		router.addLink(new CDijkstraLink(CNodeAddress.getLocal(), b, 1, 1));
		router.addLink(new CDijkstraLink(b, c, 1, 1));
		assertTrue(router.isReachable(c));
		// A null link list for b drops b's links, so c, reached only over b to c, is no longer
		// reachable.
		router.updateDirectLinksForRemoteNode(b, null);
		assertFalse(router.isReachable(c));
	}
}
