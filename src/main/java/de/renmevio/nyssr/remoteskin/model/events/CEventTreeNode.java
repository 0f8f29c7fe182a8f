package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.events.border.IBorder;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a node within a tree structure, containing attributes such as
 * an id, text label, icon, background color, foreground color, border, font,
 * and a collection of child nodes. This class implements the IRemoteSkinEvent
 * interface and provides methods for manipulating the node and its children.
 */
public class CEventTreeNode implements IRemoteSkinEvent {

    // Keys for JSON serialization
    static final String ID = "id";
    static final String CHILDREN = "children";

    private final String mId;
    private final LinkedList<CEventTreeNode> mChildren = new LinkedList<>();
    private final CEventLabelAttributes mLabelAttributes;

    private CEventTreeNode mParent;

    /**
     * Constructor to create a TreeNode with optional child nodes.
     * @param aId Unique identifier for the node.
     * @param aDisplayedText The text to display in the node.
     * @param aIcon Optional icon for the node.
     * @param aChildren List of child nodes.
     */
    private CEventTreeNode(@NotNull final String aId, @NotNull final String aDisplayedText, @Nullable final CEventIcon aIcon, @Nullable List<CEventTreeNode> aChildren){
        this(aId, aDisplayedText, aIcon);
        if(aChildren != null){
            for(CEventTreeNode child : aChildren){
                addChild(child);
            }
        }
    }

    /**
     * Constructor for creating a new TreeNode with a displayed text and an icon.
     * @param aId Unique identifier for the node.
     * @param aDisplayedText The text to display in the node.
     * @param aIcon Optional icon for the node.
     */
    public CEventTreeNode(@NotNull String aId, @NotNull String aDisplayedText, @Nullable CEventIcon aIcon){
        mId = aId;
        mLabelAttributes = new CEventLabelAttributes();
        mLabelAttributes.setValue(aDisplayedText);
        mLabelAttributes.setIcon(aIcon);
    }

    /**
     * Constructor to create a TreeNode with pre-defined attributes.
     * @param aId Unique identifier for the node.
     * @param aLabelAttributes Pre-defined attributes for the node's label.
     */
    private CEventTreeNode(@NotNull String aId, @NotNull CEventLabelAttributes aLabelAttributes){
        mId = aId;
        mLabelAttributes = aLabelAttributes;
    }

