/*
 * Holds a configuration name constant and cannot be instantiated.
 */
package de.renmevio.nyssr.impl.microservice.collector.target;

class CConstants {

    private CConstants() {}

    static final String CONFIG_NAME = "NY_MicroServiceCollector";

}
