/*
 * Holds the name and micro-service id of the node list dialog; the class cannot be instantiated.
 */
package de.renmevio.nyssr.node.list;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

public class CConstantsNodeList
{
	public static final String NAME = "Node List Dialog";
	public static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_DialogNodeList");

	private CConstantsNodeList()
	{
	}
}
