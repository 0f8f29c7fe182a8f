/*
 * Builds string ids from objects, from streams or at random, and reports the STRING type it
 * serves. Empty input never becomes an id: fromObject gives null and fromStream gives IId.INVALID.
 */
package de.renmevio.nyssr.id.string;

import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.IIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.unique.integer.IUniqueInteger;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CIdStringFactory implements IIdFactory {
  @Override
  public @Nullable IId fromObject(final Object aObj) {
    // Anything but a non-empty String, null included, falls through to null.
    if (aObj instanceof String && !((String) aObj).isEmpty()) {
      return new CIdString((String) aObj);
    }
    return null;
  }

  @Override
  public @NotNull IId random() {
    return new CIdString(CUtilString.random(20));
  }

  public @NotNull IId random(final @Nullable String aPrefix) {
    // Prefixed ids take the next value the IUniqueInteger service hands out under the key
    // "StringId". A prefix "btn" with next value 7 gives "btn-7".
    final IUniqueInteger ui = CServiceRegistry.getInstance().getService(IUniqueInteger.class);

    assert ui != null;

    return new CIdString(aPrefix + "-" + ui.getNext("StringId"));
  }

  @Override
  public @NotNull IId fromStream(final @NotNull DataInput aStream) throws IOException {
    final String str = CUtilString.fromStream(aStream);

    if (!CUtilString.isEmpty(str)) {
      return new CIdString(str);
    }
    return IId.INVALID;
  }

  @Override
  public @NotNull EIdType getType() {
    return EIdType.STRING;
  }
}
