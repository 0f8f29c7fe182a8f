/*
 * Wraps one JScrollPane as a remote-skin widget. Its one extra attribute handler,
 * scrollRectToVisible, scrolls that pane's viewport.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventRectangle;

import java.awt.Container;

import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scroll pane widget. Its child goes into the viewport, which shows it as the view.
 */
public class CSwingScrollPane extends CSwingJComponent
{
    private final JScrollPane mComponent = new JScrollPane();

    CSwingScrollPane(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        super(aWidgetSet, aId);
        getAttributeHandlerList().addHandler("scrollRectToVisible", this::applyScrollRectToVisible);
    }

    private boolean applyScrollRectToVisible(@NotNull String aKey, @Nullable Object aValue)
    {
        // A value that CEventRectangle.create cannot turn into an event returns false, so the
        // attribute counts as not applied and nothing scrolls. Otherwise the event's rectangle is
        // passed to the viewport.
        CEventRectangle event = CEventRectangle.create(aValue);
        if (event != null) {
            mComponent.getViewport().scrollRectToVisible(event.getRectangle());
            return true;
        }
        return false;
    }

    @Override
    public @Nullable Container getContentPane()
    {
        return mComponent.getViewport();
    }

    @NotNull
    @Override
    public JScrollPane getComponent()
    {
        return mComponent;
    }

    @Override
    public @NotNull String getWidgetType()
    {
        return EWidgetTypes.ScrollPane.name();
    }
}
