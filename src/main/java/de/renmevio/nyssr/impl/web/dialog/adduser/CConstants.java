package de.renmevio.nyssr.impl.web.dialog.adduser;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

/**
 * Constants of the add user dialog module.<br>
 * <br>
 */
class CConstants {


	/** Hidden constructor */
	private CConstants() { }


	/**
	 * Also used as the namespace name; the micro service id is this name prefixed with NY_.
	 */
	static final String MS_NAME = "WebDialogAddUser_00303";

	static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_" + MS_NAME);


}
