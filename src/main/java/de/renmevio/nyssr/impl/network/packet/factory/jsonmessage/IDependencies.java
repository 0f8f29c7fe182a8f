/*
 * Supplies the JSON parser and writer, slot factory and node info database that the JSON message
 * packet needs for encoding and decoding.
 */
package de.renmevio.nyssr.impl.network.packet.factory.jsonmessage;

import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.slot.ISlotFactory;

interface IDependencies {
    IJsonParser getParser();
    IJsonCompactWriter getWriter();
    ISlotFactory getSlotFactory();
    INodeInfoDatabase getNodeInfoDatabase();
}
