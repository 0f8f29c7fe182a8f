package de.renmevio.nyssr.kernel.configuration;

/** Type of the node. */
public enum ETypeOfNode
{
    /**
     * UNKNOWN is declared first, so its ordinal is 0.
     */
    UNKNOWN,

    TOOL,

    SERVER,

    TEST,

    CLIENT
}
