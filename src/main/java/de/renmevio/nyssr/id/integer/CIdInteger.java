/*
 * Wraps one int as an ID that is valid when non-zero; equality, hashing and all text forms come
 * from that value. Instances come from the package's factory, since the class and its constructor
 * are package-private.
 */
package de.renmevio.nyssr.id.integer;

import de.renmevio.nyssr.id.CConstants;
import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.util.CPositiveInteger;

import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CIdInteger implements IId
{


    private final int mValue;



    CIdInteger( int aID )
    {
        mValue = aID;
    }



    @Override
    public int compareTo( @NotNull IId aOther )
    {
        return CIdFactory.compareTo( this, aOther );
    }

    @Override
    public boolean equals( @Nullable Object aObj )
    {
        if ( this == aObj )
        {
            return true;
        }
        if ( aObj == null )
        {
            return false;
        }
        if ( getClass() != aObj.getClass() )
        {
            return false;
        }
        CIdInteger other = (CIdInteger) aObj;
        // Class and value must both match, so this never equals an ID of another class, even one
        // with the same number.
        return mValue == other.mValue;
    }

    public int getInt()
    {
        return mValue;
    }

    @Override
    @NotNull
    public EIdType getType()
    {
        return EIdType.INT;
    }

    @Override
    public int hashCode()
    {
        // Adds the prime to the value, e.g. 5 gives 916. Int addition wraps for large values, and
        // equal values still give equal hashes.
        return CConstants.HASH_PRIM + mValue;
    }

    @Override
    public boolean isValid()
    {
        // Only zero counts as invalid, so negative values are valid.
        return ( mValue != 0 );
    }

    @Override
    public @NotNull String toShortString()
    {
        return valueToString();
    }

    @Override
    public void toStream( @NotNull DataOutput aStream ) throws IOException
    {
        byte b = getType().getValue();
        aStream.writeByte( b );
        // Writes the INT type byte first, then the value in CPositiveInteger's stream form, which
        // the integer factory's fromStream reads back.
        CPositiveInteger.toStream( aStream, mValue );
    }

    @Override
    public String toString()
    {
        return valueToString();
    }

    @Override
    public @NotNull String valueToString()
    {
        return Integer.toString( mValue );
    }

}
