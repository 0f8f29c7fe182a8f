package de.renmevio.nyssr.network.nodechooserdlg;

import de.renmevio.nyssr.address.CTargetAddress;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * Shows a dialog to choose one of the reachable nodes. The choice (or null on cancel) goes to the
 * owner as CRecordNetworkNotifyNodeChosen.
 */
public interface IDialogNodeChooser
{
  void abort( CTargetAddress aOwner );

  void showDialog( Dialog aParent, String aTitle, boolean aModal, CTargetAddress aOwner );

  void showDialog( Frame aParent, String aTitle, boolean aModal, CTargetAddress aOwner );

  void showDialog( Window aParent, String aTitle, boolean aModal, CTargetAddress aOwner );
}
