/*
 * Wraps a Swing menu bar as a remote-skin widget with handlers for border painting and margin.
 * Menu children are attached straight to the JMenuBar, while every other child type goes through
 * the generic component handling of the superclass.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu;

import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.CSwingJComponent;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventMargin;

import javax.swing.JMenuBar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingMenuBar extends CSwingJComponent {

    private static final ILogger LOG = CLoggerFactory.getLogger(CSwingMenuBar.class);

    private final JMenuBar mComponent = new JMenuBar();

    public CSwingMenuBar(@NotNull final CWidgetSet aWidgetSet, @NotNull final String aId, @NotNull final CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        final CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("borderPainted", this::applyBorderPainted);
        list.addHandler("margin", this::applyMargin);
    }

    /**
     * Only CSwingMenu children are added to the bar itself. Plain menu items and other widgets
     * fall through to the superclass, so a menu item placed directly under a bar is handled like
     * any other child component.
     */
    @Override
    public void addChildComponent(@NotNull final CWidget aChild) {
        if (aChild instanceof CSwingMenu) {
            final JMenuBar bar = getComponent();
            final CSwingMenu m = (CSwingMenu) aChild;
            bar.add(m.getComponent());
        } else {
            super.addChildComponent(aChild);
        }
    }

    /**
     * Logs the new flag at debug level before applying it; non-Boolean values are refused.
     */
    private boolean applyBorderPainted(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof Boolean) {
            final boolean enabled = (Boolean) aValue;
            LOG.debug("Set BorderPainted to {}", enabled);
            mComponent.setBorderPainted(enabled);
            return true;
        }
        return false;
    }

    /**
     * A null from CEventMargin.create means the value was not a margin. After the insets are set,
     * the bar is invalidated and repainted so the layout picks up the new spacing.
     */
    private boolean applyMargin(@NotNull final String aKey, @Nullable final Object aValue) {
        final CEventMargin event = CEventMargin.create(aValue);
        if (event != null) {
            mComponent.setMargin(event.getMargin().toInsets());
            mComponent.invalidate();
            mComponent.repaint();
            return true;
        }
        return false;
    }

    //////////////////////////////////////////////////////////
    /// getter
    //////////////////////////////////////////////////////////

    @NotNull
    @Override
    public JMenuBar getComponent() {
        return mComponent;
    }

    @NotNull
    @Override
    public String getWidgetType() {
        return EWidgetTypes.MenuBar.name();
    }

}
