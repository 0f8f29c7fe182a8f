/*
 * Keeps the in-memory map from node address to node info record. get only reads, while the other
 * accessors create an empty record for an unknown address. The instance-aware lookup replaces a
 * record when the stored instance id differs from the given one. Removal drops the entry outright.
 */
package de.renmevio.nyssr.impl.network.nodes;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("java:S3012")
class CNodeInfoList {
    private static final ILogger LOG = CLoggerFactory.getLogger(CNodeInfoList.class);

    /**
     * At most one record for each address, matched by the equals and hashCode of CNodeAddress.
     */
    private final Map<CNodeAddress, CNodeInfoDto> mNodes = new HashMap<>();

    /**
     * Builds a table only when debug logging is on. The fixed widths pad or cut each column; for
     * example, a node id longer than 15 characters is shortened to its first 15.
     */
    void dump() {
        if (LOG.isDebugEnabled()) {
            final StringBuilder sb = new StringBuilder(1000);

            sb.append(CUtilString.LINE_CRLF);
            sb.append("| NodeId SegmentId Description License\n");

            for (final CNodeInfoDto dto : mNodes.values()) {
                final CNodeAddress address = dto.getNodeAddress();
                sb.append(String.format("%-15.15s", address.getNodeId()));
                sb.append(String.format("%-30.30s", address.getSegmentId()));
                sb.append(String.format("%-30.30s", dto.getDescription()));
                sb.append(String.format("%-37.37s", dto.getLicense()));
                sb.append("\n");
            }

            sb.append(CUtilString.LINE_CRLF);

            LOG.debug(sb.toString());
        }
    }

    /**
     * Returns a copy, so callers can iterate over it while the map changes.
     */
    @NotNull Collection<CNodeInfoDto> getNodeInfoDtoCollection() {
        return new ArrayList<>(mNodes.values());
    }

    /**
     * Has a side effect: each address not yet known gets an empty record, and that record's info
     * is returned.
     */
    @NotNull List<CNodeInfo> getNodeInfos(final @NotNull Collection<CNodeAddress> aNodeAddresses) {
        final List<CNodeInfo> result = new ArrayList<>();

        for (final CNodeAddress nodeAddress : aNodeAddresses) {
            final CNodeInfoDto node = getOrCreateNodeRecord(nodeAddress);
            result.add(node.getNodeInfo());
        }

        return result;
    }

    @Nullable CNodeInfoDto get(final @NotNull CNodeAddress aNodeAddress) {
        return mNodes.get(aNodeAddress);
    }

    @NotNull CNodeInfoDto getOrCreateNodeRecord(final @NotNull CNodeAddress aNodeAddress) {
        CNodeInfoDto result = mNodes.get(aNodeAddress);
        if (result == null) {
            result = new CNodeInfoDto(aNodeAddress);
            mNodes.put(aNodeAddress, result);
        }

        return result;
    }

    /**
     * Replaces the record only when the stored instance id is non-null and differs from aInstance.
     * The fresh record then drops the old name, validation and keys. A stored record with a null
     * instance id is kept as it is and does not take on aInstance.
     */
    @NotNull CNodeInfoDto getOrCreateNodeRecord(final @NotNull CNodeAddress aNodeAddress, final @NotNull UUID aInstance) {
        CNodeInfoDto result = mNodes.get(aNodeAddress);
        if (result == null) {
            result = new CNodeInfoDto(aNodeAddress, aInstance);
            mNodes.put(aNodeAddress, result);

        } else if (result.getInstanceId() != null && !aInstance.equals(result.getInstanceId())) {

            // Instance changed: replace the stale record
            result = new CNodeInfoDto(aNodeAddress, aInstance);
            mNodes.put(aNodeAddress, result);
        }
        return result;
    }

    public void remove(final @NotNull CNodeAddress aNodeAddress) {
        mNodes.remove(aNodeAddress);
    }

}
