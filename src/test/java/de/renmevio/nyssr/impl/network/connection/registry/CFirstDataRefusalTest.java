/*
 * Serialises a first data block for a node named peer carrying the invalid licence UUID, then
 * parses it, intact or altered, with CConnectionFirstDataUtil.fromStream and one forbidden node
 * id, checking which CException code each case gives.
 */
package de.renmevio.nyssr.impl.network.connection.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.kernel.configuration.ETypeOfNode;
import de.renmevio.nyssr.util.CUtilUuid;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The refusals of the handshake's first data block; a node without licence id sends none. */
class CFirstDataRefusalTest {

	private static byte[] block(String aNodeId) throws Exception {
		CConnectionFirstDataDto dto = new CConnectionFirstDataDto();
		dto.setInstanceId(UUID.randomUUID());
		dto.setNodeId(new CNodeId(aNodeId));
		dto.setSegmentId(new CSegmentId("example"));
		dto.setTypeOfNode(ETypeOfNode.SERVER);
		dto.setLicense(CUtilUuid.UUID_INVALID);
		dto.setName("peer");
		dto.setDescription("");
		return CConnectionFirstDataUtil.toByteArray(dto);
	}

	private static int refusal(byte[] aBlock, CNodeId aForbidden) {
		// Returns the code of the CException that fromStream must throw; a parse that succeeds
		// fails the test.
		return assertThrows(CException.class, () -> CConnectionFirstDataUtil.fromStream(new ByteArrayInputStream(aBlock), List.of(aForbidden))).getCode();
	}

	@Test
	void refusals() throws Exception {
		byte[] b = block("peer");
		assertEquals(200, b.length);
		assertEquals(5310, refusal(b, new CNodeId("net")));
		// When the node id is also forbidden, 5301 is reported rather than the licence code 5310.
		assertEquals(5301, refusal(b, new CNodeId("peer")));
		byte[] wrongHeader = b.clone();
		// Flipping the lowest bit of byte 0 gives 2102, ahead of both other checks.
		wrongHeader[0] ^= 1;
		assertEquals(2102, refusal(wrongHeader, new CNodeId("net")));
		// One byte short of the 200-byte block yields null, not an exception.
		assertNull(CConnectionFirstDataUtil.fromStream(new ByteArrayInputStream(Arrays.copyOf(b, 199)), Set.of()));
	}
}
