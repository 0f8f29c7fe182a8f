/*
 * Holds the service's display name and an identifier built by CIdFactory from a fixed string.
 */
package de.renmevio.nyssr.web.dialog.login;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

public class CConstants {

    public static final String NAME = "Web Login Dialog Factory";

    public static IId MICRO_SERVICE_ID = CIdFactory.fromObject("WebLoginDialogFactory");

}
