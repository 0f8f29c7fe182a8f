/*
 * Registers one CIdStringFactory with CIdFactory on the first call of init; later calls find the
 * field set and do nothing.
 */
package de.renmevio.nyssr.id.string;

import de.renmevio.nyssr.id.IIdFactory;
import de.renmevio.nyssr.impl.id.CIdFactory;

public final class CPackageIdString {
  private static IIdFactory mStringFactory;

  private CPackageIdString() {

  }

  public static void init() {
    if (mStringFactory == null) {
      mStringFactory = new CIdStringFactory();

      CIdFactory.registerFactory(mStringFactory);
    }
  }
}
