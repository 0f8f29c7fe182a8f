/*
 * Declares the two services this package obtains from outside: a namespace factory and a local
 * micro-service helper.
 */
package de.renmevio.nyssr.impl.app.factory.collector;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

interface IDependencies
{
    INamespaceFactory getNamespaceFactory();
    IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
