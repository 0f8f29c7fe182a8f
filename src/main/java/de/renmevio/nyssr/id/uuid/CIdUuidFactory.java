/*
 * Turns UUIDs, UUID text and stream data into UUID ids, or produces a fresh random one. Values
 * that CUtilUuid.isEmpty accepts never become ids: fromObject returns null and fromStream returns
 * IId.INVALID.
 */
package de.renmevio.nyssr.id.uuid;

import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.IIdFactory;
import de.renmevio.nyssr.util.CUtilUuid;

import java.io.DataInput;
import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CIdUuidFactory implements IIdFactory {
  @Override
  public @Nullable IId fromObject(final Object aObj) {
    if (aObj != null) {
      UUID u = null;

      if (aObj instanceof final UUID uuid) {
        u = uuid;
      } else if (aObj instanceof final String objStr) {
        // Strings are parsed by CUtilUuid.fromString. Any other object type leaves u null and ends
        // in null.
        u = CUtilUuid.fromString(objStr);
      }
      if (u != null && !CUtilUuid.isEmpty(u)) {
        return new CIdUuid(u);
      }
    }
    return null;
  }

  @Override
  public @NotNull IId random() {
    return new CIdUuid();
  }

  @Override
  public @NotNull IId fromStream(final @NotNull DataInput aStream) throws IOException {
    final UUID uuid = CUtilUuid.nonNullFromStream(aStream);

    if (CUtilUuid.isEmpty(uuid)) {
      return IId.INVALID;
    }
    return new CIdUuid(uuid);
  }

  @Override
  public @NotNull EIdType getType() {
    return EIdType.UUID;
  }
}
