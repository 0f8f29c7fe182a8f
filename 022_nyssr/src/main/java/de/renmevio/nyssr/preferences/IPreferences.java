package de.renmevio.nyssr.preferences;

import de.renmevio.nyssr.impl.preferences.CBackingStoreException;

/**
 * The method set follows java.util.prefs.Preferences, but store failures surface as
 * CBackingStoreException. The put, get, typed accessor, remove, parent, node, name and
 * absolutePath methods declare no checked exception. keys, childrenNames, nodeExists, clear, sync,
 * flush and removeNode do declare it, so callers must handle a store failure there. Every typed
 * getter returns the caller's default when the key has no value, so a missing key and a stored
 * default look the same.
 */
public interface IPreferences {
    /**
     * Associates the specified string value with the specified key in this preference node.
     *
     * @param aKey the key
     * @param aValue the string value
     */
    void put(String aKey, String aValue);
    /**
     * Returns the string value associated with the specified key in this preference node,
     * or the specified default if there is none.
     *
     * @param aKey the key
     * @param aDefault the default value
     */
    String get(String aKey, String aDefault);
    /**
     * Removes the value associated with the specified key in this preference node, if any.
     *
     * @param aKey the key
     */
    void remove(String aKey);
    /**
     * Removes this preference node.
     *
     * @throws CBackingStoreException if the attempt to remove the node failed
     */
    void removeNode() throws CBackingStoreException;
    /**
     * Associates the specified boolean value with the specified key in this preference node.
     *
     * @param aKey the key
     * @param aValue the boolean value
     */
    void putBoolean(String aKey, boolean aValue);
    /**
     * Returns the boolean value associated with the specified key in this preference node,
     * or the specified default if there is none.
     * 
     * @param aKey the key
     * @param aDefault the default value
     */
    boolean getBoolean(String aKey, boolean aDefault);
    /**
     * Associates the specified int value with the specified key in this preference node.
     *
     * @param aKey the key
     * @param aValue the int value
     */
    void putInt(String aKey, int aValue);
    /**
     * Returns the int value associated with the specified key in this preference node,
     * or the specified default if there is none.
     *
     * @param aKey the key
     * @param aDefault the default value
     */
    int getInt(String aKey, int aDefault);
    /**
     * Associates the specified long value with the specified key in this preference node.
     *
     * @param aKey the key
     * @param aValue the long value
     */
    void putLong(String aKey, long aValue);
    /**
     * Returns the long value associated with the specified key in this preference node,
     * or the specified default if there is none.
     *
     * @param aKey the key
     * @param aDefault the default value
     */
    long getLong(String aKey, long aDefault);
    /**
     * Associates the specified float value with the specified key in this preference node.
     *
     * @param aKey the key
     * @param aValue the float value
     */
    void putFloat(String aKey, float aValue);
    /**
     * Returns the float value associated with the specified key in this preference node,
     * or the specified default if there is none.
     *
     * @param aKey the key
     * @param aDefault the default value
     */
    float getFloat(String aKey, float aDefault);
    /**
     * Associates the specified double value with the specified key in this preference node.
     *
     * @param aKey the key
     * @param aValue the double value
     */
    void putDouble(String aKey, double aValue);
    /**
     * Returns the double value associated with the specified key in this preference node,
     * or the specified default if there is none.
     *
     * @param aKey the key
     * @param aDefault the default value
     */
    double getDouble(String aKey, double aDefault);
    /**
     * Associates the specified byte array with the specified key in this preference node.
     *
     * @param aKey the key
     * @param aValue the byte array value
     */
    void putByteArray(String aKey, byte[] aValue);
    /**
     * Returns the byte array associated with the specified key in this preference node,
     * or the specified default if there is none.
     *
     * @param aKey the key
     * @param aDefault the default value
     */
    byte[] getByteArray(String aKey, byte[] aDefault);
    /**
     * Returns all of the keys that have an associated value in this preference node.
     *
     * @throws CBackingStoreException on a backing store failure
     */
    String[] keys() throws CBackingStoreException;
    /**
     * Returns the names of the children of this preference node.
     *
     * @throws CBackingStoreException on a backing store failure
     */
    String[] childrenNames() throws CBackingStoreException;
    /**
     * Returns the parent preference node of this preference node.
     */
    IPreferences parent();
    /**
     * Returns <tt>true</tt> if the named preference node exists.
     *
     * @throws CBackingStoreException on a backing store failure
     */
    boolean nodeExists(String aName) throws CBackingStoreException;
    /**
     * Returns the named preference node.
     */
    IPreferences node(String aName);
    /**
     * Returns this preference node's name.
     */
    String name();
    /**
     * Returns this preference node's absolute path name.
     */
    String absolutePath();
    /**
     * Removes all of the preferences (key-value associations) in this preference node.
     *
     * @throws CBackingStoreException on a backing store failure
     */
    void clear() throws CBackingStoreException;
    /**
     * Synchronizes this preference node with the backing store.
     *
     * @throws CBackingStoreException on a backing store failure
     */
    void sync() throws CBackingStoreException;
    /**
     * Writes the changes of this preference node into the backing store.
     *
     * @throws CBackingStoreException on a backing store failure
     */
    void flush() throws CBackingStoreException;
}
