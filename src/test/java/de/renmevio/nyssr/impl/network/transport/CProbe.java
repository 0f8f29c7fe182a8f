package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.network.packets.CPacketConstants;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.network.packets.IPacketMessage;
import de.renmevio.nyssr.network.records.CRecordNetworkDataForRemote;
import de.renmevio.nyssr.network.transport.records.CRecordConnectionStartReceiving;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Test target in the TRANSPORT namespace of an in-process kernel. It collects the answers to its
 * requests and, when a transport uses it as its connection, stands in for the remote node: it
 * parses the packets the transport writes (with the node's own packet factories) and keeps their
 * messages.
 */
final class CProbe extends CTarget {
	final List<CMessage> mFromTransport = new CopyOnWriteArrayList<>();
	final Map<IId, CompletableFuture<CMessage>> mAnswers = new ConcurrentHashMap<>();
	volatile CEnvelope mStartReceiving;

	CProbe() throws Exception {
		addMessageHandler(null, (aEnv, aRec) -> {
			if (aEnv.isAnswer()) {
				mAnswers.computeIfAbsent(aRec.getId(), k -> new CompletableFuture<>()).complete(new CMessage(aEnv, aRec));
				return true;
			}
			if (CRecordConnectionStartReceiving.ID.equals(aRec.getId())) {
				mStartReceiving = aEnv;
			} else if (CRecordNetworkDataForRemote.ID.equals(aRec.getId())) {
				CMessage m = parse(CRecordNetworkDataForRemote.getData(aRec, null));
				if (m != null) {
					mFromTransport.add(m);
				}
			}
			aEnv.setResultSuccess();
			return true;
		});
		CServiceRegistry.getInstance().getService(ITargetRegistry.class, "nid=TRANSPORT").registerTarget(this);
		await(this::isTargetRegistered);
	}

	/** The remote side of the wire: header, type byte, then what the type's factory reads; null for a ping. */
	static CMessage parse(byte[] aBytes) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(aBytes));
		byte[] header = new byte[CPacketConstants.PACKET_HEADER.length];
		in.readFully(header);
		if (!Arrays.equals(header, CPacketConstants.PACKET_HEADER)) {
			throw new AssertionError("no packet header");
		}
		EPacketType type = EPacketType.get(in.readByte());
		IPacket p = CServiceRegistry.getInstance().getService(IPacketFactoryRegistry.class).getPacketFactory(type).fromStream(in, false);
		if (!(p instanceof IPacketMessage)) {
			return null;
		}
		((IPacketMessage) p).unpack();
		return ((IPacketMessage) p).getMessage();
	}

	/** The bytes a remote node would send for this message. */
	static byte[] pack(CMessage aMessage) throws Exception {
		return pack(aMessage, EPacketType.MESSAGE);
	}

	static byte[] pack(CMessage aMessage, EPacketType aType) throws Exception {
		IPacket p = CServiceRegistry.getInstance().getService(IPacketFactoryRegistry.class).getPacketFactory(aType).fromObject(aMessage);
		p.pack();
		return p.getPayload();
	}

	/** Sends a request and returns its answer. */
	CMessage request(CEnvelope aEnv, CRecord aRec) throws Exception {
		CompletableFuture<CMessage> f = new CompletableFuture<>();
		mAnswers.put(aRec.getId(), f);
		sendRequest(aEnv, aRec);
		return f.get(20, TimeUnit.SECONDS);
	}

	CMessage awaitFromTransport(Predicate<CMessage> aMatch) throws Exception {
		await(() -> mFromTransport.stream().anyMatch(aMatch));
		return mFromTransport.stream().filter(aMatch).findFirst().orElseThrow();
	}

	static void await(java.util.function.BooleanSupplier aCondition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!aCondition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 30 s");
			}
			Thread.sleep(50);
		}
	}
}
