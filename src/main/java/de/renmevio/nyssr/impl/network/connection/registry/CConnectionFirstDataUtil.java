package de.renmevio.nyssr.impl.network.connection.registry;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.kernel.configuration.ETypeOfNode;
import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility for the "hello"-package.
 */
public class CConnectionFirstDataUtil
{
    /**
     * Not instanciable.
     */
    private CConnectionFirstDataUtil()
    {}
    
	/**
	 * Fill the block with the given data.
	 * @param aStream The input stream.
	 * @param aForbiddenNodeIds The Node IDs forbidden for the remote node.
	 * @return The current block filled with data, <code>null</code> if not enough data is available.
	 * @throws CException If the block is invalid.
	 * @throws IOException If an IO-Error occurs.
	 */
	public static @Nullable CConnectionFirstDataDto fromStream(
	        @NotNull InputStream aStream,
	        @NotNull Collection<CNodeId> aForbiddenNodeIds
	        )
    throws CException,
           IOException
	{
		// The wrapper is not closed, since closing it would also close the wrapped connection
		// stream.
		DataInputStream dis = new DataInputStream(aStream);
		try
		{
			// Nothing is read until all 200 bytes of the fixed-size package are available. Null
			// tells the caller to try again later.
			int available = aStream.available();
			if (available < CConstants.STREAM_HEADER_LENGTH)
			{
				return null;
			}
			
			// The read limit equals the package length, so reset can return to the package start
			// after a partial read. Reset only works if the wrapped stream supports marks.
			dis.mark(CConstants.STREAM_HEADER_LENGTH);
		
			CConnectionFirstDataDto dto = new CConnectionFirstDataDto();
			
			// The read order must match the write order in toByteArray exactly.
			readHeader(dis, dto);
			readInstanceID(dis, dto);
			readNodeId(dis, dto, aForbiddenNodeIds);
			readSegmentId(dis, dto);
			readNodeType(dis, dto);
			readLicense(dis, dto);
			readPacketBuilderSequence(dis, dto);
			readName(dis, dto);
			readDescription(dis, dto);
			
			return dto;
		}
		catch (IOException ex)
		{
			// The stream is rewound to the mark so the package can be read again. Validation
			// failures (CException) are not caught here and pass through without a reset.
			resetStream(dis);
			
			throw ex;
		}
	}
	
	/**
	 * Reset the connection stream after a read error.
	 * @param aDis The Stream.
	 * @throws CException If resetting failed.
	 */
	private static void resetStream(@NotNull DataInputStream aDis)
	throws CException
	{
		try
		{
			aDis.reset();
		}
		catch (IOException ex)
		{
			// If reset fails, this CException is thrown in place of the original IOException.
			throw new CException(2101)
			.append("Can't reset connection stream.");
		}
	}
	
	/**
	 * Fill the DTO with a nodeId and check it.
	 * @param aDis The input stream.
	 * @param aDto The data being filled.
	 * @param aForbiddenNodeIds The node IDs not allowed for the remote node.
	 * @throws IOException If an IO error occurs.
	 * @throws CException If the nodeId is not valid.
	 */
	private static void readNodeId
	        (
	        @NotNull DataInputStream aDis, 
	        @NotNull CConnectionFirstDataDto aDto,
	        @NotNull Collection<CNodeId> aForbiddenNodeIds
	        )
    throws IOException,
           CException
	{
		CNodeId nodeId = CNodeId.fromStream(aDis);
		// A null or invalid ID is refused with 5302. The forbidden list is only checked for valid
		// IDs.
		if (nodeId != null && nodeId.isValid())
		{
			aDto.setNodeId(nodeId);
			
			CNodeId remoteNodeId = aDto.getNodeId();
			// The message assumes the local node ID is among the forbidden IDs, which keeps a node
			// from connecting to itself.
			if (aForbiddenNodeIds.contains(remoteNodeId))
			{
				throw new CException(5301)
						.append("Remote NodeId equals Local NodeId. Connection dismissed.");
			}
		}
		else
		{
			throw new CException(5302)
					.append("NodeId is empty. Connection dismissed.");
		}
	}
	
