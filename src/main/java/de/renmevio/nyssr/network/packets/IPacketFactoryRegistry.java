package de.renmevio.nyssr.network.packets;

/**
 * The packet factories by packet type.
 */
public interface IPacketFactoryRegistry
{
    void registerPacketFactory(IPacketFactory aFactory);

    void deregisterPacketFactory(IPacketFactory aFactory);

    /**
     * Returns null for an unknown type.
     */
    IPacketFactory getPacketFactory(EPacketType aType);
}
