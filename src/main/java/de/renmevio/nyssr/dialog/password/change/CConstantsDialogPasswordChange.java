/*
 * Holds the password change dialog's display name and micro service id; the private constructor
 * blocks instantiation.
 */
package de.renmevio.nyssr.dialog.password.change;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

public class CConstantsDialogPasswordChange {

    public static final String NAME = "Dialog Password Change";
    public static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_PasswordChange");

    private CConstantsDialogPasswordChange(){

    }

}
