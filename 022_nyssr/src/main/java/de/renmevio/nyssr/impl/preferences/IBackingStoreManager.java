/*
 * Supplies the IBackingStore; an instance is passed into IBackingStore.load and loadAll.
 */
package de.renmevio.nyssr.impl.preferences;

public interface IBackingStoreManager {
    IBackingStore getStore();
}
