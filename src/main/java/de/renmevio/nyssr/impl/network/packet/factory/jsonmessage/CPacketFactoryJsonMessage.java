/*
 * Creates JSON message packets, either from an in-memory CMessage or from a length-prefixed byte
 * block read from a stream, and registers itself with the packet factory registry as the factory
 * for JSON_MESSAGE. Activation must run first. It looks up the node info database, packet builder
 * registry, JSON parser, JSON writer and slot factory. Each packet is given this factory, so it
 * can reach these services through the getters. Packets built from objects carry an increasing
 * running number kept by the factory.
 */
package de.renmevio.nyssr.impl.network.packet.factory.jsonmessage;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.network.packet.factory.message.CPacketMessage;
import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;
import de.renmevio.nyssr.network.packets.IPacketFactory;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.slot.ISlotFactory;
import de.renmevio.nyssr.util.streamheader.CStreamHeaderFactoryRegistry;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

final class CPacketFactoryJsonMessage implements IPacketFactory, IService, IDependencies
{
    /**
     * Caps the size of each read and of the initial buffer, so a large length prefix does not
     * allocate that many bytes before any have arrived.
     */
    private static final int                                READ_CHUNK_SIZE = 8192;

    private CStreamHeaderFactoryRegistry<CPacketMessage>    mHeaderFactoryRegistry;
    private IPacketBuilderRegistry                          mPacketBuilderService;
    private IJsonParser                                     mParser;
    private IJsonCompactWriter                              mWriter;
    private ISlotFactory                                    mSlotFactory;
    private INodeInfoDatabase                               mNodeInfoDatabase;
    /**
     * Shared by all fromObject calls; it starts at 0, so the first packet gets 1.
     */
    private int                                             mRunningNo      = 0;

    CPacketFactoryJsonMessage()
    {
        /* EMPTY */
    }
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws CException
    {
        mNodeInfoDatabase = aServiceRegistry.getServiceOrThrow(INodeInfoDatabase.class);

        mPacketBuilderService = aServiceRegistry.getServiceOrThrow(IPacketBuilderRegistry.class);
        mParser = aServiceRegistry.getServiceOrThrow(IJsonParser.class);
        mWriter = aServiceRegistry.getServiceOrThrow(IJsonCompactWriter.class);
        mSlotFactory = aServiceRegistry.getServiceOrThrow(ISlotFactory.class);

        IPacketFactoryRegistry cpf = aServiceRegistry.getServiceOrThrow(IPacketFactoryRegistry.class);
        // Registration comes last, so a missing service makes getServiceOrThrow fail before this
        // factory appears in the registry.
        cpf.registerPacketFactory(this);
    }
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
    {
        IPacketFactoryRegistry cpf = aServiceRegistry.getService(IPacketFactoryRegistry.class);
        if (cpf != null) { cpf.deregisterPacketFactory(this); }
    }
    @Override
    @NotNull
    public IPacket fromObject(@NotNull Object aObject)
    {
        mRunningNo++;
        // On overflow, Integer.MAX_VALUE + 1 wraps to Integer.MIN_VALUE, which is reset to 0 so
        // the numbers stay non-negative.
        if (mRunningNo < 0) { mRunningNo = 0; }
        // The object must be a CMessage; any other type throws ClassCastException.
        return new CPacketJsonMessage(this, (CMessage) aObject, mRunningNo);

    }
    @Override
    @NotNull
    public IPacket fromStream(@NotNull DataInput aStream, boolean aIsTest) throws IOException
    {
        // The stream holds a 4-byte big-endian length followed by that many payload bytes.
        int size = aStream.readInt();
        byte[] bytes = readBytes(aStream, size);
        return new CPacketJsonMessage(this, bytes);
    }
    private static byte[] readBytes(@NotNull DataInput aStream, int aSize) throws IOException
    {
        if (aSize < 0) { throw new IOException("Invalid packet size: " + aSize); }
        // For example, a size of 20000 is read as chunks of 8192, 8192 and 3616 bytes, while a
        // size of 0 skips the loop and yields an empty array.
        int chunkSize = Math.min(aSize, READ_CHUNK_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = aSize;
        while (remaining > 0)
        {
            int n = Math.min(remaining, chunk.length);
            // readFully blocks until n bytes arrive and throws EOFException if the stream ends
            // first, so a short payload never yields a partial packet.
            aStream.readFully(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
    @Override
    public EPacketType getType()
    {
        return EPacketType.JSON_MESSAGE;
    }
    @Override
    public IJsonParser getParser()
    {
        return mParser;
    }
    @Override
    public IJsonCompactWriter getWriter()
    {
        return mWriter;
    }
    @Override
    public ISlotFactory getSlotFactory()
    {
        return mSlotFactory;
    }
    @Override
    public INodeInfoDatabase getNodeInfoDatabase()
    {
        return mNodeInfoDatabase;
    }
}
