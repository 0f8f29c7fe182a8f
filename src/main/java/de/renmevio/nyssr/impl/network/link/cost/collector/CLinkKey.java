/*
 * Identifies a link by an unordered pair of node ids. The constructor stores the lower id first,
 * so both orders of the same two nodes give equal keys with the same hash, and a hash map holds
 * one entry per link.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import de.renmevio.nyssr.address.CNodeId;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class CLinkKey
{
    private final CNodeId mNode1, mNode2;

    public CLinkKey(
            @NotNull
                    CNodeId aNode1,
            @NotNull
                    CNodeId aNode2)
    {
        // When the ids compare equal, the else branch runs, which stores the same pair either way.
        if (aNode1.compareTo(aNode2) < 0)
        {
            mNode1 = aNode1;
            mNode2 = aNode2;
        }
        else
        {
            mNode1 = aNode2;
            mNode2 = aNode1;
        }
    }

    public CNodeId getNode1()
    {
        return mNode1;
    }

    public CNodeId getNode2()
    {
        return mNode2;
    }

    @Override
    public boolean equals(Object aO)
    {
        if (this == aO)
        {
            return true;
        }
        if ((aO == null) || (getClass() != aO.getClass()))
        {
            return false;
        }
        final CLinkKey cLinkKey = (CLinkKey) aO;
        return mNode1.equals(cLinkKey.mNode1) &&
               mNode2.equals(cLinkKey.mNode2);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mNode1, mNode2);
    }
}
