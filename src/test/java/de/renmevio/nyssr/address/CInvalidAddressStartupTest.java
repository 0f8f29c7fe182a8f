package de.renmevio.nyssr.address;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.message.CEnvelope;

import org.junit.jupiter.api.Test;

/**
 * At start-up the node id is set before the segment id. A blank envelope's receiver (the shared
 * invalid address) made in between must still count as local, else its message is routed away
 * as remote. Runs in a fresh JVM (surefire reuseForks=false), so CTargetAddress is first used here.
 */
class CInvalidAddressStartupTest {
	@Test
	void blankReceiverMadeBeforeTheSegmentIdStaysLocal() {
		CNodeId.setLocal(new CNodeId("n"));
		CNodeAddress node = new CEnvelope().getReceiver().getNodeAddress();
		CSegmentId.setLocal(new CSegmentId("s"));
		// as CMessageSender.isLocal decides
		assertTrue(!node.isValid() || node.equals(CNodeAddress.getLocal()), node.toString());
	}
}
