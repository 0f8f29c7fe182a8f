/*
 * Gives the factory the namespace factory and micro service helper that the package starter
 * fetched from the registry.
 */
package de.renmevio.nyssr.impl.web.dialog.rightlist;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
    @NotNull INamespaceFactory  getNamespaceFactory();
    IHelperForLocalMicroServices    getHelperForLocalMicroServices();
}
