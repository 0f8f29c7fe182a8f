/*
 * Dialog button callback receiving the pressed button as a non-null String; failures surface as
 * CException.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.NotNull;

public interface IDialogButtonListener  extends IListener {
    void notify (@NotNull String sButtonPressed) throws CException;
}
