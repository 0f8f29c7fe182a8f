/*
 * Checks pair handling and expiry of CCostList through addCosts(node, node, cost, fixed) and
 * removeOldEntries.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.renmevio.nyssr.address.CNodeId;

import org.junit.jupiter.api.Test;

/** Costs per unordered node pair: fixed entries keep their value, old entries expire. */
class CCostListTest {
	private static final CNodeId A = new CNodeId("a");
	private static final CNodeId B = new CNodeId("b");
	private static final CNodeId C = new CNodeId("c");

	@Test
	void pairsAreUnorderedAndFixedCostsStay() {
		CCostList list = new CCostList();
		list.addCosts(A, B, 5, false);
		// B, A updates the A, B entry: 5 becomes 7 and the pair still has one entry.
		list.addCosts(B, A, 7, false);
		list.addCosts(A, C, 9, true);
		list.addCosts(C, A, 2, false);
		assertEquals(2, list.costs().size());
		assertEquals(7, list.getCosts(A, B));
		assertEquals(9, list.getCosts(A, C), "a fixed entry ignores later costs");
		assertEquals(1, list.getCosts(B, C), "an unknown pair costs 1");
	}

	@Test
	void entriesExpireAfterTheirTimeout() throws Exception {
		CCostList list = new CCostList();
		list.addCosts(A, B, 5, false);
		list.addCosts(A, C, 9, true);
		// 3600 keeps both; after the 20 ms sleep both entries are older than a zero timeout, yet
		// only A, B goes.
		list.removeOldEntries(3600);
		assertEquals(2, list.costs().size());
		Thread.sleep(20);
		list.removeOldEntries(0);
		assertEquals(1, list.costs().size(), "a fixed entry does not expire");
	}
}
