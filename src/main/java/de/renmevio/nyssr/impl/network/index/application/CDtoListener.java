/*
 * Holds one subscription: the address to notify, an optional application ID and an optional
 * property filter. Equality over all three fields lets the registry's set drop duplicate
 * subscriptions. The two match methods decide which instances a subscription receives and which
 * subscriptions a remove request deletes.
 */
package de.renmevio.nyssr.impl.network.index.application;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Objects;
import java.util.UUID;

public class CDtoListener {
	
	private final CTargetAddress mListener;
	private final UUID 			 mApplicationId;
	private final CStringProperties mFilter;
	
	public CDtoListener(CTargetAddress aListener, UUID aApplicationId, CStringProperties aFilter) {
		mListener = aListener;
		mApplicationId = aApplicationId;
		mFilter = aFilter;
	}

	@Override
	public boolean equals(Object aO) {
		if (this == aO) return true;
		if (aO == null || getClass() != aO.getClass()) return false;

		CDtoListener that = (CDtoListener) aO;

		if (!mListener.equals(that.mListener)) return false;
		if (!Objects.equals(mApplicationId, that.mApplicationId)) return false;
		return Objects.equals(mFilter, that.mFilter);
	}

    public UUID getApplicationId() {
        return mApplicationId;
    }

    public CStringProperties getFilter() {
        return mFilter;
    }

    public CTargetAddress getListener() {
        return mListener;
    }

    @Override
	public int hashCode() {
		int result = mListener.hashCode();
		result = 31 * result + (mApplicationId != null ? mApplicationId.hashCode() : 0);
		result = 31 * result + (mFilter != null ? mFilter.hashCode() : 0);
		return result;
	}

	/**
	 * Used for removal. The address must be equal, and then the given ID and properties are tested
	 * against this subscription's own criteria.
	 */
	boolean match(CTargetAddress aAddress, UUID aApplicationId, CStringProperties aFilter) {

		// Take only if listener/service matches
		if (!mListener.equals(aAddress)) {
			return false;
		}

		return match(aApplicationId, aFilter);
	}



	/**
	 * A null ID or null filter on this subscription matches anything. For example, a subscription
	 * with ID X and no filter matches any instance of X, whatever its properties, while a
	 * subscription that has a filter rejects callers whose properties are null.
	 */
	boolean match(UUID aApplicationId, CStringProperties aFilter) {

		// Exclude listener if it isn't the required one
		if (mApplicationId != null && !mApplicationId.equals(aApplicationId)) {
			return false;
		}

		// Exclude listener if its filter isn't contained in the given properties
		if (mFilter != null && (aFilter == null || !aFilter.contains(mFilter))) {
			return false;
		}
		return true;
	}
}
