package de.renmevio.nyssr.impl.net.connection.printer;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetLinks;
import de.renmevio.nyssr.network.router.records.CRecordNetworkLinkData;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * Requests the links of the local segment and returns them as CLI output.
 */
class CWorkingTarget extends CTarget {

	/**
	 * The CLI request and its record are kept until finish and answered there exactly once.
	 */
	private final CEnvelope mEnvelope;
	private final CRecord mRecord;


	CWorkingTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		mEnvelope = aEnvelope;
		mRecord = aRecord;

		// Handled messages
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordNetworkGetLinks.ID, this::asyncGetLinks);

	}


	/**
	 * Handles messages of type {@link CRecordStartTarget}: requests the links.
	 * @param aEnvelope   Envelope of the message.
	 * @param aRecord     Content record of the message.
	 * @return {@code true} if the message has been handled.
	 * @throws CException Error during handling the message.
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		// Only the start request triggers the link query; answers return false.
		if (aEnvelope.isAnswer()) return false;

		// Start the process
		requestLinks();

		return true;
	}


	/**
	 * Format the received links as CLI output.
	 * @param aEnvelope   Envelope of the message.
	 * @param aRecord     Content record of the message.
	 * @return {@code true} if the message has been handled.
	 * @throws CException Error during handling the message.
	 */
	private boolean asyncGetLinks(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		// Only the answer to this target's own request is formatted; incoming requests of this
		// type return false.
		if (aEnvelope.isAnswer()) {
			CRecord[] links = CRecordNetworkGetLinks.getLinks(aRecord, null);
			// Link printout
			StringBuilder sb = new StringBuilder(2000);
			if (links == null || links.length == 0) {
				sb.append("No links found.");
			} else {
				// The TreeSet sorts node ids for the output; each link is stored in both
				// directions. Example: links A-B and B-C print "A: B", "B: A C", "C: B". A link
				// listed twice shows its neighbour twice.
				TreeSet<String> nodes = new TreeSet<>();
				Map<String, List<String>> nodeLinks = new HashMap<>();
				for (CRecord link : links) {
					CNodeAddress node1 = CRecordNetworkLinkData.getNode1(link, null);
					CNodeAddress node2 = CRecordNetworkLinkData.getNode2(link, null);
					// Links missing either end are skipped; if all are skipped, the output is
					// empty rather than "No links found.".
					if (node1 != null && node2 != null) {
						String n1 = node1.getNodeId().toString();
						nodes.add(n1);
						String n2 = node2.getNodeId().toString();
						nodes.add(n2);
						List<String> ll = nodeLinks.computeIfAbsent(n1, k -> new ArrayList<>());
						ll.add(n2);
						ll = nodeLinks.computeIfAbsent(n2, k -> new ArrayList<>());
						ll.add(n1);
					}
				}
				for (String node : nodes) {
					sb.append(node).append(": ");
					// Every node in the set was added together with its map entry, so the list is
					// never null.
					List<String> ll = nodeLinks.get(node);
					for (String link : ll) {
						sb.append(link).append(" ");
					}
					sb.append("\n");
				}
			}

			// Finish
			finish(sb.toString());

			return true;
		}
		return false;
	}


	private void requestLinks() throws CException {
		// Prepare request
		CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
		CRecord record = CRecordNetworkGetLinks.create();
		// Only links of the local segment are requested.
		CRecordNetworkGetLinks.setOnlyLocalSegment(record, true);
		sendRequest(env, record);
	}


	/**
	 * Send answer to the CLI Service and return data.
	 * @param aText                           Output printed by the CLI.
	 * @throws CException Error during sending response.
	 */
	private void finish(@NotNull String aText) throws CException {
		// Write the answer
		CRecordCliHandle.setOutput(mRecord, aText);
		// Send back
		mEnvelope.setResultSuccess();
		// Reverses the block set when the command was received, so the CLI request is answered
		// now.
		mEnvelope.setBlocked(false);
		getMessageSender().sendBack(mEnvelope, mRecord);
		// Target not longer needed
		deregisterTarget();
	}

}
