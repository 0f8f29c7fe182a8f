/*
 * Supplies session code with a timeout in minutes and a private key.
 */
package de.renmevio.nyssr.impl.session.manager;

import java.security.PrivateKey;

interface ILocalService {
    int getTimeoutInMinutes();


    PrivateKey getPrivateKey();
}
