/*
 * Base widget for Swing menu entries: it wraps a JMenuItem, registers the onPopup attribute and,
 * once listeners are added, turns each action on the component into notifications sent back to the
 * remote side. The check-box, radio and menu subclasses call the package-private constructor and
 * override getComponent with their own component, so listener setup and actionPerformed work on
 * whichever component the subclass supplies. When onPopup is true, an action first sends an
 * onPopup notification built from the context's stored popup events, then in every case an
 * onMenuChosen notification with the command, modifiers and selection state.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.CSwingAbstractButton;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventMenuNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventPopupNotification;
import de.renmevio.nyssr.util.swing.key.CUtilKeyCodes;
import de.renmevio.nyssr.util.swing.key.EKeyModifier;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingMenuItem extends CSwingAbstractButton {

    /**
     * Set only by the public constructor; it stays null for subclasses, and within this class it
     * is read only by getComponent, which they override.
     */
    private JMenuItem mComponent;
    /**
     * Set by the onPopup attribute; decides whether an action also produces a popup notification.
     */
    private boolean mOnPopup = false;

    public CSwingMenuItem(@NotNull final CWidgetSet aWidgetSet, @NotNull final String aId, @NotNull final CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        mComponent = new JMenuItem();
        addHandlers();
    }

    /**
     * Used by subclasses that own a different component; it leaves mComponent unset and registers
     * only the shared onPopup handler.
     */
    CSwingMenuItem(@NotNull final CWidgetSet aWidgetSet, @NotNull final String aId) {
        super(aWidgetSet, aId);
        addHandlers();
    }

    private void addHandlers() {
        final CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("onPopup", this::applyOnPopup);
    }

    /**
     * getComponent is overridable, so a subclass gets this action listener on its own component
     * rather than on mComponent.
     */
    @Override
    public void addListeners() {
        getComponent().addActionListener(this::actionPerformed);
        super.addListeners();
    }

    private boolean applyOnPopup(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof Boolean) {
            mOnPopup = (Boolean) aValue;
            return true;
        }
        return false;
    }

    /**
     * Walks up the parent chain and returns the nearest CSwingPopupMenu ancestor, or null once a
     * widget with no parent is reached first.
     */
    private CSwingPopupMenu findPopup() {
        CWidget p = getParent();
        while (p != null) {
            if (p instanceof CSwingPopupMenu) {
                return (CSwingPopupMenu) p;
            }
            p = p.getParent();
        }
        return null;
    }

    //////////////////////////////////////////////////////////
    /// getter
    //////////////////////////////////////////////////////////

    @NotNull
    @Override
    public JMenuItem getComponent() {
        return mComponent;
    }

    @NotNull
    @Override
    public String getWidgetType() {
        return EWidgetTypes.MenuItem.name();
    }

    private void actionPerformed(final ActionEvent aActionEvent) {
        final JMenuItem component = getComponent();
        final CWidgetSet ws = getWidgetSet();
        // The popup events are scanned in order, and the last CWidgetId and the last Point seen
        // win. Position, component and widget enrichment are added only when both were found.
        if (mOnPopup) {
            CWidgetId wid = null;
            Point point = null;
            final int modifiers = aActionEvent.getModifiers();
            final Collection<EKeyModifier> mods = CUtilKeyCodes.getActionModifiers(modifiers);
            final String actionCommand = component.getActionCommand();
            final List<Object> popupEvents = ws.getContext().getPopupEvents();
            for (final Object popupEvent : popupEvents) {
                if (popupEvent instanceof CWidgetId) {
                    wid = (CWidgetId) popupEvent;
                }
                if (popupEvent instanceof Point) {
                    point = (Point) popupEvent;
                }
            }
            final CEventPopupNotification event = new CEventPopupNotification();
            event.setCommand(actionCommand);
            for (final EKeyModifier mod : mods) {
                event.addModifier(mod);
            }
            if (wid != null && point != null) {
                event.setPosition(point);
                event.setComponent(wid);
                final CWidget widget = ws.getContext().findWidget(wid);
                if (widget != null) {
                    widget.enrichPopupEvent(event);
                }
            }
            final Object jo = event.toJson();
            addNotification("onPopup", jo);
            // This send happens before the onMenuChosen notification below, so a popup action
            // sends two notifications in sequence.
            sendNotification();
        }

        // Modifiers and the command are read again here because the popup branch's locals are
        // scoped to that block.
        final int modifiers = aActionEvent.getModifiers();
        final Collection<EKeyModifier> mods = CUtilKeyCodes.getActionModifiers(modifiers);

        final String actionCommand = component.getActionCommand();
        // Selection is reported only for check-box and radio items; plain items and menus always
        // send false.
        boolean selected = false;
        if (component instanceof JCheckBoxMenuItem) {
            final JCheckBoxMenuItem c = (JCheckBoxMenuItem) component;
            selected = c.getState();
        } else if (component instanceof JRadioButtonMenuItem) {
            final JRadioButtonMenuItem c = (JRadioButtonMenuItem) component;
            selected = c.isSelected();
        }

        final CEventMenuNotification event = new CEventMenuNotification(actionCommand, mods, selected);
        final Object jo = event.toJson();
        addNotification("onMenuChosen", jo);
        sendNotification();
    }

}
