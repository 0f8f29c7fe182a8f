/*
 * Central lookup of service objects by type, optionally narrowed by an instance name. It also
 * manages starters and per-type listeners that are told when services start or stop. Services are
 * added through the registerService overloads and removed either per object or per whole type.
 */
package de.renmevio.nyssr.service;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IServiceRegistry
{
   public void addStarter( @NotNull IServiceStarter aStarter );
   public void deregisterService( @NotNull Object aService );
   public void deregisterStartServiceListener( @NotNull Class<?> aType,
                                               @NotNull IServiceListener aListener );
   public void deregisterStopServiceListener( @NotNull Class<?> aType,
                                              @NotNull IServiceListener aListener );
   public void deregisterServiceType( @NotNull Class<?> aType );
   /**
    * The lookup may return null; the OrThrow variants return a non-null service or throw
    * CException instead.
    */
   public @Nullable <T extends Object> T getService( @NotNull Class<T> aType );
   public @NotNull <T extends Object> T getServiceOrThrow( @NotNull Class<T> aType )
      throws CException;
   public @Nullable <T extends Object> T getService( @NotNull Class<T> aType,
                                                     @NotNull String aInstance );
   public @NotNull <T extends Object> T getServiceOrThrow( @NotNull Class<T> aType,
                                                           @NotNull String aInstance )
      throws CException;
   public void printStatus();
   public void allowStatusPrint();
   /**
    * Three overloads: one with optional properties, one without, and one under an instance name
    * that the two-argument lookups take.
    */
   public void registerService( @NotNull Class<?> aType,
                                @Nullable CStringProperties aProperties,
                                @NotNull Object aService );
   public void registerService( @NotNull Class<?> aType,
                                @NotNull Object aService );
   public void registerService( @NotNull Class<?> aType,
                                @NotNull String aInstance,
                                @NotNull Object aService );
   /**
    * Start and stop listeners are registered per type, and deregistration takes the same type and
    * listener pair.
    */
   public void registerStartServiceListener( @NotNull Class<?> aType,
                                             @NotNull IServiceListener aListener );
   public void registerStopServiceListener( @NotNull Class<?> aType,
                                            @NotNull IServiceListener aListener );
   public void removeStarter( @NotNull IServiceStarter aStarter );
   public boolean isStarted( IServiceStarter aStarter );
   /**
    * Varargs check over service references, declared to throw CException.
    */
   public void checkServicesForNull( Object... aServices )
      throws CException;
}
