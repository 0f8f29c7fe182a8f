/*
 * Holds what the connector knows about one client context on another node: its id, the node it
 * lives on, its platform type and, once known, the address of its target. Id, node and platform
 * type are fixed at construction. The target address starts out null and is filled in later
 * through setTargetAddress by code in the same package. Equality and hashing use only the context
 * id, so two entries with the same id count as equal whatever their node, platform or address.
 */
package de.renmevio.nyssr.impl.remoteskin.server.connector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A CRemoteSkinClientContextEntry is an entry in the CRemoteSkinClientContextList.
 * It represents a Client Context (RemoteSkinContext) on another node, which is
 * bound to a certain platform type. It provides access to all necessary information
 * to access and control the Client Context on the other node.
 */
class CRemoteSkinClientContextEntry implements IRemoteSkinClientContext
{
    //------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------

    private final IId           mContextId;
    private final CNodeAddress  mNode;
    private final String        mPlatformType;
    /**
     * Null until set; stopContext and pushWidgetSets treat a null address as a context that cannot
     * be reached yet.
     */
    private       CTargetAddress mTargetAddress;

    //------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------

    CRemoteSkinClientContextEntry (@NotNull IId aContextId,
                                   @NotNull CNodeAddress aNode,
                                   @NotNull String aPlatformType)
    {
        mContextId   = aContextId;
        mNode = aNode;
        mPlatformType = aPlatformType;
        mTargetAddress = null;
    }

    //------------------------------------------------------------------------
    // IRemoteSkinClientContext

    @Override
    @NotNull
    public IId getId ()
    {
        return mContextId;
    }

    //------------------------------------------------------------------------

    @Override
    public CTargetAddress getTargetAddress ()
    {
        // May return null while no address has been set.
        return mTargetAddress;
    }

    //------------------------------------------------------------------------

    public CNodeAddress getNode ()
    {
        return mNode;
    }

    //------------------------------------------------------------------------

    @Override
    @NotNull
    public String getPlatformType ()
    {
        return mPlatformType;
    }

    //------------------------------------------------------------------------
    // Object

    @Override
    public boolean equals (Object aOther)
    {
        if (this == aOther)
            return true;
        if ((aOther == null) || (getClass () != aOther.getClass ()))
            return false;
        CRemoteSkinClientContextEntry that = (CRemoteSkinClientContextEntry) aOther;
        // Only the id is compared; node, platform type and target address play no part, matching
        // hashCode below.
        return (mContextId.equals (that.mContextId));
    }

    //------------------------------------------------------------------------

    @Override
    public int hashCode ()
    {
        return Objects.hash (mContextId);
    }

    //------------------------------------------------------------------------

    @Override
    public String toString ()
    {
        return "ClientContext " + mContextId + " on Node " + mNode + ", TYPE = " + mPlatformType;
    }

    //------------------------------------------------------------------------
    // CRemoteSkinClientContextEntry

    void setTargetAddress (CTargetAddress aAddress)
    {
        // Package-private, so only code in this package can change the address; there is no null
        // check, so null makes the entry unreachable again.
        mTargetAddress = aAddress;
    }

    //------------------------------------------------------------------------
}
