/*
 * Registers a handler for start-target records that, on a request, mounts the menu widget set
 * through its UI and reports success, and unmounts the panel when the target is about to be
 * removed. The constructor builds the model before the UI because the UI's constructor reads the
 * app context and parent from the model.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.menu;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CMenuTarget extends CTarget {
  private final CMenuModel mModel;
  private final CMenuUi mUi;

  /**
   * Constructor.
   *
   * @param aContext Context of the Showcase app
   * @param aParent  Parent widget
   */
  public CMenuTarget(final IAppContext aContext, final CWidgetId aParent) {
    mModel = new CMenuModel(this, aContext, aParent);
    mUi = new CMenuUi(mModel);

    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
  }

  public void notifyTargetWillBeRemoved() {
    mUi.dismiss();
  }

  /*
   *
   *
   * Asynchronous event handlers
   *
   *
   */

  private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {
    // Answers are not processed here; only the start request itself mounts the UI.
    if (aEnvelope.isAnswer()) {
      return false;
    }

    mUi.mountWidgetSet315();

    aEnvelope.setResultSuccess();
    return true;
  }
}
