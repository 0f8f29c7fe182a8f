/*
 * Supplies the helper with the registry collector it asks for the nearest registry address; the
 * package starter implements it.
 */
package de.renmevio.nyssr.impl.microservice.helper;

import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull
    IMicroServiceRegistryCollector getMicroServiceRegistryCollector();
}
