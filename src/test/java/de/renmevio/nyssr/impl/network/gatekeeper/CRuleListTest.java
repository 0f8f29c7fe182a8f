/*
 * Checks CRuleList.match with a gate number, record id, receiver namespace and sender node against
 * rules built from an allow flag, those four criteria and a description.
 */
package de.renmevio.nyssr.impl.network.gatekeeper;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;

import org.junit.jupiter.api.Test;

/** Gate rule matching: wildcards, gate numbers, deny over allow, removal by description. */
class CRuleListTest {
	private static final IId REC = CIdFactory.fromObject("rec");
	private static final IId OTHER = CIdFactory.fromObject("other");
	private static final CNodeId NODE = new CNodeId("n2");

	@Test
	void denyWinsAndNoMatchRejects() {
		CRuleList list = new CRuleList();
		assertFalse(list.match(1, REC, CWellKnownNID.SYSTEM, NODE), "empty list lets nothing pass");
		// Gate 0, a null record id, ALL and a null sender match gate 7 with any record, so each
		// acts as a wildcard.
		list.add(new CGateKeeperRule(true, 0, null, CWellKnownNID.ALL, null, "open"));
		assertTrue(list.match(7, REC, CWellKnownNID.SYSTEM, NODE));
		// The null receiver of this deny rule still matches SYSTEM, so null is a wildcard there
		// too; the asserts below vary one criterion at a time.
		list.add(new CGateKeeperRule(false, 3, REC, null, NODE, "close rec on 3"));
		assertFalse(list.match(3, REC, CWellKnownNID.SYSTEM, NODE), "deny wins over allow");
		assertTrue(list.match(4, REC, CWellKnownNID.SYSTEM, NODE), "deny rule is bound to gate 3");
		assertTrue(list.match(3, OTHER, CWellKnownNID.SYSTEM, NODE), "deny rule is bound to its record id");
		assertTrue(list.match(3, REC, CWellKnownNID.SYSTEM, new CNodeId("n3")), "deny rule is bound to its sender");
		list.removeRule("close rec on 3");
		assertTrue(list.match(3, REC, CWellKnownNID.SYSTEM, NODE));
	}

	@Test
	void receiverAndGateMustFit() {
		CRuleList list = new CRuleList();
		list.add(new CGateKeeperRule(true, 2, null, CWellKnownNID.TRANSPORT, null, "transport on 2"));
		// Without wildcards the gate and receiver must both equal the rule's, and a message that
		// no rule matches is rejected.
		assertTrue(list.match(2, OTHER, CWellKnownNID.TRANSPORT, NODE));
		assertFalse(list.match(2, OTHER, CWellKnownNID.SYSTEM, NODE));
		assertFalse(list.match(1, OTHER, CWellKnownNID.TRANSPORT, NODE));
	}
}
