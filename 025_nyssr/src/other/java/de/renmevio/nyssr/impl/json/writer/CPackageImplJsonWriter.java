/*
 * Starts and stops the JSON beautifier and compact writer services as one package, and declares
 * the JSON parser as its dependency. start creates and activates each service only while its field
 * is null, and stop deactivates and clears it. Repeated start or stop calls therefore do nothing
 * extra, and a stop lets a later start create fresh instances.
 */
package de.renmevio.nyssr.impl.json.writer;

import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplJsonWriter implements IServiceStarter
{
    //~ Instance variables ===========================================================================================

    private IService mService1;
    private IService mService2;

    //~ Methods ======================================================================================================

    @Override
    public void getDependencies ( @NotNull IServiceDependencyList aDependencyList )
    {
        aDependencyList.add( IJsonParser.class );
    }

    @Override
    public void start ( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        if( mService1 == null )
        {
            mService1 = new CJsonBeautifier();
            // The field is assigned before activate, so if activate throws, the instance stays set
            // and a later start does not retry it.
            mService1.activate( aServiceRegistry );
        }
        if( mService2 == null )
        {
            mService2 = new CJsonCompactCompactWriter();
            mService2.activate( aServiceRegistry );
        }
    }

    @Override
    public void stop ( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        if( mService1 != null )
        {
            mService1.deactivate( aServiceRegistry );
            mService1 = null;
        }
        if( mService2 != null )
        {
            mService2.deactivate( aServiceRegistry );
            mService2 = null;
        }
    }
}