	/**
	 * Fill the DTO with a SegmentId and check it.
	 * @param aDis The input stream.
	 * @param aDto The data being filled.
	 * @throws IOException If an IO error occurs.
	 * @throws CException If the segmentId is not valid.
	 */
	private static void readSegmentId(@NotNull DataInputStream aDis, @NotNull CConnectionFirstDataDto aDto)
	throws IOException,
		   CException
	{
		CSegmentId segmentId = CSegmentId.fromStream(aDis);
		if ( (segmentId == null) || (!segmentId.isValid()) )
		{
			throw new CException(5303)
					.append("SegmentId is empty. Connection dismissed.");
		}
		
		aDto.setSegmentId(segmentId);
	}

	/**
	 * Fill the DTO with a instance id and check it.
	 * @param aDis The input stream.
	 * @param aDto The data being filled.
	 * @throws IOException If an IO error occurs.
	 * @throws CException If the instance id is not valid.
	 */
	private static void readInstanceID(@NotNull DataInputStream aDis, @NotNull CConnectionFirstDataDto aDto)
	throws IOException,
		   CException
	{
		UUID instanceId = CUtilUuid.nonNullFromStream(aDis);
		// The instance ID is what the registry uses to tell instances of the same node apart, so
		// an empty one is refused.
		if (CUtilUuid.isEmpty(instanceId))
		{
			throw new CException(28)
					.append("InstanceId is empty. Connection dismissed.");
		}
		
		aDto.setInstanceId(instanceId);
	}

	/**
	 * Fill the DTO with a license ID and check it.
	 * @param aDis The input stream.
	 * @param aDto The data being filled.
	 * @throws IOException If an IO error occurs.
	 * @throws CException If the license ID is empty.
	 */
	private static void readLicense(@NotNull DataInputStream aDis, @NotNull CConnectionFirstDataDto aDto)
	throws IOException,
		   CException
	{
		UUID license = CUtilUuid.nonNullFromStream(aDis);
		if (CUtilUuid.isEmpty(license))
		{
			throw new CException(5310)
					.append("LicenseId is empty. Connection dismissed.");
		}
		
		aDto.setLicense(license);
	}
	
	/**
	 * Fill the DTO with a name and check it.
	 * @param aDis The input stream.
	 * @param aDto The data being filled.
	 * @throws IOException If an IO error occurs.
	 * @throws CException If the name is empty.
	 */
	private static void readName(@NotNull DataInputStream aDis, @NotNull CConnectionFirstDataDto aDto)
	throws IOException,
		   CException
	{
		String name = CUtilString.fromStream(aDis);
		if (CUtilString.isEmpty(name))
		{
			throw new CException(5308)
					.append("Node Name is empty. Connection dismissed.");
		}
		
		aDto.setName(name);
	}
	
	/**
	 * Fill the DTO with a packet builder sequence and check it.
	 * @param aDis The input stream.
	 * @param aDto The data being filled.
	 * @throws IOException If an IO error occurs.
	 * @throws CException If the packet builder sequence is empty.
	 */
	private static void readPacketBuilderSequence(@NotNull DataInputStream aDis, @NotNull CConnectionFirstDataDto aDto)
	throws IOException,
		   CException
	{
		String str = CUtilString.fromStream(aDis);
		aDto.setPackageBuilderSequence(str);
		
		// The value is stored before the check, but on failure the exception propagates and the
		// DTO is never returned.
		if (CUtilString.isEmpty(aDto.getPackageBuilderSequence()))
		{
			throw new CException(5311)
					.append("Node packet builder sequence is empty. Connection dismissed.");
		}
	}
	
	/**
	 * Fill the DTO with a description.
	 * @param aDis The input stream.
	 * @param aDto The data being filled.
	 * @throws IOException If an IO error occurs.
	 */
	private static void readDescription(@NotNull DataInputStream aDis, @NotNull CConnectionFirstDataDto aDto)
	throws IOException
	{
		// Description is the only field that is not checked, so it may be empty.
		String description = CUtilString.fromStream(aDis);
		aDto.setDescription(description);
	}
	
