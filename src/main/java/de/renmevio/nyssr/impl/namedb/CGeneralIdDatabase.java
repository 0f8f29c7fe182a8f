package de.renmevio.nyssr.impl.namedb;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namedb.IGeneralIdDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Get and store names associated to general ID's.<br>
 */
final class CGeneralIdDatabase implements IGeneralIdDatabase
{
    private static final ILogger           LOG                   = CLoggerFactory.getLogger(CGeneralIdDatabase.class);

    /**
     * Initial capacity of hash map of known names.
     */
    private static final int              HASH_MAP_SIZE          = 100;

    /**
     * ConcurrentHashMap allows concurrent reads and writes without extra locking, but rejects null
     * IDs and null names with a NullPointerException.
     */
    private        final Map<IId, String> mDb                    = new ConcurrentHashMap<>(HASH_MAP_SIZE);


    //------------------------------------------------------------------------------------------------------------------
    // package local: Constructors
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Create the database of known names by ID's.
     */
    CGeneralIdDatabase()
    {
    }


    //------------------------------------------------------------------------------------------------------------------
    // public: IGeneralIdDatabase
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Dump whole content to log output.
     */
    @Override
    public void dump()
    {
        // The size goes to info and the entries only to trace, so entries appear only with trace
        // logging enabled.
        LOG.info("IdNameDb: size={}", mDb.size());

        for(Map.Entry<IId, String> entry : mDb.entrySet())
        {
            LOG.trace("{} = {}", entry.getKey(), entry.getValue());
        }
    }

    /**
     * Get the stored name of the given ID.
     *
     * @param aId Id to search.
     * @return Name of given ID, otherwise the ID formatted as string.
     */
    @Override
    public @NotNull String getName(final @NotNull IId aId)
    {
        // An unknown ID yields the ID's toString, so the result is never null; use getNameOrNull
        // to tell known IDs from unknown ones.
        String res  =  mDb.get(aId);

        if (res == null)
        {
            res = aId.toString();
        }

        return res;
    }

    @Override
    public String getNameOrNull(final @NotNull IId aId)
    {
        return mDb.get(aId);
    }

    @Override
    public void putName(final @NotNull IId aId, final @NotNull String aName)
    {
        // This replaces any name already stored for the same ID.
        mDb.put(aId, aName);
    }

    @Override
    public void removeName(final @NotNull IId aId)
    {
        // Removing an unknown ID does nothing.
        mDb.remove(aId);
    }
}
