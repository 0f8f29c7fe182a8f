/*
 * Creates IDs of one type from objects, streams or at random; getType tells which type a factory
 * serves.
 */
package de.renmevio.nyssr.id;

import java.io.DataInput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IIdFactory
{



    @Nullable IId fromObject( @Nullable Object aObj );

    @NotNull IId random();

    @NotNull IId fromStream( @NotNull DataInput aStream ) throws IOException;

    @NotNull EIdType getType();

}
