/*
 * Declares operations for a string-input dialog. Callers can set the title, message, initial text,
 * parent widget and colors, register listeners, show the dialog and read the entered text. Only
 * showDialog is declared to throw CException.
 */
package de.renmevio.nyssr.remoteskin.server.dialogs;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.remoteskin.server.listeners.IStringInputDialogListener;

import java.awt.Color;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IStringInputDialog {

  void setTitle(@NotNull String aTitle);
      
  void setMessage(@NotNull String aMessage);
      
  void setInitialInputValue(@NotNull String aInitialInputValue);
  
  /**
   * The parent may be null, which allows a dialog with no parent widget.
   */
  void setParent(@Nullable CWidgetId aParent);
  
  void showDialog()
    throws CException;
  
  void setBackgroundColor(@NotNull Color aBackgroundColor);
  
  void setForegroundColor(@NotNull Color aForegroundColor);
  
  @NotNull String getText();

  /**
   * setListeners takes a whole list, while addListener takes a single listener.
   */
  void setListeners(@NotNull List<IStringInputDialogListener> aListeners);

  void addListener(@NotNull IStringInputDialogListener aListener);

}
