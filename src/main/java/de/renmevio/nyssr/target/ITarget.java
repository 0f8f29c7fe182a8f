package de.renmevio.nyssr.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.message.handler.registry.IMessageHandlerRegistry;
import de.renmevio.nyssr.message.logger.IMessageLogger;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.registry.ITargetRegistry;

import org.jetbrains.annotations.NotNull;

/**
 * Extends IMessageHandlerRegistry, so adding, removing and dispatching handlers goes through the
 * target itself.
 */
public interface ITarget extends IMessageHandlerRegistry {

  /**
   * In CTarget this does nothing until the target has been registered, because the registry is
   * still unset.
   */
  void deregisterTarget();

  /**
   * @return an invalid address if target is not registered.<br/>
   *     Otherwise the current {@link CTargetAddress} this Target is registered with.<br/>
   *     The answer will contain the current TID.
   */
  CTargetAddress getAddress();

  /**
   * Returns the current name.<br/>
   * This may change every time this method is used.
   *
   * @return current name
   */
  String getCurrentName();

  /**
   * @return {@code null} if no IMessageSender was set
   */
  IMessageSender getMessageSender();

  /**
   * Returns the name. Never {@code null}
   *
   * @return name
   */
  String getName();

  /**
   * @return {@link IId#INVALID} if no Queue Id was set,
   *     otherwise the Queue Id
   */
  IId getQueueId();

  /**
   * @return {@code null} if no ITargetRegistry was set,
   *     otherwise the one this Target is currently registered with, aka {@link ITargetRegistry}
   */
  ITargetRegistry getTargetRegistry();

  /**
   * Processing works this way:
   * </br>
   * <ol>
   * <li>Find Handler(s) via CTargetRegistry and execute them. If any method returns {@code true} then stop here.
   * <li>If not returned by any Handler yet, then try to find Handler matching the NID from envelope
   * <li>Try to find Handler matching the MID and execute them
   * <li>If nothing found, try to find a Handler matching {@code null}
   * </ol>
   * <br/>
   * Please note, that there's <b>no default handler</b>.</br>
   * If nothing was found, then an exception will be thrown.
   *
   * @param aMsg
   *     to be handled
   *
   * @throws Exception
   *     on various reasons
   */
  void handleMessage(@NotNull CMessage aMsg) throws Exception;

  /**
   * CTarget bases this on the message sender having been set.
   */
  boolean isTargetRegistered();

  boolean isVerbose();

  /**
   * Turns on/off logging. While this is off, act like log level {@code trace} is off
   *
   * @param aVerbose
   *     {@code true} to switch on, {@code false} to switch off
   */
  void setVerbose(boolean aVerbose);

  /**
   * will be called by registry, should not be used from outside
   */
  void notifyTargetDeRegistered() throws Exception;

  /**
   * will be called by registry, should not be used from outside
   */
  void notifyTargetRegistered(
    @NotNull CTargetAddress aTargetAddress,
    @NotNull IId aQueueId,
    @NotNull ITargetRegistry aTargetRegistry,
    @NotNull IMessageSender aMessageSender,
    @NotNull IMessageLogger aMessageLogger
  ) throws Exception;

  /**
   * Will be called by registry before this Target is removed.
   *
   * @throws Exception if anything goes wrong during processing
   */
  void notifyTargetWillBeRemoved() throws Exception;

  /**
   * In CTarget this throws CException if the target is unregistered. It overwrites the envelope's
   * sender with this target's address.
   */
  void send(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException;

  void send(@NotNull CMessage aMsg) throws CException;

  /**
   * Clears the want-answer flag on the caller's envelope before sending, replacing any value set
   * earlier.
   */
  void sendNotification(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException;

  void sendNotification(@NotNull CMessage aMsg) throws CException;

  /**
   * Sets the want-answer flag on the caller's envelope before sending. Answers then come back
   * through handleMessage.
   */
  void sendRequest(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException;

  void sendRequest(@NotNull CMessage aMsg) throws CException;

  /**
   * CTarget takes this from its target registry, so it is only usable after registration.
   */
  @NotNull INamespace getNamespace();

}
