/*
 * One node of a parsed widget tree. It holds a fixed id and widget type plus mutable attributes,
 * sibling index, parent, child list, string properties and an optional placeholder widget-set id.
 * Entries built from the Widgets section get their attributes from the JSON, while hierarchy
 * parsing sets their indexes and links their children.
 */
package de.renmevio.nyssr.impl.remoteskin.widget.parser.raw;

import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.widget.parser.IWidgetEntry;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CWidgetEntry implements IWidgetEntry
{
    private final String mId;
    private final String mWidgetType;
    /**
     * getChildren returns this list live, so callers that add to it directly skip the parent link
     * that addChild sets.
     */
    private final List<IWidgetEntry> mChildren;
    private CJsonObject mAttributes;
    /**
     * Position within the parent's hierarchy array; it is 0 until setWidgetIndex runs.
     */
    private int mWidgetIndex;
    private IWidgetEntry mParent;
    /**
     * Null unless setPlaceHolderId is called.
     */
    private CWidgetSetId mPlaceHolderId;
    private final CStringProperties mProperties;

    public CWidgetEntry(@NotNull String aId, @NotNull String aWidgetType)
    {
        mChildren = new ArrayList<>();
        mProperties = new CStringProperties();
        mId = aId;
        mWidgetType = aWidgetType;
    }

    @Override
    public void setPlaceHolderId(@NotNull String aWidgetSetName, @Nullable String aInstance)
    {
        mPlaceHolderId = CWidgetSetId.create(aWidgetSetName, aInstance);
    }

    @Override
    public @Nullable CWidgetSetId getPlaceHolderId()
    {
        return mPlaceHolderId;
    }

    /**
     * Also points the child's parent back at this entry, so each call moves the child's parent
     * link to the newest parent.
     */
    @Override
    public void addChild(@NotNull IWidgetEntry aEntry)
    {
        mChildren.add(aEntry);
        aEntry.setParent(this);
    }

    /**
     * Orders entries by widget index only, so siblings sort by their position in the hierarchy
     * array and entries with equal indexes compare as equal.
     */
    @Override
    public int compareTo(@NotNull IWidgetEntry aOther)
    {
        return Integer.compare(mWidgetIndex, aOther.getWidgetIndex());
    }

    /**
     * Null until setAttributes runs.
     */
    @Override
    public CJsonObject getAttributes()
    {
        return mAttributes;
    }

    @Override
    public void setAttributes(@NotNull CJsonObject aAttributes)
    {
        mAttributes = aAttributes;
    }

    public @NotNull List<IWidgetEntry> getChildren()
    {
        return mChildren;
    }

    @Override
    public String getId()
    {
        return mId;
    }

    @Override
    public @Nullable IWidgetEntry getParent()
    {
        return mParent;
    }

    @Override
    public void setParent(@NotNull IWidgetEntry aParent)
    {
        mParent = aParent;
    }

    @Override
    public int getWidgetIndex()
    {
        return mWidgetIndex;
    }

    @Override
    public void setWidgetIndex(int aIndex)
    {
        mWidgetIndex = aIndex;
    }

    @Override
    public String toString()
    {
        return "CWidgetEntry{" +
            "ID='" + mId + '\'' +
            "TYPE='" + getWidgetType() + '\'' +
            '}';
    }

    @Override
    public String getWidgetType()
    {
        return mWidgetType;
    }

    @Override
    public CStringProperties getProperties()
    {
        return mProperties;
    }
}
