/*
 * Supplies the logger service with the namespace and timer manager it uses.
 */
package de.renmevio.nyssr.impl.service.logger;

import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.timer.ITimerManager;

interface IDependencies
    {
    INamespace getNamespace();
    ITimerManager getTimerManager();
    }
