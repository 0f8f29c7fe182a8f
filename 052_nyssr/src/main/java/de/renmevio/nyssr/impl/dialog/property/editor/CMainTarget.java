package de.renmevio.nyssr.impl.dialog.property.editor;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.target.CTarget;

import org.jetbrains.annotations.NotNull;

/**
 * One instance per opened dialog, created and registered by CDialogFactory.
 */
class CMainTarget extends CTarget {

    private static final ILogger LOG = CLoggerFactory.getLogger(CMainTarget.class);
	/**
	 * Widget-set resources for this dialog, currently only the 900 main set.
	 */
	private static final String[] JSON = new String[] {
		CWidgetSet_900.JSON
    };

    private IDependencies mDependencies;

    CMainTarget(
        @NotNull IDependencies aDependencies,
        @NotNull CDialogDto aDto,
        @NotNull CRecord aRecord
    ) {
        mDependencies = aDependencies;
    }
}
