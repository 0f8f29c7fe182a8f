/*
 * Immutable pair of a message and the name of the right to check for it; the constructor stores
 * both exactly as given.
 */
package de.renmevio.nyssr.impl.app.util;

import de.renmevio.nyssr.message.CMessage;

public class CRightToCheck {

    private final CMessage mMessage;
    private final String mRightToCheck;

    public CRightToCheck(CMessage aMessage, String aRightToCheck) {
        mMessage = aMessage; mRightToCheck = aRightToCheck;
    }

    public CMessage getMessage() { return mMessage; }
    public String getRightToCheck() {
        return mRightToCheck;
    }
}
