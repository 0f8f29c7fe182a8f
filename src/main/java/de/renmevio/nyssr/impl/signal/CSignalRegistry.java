/*
 * Delivers signals to listener sets keyed by UUID and remembers the last signal seen for each
 * UUID. A listener added with `aTriggerLast` is handed that remembered signal at once. The
 * listener map and the last-signal map each use their own lock. `signal` records the last signal
 * first, then calls the listeners registered at that moment. An exception from one listener is
 * logged and does not stop delivery to the others. In verbose mode each delivery is traced with a
 * running counter and an indentation that deepens for nested signals.
 */
package de.renmevio.nyssr.impl.signal;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.signal.ISignal;
import de.renmevio.nyssr.signal.ISignalListener;
import de.renmevio.nyssr.signal.ISignalRegistry;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class CSignalRegistry implements ISignalRegistry {
	private static final ILogger LOG = CLoggerFactory.getLogger(CSignalRegistry.class);
	
	/**
	 * Initial capacity for both hash maps.
	 */
	private static final int DEFAULT_COUNT = 20;
	
	private final Map<UUID, Set<ISignalListener>> mListeners;
	private final Map<UUID, ISignal> mLastSignals;
	
	private final String mName;
	
	private boolean mVerbose = false;
	/**
	 * Numbers traced deliveries; only incremented in verbose mode, so each opening and closing
	 * trace pair shares one value.
	 */
	private int mCounter = 0;
	/**
	 * Current trace indentation in spaces, raised by 2 around each listener call. For example, a
	 * signal sent from inside a listener traces at 2 while the outer one traced at 0.
	 */
	private int mOffset = 0;
	private Map<UUID, String> mDebugNames = null;
	/**
	 * Cache of space strings by indentation width; created only by `setVerbose(true)`.
	 */
	private Map<Integer, String> mOffsetStrings = null;
	
	
	CSignalRegistry(final String aName) {
		mName = aName;
		mListeners = new HashMap<>(DEFAULT_COUNT);
		mLastSignals = new HashMap<>(DEFAULT_COUNT);
	}
	
	@Override
	public void add(final UUID aID, final ISignalListener aListener, final boolean aTriggerLast) {
		synchronized (mListeners) {
			// The set for an ID is created on its first listener. Being a `HashSet`, adding the
			// same listener twice keeps a single entry.
			final Set<ISignalListener> set = mListeners.computeIfAbsent(aID, (k) -> new HashSet<>());
			
			set.add(aListener);
		}
		
		// The replay runs under the last-signal lock, so a concurrent `signal` cannot record a
		// newer last signal while the new listener is being called.
		if (aTriggerLast) {
			synchronized (mLastSignals) {
				final var last = mLastSignals.get(aID);
				
				if (last != null) {
					try {
						aListener.incomingSignal(last);
					} catch (final Exception e) {
						LOG.error(e, "Exception on triggering Signal {}: ", last);
					}
				}
			}
		}
	}
	
	/**
	 * Builds `offset` spaces, e.g. 4 gives four spaces; zero or a negative value gives an empty
	 * string.
	 */
	private String createOffsetString(final int offset) {
		if (offset > 0) {
			final char[] array = new char[offset];
			Arrays.fill(array, ' ');
			return new String(array);
		} else {
			return "";
		}
	}
	
	@Override
	public ISignal createSignal(final UUID aID, final Object aKey, final Object aData) {
		return new CSignal(aID, aKey, aData);
	}
	
	@Override
	public void dismiss() {
		synchronized (mListeners) {
			mListeners.clear();
		}
		
		synchronized (mLastSignals) {
			mLastSignals.clear();
		}
	}
	
	@Override
	public String getName() {
		return mName;
	}
	
	private String getOffsetString(final int aOffset) {
		// Relies on `mOffsetStrings` created by `setVerbose(true)`; it is reached only from the
		// verbose branch of `signal`.
		String result = mOffsetStrings.get(aOffset);
		
		if (result == null) {
			result = createOffsetString(aOffset);
			
			mOffsetStrings.put(aOffset, result);
		}
		
		return result;
	}
	
	@Override
	public void registerName(final UUID aID, final String aName) {
		// Names may be registered before verbose mode is on, so the map is created here on demand.
		if (mDebugNames == null) {
			mDebugNames = new HashMap<>();
		}
		
		mDebugNames.put(aID, aName);
	}
	
	@Override
	public void remove(final UUID aID, final ISignalListener aListener) {
		synchronized (mListeners) {
			final Set<ISignalListener> set = mListeners.get(aID);
			
			if (set != null) {
				// The set stays in the map even when it becomes empty.
				set.remove(aListener);
			}
		}
	}
	
	@Override
	public void setVerbose(final boolean aVerbose) {
		mVerbose = aVerbose;
		
		// Turning verbose on keeps registered names and starts with an empty indentation map;
		// turning it off leaves them as they are.
		if (mVerbose) {
			if (mDebugNames == null) {
				mDebugNames = new HashMap<>();
			}
			mOffsetStrings = new HashMap<>();
		}
	}
	
	@Override
	public void signal(final ISignal aSignal) {
		if (aSignal != null) {
			synchronized (mLastSignals) {
				// Stored before delivery and whether or not anyone listens, so a listener added
				// later with `aTriggerLast` still receives it.
				mLastSignals.put(aSignal.getID(), aSignal);
			}
			
			synchronized (mListeners) {
				final Set<ISignalListener> set = mListeners.get(aSignal.getID());
				
				if (set != null) {
					// Loops over a snapshot array, so a listener that adds or removes listeners
					// for this ID during delivery does not disturb the loop.
					for (final ISignalListener l : set.toArray(new ISignalListener[0])) {
						try {
							if (mVerbose) {
								final String s = getOffsetString(mOffset);
								final int counter = ++mCounter;
								final UUID id = aSignal.getID();
								
								String name = mDebugNames.get(id);
								
								if (name == null) {
									// Without a registered name, the trace shows the UUID in the
									// short form from `CUtilUuid`.
									name = CUtilUuid.toShortString(id);
								}
								
								LOG.trace(
										"{}-->SIGNAL {}, class={} id={} key={} data={}",
										s, counter, l.getClass().getSimpleName(), name,
										aSignal.getKey(),
										aSignal.getData()
										);
								mOffset += 2;
								
								l.incomingSignal(aSignal);
								
								mOffset -= 2;
								LOG.trace("{}<--SIGNAL {}", s, counter);
							} else {
								l.incomingSignal(aSignal);
							}
						} catch (final Exception e) {
							LOG.error(e, "Exception on triggering Signal {}: ", aSignal);
							
							// When a listener throws, the decrement after its call is skipped, so
							// this restores the indentation for the next listener.
							if (mVerbose) mOffset -= 2;
						}
					}
				}
			}
		}
	}
	
	@Override
	public void signal(final UUID aID) {
		// Delivers a signal whose key and data are both null.
		signal(new CSignal(aID, null, null));
	}
	
	@Override
	public void signal(final UUID aID, final Object aKey, final Object aData) {
		signal(new CSignal(aID, aKey, aData));
	}
}
