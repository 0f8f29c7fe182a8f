/*
 * Builds the widget tree from the Hierarchy object, in which each member name is a parent id and
 * its array lists the children as comma-separated strings. Children are matched against the
 * entries already created from the Widgets section. An unknown id becomes a new entry built from
 * the string's key=value pairs. Each child gets its array position as widget index and is attached
 * to its parent through addChild.
 */
package de.renmevio.nyssr.impl.remoteskin.widget.parser.raw;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.arguments.CArgumentList;
import de.renmevio.nyssr.util.key.CUtilNormalize;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.widget.parser.IWidgetEntry;
import de.renmevio.nyssr.widget.parser.IWidgetEntryList;

import java.util.UUID;

public class CUtilHierarchyParser
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilHierarchyParser.class);

    private CUtilHierarchyParser()
    {
    }

    /**
     * Members whose value is not an array are ignored. A parent id with no entry yet gets a new
     * entry of type "?" so its children still have a node to attach to.
     */
    public static void parse(CWidgetEntryList aEntryList, CJsonObject aJsonObject, String aName) throws CException
    {
        for (String parentId : aJsonObject.keys())
        {
            Object value = aJsonObject.getValue(parentId);
            if (value instanceof CJsonArray)
            {
                IWidgetEntry widget = aEntryList.find(parentId);
                if (null == widget)
                {
                    widget = new CWidgetEntry(parentId, "?");
                    aEntryList.add(widget);
                }
                parseSingle(aEntryList, widget, (CJsonArray)value);
            }
        }
        LOG.info("Okay: Success: {} parsed.", aName);
    }

    private static void parseSingle(IWidgetEntryList aEntryList, IWidgetEntry aParent, CJsonArray aJSONArray) throws CException
    {
        // The index advances for every array item, string or not, so ["a,widgetType=Button", 5,
        // "#,widgetType=Label"] gives a index 0 and the generated label index 2.
        int index = 0;
        for (Object child : aJSONArray.getChildren())
        {
            if (child instanceof String)
            {
                CArgumentList args = new CArgumentList()
                    .setDelimiter(",")
                    .toLower()
                    .split(child);

                // "#" (or a missing id) requests a generated id
                String id = args.getString(0, "#");
                if ("#".equals(id))
                {
                    id = UUID.randomUUID().toString();
                }

                // An existing entry only takes the new index and keeps its attributes. Because
                // addChild also runs for it, an id listed under two parents becomes a child of
                // both, and its parent field ends up pointing at the last one.
                IWidgetEntry entry = aEntryList.find(id);
                if (null == entry)
                {
                    CJsonObject entryAttributes = new CJsonObject(true);
                    // Everything after the id is read as key=value properties, and widgetType is
                    // required among them.
                    CStringProperties attr = args.parseProperties(1, "=");
                    String widgetType = attr.getNormalized("widgetType");
                    if (CUtilString.isEmpty(widgetType))
                    {
                        throw new CException(CResultCode.PARSING_ERROR)
                            .append("Missing widgetType on Object ")
                            .append(child.toString());
                    }
                    else
                    {
                        // A placeholder copies all its properties into the entry's own properties
                        // and adds placeholderid. Its placeholder id is built with the entry id as
                        // the widget set name and instanceid as the instance, and its attributes
                        // hold only id and widgetType.
                        if (CUtilNormalize.equals(EWidgetTypes.PlaceHolder.name(), widgetType))
                        {
                            entry = new CWidgetEntry(id, widgetType);
                            entry.getProperties().addAll(attr);
                            entry.getProperties().put("placeholderid", id);
                            String instanceId = attr.getNormalized("instanceid", "");
                            entry.setPlaceHolderId(id, instanceId);
                        }
                        else
                        {
                            entry = new CWidgetEntry(id, widgetType);
                            for (String key : attr.getKeys())
                            {
                                entryAttributes.put(key, attr.get(key));
                            }
                        }
                    }

                    entry.setWidgetIndex(index);
                    // id and widgetType are written last, so they override any parsed property
                    // with the same key.
                    entryAttributes.put("id", id);
                    entryAttributes.put("widgetType", widgetType);
                    entry.setAttributes(entryAttributes);
                    aEntryList.add(entry);
                }
                else
                {
                    entry.setWidgetIndex(index);
                }
                aParent.addChild(entry);
            }
            ++index;
        }
    }
}