    /**
     * Factory method to create a TreeNode from a JSON object or array.
     * @param aValue The JSON value to create the node from.
     * @return A new TreeNode instance or null if the value is not valid.
     */
    @Nullable
    public static CEventTreeNode create(@Nullable Object aValue){
        // A single object is read as one node, together with its nested children.
        if(aValue instanceof CJsonObject){
            return readNode((CJsonObject)aValue);
        }
        else if(aValue instanceof CJsonArray){
            // For an array, only the first element that parses as a node is returned. Later
            // elements are ignored, and an array with no valid node yields null.
            for(Object child : ((CJsonArray) aValue).getChildren()){
                if(child instanceof CJsonObject){
                    CEventTreeNode node = readNode((CJsonObject) child);
                    if(node != null){
                        return node;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads a TreeNode from a JSON object.
     * @param aJsonObject The JSON object representing the node.
     * @return A new TreeNode instance or null if the JSON is invalid.
     */
    @Nullable
    private static CEventTreeNode readNode(@NotNull CJsonObject aJsonObject){
        // A node without a valid id is dropped. Its whole subtree is dropped with it, even if the
        // children are well formed.
        String id = CUtilJsonString.fromJson(aJsonObject, ID, null);
        if(CUtilString.isValid(id)) {
            CEventLabelAttributes labelAttributes = CEventLabelAttributes.create(aJsonObject);
            if(labelAttributes != null) {
                CEventTreeNode node = new CEventTreeNode(id, labelAttributes);
                List<CEventTreeNode> children = new ArrayList<>();
                // A missing or non-array "children" entry gives a leaf. Elements that are not
                // objects or do not parse are skipped, so the rest of the siblings keep their
                // order.
                Object o = aJsonObject.getValue(CHILDREN);
                if(o instanceof CJsonArray){
                    for(Object c : ((CJsonArray) o).getChildren()){
                        if(c instanceof CJsonObject){
                            // The recursion depth follows the nesting depth of the JSON.
                            CEventTreeNode child = readNode((CJsonObject) c);
                            if(child != null){
                                node.addChild(child);
                            }
                        }
                    }
                }
                // Children added here have no parent set; mParent is only set through setParent.
                return node;
            }
        }
        return null;
    }

    /**
     * Converts this node, with its id, label and children, to a JSON array.
     * @return A JSON array with this node as its only element.
     */
    @Override
    @NotNull
    public Object toJson() {
        // The node itself is written as the one element of an array, which create reads back as
        // this node.
        CJsonArray arr = new CJsonArray();
        writeNode(arr, this);
        return arr;
    }

    /**
     * @return The unique identifier for the node.
     */
    @NotNull
    public String getId(){
        return mId;
    }

    /**
     * @return The displayed text for the node.
     */
    @Nullable
    public String getDisplayedText(){
        return mLabelAttributes.getDisplayedText();
    }

    /**
     * @return The icon associated with the node.
     */
    @Nullable
    public CEventIcon getIcon(){
        return mLabelAttributes.getIcon();
    }

    /**
     * @return The background color of the node.
     */
    @Nullable
    public CEventColor getBackground(){
        return mLabelAttributes.getBackground();
    }

    /**
     * Sets the background color of the node.
     * @param aBackground New background color.
     */
    public void setBackground(CEventColor aBackground) {
        mLabelAttributes.setBackground(aBackground);
    }

    /**
     * @return The foreground color of the node.
     */
    @Nullable
    public CEventColor getForeground(){
        return mLabelAttributes.getForeground();
    }

    /**
     * Sets the foreground color of the node.
     * @param aForeground New foreground color.
     */
    public void setForeground(CEventColor aForeground) {
        mLabelAttributes.setForeground(aForeground);
    }

    /**
     * @return The border of the node.
     */
    @Nullable
    public IBorder getBorder(){
        return mLabelAttributes.getBorder();
    }

    /**
     * Sets the border of the node.
     * @param aBorder New border to be set.
     */
    public void setBorder(IBorder aBorder) {
        mLabelAttributes.setBorder(aBorder);
    }

    /**
     * @return The font associated with the node.
     */
    @Nullable
    public CEventFont getFont(){
        return mLabelAttributes.getFont();
    }

    /**
     * Sets the font of the node.
     * @param aFont New font to be set.
     */
    public void setFont(CEventFont aFont) {
        mLabelAttributes.setFont(aFont);
    }

    /**
     * @return The parent node, or null if this node is a root node.
     */
    @Nullable
    public CEventTreeNode getParent(){
        return mParent;
    }

    /**
     * Sets the parent node.
     * @param aParent The parent node to be set.
     */
    public void setParent(@Nullable CEventTreeNode aParent){
        mParent = aParent;
    }

    /**
     * @return The tooltip text for the node.
     */
    public String getTooltip(){
        return mLabelAttributes.getTooltip();
    }

    /**
     * Sets the tooltip text for the node.
     * @param aText The tooltip text to be set.
     */
    public void setTooltip(String aText) {
        mLabelAttributes.setTooltip(aText);
    }

    /**
     * Adds a child node to this node.
     * @param aNode The child node to be added.
     */
    public void addChild(@NotNull CEventTreeNode aNode){
        // Duplicates are not checked, so a node with an equal id can be added twice.
        mChildren.add(aNode);
    }

    /**
     * Removes a child node from this node.
     * @param aNode The child node to be removed.
     */
    public void removeChild(@NotNull CEventTreeNode aNode){
        // Matching uses equals, which compares ids only. The first child with the same id is
        // removed, even if it is a different instance.
        mChildren.remove(aNode);
    }

    /**
     * @return A LinkedList of child nodes.
     */
    @NotNull
    public LinkedList<CEventTreeNode> children(){
        // This is the live list, so changes made through it change this node's children.
        return mChildren;
    }

    /**
     * Writes the node and its children to a JSON array.
     * @param aJsonArray The JSON array where the node will be added.
     * @param aNode The node to be written.
     */
    private void writeNode(@NotNull CJsonArray aJsonArray, @NotNull CEventTreeNode aNode){
        // This assumes the label attributes serialise to a CJsonObject; anything else fails the
        // cast. The node's id is then added to that same object.
        CJsonObject jo = (CJsonObject) aNode.mLabelAttributes.toJson();
        jo.put(ID, aNode.mId);
        // The "children" key is left out for leaves. readNode treats a missing key as no children,
        // so a leaf reads back the same way.
        if(!aNode.mChildren.isEmpty()) {
            CJsonArray arr = new CJsonArray();
            for(CEventTreeNode node : aNode.mChildren){
                writeNode(arr, node);
            }
            jo.put(CHILDREN, arr);
        }
        aJsonArray.add(jo);
    }

    /**
     * Identity is the id alone. Label, icon, colours and children play no part, which keeps equals
     * consistent with hashCode.
     */
    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CEventTreeNode node = (CEventTreeNode) aO;
        return mId.equals(node.mId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    @Override
    public String toString() {
        // This can be null when the label has no text.
        return mLabelAttributes.getDisplayedText();
    }
}
