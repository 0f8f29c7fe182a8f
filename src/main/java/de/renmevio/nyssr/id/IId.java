/*
 * Defines what every ID kind provides: ordering, value equality, validity, text forms and writing
 * itself to a stream.
 */
package de.renmevio.nyssr.id;

import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IId extends Comparable<IId>
{





    /**
     * One shared invalid instance, returned for example when an integer ID read from a stream is
     * zero.
     */
    static final IId INVALID = new CIdInvalid();





    @Override
    boolean equals( @Nullable Object aObj );

    @NotNull
    EIdType getType();

    @Override
    int hashCode();

    boolean isValid();

    @NotNull String toShortString();

    void toStream( @NotNull DataOutput aStream ) throws IOException;


    @NotNull String valueToString();



}
