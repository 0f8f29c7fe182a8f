package de.renmevio.nyssr.impl.namedb;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namedb.IRecordIdDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Get and store names associated to RecordID's.<br>
 */
final class CRecordIdDatabase implements IRecordIdDatabase
{
    private static final ILogger           LOG                  = CLoggerFactory.getLogger(CRecordIdDatabase.class);

    /**
     * Initial capacity of hash map of known names.
     */
    private static final int                MAP_SIZE            = 500;

    /**
     * Same rules as the other name databases: concurrent access without locking, but no null IDs
     * or names.
     */
    private final  Map<IId, String>         mDb                 = new ConcurrentHashMap<>(MAP_SIZE);


    //------------------------------------------------------------------------------------------------------------------
    // package local: Constructors
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Create the database of known names by record ID's.
     */
    CRecordIdDatabase()
    {
    }


    //------------------------------------------------------------------------------------------------------------------
    // public: IRecordIdDatabase
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Dump whole content to log output.
     */
    @Override
    public void dump()
    {
        LOG.info("CRecordIdDatabase: size={}", mDb.size());

        for(final Map.Entry<IId, String> entry  :  mDb.entrySet())
        {
            LOG.trace("{} = {}", entry.getKey(), entry.getValue());
        }
    }

    /**
     * Get the value of the given record ID as string, followed by its stored name in brackets if known.
     *
     * @param aMessageId Id to search for.
     * @return Record ID as string, with the stored name if known.
     */
    @Override
    public @NotNull String getName(final @NotNull IId aMessageId)
    {
        final String name  =  mDb.get(aMessageId);
        // The ID value is always shown, and a known name is appended in parentheses. For example,
        // value text "A1" with name "Ping" gives "A1 (Ping)".
        final String asString  =  aMessageId.valueToString();

        final String result;
        if(name == null)
        {
            result = asString;
        }
        else
        {
            result = asString + " (" + name + ')';
        }

        return result;
    }

    @Override
    public String getNameOrNull(final @NotNull IId aMessageId)
    {
        // Unlike getName, this returns only the stored name without the ID value, or null if the
        // ID is unknown.
        return mDb.get(aMessageId);
    }

    /**
     * Store a name for the given message ID.
     *
     * @param aMessageId   Message ID
     * @param aName        Simple name for easy analytic.
     */
    @Override
    public void putName(final @NotNull IId aMessageId, final @NotNull String aName)
    {
        // This replaces any earlier name for the same ID; a null name throws a
        // NullPointerException.
        mDb.put(aMessageId, aName);
    }

    @Override
    public void removeName(final @NotNull IId aMessageId)
    {
        mDb.remove(aMessageId);
    }
}
