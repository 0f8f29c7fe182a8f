package de.renmevio.nyssr.network.packets;

/**
 * The packet builders by their type character.
 */
public interface IPacketBuilderRegistry
{
    void registerPacketBuilder(IPacketBuilder aBuilder);

    void deregisterPacketBuilder(IPacketBuilder aBuilder);

    /**
     * Returns null for an unknown type.
     */
    IPacketBuilder get(char aType);
}
