/*
 * Turns a widget-set JSON document into a CRawWidgetSet in four fixed steps: the WidgetSet header,
 * then Templates, then Widgets, then Hierarchy. Templates are read before widgets because each
 * widget object is merged with the template list. The hierarchy runs last because it looks up the
 * entries that the widgets step created and links them as children. A missing or wrongly typed
 * required section is reported through CExceptionLogger.logAndThrow with code 2105. The JSON
 * parser is fetched from the service registry in activate, so parse needs activate to have run
 * first.
 */
package de.renmevio.nyssr.impl.remoteskin.widget.parser.raw;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CExceptionLogger;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeTemplateList;
import de.renmevio.nyssr.remoteskin.model.keys.EWidgetSetJsonKeys;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.widget.parser.IRemoteSkinRawJsonParser;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class CRemoteSkinRawJsonParser implements IService, IRemoteSkinRawJsonParser
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinRawJsonParser.class);
    /**
     * Null until activate fetches IJsonParser from the registry.
     */
    private IJsonParser mJsonParser;

    /**
     * Called by the package starter so the registry knows this service needs IJsonParser.
     */
    static void getDependencies(IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(IJsonParser.class);
    }

    @Override
    public CRawWidgetSet parse(@NotNull String aJson) throws CException
    {
        // The template list is local to one call, so templates never carry over between documents.
        CAttributeTemplateList templateList = new CAttributeTemplateList();
        CRawWidgetSet widgetSet = new CRawWidgetSet();
        CJsonObject root = mJsonParser.parse(aJson, true);
        parseWidgetSetHeader(widgetSet, root);
        parseTemplates(templateList, root);
        parseWidgets(widgetSet, templateList, root);
        parseHierarchy(widgetSet, root);
        return widgetSet;
    }

    /**
     * The Templates section is optional and the method returns quietly when it is absent. If
     * present, it must be an object whose members are objects; null members are skipped. Template
     * names are trimmed and lowercased, so " Button " is stored as "button".
     */
    private void parseTemplates(@NotNull CAttributeTemplateList aTemplateList, @NotNull CJsonObject aRoot) throws CException
    {
        LOG.debug("Parse Templates");
        Object templates = aRoot.getValue(EWidgetSetJsonKeys.Templates.name());
        if (null == templates) return;

        if (templates instanceof CJsonObject jsonObject)
        {
            Collection<String> keys = jsonObject.keys();
            for (String key : keys)
            {
                LOG.debug("Found Template {}", key);
                String keyLower = key.trim().toLowerCase();
                Object child = jsonObject.getValue(key);
                if (child instanceof CJsonObject childObject) aTemplateList.addTemplate(keyLower, childObject);
                else if (null != child) CExceptionLogger.logAndThrow(getClass(), 2105, "{0} is no JSON Object", key);
            }
        }
        else
        {
            CExceptionLogger.logAndThrow(getClass(), 2105, "{0} is no JSON Object", EWidgetSetJsonKeys.Templates.name());
        }
    }

    private void parseWidgetSetHeader(@NotNull CRawWidgetSet aWidgetSet, @NotNull CJsonObject aRoot) throws CException
    {
        LOG.debug("Parse WidgetSet");

        // WidgetSet must be an object with a string widgetsetname. instanceid is optional and goes
        // through CUtilString.fromObject with an empty-string default.
        Object widgetSetValue = aRoot.getValue(EWidgetSetJsonKeys.WidgetSet.name());
        if (widgetSetValue instanceof CJsonObject widgetHeader)
        {
            Object nameValue = widgetHeader.getValue("widgetsetname");
            if (nameValue instanceof String name)
            {
                aWidgetSet.setName(name);
            }
            else
            {
                CExceptionLogger.logAndThrow(getClass(), 2105, "No attribute {0} found in {1}", "widgetsetname", EWidgetSetJsonKeys.WidgetSet.name());
            }

            Object value = widgetHeader.getValue("instanceid");
            String instanceId = CUtilString.fromObject(value, "");
            assert null != instanceId;
            aWidgetSet.setInstanceIdFromJson(instanceId);
        }
        else
        {
            CExceptionLogger.logAndThrow(getClass(), 2105, "No JSON Object {0} found", EWidgetSetJsonKeys.WidgetSet.name());
        }
    }

    /**
     * Widgets must be an array; its entries are added straight into the widget set's own list.
     */
    private void parseWidgets(@NotNull CRawWidgetSet aWidgetSet, @NotNull CAttributeTemplateList aTemplateList, @NotNull CJsonObject aRoot) throws CException
    {
        LOG.debug("Parse Widgets");
        Object value = aRoot.getValue(EWidgetSetJsonKeys.Widgets.name());
        if (value instanceof CJsonArray)
        {
            CWidgetParser.parse(aWidgetSet.getWidgetEntries(), aTemplateList, (CJsonArray)value);
        }
        else
        {
            CExceptionLogger.logAndThrow(getClass(), 2105, "No JSON Array {0} found", EWidgetSetJsonKeys.Widgets.name());
        }
    }

    /**
     * Hierarchy must be an object. The widget set name is passed along only for the success log
     * message.
     */
    private void parseHierarchy(@NotNull CRawWidgetSet aWidgetSet, @NotNull CJsonObject aRoot) throws CException
    {
        Object hierarchy = aRoot.getValue(EWidgetSetJsonKeys.Hierarchy.name());
        if (hierarchy instanceof CJsonObject)
        {
            CUtilHierarchyParser.parse(aWidgetSet.getWidgetEntries(), (CJsonObject)hierarchy, aWidgetSet.getName());
        }
        else
        {
            CExceptionLogger.logAndThrow(getClass(), 2105, "No JSON Object {0} found", EWidgetSetJsonKeys.Hierarchy.name());
        }
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry)
    {
        // The JSON parser is looked up before registering, so the service can parse as soon as the
        // registry hands it out.
        mJsonParser = aServiceRegistry.getService(IJsonParser.class);
        aServiceRegistry.registerService(IRemoteSkinRawJsonParser.class, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
    {
        aServiceRegistry.deregisterService(this);
    }
}
