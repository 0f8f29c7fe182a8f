package de.renmevio.nyssr.impl.app.factory.registry;

import de.renmevio.nyssr.app.CApplicationDescription;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactory;

/**
 * Private class for registry entries.
 */
class CAppFactoryEntry {
    /**
     * Kept as given; only the description is rebuilt for the entry.
     */
    private final IApplicationFactory mFactory;         // The factory
    private final CApplicationDescription mDescription; // The description of the factory. See factory also.

    /**
     * Construct an entry.
     *
     * @param aFactory     The factory to store.
     * @param aDescription The application description to store.
     */
    CAppFactoryEntry(IApplicationFactory aFactory, IApplicationDescription aDescription) {
        mFactory = aFactory;
        // A new CApplicationDescription is built from the given one, so the entry holds its own
        // instance, not the caller's object.
        mDescription = new CApplicationDescription(aDescription);
    }

    /**
     * Get the description.
     *
     * @return The IApplicationDescription.
     */
    IApplicationDescription getDescription() {
        return mDescription;
    }

    /**
     * Get the Factory.
     *
     * @return The factory.
     */
    IApplicationFactory getFactory() {
        return mFactory;
    }
}
