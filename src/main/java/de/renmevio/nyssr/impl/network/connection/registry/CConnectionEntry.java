package de.renmevio.nyssr.impl.network.connection.registry;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.network.transport.ITransport;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;

import java.time.LocalDateTime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The streams and matching attributes of a Connection.
 */
class CConnectionEntry
{
	/** The connection data object. */
	private @NotNull CConnectionDto mConnection;
	/** The routing costs. */
	private int mCosts;
	/** The time the entry was stopped. */
	private LocalDateTime mStopTime;
	/** The time the connection was initialized. */
	private final long mStartTime;
	/** The transport instance using this connection. */
	private ITransport mTransport;
	/** The timer handle the timer returned for this connection entry. */
	private long mTimerHandle;

	/**
	 * Construct a new instance.
	 * @param aConnection The connection instance.
	 */
	CConnectionEntry(@NotNull CConnectionDto aConnection)
	{
	    super();
	    
		mConnection = aConnection;
		// Stays 0 until setTimerHandle is called.
		mTimerHandle = 0;
		
		// mTransport must remain null && mStopTime must be null
		
		mStartTime = System.currentTimeMillis();
	}

	/**
	 * Check if this {@link CConnectionEntry} instance equals the given one.
	 * @param aOther The other object.
	 * @return <code>TRUE</code>, if both are equal, <code>FALSE</code> if not.
	 */
	@Override
	public boolean equals(Object aOther)
	{
		if (this == aOther)
		{
			return true;
		}
		if (aOther == null || getClass() != aOther.getClass())
		{
			return false;
		}
		CConnectionEntry that = (CConnectionEntry) aOther;
		// Equality and hash code depend only on the DTO, and resume replaces the DTO. An entry
		// must not sit in a hash-based collection while it is resumed.
		return mConnection.equals(that.mConnection);
    }

	/**
	 * Create a hashcode for this object.
	 * @return The objects hashcode.
	 */
	@Override
	public int hashCode()
	{
		return mConnection.hashCode();
	}

	/**
	 * @return The contained connection DTO.
	 */
	@NotNull CConnectionDto getConnection()
    {
        return mConnection;
    }

	/**
	 * @return the calculated routing costs.
	 * @see {@link #setCosts(int)}
	 */
	int getCosts()
	{
		return mCosts;
	}

	/**
	 * Do not modify manually.
	 * @param aCosts The new calculated routing costs.
	 */
	void setCosts(int aCosts)
	{
		mCosts = aCosts;
	}

	/**
	 * @return The transport instance.
	 */
	@Nullable ITransport getTransport()
	{
		return mTransport;
	}

	/**
	 * Assign the transport instance for this connection entry.
	 * @param aTransport The new transport instance. Can be null to clear this field.
	 */
	void setTransport(@Nullable ITransport aTransport)
	{
		mTransport = aTransport;
	}

	/**
	 * Flag the entry as being stopped.
	 */
	void stop()
	{
		// Only a timestamp is recorded. The transport and timer handle are kept, and isStopped
		// depends only on this value being non-null.
		mStopTime = LocalDateTime.now();
	}

	/**
	 * Check if this entry is stopped.
	 * @return <code>TRUE</code>, if this entry is stopped, <code>FALSE</code> if not.
	 */
    boolean isStopped()
	{
    	return (mStopTime != null);
	}

    /**
     * Resume a stopped entry.
     * @param aConnection The new connection data.
     * @throws CException If assignment fails.
     */
	void resume(@NotNull CConnectionDto aConnection)
	throws CException
    {
    	mConnection = aConnection;
    	// With the stop time cleared, isStopped returns false again, so getEntriesForNode and
    	// getEntryForNode return this entry again.
    	mStopTime = null;
    	
    	// A transport must have been set before resume. The DTO and stop time are already updated
    	// when this call runs.
    	mTransport.setConnection(aConnection);
    }

	/**
	 * @return The connection start time.
	 */
	long getStartTime()
	{
		// Wall-clock milliseconds from construction. resume leaves this unchanged, and
		// getEntryForNode picks the largest value.
		return mStartTime;
	}

	/**
	 * @param aHandle The timer handle.
	 */
	void setTimerHandle(long aHandle)
    {
        mTimerHandle = aHandle;
    }

	/**
	 * @return The timer handle.
	 */
	long getTimerHandle()
    {
        return mTimerHandle;
    }
}
