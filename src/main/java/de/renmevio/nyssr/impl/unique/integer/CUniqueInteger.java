/*
 * Hands out increasing integers per type string and registers itself as IUniqueInteger while
 * active. The counter map is static, so every instance shares it and the counts carry over when
 * the service is stopped and started again.
 */
package de.renmevio.nyssr.impl.unique.integer;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.unique.integer.IUniqueInteger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

class CUniqueInteger implements IService, IUniqueInteger {
    private static final Map<String, AtomicInteger> mIntegers = new HashMap<>();

    @Override
    public int getNext(@NotNull String aType) {
        // Locking the map makes lookup and insert one step, so two first calls for the same type
        // cannot each create their own counter.
        synchronized (mIntegers) {
            AtomicInteger i = mIntegers.get(aType);
            if (i == null) {
                i = new AtomicInteger();
                mIntegers.put(aType, i);
            }

            // The first call for a type returns 1 and the next returns 2; after Integer.MAX_VALUE
            // the counter wraps to Integer.MIN_VALUE.
            return i.incrementAndGet();
        }
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        aServiceRegistry.registerService(IUniqueInteger.class, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        aServiceRegistry.deregisterService(this);
    }
}
