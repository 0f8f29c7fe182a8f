package de.renmevio.nyssr.impl.remoteskin.client.context;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registry of the widget sets that are currently mounted, keyed by widget set id. A set counts as
 * online exactly while it is in this map.
 */
class CWidgetSetList
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CWidgetSetList.class);

    private final Map<CWidgetSetId, CWidgetSet> mWidgetSets = new HashMap<>();

    /**
     * Add a WidgetSet to the query functionality of the client.
     *
     * @param aWidgetSet The WidgetSet.
     */
    void add(final @NotNull CWidgetSet aWidgetSet)
    {
        final CWidgetSetId id = aWidgetSet.getId();
        LOG.debug("Add WidgetSet {}", id);
        // A set with an id that is already present replaces the earlier one.
        mWidgetSets.put(id, aWidgetSet);
    }

    /**
     * Search a Widget that is currently online/mounted.
     *
     * @param aWidgetId Id of Widget to be searched.
     * @return null if not found.
     */
    CWidget findWidget(final @NotNull CWidgetId aWidgetId)
    {
        final CWidgetSet ws = this.get(aWidgetId.getWidgetSetId());
        if (ws != null)
        {
            return ws.findWidget(aWidgetId);
        }
        return null;
    }

    /**
     * Search a Widget that is currently online/mounted.
     *
     * @param aWidgetSetId Id of WidgetSet the Widget belongs to.
     * @param aWidgetId Name of Widget to be searched.
     * @return null if not found.
     */
    CWidget findWidget(final @NotNull CWidgetSetId aWidgetSetId,
                       final @NotNull String aWidgetId)
    {
        final CWidgetSet ws = this.get(aWidgetSetId);
        if (ws != null)
        {
            return ws.findWidget(aWidgetId);
        }
        return null;
    }

    CWidgetSet get(final CWidgetSetId aId)
    {
        return mWidgetSets.get(aId);
    }

    CWidget getRootWidget(final CWidgetSetId aWidgetSetId)
    {
        final CWidgetSet set = this.get(aWidgetSetId);
        if (set == null)
        {
            return null;
        }
        return set.getRootWidget();
    }

    /**
     * Online is decided by id only, so a different set object with the same id also counts.
     */
    private boolean isOnline(final @NotNull CWidgetSet aWidgetSet)
    {
        return mWidgetSets.containsKey(aWidgetSet.getId());
    }

    /**
     * Only unmounting the root widget takes the set offline. Unmounting any other widget leaves
     * the set registered.
     */
    void notifyWidgetUnmounted(final @NotNull CWidget aWidget)
    {
        final CWidgetSet widgetSet = aWidget.getWidgetSet();
        if (isOnline(widgetSet))
        {
            // Is the Widget to unmount the root widget?
            // If yes we unmount the whole WidgetSet.
            if (widgetSet.isRootWidget(aWidget))
            {
                mWidgetSets.remove(widgetSet.getId());
            }
        }
    }

    /**
     * Returns the first match in HashMap iteration order, which is unspecified. If several sets
     * hold the component, which one wins is not defined.
     */
    @Nullable
    public CWidget findComponent(final @NotNull Component aComponent)
    {
        for (final CWidgetSet set : mWidgetSets.values())
        {
            final CWidget widget = set.findComponent(aComponent);
            if (widget != null)
            {
                return widget;
            }
        }
        return null;
    }

    /**
     * Writes every set and its widget tree to standard output, one indent level below the set id.
     * The filter is passed on to CWidgetList.dump.
     */
    public void dump(final @Nullable String aFilter)
    {
        final StringBuilder sb = new StringBuilder(2000);
        sb.append(CUtilString.LINE_CRLF);
        for (final CWidgetSet set : mWidgetSets.values())
        {
            sb.append(set.getId()).append(CUtilString.CRLF);
            final CWidgetList list = set.getWidgets();
            list.dump(sb, 1, aFilter);
        }
        sb.append(CUtilString.LINE_CRLF);
        System.out.println(sb);
    }
}
