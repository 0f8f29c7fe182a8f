/*
 * Connects the toolbar showcase to the message-driven target system. The constructor builds the
 * shared model and UI and registers a handler for the start-target record, which mounts the
 * toolbar widget set. Removing the target unmounts that set again.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.toolbar;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CToolbarTarget extends CTarget
{
  private final CToolbarModel mModel;
  private final CToolbarUi    mUi;


  public CToolbarTarget(
      final IAppContext context,
      final CWidgetId parent)
  {
    mModel = new CToolbarModel(this, context, parent);
    mUi = new CToolbarUi(mModel);
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
  }


  @Override
  public void notifyTargetWillBeRemoved()
  {
    mUi.dismiss();
  }


  private boolean asyncStartTarget(
      @NotNull final CEnvelope envelope,
      @NotNull final CRecord record)
  {
    // Only the request triggers the mount; an answer with the same record ID returns false.
    if (envelope.isAnswer())
    {
      return false;
    }

    mUi.mountWidgetSet313();

    envelope.setResultSuccess();
    return true;
  }
}
