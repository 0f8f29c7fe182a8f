package de.renmevio.nyssr.impl.namedb;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namedb.ITargetAddressDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Get and store names associated to target addresses.<br>
 */
final class CTargetAddressDatabase implements ITargetAddressDatabase
{
    private static final ILogger          LOG                      = CLoggerFactory.getLogger(CTargetAddressDatabase.class);
    /**
     * Initial capacity of hash map of known names.
     */
    private static final int              MAP_SIZE                 = 100;

    /**
     * Keys are matched by CTargetAddress equals and hashCode, so a lookup needs an equal address,
     * not the same object.
     */
    private final  Map<CTargetAddress, String> mDb  = new ConcurrentHashMap<>(MAP_SIZE);


    //------------------------------------------------------------------------------------------------------------------
    // package local: Constructors
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Create the database of known names by target addresses.
     */
    CTargetAddressDatabase()
    {
    }


    //------------------------------------------------------------------------------------------------------------------
    // public: ITargetAddressDatabase
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Dump whole content to log output.
     */
    @Override
    public void dump()
    {
        LOG.info("TargetNameDb: size={}", mDb.size());

        for(final Map.Entry<CTargetAddress, String> entry  :  mDb.entrySet())
        {
            LOG.trace("{} = {}", entry.getKey(), entry.getValue());
        }
    }

    @Override
    public @NotNull String getName(final @NotNull CTargetAddress aAddress)
    {
        // An unknown address falls back to its toString, so the result is never null.
        String name  =  mDb.get(aAddress);

        if(name == null)
        {
            name = aAddress.toString();
        }

        return name;
    }

    @Override
    public @Nullable String getNameOrNull(final @NotNull CTargetAddress aAddress)
    {
        return mDb.get(aAddress);
    }

    /**
     * Store a name for the given target address.
     *
     * @param aAddress Target address.
     * @param aName    Associate name
     */
    @Override
    public void putName(final @NotNull CTargetAddress aAddress, final @NotNull String aName)
    {
        // This replaces any name already stored for an equal address; a null name throws a
        // NullPointerException.
        mDb.put(aAddress, aName);
    }

    @Override
    public void removeName(final @NotNull CTargetAddress aAddress)
    {
        // Removing an unknown address does nothing.
        mDb.remove(aAddress);
    }
}
