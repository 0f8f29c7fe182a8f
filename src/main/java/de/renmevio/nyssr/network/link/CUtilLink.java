/*
 * Turns a list of links into index-based form. createSetOfNodeIds gathers the distinct endpoint
 * addresses. someMethod copies them into an array and, for each link in list order, records the
 * array positions of both endpoints next to its cost and measurement time. Positions follow the
 * HashSet's iteration order, so they only mean something relative to this one array.
 */
package de.renmevio.nyssr.network.link;

import de.renmevio.nyssr.address.CNodeAddress;

import java.time.ZonedDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class CUtilLink {

    private CUtilLink(){

    }

    public static void someMethod(@NotNull List<CLinkDto> aLinkList)
    {

        Set<CNodeAddress> setOfNodeIds = createSetOfNodeIds(aLinkList);

        // array of unique node ids
        CNodeAddress[] nodes = new CNodeAddress[setOfNodeIds.size()];
        nodes = setOfNodeIds.toArray(nodes);

        int linkCount = aLinkList.size();

        int[] index1 = new int[linkCount];
        int[] index2 = new int[linkCount];
        ZonedDateTime[] costMeasureTimes = new ZonedDateTime[linkCount];
        int[] costs = new int[linkCount];

        int i = 0;
        for(CLinkDto link : aLinkList)
        {
            CNodeAddress node1 = link.getNode1();
            // The array was built from these same links, so each endpoint is found and -1 does not
            // occur here.
            index1[i] = getIndex(nodes, node1);

            CNodeAddress node2 = link.getNode2();
            index2[i] = getIndex(nodes, node2);

            costMeasureTimes[i] = link.getTimeOfMeasurement();
            costs[i] = link.getCosts();

            i += 1;
        }

    }

    public static @NotNull Set<CNodeAddress> createSetOfNodeIds(@NotNull List<CLinkDto> aLinks)
    {

        Set<CNodeAddress> setOfNodeIds = new HashSet<>();

        for(CLinkDto link : aLinks)
        {
            CNodeAddress node1 = link.getNode1();
            CNodeAddress node2 = link.getNode2();
            setOfNodeIds.add(node1);
            setOfNodeIds.add(node2);
        }

        return setOfNodeIds;
    }

    @Contract(pure = true)
    private static int getIndex(CNodeAddress @NotNull [] aNodeIdArray,
                                CNodeAddress aSearch)
    {

        // A linear scan using equals, so each lookup grows with the number of distinct nodes; it
        // returns -1 when the address is absent.
        for(int i = 0; i < aNodeIdArray.length; i++)
        {
            CNodeAddress x = aNodeIdArray[i];

            if(x.equals(aSearch))
            {
                return i;
            }
        }

        return -1;
    }

}
