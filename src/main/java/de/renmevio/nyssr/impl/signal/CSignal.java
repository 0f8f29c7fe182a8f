/*
 * Immutable signal holding an ID, an optional key and optional data, plus the wall-clock time in
 * milliseconds at which the object was built.
 */
package de.renmevio.nyssr.impl.signal;

import de.renmevio.nyssr.signal.ISignal;

import java.util.UUID;

final class CSignal implements ISignal {
	private final UUID mID;
	private final Object mKey;
	private final Object mData;
	private final long mTime;
	
	CSignal(final UUID aID, final Object aKey, final Object aData) {
		mID = aID;
		mKey = aKey;
		mData = aData;
		// The time is fixed at construction, so it marks when the signal was created, not when a
		// listener received it.
		mTime = System.currentTimeMillis();
	}
	
	@Override
	public Object getData() {
		return mData;
	}
	
	@Override
	public UUID getID() {
		return mID;
	}
	
	@Override
	public Object getKey() {
		return mKey;
	}
	
	@Override
	public long getTime() {
		return mTime;
	}
	
	@Override
	public String toString() {
		return "ID=" + mID + " key=" + mKey + " data=" + mData;
	}
}
