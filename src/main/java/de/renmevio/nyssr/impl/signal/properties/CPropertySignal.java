/*
 * Signal carrying a map of named values of mixed types, with typed getters that each take a
 * default. Every getter looks the key up and returns the value only when its runtime type matches
 * exactly what the getter asks for. A missing key or a null value returns the default silently; a
 * value of another type logs an error and returns the default. The dispatcher that sends the
 * signal records itself as the source, so listeners can tell which dispatcher delivered it.
 */
package de.renmevio.nyssr.impl.signal.properties;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.signal.properties.IPropertySignal;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class CPropertySignal implements IPropertySignal {
	private static final ILogger LOG = CLoggerFactory.getLogger(CPropertySignal.class);
	
	private final UUID mID;
	
	/**
	 * Backed by a `HashMap`, so a key mapped to null counts as absent for every getter.
	 */
	private final Map<String, Object> mProperties = new HashMap<>();
	
	/**
	 * Wall-clock creation time in milliseconds from System.currentTimeMillis; it can be compared
	 * with the millisecond time of CSignal.
	 */
	private final long mTime = System.currentTimeMillis();
	
	/**
	 * Null until `setSource` is called; `CPropertySignalDispatcher.signal` sets it before
	 * delivery.
	 */
	private IPropertySignalDispatcher mDispatcher;
	
	CPropertySignal(final UUID aID) {
		this.mID = aID;
	}
	
	/**
	 * The mismatch log names the expected and actual classes, the signal ID and the key, to help
	 * trace a sender that stored the wrong type.
	 */
	@Override
	public boolean getBoolean(final String aKey, final boolean aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof Boolean) {
				return ((Boolean) value).booleanValue();
			} else {
				log(Boolean.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	/**
	 * No numeric conversion is done: an `Integer` 5 stored under the key yields `aDefault` and an
	 * error log, not 5.
	 */
	@Override
	public byte getByte(final String aKey, final byte aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof Byte) {
				return ((Byte) value).byteValue();
			} else {
				log(Byte.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	/**
	 * Returns the stored array itself, so a caller that changes it changes what later readers of
	 * this signal see.
	 */
	@Override
	public byte[] getByteArray(final String aKey, final byte[] aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof byte[]) {
				return (byte[]) value;
			} else {
				log(byte[].class, value, aKey);
			}
		}
		
		return aDefault;
	}
	/**
	 * A one-letter `String` such as "a" is not a `Character`, so it yields the default.
	 */
	@Override
	public char getCharacter(final String aKey, final char aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof Character) {
				return ((Character) value).charValue();
			} else {
				log(Character.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public char[] getCharacterArray(final String aKey, final char[] aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof char[]) {
				return (char[]) value;
			} else {
				log(char[].class, value, aKey);
			}
		}
		
		return aDefault;
	}
	/**
	 * `instanceof` accepts any implementation of `IId`, not one fixed class.
	 */
	@Override
	public IId getID(final String aKey, final IId aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof IId) {
				return (IId) value;
			} else {
				log(IId.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	/**
	 * Array covariance applies: an array created with a subtype of `IId` as its element type
	 * matches, but an `Object[]` that merely holds `IId` elements does not.
	 */
	@Override
	public IId[] getIDArray(final String aKey, final IId[] aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof IId[]) {
				return (IId[]) value;
			} else {
				log(IId[].class, value, aKey);
			}
		}
		
		return aDefault;
	}
	/**
	 * A `Short` or `Long` value is not an `Integer`, so it falls back to the default.
	 */
	@Override
	public int getInt(final String aKey, final int aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof Integer) {
				return ((Integer) value).intValue();
			} else {
				log(Integer.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public int[] getIntArray(final String aKey, final int[] aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof int[]) {
				return (int[]) value;
			} else {
				log(int[].class, value, aKey);
			}
		}
		
		return aDefault;
	}
	/**
	 * An `Integer` 7 stored under the key gives the default, since it is not a `Long`.
	 */
	@Override
	public long getLong(final String aKey, final long aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof Long) {
				return ((Long) value).longValue();
			} else {
				log(Long.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public long[] getLongArray(final String aKey, final long[] aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof long[]) {
				return (long[]) value;
			} else {
				log(long[].class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public CNodeAddress getNodeAddress(final String aKey, final CNodeAddress aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof CNodeAddress) {
				return (CNodeAddress) value;
			} else {
				log(CNodeAddress.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public CNodeId getNodeId(final String aKey, final CNodeId aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof CNodeId) {
				return (CNodeId) value;
			} else {
				log(CNodeId.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public CNodeId[] getNodeIdArray(final String aKey, final CNodeId[] aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof CNodeId[]) {
				return (CNodeId[]) value;
			} else {
				log(CNodeId[].class, value, aKey);
			}
		}
		
		return aDefault;
	}
	/**
	 * Does no type check and never logs; only a missing or null value falls back to the default.
	 */
	@Override
	public Object getObject(final String aKey, final Object aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			return value;
		}
		
		return aDefault;
	}
	@Override
	public short getShort(final String aKey, final short aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof Short) {
				return ((Short) value).shortValue();
			} else {
				log(Short.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public short[] getShortArray(final String aKey, final short[] aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof short[]) {
				return (short[]) value;
			} else {
				log(short[].class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public UUID getSignalID() {
		return mID;
	}
	@Override
	public IPropertySignalDispatcher getSource() {
		return mDispatcher;
	}
	/**
	 * No `toString` conversion is done: a stored number yields the default.
	 */
	@Override
	public String getString(final String aKey, final String aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof String) {
				return (String) value;
			} else {
				log(String.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public String[] getStringArray(final String aKey, final String[] aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof String[]) {
				return (String[]) value;
			} else {
				log(String[].class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public CTargetAddress getTargetAddress(final String aKey, final CTargetAddress aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof CTargetAddress) {
				return (CTargetAddress) value;
			} else {
				log(CTargetAddress.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public CTargetAddress[] getTargetAddressArray(final String aKey, final CTargetAddress[] aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof CTargetAddress[]) {
				return (CTargetAddress[]) value;
			} else {
				log(CTargetAddress[].class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public long getTime() {
		return mTime;
	}
	/**
	 * A UUID stored as its text form is a `String`, so it gives the default here.
	 */
	@Override
	public UUID getUuid(final String aKey, final UUID aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof UUID) {
				return (UUID) value;
			} else {
				log(UUID.class, value, aKey);
			}
		}
		
		return aDefault;
	}
	@Override
	public UUID[] getUuidArray(final String aKey, final UUID[] aDefault) {
		final Object value = mProperties.get(aKey);
		
		if (value != null) {
			if (value instanceof UUID[]) {
				return (UUID[]) value;
			} else {
				log(UUID[].class, value, aKey);
			}
		}
		
		return aDefault;
	}

	/**
	 * Callers only reach this with a non-null value, so `aValue.getClass()` is always safe to
	 * call.
	 */
	private void log(final Class<?> aClass, final Object aValue, final String aKey) {
		LOG.error("Wrong Signal data type: expected: {}, found: {}, ID: {}, Key: {}",
				aClass.getName(), aValue.getClass().getName(), mID, aKey);
	}
	
	/**
	 * Replaces any earlier value for the key. Storing null makes every getter return its default
	 * for that key.
	 */
	@Override
	public void set(final String aKey, final Object aValue) {
		mProperties.put(aKey, aValue);
	}
	
	@Override
	public void setSource(final IPropertySignalDispatcher aSource) {
		mDispatcher = aSource;
	}

	/**
	 * Entries appear in `HashMap` iteration order, not insertion order, e.g. "ID=… {a=1, b=x}".
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("ID=");
		sb.append(mID);
		sb.append(" {");
		
		int i = 0;
		for (final Map.Entry<String, Object> e : mProperties.entrySet()) {
			if (i > 0) sb.append(", ");
			
			sb.append(e.getKey());
			sb.append("=");
			sb.append(e.getValue());
			
			i++;
		}
		
		sb.append("}");
		
		return sb.toString();
	}
	
}
