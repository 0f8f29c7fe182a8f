/*
 * Describes a routing hint: the address of a node that is otherwise unknown, paired with the id of
 * the bridge node through which it is reached. Both parts are required at construction. They are
 * written to a stream in the order address, then bridge id, and read back in the same order.
 */
package de.renmevio.nyssr.message;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Routing hint: names the bridge node through which
 * an otherwise unknown node can be reached.
 */
public class CRoutingHint {

    /**
     * Address of a foreign node
     */
    @NotNull
    private final CNodeAddress mAddressOfUnknownNode;

    /**
     * CNodeId of the bridge node.
     */
    @NotNull
    private final CNodeId mIdOfBridgeNode;

    public CRoutingHint(@NotNull final CNodeAddress aAddressOfUnknownNode, @NotNull final CNodeId aIdOfBridgeNode) {
        mAddressOfUnknownNode = aAddressOfUnknownNode;
        mIdOfBridgeNode       = aIdOfBridgeNode;
    }

    /**
     * Both parts are always read, so the stream moves past the hint in every case. If either
     * reader yields null, the method returns null instead of a hint, and callers must handle that.
     */
    @Nullable
    public static CRoutingHint fromStream(@NotNull final DataInput aStream) throws IOException {
        CNodeAddress address = CNodeAddress.fromStream(aStream);
        CNodeId id = CNodeId.fromStream(aStream);
        if (address == null || id == null) return null;
        return new CRoutingHint( address, id );
    }

    @NotNull
    public CNodeAddress getAddressOfUnknownNode() {
        return mAddressOfUnknownNode;
    }

    @NotNull
    public CNodeId getIdOfBridgeNode() {
        return mIdOfBridgeNode;
    }

    /**
     * Equality looks only at the unknown node's address; two hints with the same address but
     * different bridge ids compare as equal.
     */
    @Override
    public boolean equals(final Object aOther) {
        if (this == aOther) return true;
        if ( aOther == null || getClass() != aOther.getClass() ) return false;
        CRoutingHint that = (CRoutingHint) aOther;
        return mAddressOfUnknownNode.equals(that.mAddressOfUnknownNode);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, which keeps hashCode consistent with it.
        return Objects.hash( mAddressOfUnknownNode );
    }

    /**
     * Uses the same order that fromStream reads, address first and bridge id second.
     */
    public void toStream(@NotNull final DataOutput aDos) throws IOException {
        CNodeAddress.toStream(aDos, mAddressOfUnknownNode);
        CNodeId.toStream(aDos, mIdOfBridgeNode);
    }

    @Override
    public String toString() {
        // Shows the bridge first, e.g. "bridge --> unknown", with each side rendered by its own
        // toString.
        return mIdOfBridgeNode + " --> " + mAddressOfUnknownNode;
    }
}
