/*
 * Carries a tree selection report, made of a selection mode and a list of selected entries, each
 * holding an id, a value and a leaf flag. create reads the mode string and the nodes array from a
 * JSON object and builds one CEntry per array element through CEntry.create, keeping only those it
 * accepts. toJson writes the mode name and every entry back under the same keys. The key constants
 * are shared: the outer class uses the mode and list keys, and the nested CEntry uses the id,
 * value and leaf keys.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.ETreeSelectionMode;
import de.renmevio.nyssr.util.CUtilEnum;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventTreeSelectionNotification implements IRemoteSkinEvent {

    static final String LIST_OF_NODES = "nodes";
    static final String SELECTION_MODE = "selectionMode";
    static final String IS_LEAF = "isLeaf";
    static final String ID = "id";
    static final String VALUE = "value";

    private final List<CEntry> mNodes = new ArrayList<>();
    /**
     * Starts as disabled, so an event built with the plain constructor reports disabled until
     * setSelectionMode is called.
     */
    private ETreeSelectionMode mSelectionMode = ETreeSelectionMode.disabled;
    private boolean mIsLeaf;

    public static CEventTreeSelectionNotification create(@Nullable Object aValue){
        if(aValue instanceof CJsonObject){
            CEventTreeSelectionNotification event = new CEventTreeSelectionNotification();
            // A missing selectionMode key yields null here, and the next line then falls back to
            // disabled, the same mode a fresh event starts with.
            String s = CUtilJsonString.fromJson((CJsonObject) aValue, SELECTION_MODE, null);
            ETreeSelectionMode mode = CUtilEnum.fromString(ETreeSelectionMode.class, s, ETreeSelectionMode.disabled);
            event.setSelectionMode(mode);

            // A missing or non-array nodes value leaves the list empty, but the event is still
            // returned; only a non-object input gives null.
            Object o = ((CJsonObject) aValue).getValue(LIST_OF_NODES);
            if(o instanceof CJsonArray){
                for(Object child : ((CJsonArray) o).getChildren()){
                    // Elements that are not objects or carry no id come back as null from
                    // CEntry.create and are skipped, so the list keeps only usable entries in
                    // array order.
                    CEntry entry = CEntry.create(child);
                    if(entry != null){
                        event.addSelection(entry);
                    }
                }
            }
            return event;
        }
        return null;
    }

    public boolean isLeaf(){
        return mIsLeaf;
    }

    public void setIsLeaf(boolean aIsLeaf){
        mIsLeaf = aIsLeaf;
    }

    public void addSelection(@NotNull CEntry aEntry){
        mNodes.add(aEntry);
    }

    @NotNull
    public List<CEntry> getSelectedNodes(){
        return mNodes;
    }

    @NotNull
    public ETreeSelectionMode getSelectionMode() {
        return mSelectionMode;
    }

    public void setSelectionMode(@NotNull ETreeSelectionMode aSelectionMode) {
        mSelectionMode = aSelectionMode;
    }

    @Override
    @NotNull
    public Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(SELECTION_MODE, mSelectionMode.name());
        CJsonArray arr = new CJsonArray();
        for(CEntry node : mNodes){
            arr.add(node.toJson());
        }
        jo.put(LIST_OF_NODES, arr);
        return jo;
    }

    /**
     * Holds one selected node as id, value and leaf flag, and does its own JSON reading and
     * writing with the outer class's keys.
     */
    public static class CEntry{
        private final String mId;
        private final String mValue;
        private final boolean mIsLeaf;

        public CEntry(@NotNull String aId, @Nullable String aValue, boolean aIsLeaf){
            mId = aId;
            mValue = aValue;
            mIsLeaf = aIsLeaf;
        }

        @Nullable
        static CEntry create(@Nullable Object aValue){
            if(aValue instanceof CJsonObject){
                // The id defaults to an empty string, so a missing id and an empty one are both
                // rejected by the check below.
                String id = CUtilJsonString.fromJson((CJsonObject) aValue, ID, "");
                if(!id.isEmpty()){
                    // The value defaults to an empty string and the leaf flag to false, so an
                    // entry read from JSON never has a null value, although the constructor allows
                    // one.
                    String value = CUtilJsonString.fromJson((CJsonObject) aValue, VALUE, "");
                    boolean isLeaf = CUtilJsonBoolean.fromJson((CJsonObject) aValue, IS_LEAF, false);
                    return new CEntry(id, value, isLeaf);
                }
            }
            return null;
        }

        @NotNull
        public String getId(){
            return mId;
        }

        @Nullable
        public String getValue(){
            return mValue;
        }

        public boolean isLeaf(){
            return mIsLeaf;
        }

        @NotNull
        public Object toJson(){
            CJsonObject jo = new CJsonObject(true);
            jo.put(ID, mId);
            jo.put(VALUE, mValue);
            jo.put(IS_LEAF, mIsLeaf);
            return jo;
        }
    }
}
