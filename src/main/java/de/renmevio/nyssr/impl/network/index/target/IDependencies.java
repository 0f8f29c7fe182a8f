/*
 * Package-private contract through which this package gets a namespace, a record helper and the
 * internal network index; each getter is annotated never to return null.
 */
package de.renmevio.nyssr.impl.network.index.target;

import de.renmevio.nyssr.impl.network.index.IInternalNetworkIndex;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.IRecordHelper;

import org.jetbrains.annotations.NotNull;

interface IDependencies {

    @NotNull
    INamespace getNamespace();

    @NotNull
    IRecordHelper getRecordHelper();

    @NotNull
    IInternalNetworkIndex getInternalNetworkIndex();
}
