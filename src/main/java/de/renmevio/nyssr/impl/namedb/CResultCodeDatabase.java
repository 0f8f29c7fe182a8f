/*
 * Keeps an optional readable name for each integer result code and turns codes into text for
 * display, falling back to the plain decimal number when no name is stored. All methods read or
 * write one concurrent map, so lookups and updates need no extra locking.
 */
package de.renmevio.nyssr.impl.namedb;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namedb.IResultCodeDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Get and store names associated to ResultCodes.<br>
 */
final class CResultCodeDatabase implements IResultCodeDatabase
{
    /**
     * dump writes the size at info level and each entry at trace level.
     */
    private static final ILogger           LOG                    = CLoggerFactory.getLogger(CResultCodeDatabase.class);
    /**
     * Initial capacity of hash map of known names.
     */
    private static final int               MAP_SIZE               = 100;


    /**
     * Keys are boxed result codes; being a ConcurrentHashMap, it rejects null names in putName
     * with a NullPointerException.
     */
    private final Map<Integer, String>     mDb                    = new ConcurrentHashMap<>(MAP_SIZE);


    //------------------------------------------------------------------------------------------------------------------
    // package local: Constructors
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Create the database of known names by result codes.
     */
    CResultCodeDatabase()
    {
    }


    //------------------------------------------------------------------------------------------------------------------
    // public: IResultCodeDatabase
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Dump whole content to log output.
     */
    @Override
    public void dump()
    {
        LOG.info("CResultCodeDatabase: size={}", mDb.size());

        // Iterates a weakly consistent view, so entries added or removed during the dump may or
        // may not appear.
        for(final Map.Entry<Integer, String> entry  :  mDb.entrySet())
        {
            LOG.trace("{} = {}", entry.getKey(), entry.getValue());
        }
    }

    @Override
    public @NotNull String getName(final int aResultCode)
    {
        // An unknown code yields its decimal text, for example 42 gives "42", so the result is
        // never null.
        String name  =  mDb.get(aResultCode);

        if(name == null)
        {
            name = Integer.toString(aResultCode);
        }

        return name;
    }

    @Override
    public String getNameOrNull(final int aResultCode)
    {
        // Unlike getName, returns null for unknown codes, letting callers tell a stored name from
        // the fallback.
        return mDb.get(aResultCode);
    }

    @Override
    public void putName(final int aResultCode, final @NotNull String aName)
    {
        // A second call for the same code replaces the earlier name.
        mDb.put(aResultCode, aName);
    }

    @Override
    public void removeName(final int aResultCode)
    {
        // Removing an unknown code does nothing.
        mDb.remove(aResultCode);
    }
}
