/*
 * Read-only view of one cached file: its bytes, hash and type.
 */
package de.renmevio.nyssr.file.cache;

public interface ICachedFile {
    byte[] getBytes();
    String getHash();
    String getType();
}
