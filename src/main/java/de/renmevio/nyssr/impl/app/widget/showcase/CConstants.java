/*
 * Holds the showcase's fixed identity values and fills in one shared application description,
 * which both the factory and every running application instance return as their description.
 */
package de.renmevio.nyssr.impl.app.widget.showcase;

import de.renmevio.nyssr.app.CApplicationDescription;

import java.util.UUID;

public class CConstants {
    /** Application ID */
    public static final UUID APP_ID = UUID.fromString("6be9eb5f-88c9-4209-a705-ac34e869b839");
    /** Application Name */
    public static final String APPLICATION_NAME = "WidgetShowcase";
    /** Short Description */
    public static final String APP_SHORT_DESC = "Show some Swing Widgets";
    /** Long Description */
    public static final String APP_LONG_DESC = "Show some Swing Widgets";
    /** Icon to use */
    public static final String ICON = "apps/WidgetShowcase/WidgetShowcase.png";
    /** Application Description */
    public static final CApplicationDescription mDesc = new CApplicationDescription(APP_ID);

    /**
     * Constants
     */
    private CConstants() {

    }

    static {
        // Runs after mDesc is constructed because static initializers execute in source order;
        // placed above that field, these calls would find mDesc still null.
        mDesc.setName(APPLICATION_NAME);
        mDesc.setShortDescription(APP_SHORT_DESC);
        mDesc.setLongDescription(APP_LONG_DESC);
        mDesc.setIconPath(ICON);
    }
}
