/*
 * Wraps a Swing menu as a remote-skin widget and registers six attribute handlers that map
 * incoming values onto the JMenu. Each handler first checks the value's type or parses it into an
 * event object, returns false when that fails, and returns true after applying it. The
 * insertMenuItem handler is the one that reaches beyond the menu itself: it asks the widget set's
 * context to create a new menu-item widget under this menu at a given position, then sets that
 * item's text.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventComponentOrientation;
import de.renmevio.nyssr.remoteskin.model.events.CEventInsertMenuItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventText;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetId;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventLayoutConstraints;
import de.renmevio.nyssr.util.CUtilBoolean;
import de.renmevio.nyssr.util.CUtilInteger;

import java.awt.ComponentOrientation;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingMenu extends CSwingMenuItem {

    private final JMenu mComponent = new JMenu();

    public CSwingMenu(@NotNull final CWidgetSet aWidgetSet, @NotNull final String aId, @NotNull final CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        final CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("componentOrientation", this::applyComponentOrientation);
        list.addHandler("delay", this::applyDelay);
        list.addHandler("doClick", this::applyDoClick);
        list.addHandler("insertMenuItem", this::applyInsertMenuItem);
        list.addHandler("popupVisible", this::applyPopupVisible);
        list.addHandler("selected", this::applySelected);
    }

    /**
     * Parses the value into an orientation event, where null from create means the value was not
     * usable. WesternEurope maps to left-to-right, MiddleEast maps to right-to-left, and any other
     * orientation falls back to UNKNOWN.
     */
    private boolean applyComponentOrientation(@NotNull final String aKey, @Nullable final Object aValue) {
        final CEventComponentOrientation event = CEventComponentOrientation.create(aValue);
        if (event != null) {
            switch (event.getComponentOrientation()) {
                case WesternEurope -> mComponent.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                case MiddleEast -> mComponent.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                default -> mComponent.setComponentOrientation(ComponentOrientation.UNKNOWN);
            }
            return true;
        }
        return false;
    }

    /**
     * Accepts any Number, such as 300 or 300.0, and converts it through CUtilInteger with 200 as
     * the fallback; the result is the JMenu's delay in milliseconds before its popup shows.
     */
    private boolean applyDelay(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof Number) {
            final int delay = CUtilInteger.fromObject(aValue, 200);
            mComponent.setDelay(delay);
            return true;
        }
        return false;
    }

    /**
     * Any Number triggers a programmatic click, with the value as the press time in milliseconds
     * and 0 as the fallback when conversion fails.
     */
    private boolean applyDoClick(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof Number) {
            final int pressTime = CUtilInteger.fromObject(aValue, 0);
            mComponent.doClick(pressTime);
            return true;
        }
        return false;
    }

    /**
     * Creates a MenuItem widget whose parent is this menu's id and passes the event's position as
     * the layout-constraint index. Returns false when the value does not parse or the context
     * returns no widget; exceptions from widget creation propagate to the caller.
     */
    private boolean applyInsertMenuItem(@NotNull final String aKey, @Nullable final Object aValue) throws Exception {
        final CEventInsertMenuItem event = CEventInsertMenuItem.create(aValue);
        if (event != null) {
            final CEventWidgetId id = event.getId();
            final CEventLayoutConstraints lc = new CEventLayoutConstraints();
            lc.setIndex(event.getPosition());
            final CWidget widget = getWidgetSet().getContext().createWidget(EWidgetTypes.MenuItem.name(), id.getWidgetId(), getId(), lc);
            if (widget != null) {
                // The label comes from the event and is applied only after the widget exists,
                // through its JMenuItem component.
                final CEventText eventText = event.getEventText();
                final String text = eventText.getText();
                final JMenuItem menuItem = (JMenuItem) widget.getComponent();
                menuItem.setText(text);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens or closes the menu's popup directly; non-Boolean values are refused.
     */
    private boolean applyPopupVisible(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof Boolean) {
            final boolean visible = CUtilBoolean.fromObject(aValue, false);
            mComponent.setPopupMenuVisible(visible);
            return true;
        }
        return false;
    }

    /**
     * Only Boolean values change the menu's selection status; anything else is refused with false.
     */
    private boolean applySelected(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof Boolean) {
            final boolean selected = CUtilBoolean.fromObject(aValue, false);
            mComponent.setSelected(selected);
            return true;
        }
        return false;
    }

    //////////////////////////////////////////////////////////
    /// getter
    //////////////////////////////////////////////////////////

    @NotNull
    @Override
    public JMenu getComponent() {
        return mComponent;
    }

    @NotNull
    @Override
    public String getWidgetType() {
        return EWidgetTypes.Menu.name();
    }

}
