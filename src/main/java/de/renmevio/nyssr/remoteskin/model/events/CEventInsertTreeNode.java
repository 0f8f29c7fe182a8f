/*
 * Describes inserting a tree node at a position relative to an existing node, and converts that
 * event to and from a JSON object. create reads the node from "nodes", an optional relation name
 * that defaults to child, and the id of the reference node. It returns null unless the node parses
 * and the id is valid. toJson writes back only the fields that are set.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.ERelation;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventInsertTreeNode implements IRemoteSkinEvent {
	
	static final String NODES = "nodes";

	static final String RELATION = "relation";

	static final String RELATION_NODE_ID = "relationNodeId";

	private final CEventTreeNode mNode;

	private final String mRelationNodeId;

	private final ERelation mRelation;
	
	public CEventInsertTreeNode(CEventTreeNode aNode, String aRelationNodeId, ERelation aRelation) {
		super();
		mNode = aNode;
		mRelationNodeId = aRelationNodeId;
		mRelation = aRelation;
	}

	@Nullable
	public static CEventInsertTreeNode create(@Nullable Object aValue) {
		if (aValue instanceof CJsonObject) {
			CJsonObject jo = (CJsonObject)aValue;
			
			Object o = jo.getValue(NODES);
			CEventTreeNode node = CEventTreeNode.create(o);
			
			// The relation defaults to child when the key is missing or is not a string, and child
			// is also the fallback that CUtilEnum gets for an unknown name.
			ERelation relation = ERelation.child;
			o = jo.getValue(RELATION);
			if (o instanceof String) {
				relation = CUtilEnum.fromString(ERelation.class, (String)o, relation);
			}
			
			// A missing id comes back as the empty string, which the validity check below rejects.
			String relationNodeId = CUtilJsonString.fromJson(jo, RELATION_NODE_ID, "");
			
			// Both the node and a reference id are required, while the relation never causes a
			// rejection.
			if (node != null && CUtilString.isValid(relationNodeId)) {
				return new CEventInsertTreeNode(node, relationNodeId, relation);
			}
		}
		return null;
	}

	public CEventTreeNode getNode() {
		return mNode;
	}

	public String getRelationNodeId() {
		return mRelationNodeId;
	}

	public ERelation getRelation() {
		return mRelation;
	}

	@Override
	@NotNull
	public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		// Each key is written only when it is present, because the public constructor accepts
		// nulls for all three fields.
		if (mRelation != null) {
			jo.put(RELATION, mRelation.name());
		}
		if (CUtilString.isValid(mRelationNodeId)) {
			jo.put(RELATION_NODE_ID, mRelationNodeId);
		}
		if (mNode != null) {
			jo.put(NODES, mNode.toJson());
		}
		return jo;
	}
	
}
