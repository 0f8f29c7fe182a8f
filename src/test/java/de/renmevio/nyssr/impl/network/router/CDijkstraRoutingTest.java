package de.renmevio.nyssr.impl.network.router;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.network.router.CDijkstraLink;

import org.junit.jupiter.api.Test;

/** The router's next hop: the cheapest path wins, a cheaper direct link takes over, an unlinked node has none. */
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
		links.addLink(new CDijkstraLink(l, c, 1, 5));
		CDijkstraAlgorithm d = new CDijkstraAlgorithm(l, links);
		d.update(links);
		assertEquals(b, d.getNextNode(c));
		assertEquals(b, d.getNextNode(b));
		links.addLink(new CDijkstraLink(l, c, 2, 1));
		d.update(links);
		assertEquals(c, d.getNextNode(c));
		assertFalse(d.isReachable(node("x")));
	}
}
