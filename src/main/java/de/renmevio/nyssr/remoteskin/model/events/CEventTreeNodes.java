package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class represents a collection of tree nodes for use in the remote skin framework.
 * It provides methods to create instances from JSON data, add nodes, retrieve nodes, and
 * convert the tree structure to a JSON representation.
 */
public class CEventTreeNodes implements IRemoteSkinEvent {

    private final List<CEventTreeNode> mNodes = new ArrayList<>();

    /**
     * Private constructor to initialize the CEventTreeNodes instance with a list of nodes.
     * @param aNodes A list of CEventTreeNode to be added to this tree.
     */
    private CEventTreeNodes(List<CEventTreeNode> aNodes) {
        // The nodes are copied into this collection's own list, so later changes to the passed
        // list do not reach this instance.
        mNodes.addAll(aNodes);
    }

    /**
     * Factory method to create an instance of CEventTreeNodes from JSON data.
     * @param aValue The JSON value to parse, which must be an instance of CJsonArray.
     * @return A new instance of CEventTreeNodes if the value is valid; null otherwise.
     */
    @Nullable
    public static CEventTreeNodes create(@Nullable Object aValue) {
        List<CEventTreeNode> nodes = new ArrayList<>();
        // Any non-array value gives null. An array with no usable element still gives an instance,
        // just an empty one.
        if (aValue instanceof CJsonArray) {
            CJsonArray arr = (CJsonArray) aValue;
            for (Object o : arr.getChildren()) {
                // Each element goes through CEventTreeNode.create, so an element that is itself an
                // array adds only its first valid node.
                CEventTreeNode event = CEventTreeNode.create(o);
                if (event != null) {
                    nodes.add(event);
                }
            }
            return new CEventTreeNodes(nodes);
        }
        return null;
    }

    /**
     * Retrieves the list of nodes contained in this tree.
     * @return A List of CEventTreeNode objects in the tree.
     */
    @NotNull
    public List<CEventTreeNode> getNodes(){
        // This is the live list; callers that modify it change this collection.
        return mNodes;
    }

    /**
     * Adds a new node to the tree.
     * @param aNode The node to be added to the tree.
     */
    public void addNode(@NotNull CEventTreeNode aNode){
        mNodes.add(aNode);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + mNodes.size() + " entries";
    }

    /**
     * Converts the current tree structure to a JSON representation.
     * @return A CJsonArray containing JSON representations of all nodes in the tree.
     */
    @Override
    @NotNull
    public Object toJson() {
        CJsonArray arr = new CJsonArray();
        for(CEventTreeNode node : mNodes){
            // Each node contributes its own toJson, an array holding that node. The result is
            // therefore an array of arrays, which create reads back node by node.
            Object o = node.toJson();
            arr.add(o);
        }
        return arr;
    }
}
