/*
 * Static front end for creating, parsing and serializing slots. It looks up the ISlotFactory
 * service in the CServiceRegistry singleton and delegates to it. When no factory is registered,
 * most methods return null or do nothing, while create and the typed fromObject throw; getFactory
 * logs an error with a stack dump.
 */
package de.renmevio.nyssr.slot;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CSlotFactoryHelper
{
   private static final ILogger LOG = CLoggerFactory.getLogger( CSlotFactoryHelper.class );

   private CSlotFactoryHelper()
   {
   }

   /**
    * Builds an empty slot of the given type by passing a null value, so it also throws when no
    * factory is registered.
    */
   public static @Nullable ISlot create( @NotNull CSlotType aType ) throws CException
   {
      return fromObject( aType, null );
   }

   public static ISlot fromObject( CSlotType aType, Object aValue ) throws CException
   {
      ISlotFactory sf = getFactory();
      if( sf != null )
         return sf.fromObject( aType, aValue );
      // The message names the type through CSlotType.toString, i.e. its name, such as "BYTE".
      throw new CException( CResultCode.UNKNOWN_SLOT_TYPE ).append( "The slot type " ).append( aType ).append( " is unknown." );
   }

   public static @Nullable ISlot fromObject( @Nullable Object aValue )
   {
      ISlotFactory sf = getFactory();
      if( sf != null )
         return sf.fromObject( aValue );
      return null;
   }

   public static @Nullable ISlot fromStream( @NotNull DataInput aStream ) throws IOException
   {
      ISlotFactory sf = getFactory();
      if( sf != null )
         return sf.fromStream( aStream );
      return null;
   }

   private static @Nullable ISlotFactory getFactory()
   {
      // Not cached: each call asks the registry again.
      ISlotFactory slotFactory = CServiceRegistry.getInstance().getService( ISlotFactory.class );

      if( slotFactory == null )
      {
         Thread.dumpStack();
         LOG.error( "Factory is null." );
      }
      return slotFactory;
   }

   public static @Nullable CSlotType getSlotTypeByName( @NotNull String aName )
   {
      ISlotFactory sf = getFactory();
      if( sf != null )
         return sf.getSlotTypeByName( aName );
      return null;
   }

   public static @Nullable CSlotType getSlotTypeByOrdinal( int aOrdinal )
   {
      ISlotFactory sf = getFactory();
      if( sf != null )
         return sf.getSlotTypeByOrdinal( aOrdinal );
      return null;
   }

   public static void registerFactory( @NotNull CSlotType aType, @NotNull ISingleSlotTypeFactory aFactory )
   {
      // Unlike getFactory, this lookup skips a missing factory with no log or stack dump.
      ISlotFactory sf = CServiceRegistry.getInstance().getService( ISlotFactory.class );
      if( sf != null )
         sf.registerFactory( aType, aFactory );
   }

   public static void toStream( @NotNull ISlot aSlot, @NotNull DataOutput aStream ) throws IOException
   {
      ISlotFactory sf = getFactory();
      if( sf != null )
         sf.toStream( aStream, aSlot );
   }
}
