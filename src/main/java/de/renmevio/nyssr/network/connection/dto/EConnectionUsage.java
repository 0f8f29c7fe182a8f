/*
 * Lists the ways a connection can be used, with UNKNOWN as the fallback.
 */
package de.renmevio.nyssr.network.connection.dto;

import org.jetbrains.annotations.NotNull;

public enum EConnectionUsage {
  UNKNOWN,
  PRIVATE,
  MESSAGING,
  NNTP
  ;

  @NotNull
  public static EConnectionUsage getByName(String aValue) {
    if (aValue != null) {
      EConnectionUsage[] arr = values();
      for (EConnectionUsage usage : arr) {
        if (aValue.equals(usage.name())) {
          return usage;
        }
      }
    }
    return UNKNOWN;
  }
}
