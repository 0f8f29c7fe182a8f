/*
 * Connects the tree showcase to the message-driven target system. The constructor builds the
 * shared model and UI and registers a handler for the start-target record, which mounts the tree
 * widget set. Removing the target unmounts it again.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.tree;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CTreeTarget extends CTarget
{
  private final CTreeModel mModel;
  private final CTreeUi    mUi;


  public CTreeTarget(
      final IAppContext context,
      final CWidgetId parent)
  {
    mModel = new CTreeModel(this, context, parent);
    mUi = new CTreeUi(mModel);

    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
  }


  private boolean asyncStartTarget(
      @NotNull final CEnvelope envelope,
      @NotNull final CRecord record)
  {
    // Answers carrying the same record ID return false; only the request mounts the widget set.
    if (envelope.isAnswer())
    {
      return false;
    }

    mUi.mountWidgetSet304();

    envelope.setResultSuccess();
    return true;
  }


  @Override
  public void notifyTargetWillBeRemoved()
  {
    mUi.dismiss();
  }

}