	/**
	 * Fill the DTO with a node type and check it.
	 * @param aDis The input stream.
	 * @param aDto The data being filled.
	 * @throws IOException If an IO error occurs.
	 * @throws CException If the node type is not valid.
	 */
	private static void readNodeType(@NotNull DataInputStream aDis, @NotNull CConnectionFirstDataDto aDto)
	throws IOException,
		   CException
	{
		String typeName = CUtilString.fromStream(aDis);
		// A missing or unknown type name yields the null fallback and is refused below.
		ETypeOfNode typeOfNode = CUtilEnum.fromString(ETypeOfNode.class, typeName, null);
		if (typeOfNode == null)
		{
			throw new CException(5309)
					.append("No valid type of Node. Connection dismissed.");
		}
		aDto.setTypeOfNode(typeOfNode);
	}
	
	/**
	 * Fill the DTO with the stream header and check it.
	 * @param aDis The input stream.
	 * @param aDto The data being filled.
	 * @throws IOException If an IO error occurs.
	 * @throws CException If the header is wrong.
	 */
	private static void readHeader(@NotNull DataInputStream aDis, @NotNull CConnectionFirstDataDto aDto)
	throws IOException,
		   CException
	{
		UUID headerId = CUtilUuid.nonNullFromStream(aDis);
		aDto.setHeader(headerId);
		
		// The header is read and checked first, so a stream that is not a HELLO package is refused
		// before any other field is parsed.
		if (!CConstants.STREAM_HEADER.equals(aDto.getHeader()))
		{
			throw new CException(2102)
					.append("HeaderId wrong. Connection dismissed.");
		}
	}

	/**
	 * Convert the given block into a byte array stream representing the Hello package.
	 * @param aDto The object holding the data.
	 * @return The created byte array.
	 * @throws IOException If an IO error occurred.
	 */
	public static byte @NotNull [] toByteArray(@NotNull CConnectionFirstDataDto aDto)
    throws IOException
	{
	    ByteArrayOutputStream bs = new ByteArrayOutputStream();
	    DataOutputStream dataStream = new DataOutputStream(bs);
	    
	    // The constant is always written. The DTO's own header field is ignored when writing.
	    CUtilUuid.nonNullToStream(dataStream, CConstants.STREAM_HEADER);
	    CUtilUuid.nonNullToStream(dataStream, aDto.getInstanceId());
	    CNodeId.toStream(dataStream, aDto.getNodeId());
	    CSegmentId.toStream(dataStream, aDto.getSegmentId());
	    // The type of node must be set. Its enum name is what readNodeType parses back.
	    CUtilString.toStream(dataStream, aDto.getTypeOfNode().name());
	    CUtilUuid.nonNullToStream(dataStream, aDto.getLicense());

	    {
	        String pbs = aDto.getPackageBuilderSequence();
	        // An empty sequence is replaced by "M", because the reader refuses an empty one.
	        CUtilString.toStream(dataStream, CUtilString.isEmpty(pbs) ? "M" : pbs); //$NON-NLS-1$
	    }
	    
	    CUtilString.toStream(dataStream, aDto.getName());
	    CUtilString.toStream(dataStream, aDto.getDescription());

	    // Create padding bits
	    int size = bs.size();
	    // 200 must match CConstants.STREAM_HEADER_LENGTH, which the reader waits for before
	    // parsing. Long names and descriptions count toward the limit too.
	    CUtilCheck.checkTrue(size <= 200, "NodeId or SegmentId too long, Stream Header exceeds 200 bytes"); //$NON-NLS-1$
	    
	    // For example, 150 bytes of fields get 50 zero bytes, giving exactly 200.
	    int paddingLength = 200 - size;
	    byte[] padding = CUtilByteArray.createFilled(paddingLength, (byte) 0);
	    dataStream.write(padding);
	    
	    // Closing flushes the data stream. The byte array buffer stays readable afterwards.
	    dataStream.close();
	    return bs.toByteArray();
	}
}
