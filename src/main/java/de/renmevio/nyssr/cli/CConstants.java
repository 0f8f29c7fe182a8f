/*
 * Fixed name and description strings for the command line module; the private constructor blocks
 * instantiation.
 */
package de.renmevio.nyssr.cli;

public class CConstants {

    public static final String MODULE_NAME = "CliManager";

    public static final String TID = "CliManager";

    public static final String NID_DESC = "CommandLine Interface";

    private CConstants() {}
}
