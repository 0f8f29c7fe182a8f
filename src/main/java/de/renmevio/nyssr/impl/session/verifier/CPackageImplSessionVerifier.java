/*
 * Starts and stops a session verifier service once its dependencies are available. getDependencies
 * declares the kernel configuration, the record helper and the namespace matching FILTER. start
 * fetches those three from the registry, builds a CSessionVerifier with this object as its
 * IDependencies source, and activates it. stop deactivates it and drops it. The getters hand the
 * fetched services to the verifier, so they hold null until start has run.
 */
package de.renmevio.nyssr.impl.session.verifier;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplSessionVerifier implements IServiceStarter, IDependencies
{
 /**
  * The same filter is used when declaring and when fetching the namespace, so both refer to the
  * same namespace.
  */
 private static final String FILTER = "nid=SYSTEM";
 
 private IService                 mService;
 private IKernelConfiguration     mKernelConfiguration;
 private INamespace               mSystemNamespace;
 private IRecordHelper            mRecordHelper;
 
 //-------------------------------------------------------------------------
 
 @Override
 public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
 {
  aDependencyList.add( IKernelConfiguration.class );
  aDependencyList.add( IRecordHelper.class );
  aDependencyList.add( INamespace.class, FILTER );
 }

 //-------------------------------------------------------------------------
 
 @Override
 public void start( @NotNull IServiceRegistry aServiceRegistry )
 throws Exception
 {
  // Guard makes a second start do nothing while a verifier is already active.
  if ( mService == null )
  {
   // Fields are filled before the verifier is built with this, so the getters already return them
   // when it reads them.
   mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
   mRecordHelper        = aServiceRegistry.getServiceOrThrow(IRecordHelper.class);
   mSystemNamespace     = aServiceRegistry.getServiceOrThrow(INamespace.class,FILTER);
   
   mService = new CSessionVerifier(this);
   mService.activate(aServiceRegistry);
  }
 }
 
 //-------------------------------------------------------------------------
 
 @Override
 public void stop( @NotNull IServiceRegistry aServiceRegistry )
 throws Exception
 {
  if ( mService != null )
  {
   mService.deactivate(aServiceRegistry);
   // Clearing the reference lets a later start build and activate a fresh verifier.
   mService = null;
  }
 }
  
 //-------------------------------------------------------------------------
 
 @NotNull
 @Override
 public IKernelConfiguration getKernelConfiguration()
 {
  return mKernelConfiguration;
 }

 //-------------------------------------------------------------------------
 
 @NotNull
 @Override
 public INamespace getSystemNamespace()
 {
  return mSystemNamespace;
 }

 //-------------------------------------------------------------------------
 
 @NotNull
 @Override
 public IRecordHelper getRecordHelper()
 {
  return mRecordHelper;
 }

 //-------------------------------------------------------------------------

} //CPackageImplSessionVerifier
