/*
 * One registered instance: its service id, instance id, current target address, time first added
 * and time last refreshed. The address and refresh time change together through refresh. The time
 * added is fixed at construction and defaults to now when null. Equality and hash use only the
 * instance id, so an instance stays equal after its address changes. toRecord copies the ids,
 * address and time added, but not the refresh time.
 */
package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.microservice.registry.records.CRecordMicroServiceInstance;
import de.renmevio.nyssr.record.CRecord;

import java.time.ZonedDateTime;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMicroServiceInstanceEntry
{
	private final IId mMicroServiceId;
	private final IId mInstanceId;
	private CTargetAddress mTargetAddress;
	private final ZonedDateTime mTimeAdded;
	/**
	 * Set when the object is created, so until the first refresh it roughly matches the
	 * construction moment.
	 */
	private ZonedDateTime mTimeRefreshed = ZonedDateTime.now();

	public CMicroServiceInstanceEntry( @NotNull final IId aMicroServiceId,
		@NotNull final IId aInstanceId, @NotNull final CTargetAddress aTargetAddress,
		@Nullable final ZonedDateTime aTimeAdded )
	{
		mMicroServiceId = aMicroServiceId;
		mTargetAddress = aTargetAddress;
		mInstanceId = aInstanceId;
		mTimeAdded = aTimeAdded == null ? ZonedDateTime.now() : aTimeAdded;
	}

	@NotNull
	public IId getMicroServiceId()
	{
		return mMicroServiceId;
	}

	@NotNull
	public CTargetAddress getTargetAddress()
	{
		return mTargetAddress;
	}

	@NotNull
	public ZonedDateTime getTimeAdded()
	{
		return mTimeAdded;
	}

	@NotNull
	public ZonedDateTime getTimeRefreshed()
	{
		return mTimeRefreshed;
	}

	@NotNull
	public IId getInstanceId()
	{
		return mInstanceId;
	}

	/**
	 * Package-private, so only code in this package, such as CMicroServiceEntry.addInstance, can
	 * move an instance to a new address.
	 */
	void refresh( @NotNull final CTargetAddress aTargetAddress )
	{
		mTargetAddress = aTargetAddress;
		mTimeRefreshed = ZonedDateTime.now();
	}

	@Override
	public boolean equals( final Object aO )
	{
		if( this == aO )
			return true;
		if( aO == null || getClass() != aO.getClass() )
			return false;
		final CMicroServiceInstanceEntry that = (CMicroServiceInstanceEntry)aO;
		return mInstanceId.equals( that.mInstanceId );
	}

	@Override
	public int hashCode()
	{
		// Hashing only the instance id keeps the hash stable across refresh, since refresh changes
		// the address.
		return Objects.hash( mInstanceId );
	}

	@Override
	public String toString()
	{
		return mInstanceId + "(" + mTargetAddress + ")";
	}

	@NotNull
	public CRecord toRecord() throws CException
	{
		// The refresh time is left out of the record, so a receiver sees only when the instance
		// was first added.
		final CRecord record = CRecordMicroServiceInstance.create();
		CRecordMicroServiceInstance.setMicroServiceId( record, mMicroServiceId );
		CRecordMicroServiceInstance.setMicroServiceInstanceId( record, mInstanceId );
		CRecordMicroServiceInstance.setMicroServiceAddress( record, mTargetAddress );
		CRecordMicroServiceInstance.setTimeAdded( record, mTimeAdded );
		return record;
	}
}
