/*
 * Picks an instance id from three candidates in priority order: command, then parent, then JSON. A
 * candidate that is empty or equals "parent" defers to the next one, "random" yields the next
 * value of a process-wide counter, and any other text is used as it stands; if no candidate yields
 * an id, a counter value is used.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context;

import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.key.CUtilNormalize;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CInstanceIdCreator {

    /**
     * Shared by all callers; incrementAndGet makes the first id "1" and keeps ids distinct across
     * threads.
     */
    private static final AtomicLong mInstanceIdCounter = new AtomicLong(0);
    /**
     * When set, every random id is "1" and the counter is left untouched.
     */
    public static boolean mTest = false;

    private CInstanceIdCreator() {

    }

    @Nullable
    private static String createInstanceId(String aInstanceId) {
        if (CUtilString.isEmpty(aInstanceId)) {
            return null;
        }
        if (CUtilNormalize.equals("random", aInstanceId)) {
            return random();
        }
        if (CUtilNormalize.equals("parent", aInstanceId)) {
            return null;
        }
        return aInstanceId;
    }

    @NotNull
    private static String random() {
        return mTest ? "1" : Long.toString(mInstanceIdCounter.incrementAndGet());
    }


    @NotNull
    public static String calculateInstanceId(@Nullable String aInstanceIdCommand, @Nullable String aInstanceIdParent, @NotNull String aInstanceIdJson) {
        String s = createInstanceId(aInstanceIdCommand);
        if (s == null) {
            s = createInstanceId(aInstanceIdParent);
            if (s == null) {
                s = createInstanceId(aInstanceIdJson);
                if (s == null) {
                    return random();
                }
            }
        }
        return s;
    }

}
