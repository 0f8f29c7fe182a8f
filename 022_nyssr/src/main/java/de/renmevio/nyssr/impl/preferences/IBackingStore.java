/*
 * Persistence contract for CPreferences nodes. It can list owners, load one node by description or
 * all nodes of an owner, and store, update or remove a node by ID. Every operation except
 * availableOwners can fail with CBackingStoreException.
 */
package de.renmevio.nyssr.impl.preferences;

public interface IBackingStore {
    String[] availableOwners();
    CPreferences load(IBackingStoreManager aBackingStoreManager, CPreferencesDescription aDescription) throws CBackingStoreException;
    void store(CPreferences aNode) throws CBackingStoreException;
    void update(CPreferences aNode) throws CBackingStoreException;
    void remove(String aID) throws CBackingStoreException;
    CPreferences[] loadAll(IBackingStoreManager aBackingStoreManager, String aOwnerID) throws CBackingStoreException;
}
