package de.renmevio.nyssr.impl.web.dialog.editpreferences;

import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

/// Klasse fuer das Erstellen des Baums fuer eine Preference Datei
// Erwartet Liste von Pfaden in folgendem Format:
// /com/example/node1/node2/node3/...
class CPreferenceTreeBuilder {
    /// Main Methode um den Baum zu generieren und ihn auszugeben
    public static void main(@NotNull String[] aArgs) {
        // Small sample input; prints the resulting tree to standard output.
        CStringProperties preferencesMap = new CStringProperties();

        preferencesMap.put("/nodes/key1", "value1");
        preferencesMap.put("/nodes/subnode1/key2", "value2");
        preferencesMap.put("/nodes/subnode1/subsubnode/key3", "value3");
        preferencesMap.put("/nodes/subnode2/key4", "value4");

        CPreferenceTree tree = buildPreferenceTreeFromKeys(preferencesMap);
        printPreferenceTree(tree.getRoot(), 0);
    }

    /// Methode um den Preferences Baum zu erstellen
    /**
     * @param aNodePaths Array der vollstaendigen Pfade zu den Knoten im Format /com/example/node1
     */
    public static @NotNull CPreferenceTree buildPreferenceTreeFromNodes(@NotNull String @NotNull [] aNodePaths) {
        // Root-Knoten erstellen
        String id = CPreferenceTree.createNodeId("");
        // This root gets path "" while buildPreferenceTreeFromKeys uses "/"; both share the id
        // made from "".
        CPreferenceNode root = new CPreferenceNode(id,null, "", "root");
        CPreferenceTree tree = new CPreferenceTree(root);

        // Alle Pfade durchgehen und in den Baum einfügen
        for (String path : aNodePaths) {
            addPathToTree(tree, root, path);
        }

        return tree;
    }

