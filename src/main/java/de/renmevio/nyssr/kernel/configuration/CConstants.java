package de.renmevio.nyssr.kernel.configuration;

/**
 * PREFIX_ENVIRONMENT_VARS matches the leading NY_ of every EConfigProperties name.
 */
public class CConstants
{
    /** Company name. */
    public static final String COMPANY = "renmevio";
    /** Prefix for environment variables. */
    public static final String PREFIX_ENVIRONMENT_VARS = "NY_";

    private CConstants()
    {

    }
}
