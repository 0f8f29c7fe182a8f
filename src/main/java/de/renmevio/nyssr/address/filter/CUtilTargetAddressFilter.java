package de.renmevio.nyssr.address.filter;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilTargetAddressFilter {

    private CUtilTargetAddressFilter() {
    }

    /**
     * Filter an ID with a filter ID
     *
     * @param aToCheck the ID to check
     * @param aFilter  the filter used for check
     * @return true if everything ok
     */
    private static boolean privateFilterIDs(IId aToCheck, IId aFilter) {
        // A null or INVALID filter ID acts as a wildcard and matches any value, including null.
        if ((aFilter != null) && !IId.INVALID.equals(aFilter)) {
            return CIdFactory.equals(aFilter, aToCheck);
        }

        return true;
    }

    /**
     * Filter NodeId's with CTargetAddressFilter
     *
     * @param aToCheck the NodeId to check
     * @param aFilter  the filter used for check
     * @return true if everything ok
     */
    private static boolean privateFilterNodeIds(CNodeId aToCheck, CNodeId aFilter) {
        // A null or invalid filter node ID acts as a wildcard and matches any node.
        if ((aFilter != null) && aFilter.isValid()) {
            return CNodeId.equals(aFilter, aToCheck);
        }

        return true;
    }

    /**
     * Filter with 1 CTargetAddressFilter
     *
     * @param aToCheck       the address to check
     * @param aFilter        the filter used for check
     * @return true if there is a match
     */
    private static boolean privateFilterOneAddress(CTargetAddress aToCheck, CTargetAddressFilter aFilter) {
        // Node ID, NID and TID must all match, with wildcards allowed. The filter's segment ID is
        // not compared. The cheaper node check runs first and stops early on a mismatch.
        if (!privateFilterNodeIds(aToCheck.getNodeId(), aFilter.getNodeId())) {
            return false;
        }
        if (!privateFilterIDs(aToCheck.getNID(), aFilter.getNID())) {
            return false;
        }

        return privateFilterIDs(aToCheck.getTID(), aFilter.getTID());
    }

    /**
     * Filter addresses with CTargetAddressFilter
     *
     * @param aInput         list of addresses to check
     * @param aFilter        filter
     * @return the matching addresses
     */
    @NotNull
    public static Collection<CTargetAddress> filter(@NotNull Collection<CTargetAddress> aInput, @NotNull CTargetAddressFilter aFilter) throws CException {
        // Returns a new list in input iteration order. An empty input, or no match, gives an empty
        // list.
        CUtilCheck.checkNotNullEx(aInput, "Missing Input List");

        final List<CTargetAddress> output = new ArrayList<>();
        for (CTargetAddress o : aInput) {
            if (privateFilterOneAddress(o, aFilter)) {
                output.add(o);
            }
        }

        return output;
    }

    /**
     * Filter address with Multiple CTargetAddressFilter
     *
     * @param aInput   the address to check
     * @param aFilters list of filters against the address is filtered
     * @return true if everything ok
     */
    public static boolean filter(@NotNull CTargetAddress aInput, @Nullable Collection<CTargetAddressFilter> aFilters) {
        CUtilCheck.checkNotNull(aInput, "Missing Input Address");
        // Having no filters means the address passes. Otherwise one matching filter is enough: the
        // parts within a filter are combined with AND, and the filters are combined with OR.
        if ((aFilters == null) || aFilters.isEmpty()) {
            return true;
        }

        for (CTargetAddressFilter f : aFilters) {
            if (privateFilterOneAddress(aInput, f)) {
                return true;
            }
        }

        return false;
    }
}
