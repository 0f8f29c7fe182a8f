package de.renmevio.nyssr.impl.service;

import de.renmevio.nyssr.service.IServiceListener;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The listeners registered here will be notified about service events of one event type
 */
class CServiceRegistryListenerList {
    /**
     * Passed to every listener together with the event type.
     */
    private final IServiceRegistry mServiceRegistry;
    private final String mEventType;
    /**
     * Keyed by service class name. The ArrayList values are guarded by synchronized on this map.
     */
    private final Map<String, List<IServiceListener>> mListener;

    CServiceRegistryListenerList(@NotNull IServiceRegistry aServiceRegistry, @NotNull String aEventType) {
        mServiceRegistry = aServiceRegistry;
        mEventType = aEventType;
        mListener = new ConcurrentHashMap<>();
    }

    /**
     * Register a service listener for a certain type of service.
     *
     * @param aClass    the service class, for which events shall be captured
     * @param aListener the listener
     */
    public void registerListener(@NotNull Class<?> aClass, @NotNull IServiceListener aListener) {
        synchronized (mListener) {
            String name = aClass.getName();
            // Duplicates are allowed. A listener registered twice is notified twice.
            List<IServiceListener> listeners = mListener.computeIfAbsent(name, k -> new ArrayList<>());
            listeners.add(aListener);
        }
    }

    /**
     * de-registers a service listener for a certain type of service.
     *
     * @param aClass    the service class, for which events shall be captured
     * @param aListener the listener
     */
    void deregisterListener(@NotNull Class<?> aClass, @NotNull IServiceListener aListener) {
        synchronized (mListener) {
            List<IServiceListener> listeners = mListener.get(aClass.getName());
            if (listeners != null) {
                // Removes one occurrence. An empty list stays in the map.
                listeners.remove(aListener);
            }
        }
    }

    /**
     * Notifies the listeners registered for the type of the given service about the event of this list.
     *
     * @param aService the affected service
     */
    void notifyListener(@NotNull CService aService) {
        String name = aService.getService().getName();
        // The listeners are copied under the lock and called outside it. A listener may therefore
        // (de)register during a notification, and the change takes effect from the next event.
        List<IServiceListener> list = new ArrayList<>();
        synchronized (mListener) {
            List<IServiceListener> listeners = mListener.get(name);
            if (listeners != null) {
                list.addAll(listeners);
            }
        }
        for (IServiceListener l : list) {
            try {
                l.notifyServiceEvent(mServiceRegistry,
                        mEventType,
                        aService.getService(),
                        aService.getInstance(),
                        aService.getProperties());
            } catch (Exception e) {
                // One failing listener is logged, and the remaining listeners are still notified.
                CServiceRegistry.LOG.error(e, "Error notifying listener");
            }
        }
    }


    public void reset() {
        synchronized (mListener) {
            mListener.clear();
        }
    }
}