    /// Hilfsmethode zum Hinzufügen eines Pfades zum Baum
    private static void addPathToTree(@NotNull CPreferenceTree aTree, @NotNull CPreferenceNode aRoot, @NotNull String aPath) {
        // An empty path adds nothing.
        if (CUtilString.isEmpty(aPath)) {
            return;
        }

        // Pfad in Teile aufteilen
        String inPath = aPath.startsWith("/") ? aPath.substring(1) : aPath;
        // "/a/b" gives segments a and b; split drops trailing empty strings, but a doubled slash
        // yields a child named "".
        String[] segments = inPath.split("/");

        CPreferenceNode currentNode = aRoot;
        String path = "";
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            // Paths carry no leading slash, e.g. "a", then "a/b"; node ids hash this form, so both
            // builders give equal ids for equal paths.
            path = i == 0 ? segment : path+"/"+segment;
            CPreferenceNode node = currentNode.getChildNodes().get(segment);

            // Wenn der Knoten noch nicht existiert, erstellen wir ihn
            if (node == null) {
                String id = CPreferenceTree.createNodeId(path);
                node = new CPreferenceNode(id, currentNode,path, segment);
                currentNode.getChildNodes().put(segment, node);
                // Registering in the tree makes the node findable by its id.
                aTree.addNode(node);
            }

            // wir gehen zum neuen (oder vorhandenen) Knoten weiter
            currentNode = currentNode.getChildNodes().get(segment);
        }
    }

    /// Methode um die Key-Value Paare in den Baum einzufügen
    public static void addKeyValuePairs(@NotNull CPreferenceTree aTree, @NotNull CStringProperties aKeyValuePairs) {
        for (String pathKey : aKeyValuePairs.getKeys()) {
            // "/a/b/k" splits into node path "/a/b" and key "k"; getPreferenceNode strips the
            // leading slash.
            int pos = pathKey.lastIndexOf( '/');
            String path;
            String key;
            if (pos != -1) {
                // Pfad des Knotens ermitteln, indem wir den Key aus dem Pfad entfernen
                path = pathKey.substring(0, pos);
                key = pathKey.substring(pos+1);
            } else {
                path = "";
                key = pathKey;
            }

            // Pairs whose node is not in the tree are dropped, so nodes must be added beforehand.
            CPreferenceNode node = aTree.getPreferenceNode(path);
            if (node != null) {
                // Wenn der Knoten existiert, KeyValue Paar hinzufügen
                String value = aKeyValuePairs.get(pathKey);

                // Hashes pathKey as given, leading slash included, while the keys builder hashes
                // the path without it.
                String id = CPreferenceTree.createKeyValueId(pathKey);
                CPreferenceValue valueNode = new CPreferenceValue(node, id, key, value);
                // A repeated key in the same node replaces the earlier value.
                node.getKeyValues().put(key, valueNode);
                aTree.addNode(valueNode);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // region / Baum aus Key-Value Paaren

    /**
     * Methode um den Preferences Baum zu erstellen
     *
     * @param aPreferencesMap CStringProperties as Key/Value Paar mit vollständigen Pfaden zu deren Werte
     */
    public static @NotNull CPreferenceTree buildPreferenceTreeFromKeys(@NotNull CStringProperties aPreferencesMap) {
        // Root-Knoten erstellen
        String id = CPreferenceTree.createNodeId("");
        CPreferenceNode root = new CPreferenceNode(id,null, "/", "root");
        CPreferenceTree tree = new CPreferenceTree(root);

        // Alle Preferences durchgehen
        for (String key : aPreferencesMap.getKeys()) {
            String value = aPreferencesMap.get(key);
            addPathToTree(tree, root, key, value);
        }

        return tree;
    }

    /// Hilfsmethode zum Hinzufügen eines Pfades zum Baum
    private static void addPathToTree(@NotNull CPreferenceTree aTree, @NotNull CPreferenceNode aRoot, @NotNull String aPath, @NotNull String aValue) {
        // Pfad in Teile aufteilen
        String inPath = aPath.startsWith("/") ? aPath.substring(1) : aPath;
        String[] segments = inPath.split("/");

        CPreferenceNode currentNode = aRoot;
        String path = "";
        // All segments but the last become nodes: "/nodes/subnode1/key2" yields nodes and subnode1
        // with key key2; a key without a slash lands on the root.
        for (int i = 0; i < segments.length - 1; i++) {
            String segment = segments[i];
            path = i == 0 ? segment : path+"/"+segment;
            CPreferenceNode node = currentNode.getChildNodes().get(segment);

            // Wenn der Knoten noch nicht existiert, erstellen wir ihn
            if (node == null) {
                String id = CPreferenceTree.createNodeId(path);
                node = new CPreferenceNode(id, currentNode,path, segment);
                currentNode.getChildNodes().put(segment, node);
                aTree.addNode(node);
            }

            // wir gehen zum neuen (oder vorhandenen) Knoten weiter
            currentNode = currentNode.getChildNodes().get(segment);
        }

        // letzter Teil ist der Key
        String key = segments[segments.length - 1];

        // CPreferenceValue (Blatt) zum letzten Knoten hinzufügen
        String id = CPreferenceTree.createKeyValueId(inPath);
        CPreferenceValue value = new CPreferenceValue(currentNode, id, key, aValue);
        currentNode.getKeyValues().put(key, value);
        aTree.addNode(value);
    }

    /// Methode um den Baum in einem gut lesbaren Format auszugeben
    private static void printPreferenceTree(@NotNull CPreferenceNode aNode, int aIndent) {
        // Two spaces per depth level.
        String indentStr = " ".repeat(aIndent * 2);
        System.out.println(indentStr + aNode.getNodeName() + ": " + aNode.getKeyValues());

        for (CPreferenceNode child : aNode.getChildNodes().values()) {
            printPreferenceTree(child, aIndent + 1);
        }
    }

    // endregion
    /////////////////////////////////////////////////////////////////////////////
}
