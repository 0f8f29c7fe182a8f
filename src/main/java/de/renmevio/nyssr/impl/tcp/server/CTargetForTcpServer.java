package de.renmevio.nyssr.impl.tcp.server;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.tcp.ITcpServer;

import org.jetbrains.annotations.NotNull;

/**
 * Target for a tcp server.
 *
 * @see CTarget
 * @see CRecordStartTarget
 */
final class CTargetForTcpServer extends CTarget
{
  private static final ILogger LOG = CLoggerFactory.getLogger(CTargetForTcpServer.class);

  private ITcpServer mServer;
  private IDependencies mDependencies;

  /**
   * Activates this tcp server target.<br>
   *
   * @param aDependencies  the dependencies.
   * @param aServer        the tcp server controlled by this target.
   * @throws CException on error.
   */
  void activate(@NotNull IDependencies aDependencies, @NotNull ITcpServer aServer) throws CException
  {
    // Must be set before the handler can run, because asyncStartTarget reads the name database
    // through it.
    mDependencies = aDependencies;
    LOG.debug("Activate {} {}", getClass().getSimpleName(), System.identityHashCode(this));
    mServer = aServer;
    // The handler is added before registration, so it is in place once the target is registered.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    mDependencies.getNamespace().getTargetRegistry().registerTarget(this);
  }

  /**
   * Starts this target.<br>
   * The message envelope get an <code>success</code> result if started correctly.
   *
   * @param aEnvelope the message envelope.
   * @param aRecord   the start record.
   * @return {@code false} if the envelope is an answer, otherwise {@code true}
   * @see CRecordStartTarget
   */
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
  {
    // Answers are not handled here; returning false reports the envelope as unhandled.
    if (aEnvelope.isAnswer()) return false;
    final CTargetAddress address = getAddress();
    // Every server target binds the same fixed name "TcpServer" to its own address.
    mDependencies.getNameDb().getTargetAddressDatabase().putName(address, "TcpServer");
    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Deactivates this tcp server target.<br>
   */
  void deactivate()
  {
    LOG.debug("Deactivate {} {}", getClass().getSimpleName(), System.identityHashCode(this));
    // Deregisters first, then drops the server reference.
    deregisterTarget();
    mServer = null;
  }
}
