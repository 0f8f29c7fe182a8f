/*
 * Platform hooks: handle a message for a target and report the outcome as a boolean, defer a
 * Runnable, and set the look and feel by class name.
 */
package de.renmevio.nyssr.remoteskin.model;

import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.ITarget;

import org.jetbrains.annotations.NotNull;

public interface IRemoteSkinPlatformContext
{
    boolean handleMessage(@NotNull ITarget aTarget, @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord);

    void invokeLater( @NotNull Runnable aRunnable );

    void setLookAndFeel(@NotNull String aClassName);
}
