package de.renmevio.nyssr.message.queue;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CMessage;

import org.jetbrains.annotations.NotNull;

/**
 *
 * MODUL: IMessageQueue
 * ----------------------------------------------------------------------------
 * During of the local communication with the service modules the messages will
 * be processed ...
 *
 */
public interface IMessageQueue
{
  /**
   * Counterpart to start(); after this call the queue is not expected to take further messages.
   */
  void dismiss();
  
  @NotNull String getDescription();
  @NotNull IId getId();
  @NotNull Thread getThread();
  int getSize();
  
  /**
   * The message must not be null, as annotated.
   */
  void offer(@NotNull CMessage aMessage);

  void start();
}
