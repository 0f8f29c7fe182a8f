package de.renmevio.nyssr.network.nodeinfo;

/**
 * Within CNodeInfoDto, only local, unknown and online are assigned. Other values arrive through
 * setNodeStatus.
 */
public enum ENodeStatus {

  /** No Session with remote node has started yet. */
  unknown,
  /** The local node. */
  local,
  /** A session with the remote node has been validated. */
  online,
  /** The local kernel is waiting for response without success. */
  maybe_offline,
  /** The remote node is considered as absent. */
  offline,
}
