/*
 * Minimal application that registers itself as a target once started with a context. It answers
 * the start-target message by naming its address in the name database and showing a dialog. The
 * factory must call activate with the name database before start. Start must run before any method
 * that reads the context, because getInstanceId, stop and the start handler all dereference it.
 */
package de.renmevio.nyssr.app.test;

import de.renmevio.nyssr.app.CApplicationDescription;
import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.UUID;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;

final class CTestApp extends CTarget implements IApplication {
  /**
   * Built once at class load; the factory returns this same instance, so both report the same id
   * and texts.
   */
  static final CApplicationDescription mDesc;

  static {
    mDesc = new CApplicationDescription(UUID.fromString("0c6d4164-a1a3-4df9-a8f9-985d37f07f76"));
    mDesc.setName("TestApp");
    mDesc.setShortDescription("Test Application");
    mDesc.setLongDescription("A simple Test Application.");
    mDesc.setIconPath(null);
  }

  private IApplicationContext mContext;
  private INameDb mNameDb;

  CTestApp() {

  }

  void activate(INameDb aNameDb) {
    mNameDb = aNameDb;
  }

  private boolean asyncStartTarget(final CEnvelope aEnvelope, final CRecord aRecord) {
    // The registered name joins a fixed prefix with the short form of the instance id, so separate
    // instances get distinct names.
    mNameDb.getTargetAddressDatabase().putName(this.getAddress(), "TestApp_" + CUtilUuid.toShortString(mContext.getInstanceId()));
    JOptionPane.showMessageDialog(null, "Test App started.", "Test", JOptionPane.INFORMATION_MESSAGE);
    aEnvelope.setResultSuccess();
    return true;
  }

  @Override
  @NotNull
  public IApplicationDescription getDescription() {
    return mDesc;
  }

  @Override
  @NotNull
  public UUID getInstanceId() {
    return mContext.getInstanceId();
  }

  @Override
  public void notifyStopped() {

  }

  @Override
  public void pause() {

  }

  @Override
  public boolean requestStop() {
    return true;
  }

  @Override
  public void resume() {

  }

  @Override
  public void start(@NotNull final IApplicationContext aContext) throws CException {
    mContext = aContext;

    // The handler is attached before the target is registered, so it is already in place once the
    // registry can deliver a start message.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);

    mContext.getNamespace().getTargetRegistry().registerTarget(this);
  }

  @Override
  public void stop() {
    mContext.getNamespace().getTargetRegistry().deregisterTarget(getAddress().getTID());
  }
}
