package de.renmevio.nyssr.impl.web.dialog.editpreferences;

import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Repräsentiert einen Knoten im Preferences Baum
 */
class CPreferenceNode implements IPreferenceItem {
    /**
     * Name des Knotens
     */
    private final String mNodeName;

    /**
     * Null only for the root node.
     */
    private final IPreferenceItem mParent;

    /**
     * <p>Der vollständige Pfad des Knotens</p>
     */
    private final String mPath;

    /**
     * Html id from createNodeId over the path; the tree also registers this node under it.
     */
    private final String mId;

    /**
     * Map der Key-Value Paare in diesem Knoten
     */
    private final Map<String, CPreferenceValue> mKeyValues;

    /**
     * Map der Kindknoten dieses Knotens
     */
    private final Map<String, CPreferenceNode> mChildNodes;

    /**
     * Konstruktor für einen neuen Preferences Knoten
     */
    public CPreferenceNode(@NotNull String aId,@Nullable IPreferenceItem aParent, @NotNull String aPath, @NotNull String aNodeName) {
        mId = aId;
        mParent = aParent;
        mPath = aPath;
        mNodeName = aNodeName;
        // TreeMaps keep keys and children sorted by name; a second entry with the same name
        // replaces the first.
        mKeyValues = new TreeMap<>();
        mChildNodes = new TreeMap<>();
    }

    /**
     * Getter für den Namen des Knotens
     *
     * @return Knotennamen
     */
    public String getNodeName() {
        return mNodeName;
    }

    /**
     * Getter für die Key-Value Paare
     *
     * @return Alle Preferences die direkt in diesem Knoten liegen
     */
    public Map<String, CPreferenceValue> getKeyValues() {
        // Returns the live map; the builder adds values through it.
        return mKeyValues;
    }

    /**
     * Getter für die Kindknoten dieses Knotens
     *
     * @return Alle Kindknoten dieses Knotens
     */
    public Map<String, CPreferenceNode> getChildNodes() {
        // Also the live map; the builders insert children directly.
        return mChildNodes;
    }

    @Override
    public String toString() {
        return "Node: " + mNodeName + ", Keys: " + mKeyValues +
                ", Children: " + mChildNodes.keySet();
    }


    /////////////////////////////////////////////////////////////////////////
    // region / IPreferenceItem

    @Override
    public @NotNull String getPath() {
        return mPath;
    }

    @Override
    public String getKey() {
        // Nodes carry no key or value, so both getters return null.
        return null;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public boolean isNode() {
        return true;
    }

    @Override
    public IPreferenceItem getParent() {
        return mParent;
    }

    // endregion

    public @NotNull String getId() {
        return mId;
    }

    /**
     * Null when no direct child has that name.
     */
    public CPreferenceNode getChild(@NotNull String aName) {
        return mChildNodes.get(aName);
    }
}
