/*
 * Routes property signals to listener sets keyed by UUID and keeps the last signal per UUID for
 * replay to newly added listeners. `signal` stamps itself as the signal's source, records it as
 * last, then calls a snapshot of the listeners for that ID. A listener exception is logged and the
 * remaining listeners still run. Removal works either for one ID or across every ID. Verbose mode
 * traces each delivery with a counter and an indentation that deepens by two spaces for each
 * nested signal.
 */
package de.renmevio.nyssr.impl.signal.properties;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.signal.properties.IPropertySignal;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;
import de.renmevio.nyssr.signal.properties.IPropertySignalListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class CPropertySignalDispatcher implements IPropertySignalDispatcher {
	private static final ILogger LOG = CLoggerFactory.getLogger(CPropertySignalDispatcher.class);
	
	private static final int DEFAULT_COUNT = 20;
	
	private final Map<UUID, Set<IPropertySignalListener>> mListeners;
	private final Map<UUID, IPropertySignal> mLastSignals;
	
	private final String mName;
	
	private boolean mVerbose = false;
	private int mCounter = 0;
	/**
	 * Trace indentation in spaces, raised by 2 around each listener call so that nested deliveries
	 * appear indented under the outer one.
	 */
	private int mOffset = 0;
	private Map<UUID, String> mDebugNames = null;
	private Map<Integer, String> mOffsetStrings = null;
	
	CPropertySignalDispatcher(final String aName) {
		mListeners = new HashMap<>(DEFAULT_COUNT);
		mLastSignals = new HashMap<>(DEFAULT_COUNT);
		
		mName = aName;
	}
	
	@Override
	public void addListener(final UUID aID, final IPropertySignalListener aListener, final boolean aTriggerLast) {
		synchronized (mListeners) {
			Set<IPropertySignalListener> set = mListeners.get(aID);
			
			// The debug log fires only when the first listener for an ID creates its set, not on
			// each later add.
			if (set == null) {
				set = new HashSet<>();
				mListeners.put(aID, set);
				
				LOG.debug("Listener added, id={}, class={}.", aID, aListener.getClass().getName());
			}
			
			
			set.add(aListener);
		}
		
		// The replay runs under the last-signal lock, so no newer signal for that ID can be
		// recorded while the new listener handles the old one.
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
	 * Returns `offset` spaces, e.g. 2 gives two; zero or less gives an empty string.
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
	public IPropertySignal createSignal(final UUID aID) {
		return new CPropertySignal(aID);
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
		// Uses the cache created by `setVerbose(true)`; it is called only while verbose.
		String result = mOffsetStrings.get(aOffset);
		
		if (result == null) {
			result = createOffsetString(aOffset);
			
			mOffsetStrings.put(aOffset, result);
		}
		
		return result;
	}

	@Override
	public void registerName(final UUID aID, final String aName) {
		if (mDebugNames == null) {
			mDebugNames = new HashMap<>();
		}
		
		mDebugNames.put(aID, aName);
	}
	
	/**
	 * Shared by both `removeListener` forms; a null set means the ID never had listeners. Only an
	 * actual removal is logged.
	 */
	private void remove(final UUID aId, final Set<IPropertySignalListener> aSet, final IPropertySignalListener aListener) {
		if (aSet != null) {
			final boolean removed = aSet.remove(aListener);
			
			if (removed) {
				LOG.debug("Listener removed, id={}, class={}.", aId, aListener.getClass().getName());
			}
		}
	}
	
	@Override
	public void removeListener(final IPropertySignalListener aListener) {
		synchronized (mListeners) {
			// Visits every ID, so one call detaches a listener that was added under several IDs.
			// Emptied sets stay in the map.
			for (final Map.Entry<UUID, Set<IPropertySignalListener>> s : mListeners.entrySet()) {
				remove(s.getKey(), s.getValue(), aListener);
			}
		}
	}
	
	@Override
	public void removeListener(final UUID aID, final IPropertySignalListener aListener) {
		synchronized (mListeners) {
			final Set<IPropertySignalListener> set = mListeners.get(aID);
			
			remove(aID, set, aListener);
		}
	}
	
	@Override
	public void setVerbose(final boolean aVerbose) {
		// Holding the listener lock means a delivery in progress finishes before the mode changes.
		// Each switch to on replaces the debug name map, dropping names registered earlier.
		synchronized (mListeners) {
			if (aVerbose) {
				mDebugNames = new HashMap<>();
				mOffsetStrings = new HashMap<>();
			}
			
			mVerbose = aVerbose;
		}
	}
	
	@Override
	public void signal(final IPropertySignal aSignal) {
		if (aSignal != null) {
			// The source is set before storing and delivering, so replayed and live copies both
			// report this dispatcher.
			aSignal.setSource(this);
			
			synchronized (mLastSignals) {
				mLastSignals.put(aSignal.getSignalID(), aSignal);
			}
			
			synchronized (mListeners) {
				final Set<IPropertySignalListener> set = mListeners.get(aSignal.getSignalID());
				
				if (set != null) {
					// A snapshot array lets a listener add or remove listeners during delivery
					// without disturbing this loop.
					for (final IPropertySignalListener l : set.toArray(new IPropertySignalListener[0])) {
						try {
							if (mVerbose) {
								final String s = getOffsetString(mOffset);
								final int counter = ++mCounter;
								
								LOG.trace(
										"{}-->SIGNAL {}, class={} {}",
										s,
										counter,
										l.getClass().getSimpleName(),
										aSignal.toString()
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
							
							// Restores the indentation that the skipped decrement after a failed
							// listener call would have undone.
							if (mVerbose) mOffset -= 2;
						}
					}
				}
			}
		}
	}
	
	@Override
	public void signal(final UUID aID) {
		// Sends a signal with no properties, so every getter on it returns its default.
		final CPropertySignal signal = new CPropertySignal(aID);
		
		signal(signal);
	}
	
}
