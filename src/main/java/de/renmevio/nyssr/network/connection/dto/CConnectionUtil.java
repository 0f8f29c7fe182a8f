/*
 * Converts connection objects to and from CRecordDataConnection records, copies them, and builds a
 * one-line debug description. fromRecord fills missing record fields with defaults and derives the
 * local port from the local address. toRecord writes every field except the port and the start
 * time, so a round trip rebuilds the port from the address text and takes a new start time.
 */
package de.renmevio.nyssr.network.connection.dto;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.network.connection.records.CRecordDataConnection;
import de.renmevio.nyssr.network.connection.records.EConnectionType;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class CConnectionUtil {
  private CConnectionUtil() {}

  /**
   * Creates a copy of the given connection with the same ID and field values.
   * @param aSrc Source connection.
   * @return Returns a copy of the connection provided.
   */
  @NotNull
  public static CConnectionDto copy(@NotNull CConnectionDto aSrc) {
    // The copy is built through the constructor, so its start time is taken when copy runs rather
    // than copied from the source.
    CConnectionDto dto = new CConnectionDto(aSrc.getID());
    dto.setType(aSrc.getType());
    dto.setIncoming(aSrc.isIncoming());
    dto.setConnectionAddress(aSrc.getConnectionAddress());
    dto.setLocalAddress(aSrc.getLocalAddress());
    dto.setRemoteAddress(aSrc.getRemoteAddress());
    dto.setLocalPort(aSrc.getLocalPort());
    dto.setUsage(aSrc.getUsage());
    dto.setRemoteNodeAddress(aSrc.getRemoteNodeAddress());
    dto.setRemoteInstanceID(aSrc.getRemoteInstanceID());
    return dto;
  }

  private static int extractLocalPort(@NotNull String aLocalAddress) {
    int i = aLocalAddress.lastIndexOf(':');
    int localPort;
    if (i >= 0) {
      String s = aLocalAddress.substring(i + 1);
      localPort = CUtilInteger.fromString(s);
    } else {
      localPort = 0;
    }
    return localPort;
  }

  @NotNull
  public static CConnectionDto fromRecord(@NotNull CRecord aRecord) {
    // A record with no connection ID gets a fresh random UUID, so two reads of such a record yield
    // objects that are not equal.
    UUID id = CRecordDataConnection.getConnectionId(aRecord, UUID.randomUUID());
    CConnectionDto dto = new CConnectionDto(id);
    String t = CRecordDataConnection.getConnectionType(aRecord, "");
    // A missing type falls back to the empty string, which Enum.valueOf rejects with
    // IllegalArgumentException, as it does any name that is not an EConnectionType constant.
    dto.setType(EConnectionType.valueOf(t));
    String localAddress = CRecordDataConnection.getLocalAddress(aRecord, null);
    dto.setLocalAddress(localAddress);
    int localPort = (localAddress == null) ? 0 : extractLocalPort(localAddress);
    dto.setLocalPort(localPort);
    dto.setIncoming(CRecordDataConnection.getIncoming(aRecord, false));
    dto.setRemoteAddress(CRecordDataConnection.getRemoteAddress(aRecord, null));
    dto.setConnectionAddress(CRecordDataConnection.getTargetAddress(aRecord, null));
    String usageName = CRecordDataConnection.getConnectionUsage(aRecord, EConnectionUsage.UNKNOWN.name());
    // getByName maps a missing or unrecognized usage name to UNKNOWN instead of throwing.
    EConnectionUsage usage = EConnectionUsage.getByName(usageName);
    dto.setUsage(usage);
    dto.setRemoteNodeAddress(CRecordDataConnection.getRemoteNodeAddress(aRecord, null));
    dto.setRemoteInstanceID(CRecordDataConnection.getRemoteInstanceId(aRecord, null));
    return dto;
  }

  @NotNull
  public static CRecord toRecord(@NotNull CConnectionDto aDto) throws CException {
    CRecord rec = CRecordDataConnection.create();
    CRecordDataConnection.setConnectionId(rec, aDto.getID());
    // Writes the type by its enum name, which is what fromRecord reads back with valueOf; the
    // local port is not written because fromRecord recomputes it from the local address.
    CRecordDataConnection.setConnectionType(rec, aDto.getType().name());
    CRecordDataConnection.setIncoming(rec, aDto.isIncoming());
    CRecordDataConnection.setLocalAddress(rec, aDto.getLocalAddress());
    CRecordDataConnection.setRemoteAddress(rec, aDto.getRemoteAddress());
    CRecordDataConnection.setTargetAddress(rec, aDto.getConnectionAddress());
    CRecordDataConnection.setConnectionUsage(rec, aDto.getUsage().name());
    CRecordDataConnection.setRemoteNodeAddress(rec, aDto.getRemoteNodeAddress());
    CRecordDataConnection.setRemoteInstanceId(rec, aDto.getRemoteInstanceID());
    return rec;
  }

  @NotNull
  public static String getDetailedInfo(@NotNull CConnectionDto aDto) {
    CTargetAddress ta = aDto.getConnectionAddress();
    // Without a target address, the TID shown is IId.INVALID.
    IId tid = (ta == null) ? IId.INVALID: ta.getTID();
    return CConnectionDto.class.getSimpleName()
      + " ID=" + CUtilUuid.toShortString(aDto.getID())
      + " Usage=" + aDto.getUsage()
      + " Type=" + aDto.getType()
      + " TID=" + tid
      + " Local=" + aDto.getLocalAddress()
      + " Remote=" + aDto.getRemoteAddress()
    ;
  }

}
