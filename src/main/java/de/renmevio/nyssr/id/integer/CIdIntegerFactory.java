/*
 * Builds integer IDs from boxed numbers, digit characters, strings, a stream or a unique-number
 * service, and never produces an ID holding zero. Zero or unsupported input yields null from
 * fromObject and INVALID from fromStream, while random retries until it gets a non-zero number.
 */
package de.renmevio.nyssr.id.integer;

import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.IIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.unique.integer.IUniqueInteger;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilInteger;

import java.io.DataInput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CIdIntegerFactory implements IIdFactory
{





    @Override
    public @Nullable IId fromObject( @Nullable Object aObj )
    {
        if ( aObj == null )
        {
            return null;
        }
        int value = 0;
        if ( aObj instanceof Integer )
        {
            value = (Integer) aObj;
        }
        else if ( aObj instanceof Short )
        {
            value = ((Short) aObj).intValue();
        }
        else if ( aObj instanceof Long )
        {
            // intValue keeps only the low 32 bits, e.g. 4294967297L becomes 1.
            value = ((Long) aObj).intValue();
        }
        else if ( aObj instanceof Byte )
        {
            value = ((Byte) aObj).intValue();
        }
        else if ( aObj instanceof Character c )
        {
            // Only digit characters count, e.g. '7' gives 7; a letter leaves the value at 0 and so
            // ends in null.
            if ( Character.isDigit( c ) )
            {
                value = Character.getNumericValue( c );
            }
        }
        else if ( aObj instanceof String s)
            {
                value = CUtilInteger.fromString( s );
            }
        // Zero marks both input that was not converted and a real zero, so both return null, as
        // does any other object type such as Double.
        if ( value == 0 )
        {
            return null;
        }
        return new CIdInteger( value );
    }

    @Override
    public @NotNull IId random()
    {
        while ( true )
        {
            IUniqueInteger ui = CServiceRegistry.getInstance().getService( IUniqueInteger.class );
            assert ui != null;
            // A non-zero result ends the loop; the assert only checks the service when assertions
            // are enabled.
            int id = ui.getNext( "IntId" );
            if ( id != 0 ) return new CIdInteger( id );
            // 0 is not allowed
        }
    }

    @Override
    public @NotNull IId fromStream( @NotNull DataInput aStream ) throws IOException
    {
        // Reads just the number, so the type byte that CIdInteger.toStream writes before it must
        // already have been consumed.
        int id = CPositiveInteger.fromStream( aStream );
        if ( id == 0 )
        {
            return IId.INVALID;
        }




        return new CIdInteger( id );
}



    @Override
    public @NotNull EIdType getType()
    {
        return EIdType.INT;
    }

}
