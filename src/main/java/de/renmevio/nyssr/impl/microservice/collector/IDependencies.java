/*
 * Lists the services the collector reads from its starter.
 */
package de.renmevio.nyssr.impl.microservice.collector;

import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.network.router.IRouter;

interface IDependencies {

    IRouter getRouter();

    IMessageSender getMessageSender();
}
