/*
 * Serves one opened property editor dialog: it is built per open request with that request's DTO
 * and hands the widget set JSON list to a dialog flavor helper. On its start message it mounts the
 * main panel of widget set 900 under the parent widget taken from the DTO, then pushes the update
 * to the client.
 */
package de.renmevio.nyssr.impl.dialog.property.editor;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

class CMainTarget extends CTarget {

    private static final ILogger LOG = CLoggerFactory.getLogger(CMainTarget.class);
	/**
	 * Resource paths of the widget sets this dialog needs; only the 900 main set is listed.
	 */
	private static final String[] JSON = new String[] {
		CWidgetSet_900.JSON
    };

    private IDependencies mDependencies;
    private final CDialogDto mDialogDto;

    CMainTarget(
        @NotNull IDependencies aDependencies,
        @NotNull CDialogDto aDto,
        @NotNull CRecord aRecord
    ) {
        mDependencies = aDependencies;
        mDialogDto = aDto;
        // the flavor's start handler (added later, so it runs first) creates the server context
        // and pushes the widget sets; asyncStartTarget then mounts the main panel
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        mDependencies.getDialogFlavorFactory().createHelper(aDto).initialize(this, JSON);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        LOG.debug("Start Dialog Property Editor");
        CWidgetId parent = mDialogDto.getParentWidgetId();
        // The new widget set id takes the parent widget set's instance, so the mounted set shares
        // that instance.
        CWidgetSetId ws900 = CWidgetSetId.create(CWidgetSet_900.WS_NAME, parent.getWidgetSetId().getInstance());
        mDialogDto.getServerContext().mountWidgetSet(ws900, parent, CWidgetSet_900.PANEL_MAIN, null);
        // The update is sent after mounting so the client receives the new panel.
        mDialogDto.getServerContext().sendUpdate();
        aEnvelope.setResultSuccess();
        return true;
    }
}
