/*
 * Immutable value pairing a microservice id with one listener's target address and listener type.
 * Equality and hashing use all three fields, so a hash set holds one entry per address and type
 * for a given service. The same address may still appear once for each type. toString renders the
 * entry as "id(address, type)".
 */
package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.microservice.registry.EListenerType;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Data Object for Listener Entries (MicroService Instance, ListenerType)
 */
class CListenerEntry // $codepro.audit.disable declareCloneableExplicitly
{
	private final IId mMicroServiceId;
	private final CTargetAddress mAddress;
	private final EListenerType mType;

	public CListenerEntry( @NotNull final IId aMicroServiceId, @NotNull final CTargetAddress aAddress, @NotNull final EListenerType aType )
	{
		mMicroServiceId = aMicroServiceId;
		mAddress = aAddress;
		mType = aType;
	}

	@NotNull
	public IId getMicroServiceId()
	{
		return mMicroServiceId;
	}

	@NotNull
	public CTargetAddress getAddress()
	{
		return mAddress;
	}

	@NotNull
	public EListenerType getType()
	{
		return mType;
	}

	@Override
	public boolean equals( Object aOther )
	{
		if( this == aOther )
		{
			return true;
		}
		if( aOther == null || getClass() != aOther.getClass() )
		{
			return false;
		}
		final CListenerEntry that = (CListenerEntry)aOther;
		// The type is an enum, so it is compared by identity. The id and address are compared with
		// their own equals methods.
		return mMicroServiceId.equals( that.mMicroServiceId ) &&
			mAddress.equals( that.mAddress ) &&
			mType == that.mType;
	}

	@Override
	public int hashCode()
	{
		// Uses the same three fields as equals, which keeps hashing consistent with equality for
		// HashSet membership.
		return Objects.hash( mMicroServiceId, mAddress, mType );
	}

	@Override
	public String toString()
	{
		return mMicroServiceId + "(" + mAddress + ", " + mType + ")";
	}
}
