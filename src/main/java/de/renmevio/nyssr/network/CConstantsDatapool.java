/*
 * Holds no members; its private constructor prevents any instance from being created.
 */
package de.renmevio.nyssr.network;

public final class CConstantsDatapool {
  private CConstantsDatapool() {}
}
