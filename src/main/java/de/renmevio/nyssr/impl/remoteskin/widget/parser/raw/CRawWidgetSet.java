/*
 * Mutable result of one raw parse. CRemoteSkinRawJsonParser sets the name and instance id from the
 * header, then fills the entry list from the widgets and hierarchy sections.
 */
package de.renmevio.nyssr.impl.remoteskin.widget.parser.raw;

import de.renmevio.nyssr.widget.parser.IRawWidgetSet;

import org.jetbrains.annotations.NotNull;

public class CRawWidgetSet implements IRawWidgetSet
{
    private final CWidgetEntryList mWidgetEntries;
    private String mName;
    /**
     * Stays null until setInstanceIdFromJson is called.
     */
    private String mInstanceIdFromJson;

    public CRawWidgetSet()
    {
        mWidgetEntries = new CWidgetEntryList();
        mInstanceIdFromJson = null;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    public void setName(@NotNull String aName)
    {
        mName = aName;
    }

    /**
     * Returns the live list, which the widget and hierarchy parsers add to directly.
     */
    @Override
    public CWidgetEntryList getWidgetEntries()
    {
        return mWidgetEntries;
    }

    /**
     * Returns the name as is, so it is null until setName runs.
     */
    @Override
    public String toString()
    {
        return mName;
    }

    @Override
    public String getInstanceIdFromJson()
    {
        return mInstanceIdFromJson;
    }

    public void setInstanceIdFromJson(@NotNull String aInstanceId)
    {
        mInstanceIdFromJson = aInstanceId;
    }
}
