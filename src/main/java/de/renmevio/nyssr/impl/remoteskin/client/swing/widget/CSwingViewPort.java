/*
 * Wraps one Swing JViewport as a remote-skin widget: the viewport is created together with the
 * object and handed out by getComponent, and the widget reports the Viewport type name to the
 * widget set.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.JViewport;

import org.jetbrains.annotations.NotNull;

public class CSwingViewPort extends CSwingJComponent {

    private final JViewport mComponent = new JViewport();

    CSwingViewPort (@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
        super(aWidgetSet, aId);
    }

    @Override
    public @NotNull JViewport getComponent () {
        return mComponent;
    }

    @Override
    public @NotNull String getWidgetType () {
        return EWidgetTypes.Viewport.name();
    }

}
