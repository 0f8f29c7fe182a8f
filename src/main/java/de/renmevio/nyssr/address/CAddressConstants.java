package de.renmevio.nyssr.address;

/**
 * Holds the delimiter that every address class uses for both parsing and printing.
 */
public class CAddressConstants
{
    public static final char DELIMITER = '.'; // node ID and segment ID, namespace to node address.

    private CAddressConstants()
    {
    }
}
