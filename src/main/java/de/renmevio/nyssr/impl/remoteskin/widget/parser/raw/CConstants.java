/*
 * Package-private holder of two string constants; the private constructor prevents instances.
 */
package de.renmevio.nyssr.impl.remoteskin.widget.parser.raw;

class CConstants
{
    static final String DELIMITER = ",";
    static final String RANDOM_ID = "#";

    private CConstants()
    {
    }
}
