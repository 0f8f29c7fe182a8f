/*
 * Fixed signal identifiers and property keys shared by the dialog and the chooser service on their
 * signal dispatcher.
 */
package de.renmevio.nyssr.impl.network.nodechooserdlg;

import java.util.UUID;

final class CSignalsNodeChooserDialog {

	static final UUID SIGNAL_CANCELLED    = UUID.fromString("2e4bb1b5-4385-43ac-af72-4d9edc2a9ed2");
	static final UUID SIGNAL_NODE_CHOOSED = UUID.fromString("d9cb7c0a-c3c0-41e2-94c7-d6a1ae94684e");
	/**
	 * Sent by abort toward the dialogs; CANCELLED and NODE_CHOOSED travel back from a dialog.
	 */
	static final UUID SIGNAL_CANCEL       = UUID.fromString("b02d54c1-5a39-4afb-98f8-a471ebd36b16");

	// keys
	static final String KEY_NODE_ID       = "NODE_ID";
	static final String KEY_OWNER_ADDRESS = "OWNER";
	
	// constructor
	private CSignalsNodeChooserDialog() {
		// nothing to do here
	}
}
