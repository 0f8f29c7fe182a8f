/*
 * Pairs a name with a namespace interface type; both are set once in the constructor and are read
 * only through package-private getters.
 */
package de.renmevio.nyssr.impl.namespace;

import de.renmevio.nyssr.namespace.INamespace;

final class CNamespaceInterfaces {
    private final String mName;
    private final Class<? extends INamespace> mInterface;

    CNamespaceInterfaces(String aName, Class<? extends INamespace> aInterface) {
        mName = aName;
        mInterface = aInterface;
    }

    Class<? extends INamespace> getInterface() {
        return mInterface;
    }

    String getName() {
        return mName;
    }
}
