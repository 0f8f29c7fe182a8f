/*
 * Keeps a widget set's widgets in one map keyed by id that preserves insertion order, so every
 * scan (by name, by component, by type, for roots) returns the earliest matching widget. Widgets
 * are added or replaced by id, removed by id, or swapped in place by replaceWidget, which rebuilds
 * the map to keep positions. notifyWidgets sends to all entries in that order. dump prints through
 * the owning set's root widget rather than through the map.
 */
package de.renmevio.nyssr.remoteskin.model;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.util.key.CUtilNormalize;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CWidgetList
{
    @NotNull
    private LinkedHashMap<CWidgetId, CWidget> mMap;

    CWidgetList() {
        mMap = new LinkedHashMap<>();
    }

    public void add(@NotNull CWidget aWidget) {
        // A widget with the same id replaces the stored one; e.g. adding A, then B, then a new A
        // leaves the order A, B with the new A.
        mMap.put(aWidget.getId(), aWidget);
    }

    public void addAll(@NotNull final CWidgetList aWidgets) {
        // Iterates the copy from getAll, so addAll(this) does not change the map it is walking.
        for (CWidget w : aWidgets.getAll()) {
            add(w);
        }
    }

    CWidget findPlaceHolder() {
        for (final CWidget w : mMap.values()) {
            String widgetType = w.getWidgetType();
            // The match ignores case; a null type from getWidgetType just fails the match, because
            // equalsIgnoreCase accepts null.
            if ("PlaceHolder".equalsIgnoreCase(widgetType)) {
                return w;
            }
        }
        return null;
    }
    @Nullable
    public CWidget get(@NotNull String aKey) {
        final String key = CUtilNormalize.normalize(aKey);
        CWidget retval = null;
        for (final Map.Entry<CWidgetId, CWidget> e : mMap.entrySet()) {
            String name = e.getKey().getName();
            // The normalized key is compared with the id's name as it is stored; the first match
            // in insertion order wins, and null is returned if none matches.
            if (name.equals(key)) {
                retval = e.getValue();
                break;
            }
        }
        return retval;
    }

    public CWidget get(@NotNull CWidgetId aKey) {
        return mMap.get(aKey);
    }

    Collection<CWidget> getAll() {
        return new ArrayList<>(mMap.values());
    }

    public void getRootWidgets(@NotNull Collection<CWidget> aToFill) {
        for (final CWidget w : mMap.values()) {
            // Appends to aToFill without clearing it first.
            if (w.getParent() == null) {
                aToFill.add(w);
            }
        }
    }

    public void remove(@NotNull CWidget aWidget) {
        mMap.remove(aWidget.getId());
    }

    void replaceWidget(@NotNull CWidget aWidgetToReplace, @NotNull CWidget aReplacement, boolean aChildrenOnly) {
        LinkedHashMap<CWidgetId, CWidget> newMap = new LinkedHashMap<>();
        for (final Map.Entry<CWidgetId, CWidget> e : mMap.entrySet()) {
            CWidgetId k = e.getKey();
            CWidget v = e.getValue();
            // Matches by identity; e.g. with [A, B, C], replacing B by its children X and Y gives
            // [A, X, Y, C], and no match yields an unchanged copy.
            if (v == aWidgetToReplace) {
                if (aChildrenOnly) {
                    for (final CWidget child : aReplacement.children()) {
                        newMap.put(child.getId(), child);
                    }
                }
                else {
                    newMap.put(aReplacement.getId(), aReplacement);
                }
            }
            else {
                newMap.put(k, v);
            }
        }
        mMap = newMap;
    }

    public int size() {
        return mMap.size();
    }

    public void notifyWidgets(ENotification aNotification, final Object... aObjects) {
        for (final CWidget widget : mMap.values()) {
            widget.notifyWidget(aNotification, aObjects);
        }
    }

    @Nullable
    public CWidget findComponent(@NotNull Component aComponent) {
        CWidget found = null;
        for (final CWidget w : mMap.values()) {
            if (aComponent == w.getComponent()) {
                found = w;
                break;
            }
        }
        return found;
    }

    public void dump(@NotNull StringBuilder aSb, int aLeadingTabCount, String aFilter) {
        if (!mMap.isEmpty()) {
            final Collection<CWidget> values = mMap.values();
            // Only the first widget's set is used; an empty list or a null root writes nothing.
            final CWidget first = values.iterator().next();
            final CWidget rootWidget = first.getWidgetSet().getRootWidget();
            if (rootWidget != null) {
                rootWidget.dump(aSb, aLeadingTabCount, aFilter);
            }
        }
    }
}
