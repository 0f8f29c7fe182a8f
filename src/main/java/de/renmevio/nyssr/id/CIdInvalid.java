/*
 * Represents the invalid ID: every instance equals every other, hashes to one constant, reports
 * type INVALID and is never valid. Its text forms are all empty. It serializes as just the type
 * byte, so a reader finds INVALID with no payload after it.
 */
package de.renmevio.nyssr.id;

import de.renmevio.nyssr.impl.id.CIdFactory;

import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CIdInvalid implements IId
{



    private static final int PRIM = 87685587;



    @Override
    public int compareTo( @NotNull IId aOther )
    {
        // Delegated like the other IDs, so the order is antisymmetric and 0 against another
        // invalid ID.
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
        // Equality by class alone, with no field compared, makes any two instances equal, which
        // matches the constant hash.
        return getClass() == aObj.getClass();
}

    @Override
    public @NotNull EIdType getType()
    {
        return EIdType.INVALID;
    }


    @Override
    public int hashCode()
    {
        return CIdInvalid.PRIM;
    }
    @Override
    public boolean isValid()
    {
        return false;
    }
    @Override
    @NotNull
    public String toShortString()
    {
        return "";
    }
    @Override
    public void toStream( @NotNull DataOutput aStream ) throws IOException
    {
        byte b = getType().getValue();
        aStream.writeByte( b );
    }

    @Override
    public String toString()
    {
        return "";
}

    @Override
    public @NotNull String valueToString()
    {
        return "";
}

}
