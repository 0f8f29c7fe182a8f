/*
 * Creates one CWidgetEntry per object in the Widgets array and stores it in the entry list; items
 * that are not JSON objects are skipped. Each object must carry string id and widgetType members.
 * Otherwise a CException with MISSING_ARGUMENT is thrown and parsing stops.
 */
package de.renmevio.nyssr.impl.remoteskin.widget.parser.raw;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeTemplateList;
import de.renmevio.nyssr.result.CResultCode;

import org.jetbrains.annotations.NotNull;

class CWidgetParser
{
    private CWidgetParser()
    {
    }

    static void parse(@NotNull CWidgetEntryList aEntryList, @NotNull CAttributeTemplateList aTemplateList, @NotNull CJsonArray aArray) throws CException
    {
        for (Object o : aArray.getChildren())
        {
            if (o instanceof CJsonObject)
            {
                parseWidgetObject(aEntryList, aTemplateList, (CJsonObject)o);
            }
        }
    }

    private static void parseWidgetObject(@NotNull CWidgetEntryList aEntryList, @NotNull CAttributeTemplateList aTemplateList, @NotNull CJsonObject aJsonObject) throws CException
    {
        // The id is read first so a missing-widgetType error can name the widget. widgetType is
        // read before the template merge, so it must be present in the widget object itself.
        String id = readId(aJsonObject);
        String widgetType = readWidgetType(id, aJsonObject);
        CWidgetEntry entry = new CWidgetEntry(id, widgetType);

        // The template merge runs on this object before the same object instance is stored as the
        // entry's attributes.
        aTemplateList.merge(aJsonObject);
        entry.setAttributes(aJsonObject);

        // A later widget with the same normalized id replaces the earlier entry.
        aEntryList.add(entry);
    }

    private static @NotNull String readWidgetType(String aId, @NotNull CJsonObject aJsonObject) throws CException
    {
        Object value = aJsonObject.getValue("widgetType");
        if (value instanceof String)
        {
            return (String)value;
        }
        throw new CException(CResultCode.MISSING_ARGUMENT)
            .append("Widget has no widgetType: ID=")
            .append(aId);
    }

    private static @NotNull String readId(@NotNull CJsonObject aJsonObject) throws CException
    {
        Object value = aJsonObject.getValue("id");
        if (value instanceof String)
        {
            return (String)value;
        }
        throw new CException(CResultCode.MISSING_ARGUMENT)
            .append("Widget has no ID");
    }
}
