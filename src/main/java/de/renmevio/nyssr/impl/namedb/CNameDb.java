package de.renmevio.nyssr.impl.namedb;

import de.renmevio.nyssr.namedb.IGeneralIdDatabase;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namedb.IRecordIdDatabase;
import de.renmevio.nyssr.namedb.IResultCodeDatabase;
import de.renmevio.nyssr.namedb.ITargetAddressDatabase;

import org.jetbrains.annotations.NotNull;

/**
 * Central database of names (E.g. user friendly description of record ID, target address, result code and general ID).
 */
final class CNameDb implements INameDb
{
    /**
     * The four databases are created once with this object, and each getter always returns the
     * same instance, so a name stored by one caller is seen by all.
     */
    private final IRecordIdDatabase mMessageNameDb  =  new CRecordIdDatabase();
    private final ITargetAddressDatabase    mTargetNameDb   =  new CTargetAddressDatabase();
    private final IResultCodeDatabase       mResultNameDb   =  new CResultCodeDatabase();
    private final IGeneralIdDatabase    mIdNameDb       =  new CGeneralIdDatabase();


    //------------------------------------------------------------------------------------------------------------------
    // public: INameDb
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Print all entries to log output.
     */
    @Override
    public void dump()
    {
        // Output order is record IDs, target addresses, result codes, then general IDs.
        mMessageNameDb.dump();
        mTargetNameDb.dump();
        mResultNameDb.dump();
        mIdNameDb.dump();
    }

    /**
     * Get central Id database.
     * @return Database.
     * @see IGeneralIdDatabase
     */
    @Override
    public @NotNull IGeneralIdDatabase getGeneralIdDatabase()
    {
        return mIdNameDb;
    }

    /**
     * Get central Record-ID database.
     * @return Database.
     * @see IRecordIdDatabase
     */
    @Override
    public @NotNull IRecordIdDatabase getRecordIdDatabase()
    {
        return mMessageNameDb;
    }

    /**
     * Get central ResultCode database.
     * @return Database.
     * @see IResultCodeDatabase
     */
    @Override
    public @NotNull IResultCodeDatabase getResultCodeDatabase()
    {
        return mResultNameDb;
    }

    /**
     * Get central TargetAddress database.
     * @return Database.
     * @see ITargetAddressDatabase
     */
    @Override
    public @NotNull ITargetAddressDatabase getTargetAddressDatabase()
    {
        return mTargetNameDb;
    }
}
