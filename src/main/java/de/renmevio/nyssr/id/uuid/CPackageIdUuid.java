/*
 * Registers one CIdUuidFactory with CIdFactory on the first init call; repeated calls see the
 * field already set and skip.
 */
package de.renmevio.nyssr.id.uuid;

import de.renmevio.nyssr.id.IIdFactory;
import de.renmevio.nyssr.impl.id.CIdFactory;

public final class CPackageIdUuid {
  private static IIdFactory mUuidFactory;

  private CPackageIdUuid() {

  }

  public static void init() {
    if (mUuidFactory == null) {
      mUuidFactory = new CIdUuidFactory();

      CIdFactory.registerFactory(mUuidFactory);
    }
  }
}
