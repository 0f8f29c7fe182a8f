/*
 * Fixed values for the listening port and the server target's namespace name.
 */
package de.renmevio.nyssr.impl.web.socket;

class CConstants
{
    static final int PORT = 8087;
    static final String NAMESPACE = "WebSocketServer";

    private CConstants()
    {
    }
}
