/*
 * Stores global properties under case-insensitive keys and tells registered listeners when a value
 * set through addVar changes. makeKey trims and lowercases each key, and a key that is null or
 * blank after trimming makes every accessor do nothing and return null. Values live in a
 * ConcurrentHashMap and listeners in a CopyOnWriteArraySet, so lookups and listener iteration can
 * run while other threads write. After activate, the service registry hands out this holder as
 * IGlobalPropertyHolder.
 */
package de.renmevio.nyssr.impl.remoteskin.vars;

import de.renmevio.nyssr.remoteskin.model.vars.IGlobalPropertyHolder;
import de.renmevio.nyssr.remoteskin.model.vars.IGlobalPropertyListener;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CGlobalPropertyHolder implements IService, IGlobalPropertyHolder
{
    private final Map<String, Object> mProperties;
    private final Set<IGlobalPropertyListener> mListeners;

    public CGlobalPropertyHolder()
    {
        mProperties = new ConcurrentHashMap<>();
        mListeners = new CopyOnWriteArraySet<>();
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry)
    {
        aServiceRegistry.registerService(IGlobalPropertyHolder.class, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
    {
        aServiceRegistry.deregisterService(this);
    }

    /**
     * Storing null deletes the key, because a ConcurrentHashMap cannot hold null values. Setting
     * the value that is already stored returns early without notifying anyone. Listeners receive
     * the caller's key, not the normalized one: addVar(" Color ", "red") stores under "color" but
     * notifies with " Color ".
     */
    public void addVar(@NotNull String aKey, @Nullable Object aValue)
    {
        String key = makeKey(aKey);
        if (null == key) return;
        Object value = mProperties.get(key);
        if (null != value && value.equals(aValue)) return;
        if (null == aValue) mProperties.remove(key);
        else mProperties.put(key, aValue);
        informListeners(aKey, aValue);
    }

    public @Nullable Object get(@NotNull String aKey)
    {
        String key = makeKey(aKey);
        return null != key ? mProperties.get(key) : null;
    }

    public @NotNull Properties getAll()
    {
        Properties properties = new Properties();
        for (Map.Entry<String, Object> e : mProperties.entrySet())
        {
            Object value = e.getValue();
            Object valueOrEmpty = null == value ? "" : value;
            properties.put(e.getKey(), valueOrEmpty);
        }
        return properties;
    }

    /**
     * Removing a key here does not call informListeners, unlike removing it through addVar with a
     * null value.
     */
    public @Nullable Object remove(@NotNull String aKey)
    {
        String key = makeKey(aKey);
        return null != key ? mProperties.remove(key) : null;
    }

    public void addListener(@NotNull IGlobalPropertyListener aListener)
    {
        mListeners.add(aListener);
    }

    public void removeListener(@NotNull IGlobalPropertyListener aListener)
    {
        mListeners.remove(aListener);
    }

    private @Nullable String makeKey(@Nullable String aKey)
    {
        if (null == aKey) return null;
        String normalized = aKey.trim().toLowerCase();
        return normalized.isEmpty() ? null : normalized;
    }

    /**
     * A listener that throws is passed over so the remaining listeners are still notified; its
     * exception is dropped.
     */
    private void informListeners(@NotNull String aKey, @Nullable Object aValue)
    {
        for (IGlobalPropertyListener listener : mListeners)
        {
            try
            {
                listener.notifyChanged(aKey, aValue);
            }
            catch (Exception ignore)
            {
            }
        }
    }
}
