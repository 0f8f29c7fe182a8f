package de.renmevio.nyssr.file.store.api;

import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

/**
 * The micro services identifier.
 *
 */
public class CMicroServices {
    /**
     * The micro service identifier for the file store network file store.
     */
    public static final IId MICRO_SERVICE_ID = CIdFactory.fromObject(EIdType.STRING,"FileStore");

    /**
     * Private constructor, because this class only holds the identifier constant and is never
     * instantiated.
     */
    private CMicroServices() {

    }
}
