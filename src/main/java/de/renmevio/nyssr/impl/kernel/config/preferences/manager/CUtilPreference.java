/*
 * Static helpers that walk a preference tree depth-first through childrenNames and node(child).
 * One collects node paths and the other flattens every key below a node into one map. Both pass on
 * any BackingStoreException.
 */
package de.renmevio.nyssr.impl.kernel.config.preferences.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

class CUtilPreference {
    //
    //
    // Helper functions
    //
    //

    private CUtilPreference() {
        // hide constructor
    }

    /**
     * Example: a start node with child a (which has child b) and child c yields "", "/a", "/a/b",
     * "/c", with siblings in childrenNames order.
     */
    static @NotNull String @NotNull [] listAllPreferenceNodePaths(final @NotNull Preferences aStartNode) throws BackingStoreException {
        final List<String> nodePaths = new ArrayList<>();

        CUtilPreference.addNodePaths(aStartNode, "", nodePaths);

        return nodePaths.toArray(new String[0]);
    }

    private static void addNodePaths(final @NotNull Preferences aNode,
                                     final @NotNull String aPath,
                                     final @NotNull List<String> aNodePaths) throws BackingStoreException {
        aNodePaths.add(aPath);

        final String[] childrenNames = aNode.childrenNames();

        for (final String childName : childrenNames) {
            // Paths are relative to the start node and begin with a slash. The empty check keeps
            // the first level from getting a double slash.
            final String childPath = aPath.isEmpty() ? "/" + childName : aPath + "/" + childName;

            CUtilPreference.addNodePaths(aNode.node(childName), childPath, aNodePaths);
        }
    }

    static void fillPreferencesMap(final @NotNull Preferences aNode,
                                   final @NotNull String aNodePath,
                                   final @NotNull Map<String, String> aPreferencesMap) throws BackingStoreException {
        final String[] keys = aNode.keys();

        for (final String key : keys) {
            final String value = aNode.get(key, null);

            // Unlike listAllPreferenceNodePaths, map keys have no leading slash: key x on the
            // start node stays x, and key y on child a becomes a/y.
            aPreferencesMap.put(aNodePath.isEmpty() ? key : aNodePath + "/" + key, value);
        }

        final String[] childNodes = aNode.childrenNames();

        for (final String child : childNodes) {
            final Preferences childNode = aNode.node(child);

            CUtilPreference.fillPreferencesMap(childNode, aNodePath.isEmpty() ? child : aNodePath + "/" + child, aPreferencesMap);
        }
    }
}
