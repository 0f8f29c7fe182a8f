/*
 * Registers nineteen user-database record classes with the record registry helper when the service
 * starts, and deregisters the same nineteen, in the same order, when it stops. getDependencies
 * names IRecordRegistryHelper. start and stop each look that helper up again from the service
 * registry instead of keeping it in a field, so no state is held between the calls. When the
 * lookup yields null, either method returns normally without touching any record class.
 */
package de.renmevio.nyssr.session.api.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageSessionApiRecords implements IServiceStarter
{

    /**
     * Adds the record registry helper as the single dependency of this starter, since start and
     * stop both need to look it up.
     */
    @Override public void getDependencies( @NotNull final IServiceDependencyList aDependencyList )
    {
        aDependencyList.add( IRecordRegistryHelper.class );
    }

    @Override public void start( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
    {
        // The helper is fetched on every call instead of being stored, so stop works with whatever
        // helper the registry returns at that moment.
        final IRecordRegistryHelper tRecordRegistryHelper = aServiceRegistry.getService( IRecordRegistryHelper.class );
        // A missing helper is not treated as an error: the method registers nothing and returns
        // normally.
        if ( tRecordRegistryHelper != null )
        {
            // Each call registers one generated record class. A new record class needs a line here
            // and a matching deregisterRecord line in stop, or stop will not remove it.
            tRecordRegistryHelper.registerRecord( CRecordUserDbAddRolesToUser.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbChangePassword.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbCreateRole.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbCreateUser.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbDeleteRight.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbDeleteRole.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbDeleteUser.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbGetRightList.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbGetRightListForRole.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbGetRoleList.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbGetRoleRecord.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbGetUserList.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbGetUserRecord.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbGrantRightToRole.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbRemoveRolesFromUser.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbRevokeRightFromRole.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbRoleRecord.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbUpdateUserRecord.class );
            tRecordRegistryHelper.registerRecord( CRecordUserDbUserRecord.class );
        }
    }

    /**
     * Mirrors start: it looks up the helper again and, if present, deregisters the same nineteen
     * classes, and does nothing when the helper is absent.
     */
    @Override public void stop( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
    {
        final IRecordRegistryHelper tRecordRegistryHelper = aServiceRegistry.getService( IRecordRegistryHelper.class );
        if ( tRecordRegistryHelper != null )
        {
            // The deregistration list keeps the order of the registration list in start, so the
            // two can be compared line by line.
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbAddRolesToUser.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbChangePassword.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbCreateRole.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbCreateUser.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbDeleteRight.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbDeleteRole.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbDeleteUser.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbGetRightList.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbGetRightListForRole.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbGetRoleList.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbGetRoleRecord.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbGetUserList.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbGetUserRecord.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbGrantRightToRole.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbRemoveRolesFromUser.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbRevokeRightFromRole.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbRoleRecord.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbUpdateUserRecord.class );
            tRecordRegistryHelper.deregisterRecord( CRecordUserDbUserRecord.class );
        }
    }
}
