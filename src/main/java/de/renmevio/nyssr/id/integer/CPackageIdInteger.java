/*
 * Creates the package's integer ID factory and registers it with CIdFactory on the first init
 * call; later calls find the field already set and do nothing.
 */
package de.renmevio.nyssr.id.integer;

import de.renmevio.nyssr.id.IIdFactory;
import de.renmevio.nyssr.impl.id.CIdFactory;

public final class CPackageIdInteger
{



    private static IIdFactory mIntegerFactory = null;


    private CPackageIdInteger()
    {
        // nothing to do here
    }


    public static void init()
    {
        if ( mIntegerFactory == null )
        {
            mIntegerFactory = new CIdIntegerFactory();
            CIdFactory.registerFactory( mIntegerFactory );
        }
    }


}
