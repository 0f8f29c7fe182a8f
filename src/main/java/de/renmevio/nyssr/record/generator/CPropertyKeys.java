package de.renmevio.nyssr.record.generator;

/**
 * Library of used keys.
 *
 */
public class CPropertyKeys {

    /*
     * XML-Nodes
     */
    /** Node in XML that leads to record-element of Record-Generator */
    public static final String NODE_RECORD_GENERATOR = "D1RecordGenerator";
    /** Node in XML that leads to node with the directory-locations */
    public static final String NODE_DIRECTORIES = "Directories";

    /**
     * Private constructor keeps this constants-only class from being instantiated.
     */
    private CPropertyKeys(){};
}
