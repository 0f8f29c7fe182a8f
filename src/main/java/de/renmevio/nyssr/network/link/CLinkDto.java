/*
 * Holds one network link between two node addresses, along with its cost, the time that cost was
 * measured and the time the object was built. Instances come from the constructor or from
 * fromRecord, which reads the fields out of a network link data record. The constructor puts the
 * two nodes in a fixed order. Equality rests on the connection id alone, so sets and maps of links
 * treat two objects with the same id as one link.
 */
package de.renmevio.nyssr.network.link;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.network.router.records.CRecordNetworkLinkData;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;

import java.time.ZonedDateTime;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class CLinkDto {

    private final UUID mConnectionId;

    private final CNodeAddress mNode1;

    private final CNodeAddress mNode2;

    private final int mCosts;

    private final ZonedDateTime mTimeOfMeasurement;

    private final ZonedDateTime mTimeOfCreation;

    public static CLinkDto fromRecord(@NotNull CRecord aRecord)
            throws CException
    {
        // Only records whose id matches the network link data id are accepted; any other record
        // fails with WRONG_RECORD before a field is read.
        if(!CRecordNetworkLinkData.ID.equals(aRecord.getId()))
        {
            throw new CException(CResultCode.WRONG_RECORD).append("Wrong record");
        }

        UUID connectionId = CRecordNetworkLinkData.getConnectionId(aRecord, null);

        CNodeAddress node1 = CRecordNetworkLinkData.getNode1(aRecord, null);

        CNodeAddress node2 = CRecordNetworkLinkData.getNode2(aRecord, null);

        // A record without a cost yields 0, and one without a measurement time takes the current
        // time; the creation time is always the current time.
        int costs = CRecordNetworkLinkData.getCosts(aRecord, 0);

        ZonedDateTime costMeasureTime = CRecordNetworkLinkData.getCostMeasureTime(aRecord, ZonedDateTime.now());

        return new CLinkDto(connectionId, node1, node2, costs, costMeasureTime, ZonedDateTime.now());
    }

    public CLinkDto(@NotNull UUID aConnectionId,
                    @NotNull CNodeAddress aNode1,
                    @NotNull CNodeAddress aNode2,
                    int aCosts,
                    @NotNull ZonedDateTime aTimeOfMeasurement,
                    @NotNull ZonedDateTime aTimeOfCreation)
    {

        mConnectionId = aConnectionId;

        // order the nodes ascending by their string form, so the order of the arguments doesn't matter
        if(aNode1.toString().compareTo(aNode2.toString()) < 0)
        {
            mNode1 = aNode1;
            mNode2 = aNode2;
        }
        else {
            // For nodes whose string forms are "b" and "a", this branch runs and mNode1 becomes
            // "a"; equal strings also land here, which keeps the same pair.
            mNode1 = aNode2;
            mNode2 = aNode1;
        }

        mCosts = aCosts;
        mTimeOfMeasurement = aTimeOfMeasurement;
        mTimeOfCreation = aTimeOfCreation;
    }

    public @NotNull CNodeAddress getNode1() {
        return mNode1;
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CLinkDto cLinkDto = (CLinkDto) aO;
        // Nodes, costs and times are ignored, so a newer measurement of the same connection equals
        // the older one; hashCode uses the same id to stay consistent.
        return mConnectionId.equals(cLinkDto.mConnectionId);
    }

    @Override
    public int hashCode() {
        return mConnectionId.hashCode();
    }

    public @NotNull CNodeAddress getNode2() {
        return mNode2;
    }

    public int getCosts() {
        return mCosts;
    }

    public @NotNull ZonedDateTime getTimeOfMeasurement() {
        return mTimeOfMeasurement;
    }

    public @NotNull ZonedDateTime getTimeOfCreation() {
        return mTimeOfCreation;
    }

    public @NotNull UUID getConnectionId() {
        return mConnectionId;
    }
}
