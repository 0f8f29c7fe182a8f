package de.renmevio.nyssr;

/**
 * Holds build-time compatibility levels as strings. The private constructor prevents instances.
 */
public class CBuildInfo
{
    public static final String SOURCE_COMPATIBILITY = "23";
    public static final String TARGET_COMPATIBILITY = "23";

    private CBuildInfo()
    {
        // nothing to do here. class is used to get access to build time information.
    }

    public static String getSourceCompatibility()
    {
        return SOURCE_COMPATIBILITY;
    }


    public static String getTargetCompatibility()
    {
        return TARGET_COMPATIBILITY;
    }
}
