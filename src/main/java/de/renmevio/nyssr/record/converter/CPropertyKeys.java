/*
 * Names of the property nodes the record converter reads; the class has no instances.
 */
package de.renmevio.nyssr.record.converter;

public class CPropertyKeys {

    public static final String NODE_RECORD_CONVERTER = "D1RecordConverter";

    public static final String NODE_DIRECTORIES = "Directories";

    private CPropertyKeys() {
    }
}
