/*
 * Common stateless supertype of CJsonObject and CJsonArray.
 */
package de.renmevio.nyssr.json;

public class CJsonBase {
    public CJsonBase() {
        super();
    }
}
