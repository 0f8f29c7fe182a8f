package de.renmevio.nyssr.impl.network.connection.registry;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.kernel.configuration.ETypeOfNode;

import java.util.UUID;

/**
 * This class holds all relevant data from the HELLO package.
 */
public class CConnectionFirstDataDto
{
	/**
	 * The field order here is not the wire order. CConnectionFirstDataUtil defines it: header,
	 * instance ID, node ID, segment ID, node type, license, builder sequence, name, description.
	 */
	private UUID mHeader;
	private UUID mInstanceId;
	private CNodeId mNodeId;
	private CSegmentId mSegmentId;
	private String mName;
	private String mDescription;
	private ETypeOfNode mTypeOfNode;
	private UUID mLicense;
	/**
	 * The setters do not validate. The checks are applied only when
	 * CConnectionFirstDataUtil.fromStream reads a package.
	 */
	private String mPackageBuilderSequence;
	
	/**
	 * Construct a new instance.
	 */
	public CConnectionFirstDataDto()
	{}

	/**
	 * @return The string describing the package builder sequence.
	 */
	public String getPackageBuilderSequence()
	{
		return mPackageBuilderSequence;
	}
	/**
	 * May be left empty here, because toByteArray writes "M" in its place and the reader rejects
	 * an empty value.
	 */
	public void setPackageBuilderSequence(String aPackageBuilderSequence)
	{
		mPackageBuilderSequence = aPackageBuilderSequence;
	}

	/**
	 * @return The Node's name.
	 */
	public String getName()
	{
		return mName;
	}
	public void setName(String aName)
	{
		mName = aName;
	}

	/**
	 * @return The Node's description.
	 */
	public String getDescription()
	{
		return mDescription;
	}
	public void setDescription(String aDescription)
	{
		mDescription = aDescription;
	}

	/**
	 * @return The type of Node this instance represents.
	 */
	public ETypeOfNode getTypeOfNode()
	{
		return mTypeOfNode;
	}
	public void setTypeOfNode(ETypeOfNode aTypeOfNode)
	{
		mTypeOfNode = aTypeOfNode;
	}

	/**
	 * @return The users' license ID.
	 */
	public UUID getLicense()
	{
		return mLicense;
	}
	public void setLicense(UUID aLicense)
	{
		mLicense = aLicense;
	}

	/**
	 * @return The stream's header UUID. Should be {@link CConstants#STREAM_HEADER}
	 */
	public UUID getHeader()
	{
		return mHeader;
	}
	public void setHeader(UUID aHeader)
	{
		mHeader = aHeader;
	}

	/**
	 * @return The InstanceId
	 */
	public UUID getInstanceId()
	{
		return mInstanceId;
	}
	public void setInstanceId(UUID aInstanceId)
	{
		mInstanceId = aInstanceId;
	}

	/**
	 * @return The Node Id.
	 */
	public CNodeId getNodeId()
	{
		return mNodeId;
	}
	public void setNodeId(CNodeId aNodeId)
	{
		mNodeId = aNodeId;
	}

	/**
	 * @return The Segment ID.
	 */
	public CSegmentId getSegmentId()
	{
		return mSegmentId;
	}
	public void setSegmentId(CSegmentId aSegmentId)
	{
		mSegmentId = aSegmentId;
	}
}
