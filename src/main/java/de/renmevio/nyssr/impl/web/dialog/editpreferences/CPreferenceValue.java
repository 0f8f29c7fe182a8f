/*
 * Leaf of the preference tree holding one key and its value, tied to the node that contains it.
 * getPath returns that node's path, which does not include the key, and getParent and getNode both
 * return the same containing node.
 */
package de.renmevio.nyssr.impl.web.dialog.editpreferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CPreferenceValue implements IPreferenceItem {

    private final String mId;

    private final CPreferenceNode mNode;

    private final String mKey;

    private final String mValue;

    /**
     * aValue may be null, and getValue then returns null.
     */
    CPreferenceValue(@NotNull CPreferenceNode aNode, @NotNull String aId, @NotNull String aKey, @Nullable String aValue) {
        mId = aId;
        mNode = aNode;
        mKey = aKey;
        mValue = aValue;
    }

    public @NotNull String getId() {
        return mId;
    }

    @Override
    public @NotNull String getPath() {
        return mNode.getPath();
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public boolean isNode() {
        return false;
    }

    @Override
    public IPreferenceItem getParent() {
        return mNode;
    }

    public @NotNull CPreferenceNode getNode() {
        return mNode;
    }

    /**
     * @return Key des Paars
     */
    public @NotNull String getKey() {
        return mKey;
    }
}
