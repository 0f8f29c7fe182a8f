/*
 * Holds the preference tree root and an id index over its nodes and key-value leaves, which the
 * builder fills through addNode as it creates items. getById turns an HTML id back into its item,
 * and getPreferenceNode walks a slash-separated path down from the root.
 */
package de.renmevio.nyssr.impl.web.dialog.editpreferences;

import de.renmevio.nyssr.util.hash.CUtilMd5;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/// Repräsentiert den Baum mit allen Knoten und Blaettern
class CPreferenceTree {
    private static final String ID_PREFIX_FOR_NODE = "node_";
    private static final String ID_PREFIX_FOR_KEY = "key_";
    /**
     * Keyed by getId; adding an item whose id is already present replaces the earlier entry.
     */
    private final Map<String, IPreferenceItem> mIds = new HashMap<>();
    private final CPreferenceNode mRoot;

    public CPreferenceTree(@NotNull CPreferenceNode aRoot) {
        mRoot = aRoot;
        mIds.put(aRoot.getId(), aRoot);
    }

    CPreferenceNode getRoot() {
        return mRoot;
    }

    void addNode(@NotNull IPreferenceItem aItem) {
        mIds.put(aItem.getId(), aItem);
    }

    IPreferenceItem getById(String aId) {
        return mIds.get(aId);
    }

    CPreferenceNode getPreferenceNode(@NotNull String aPath) {
        // A leading slash is dropped, so "/a/b" and "a/b" reach the same node, and an empty path
        // or "/" returns the root.
        String path = aPath.startsWith("/") ? aPath.substring(1) : aPath;
        if (path.isEmpty()) {
            return mRoot;
        }
        String[] segments = path.split("/");

        CPreferenceNode node = mRoot;

        for (String segment : segments) {
            node = node.getChild(segment);
            // Pfad existiert nicht im Baum
            if (node == null) {
                // Stopping here returns null for any missing segment, e.g. "a/x" when node a has
                // no child x.
                break;
            }
        }
        return node;
    }

    static @NotNull String createNodeId(@NotNull String aPath) {
        return CUtilMd5.encodeToHtmlId(ID_PREFIX_FOR_NODE + aPath);
    }

    static @NotNull String createKeyValueId(@NotNull String aPath) {
        return CUtilMd5.encodeToHtmlId(ID_PREFIX_FOR_KEY + aPath);
    }
}
