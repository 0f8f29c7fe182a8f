/*
 * Turns an option pane into a remote-skin widget that keyed attribute handlers build up step by
 * step. The constructor registers the handlers, and each handler returns false when the value has
 * the wrong type or cannot be used. The "buttons" attribute has to come before the enter and
 * escape index attributes, because those look up entries in mButtons. The "title" and "parent"
 * attributes have to come before "visible", which reads them when it creates the dialog. Clicking
 * any button disposes the dialog, sends "onMessageBoxResult" with the button's text, and then
 * removes this widget from its widget set.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.optionpane;

import de.renmevio.nyssr.jsonio.basic.CUtilJsonStringList;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EFileDeliveryType;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetId;
import de.renmevio.nyssr.remoteskin.model.util.EMessageBoxType;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CAbstractSmallDialog extends CWidget {

  /**
   * The one pane that every handler configures and that getComponent returns.
   */
  private final COptionPane mComponent;

  /**
   * Read only when "visible" creates a dialog, so a title applied later reaches only the next
   * dialog that is created.
   */
  private String mTitle = "";
  /**
   * Starts empty so that the index handlers return false until buttons arrive.
   */
  private JButton[] mButtons = new JButton[0];
  /**
   * Assigned by applyVisible and disposed by the listener on each button.
   */
  private JDialog mDialog;
  /**
   * When this is null the dialog is created without an owner component.
   */
  private CWidget mParent = null;

  public CAbstractSmallDialog(@NotNull CWidgetSet aWidgetSet, @NotNull String aId) {
    super(aWidgetSet, aId);
    mComponent = new COptionPane();

    CAttributeHandlerList list = getAttributeHandlerList();
    list.addHandler("buttons", this::applyButtons);
    list.addHandler("icon", this::applyIcon);
    list.addHandler("indexOfEnterButton", this::applyIndexOfEnterButton);
    list.addHandler("indexOfEscapeButton", this::applyIndexOfEscapeButton);
    list.addHandler("messageType", this::applyMessageType);
    list.addHandler("parent", this::applyParent);
    list.addHandler("text", this::applyText);
    list.addHandler("text64", this::applyText64);
    list.addHandler("title", this::applyTitle);

    list.addHandler("visible", this::applyVisible);

  }

  public void addListeners() {
  }

  public void addChildComponent(@NotNull CWidget aWidget) {
  }

  /**
   * Each button's action command is its caption, so the result that is reported is the caption
   * that was clicked.
   */
  protected void onAction(@NotNull ActionEvent aEvent) {
    addNotification("onMessageBoxResult", aEvent.getActionCommand());

  }

  /**
   * An empty or unparsable list returns false and keeps the previous buttons. ["OK","Cancel"]
   * builds two buttons whose action commands are "OK" and "Cancel". A new list replaces the whole
   * array, so Enter and Escape bindings made earlier stay on the old buttons.
   */
  private boolean applyButtons(@NotNull String aKey, @Nullable Object aValue) {
    JOptionPane pane = getComponent();
    List<String> list = CUtilJsonStringList.fromJson(aValue);
    if (list.isEmpty() == false) {
      mButtons = new JButton[list.size()];
      int i = 0;
      for (String text : list) {
        mButtons[i] = new JButton(text);
        mButtons[i].setActionCommand(text);
        // Captured so the listener can remove this widget from its set after it reports the
        // result.
        CAbstractSmallDialog widget = this;
        // The steps run in order: close the dialog, queue the result, send it, and remove the
        // widget only after the notification has gone out.
        mButtons[i].addActionListener(e -> {
          mDialog.dispose();
          onAction(e);
          sendNotification();
          /* Finished, now remove this widget from the widget set */
          CWidgetSet ws = getWidgetSet();
          ws.remove(widget);
        });
        i++;
      }
      pane.setOptions(mButtons);
      return true;
    }
    return false;
  }

  /**
   * An icon that can be resolved against this class is set at once. Otherwise its path is
   * requested as an image file for this widget id, and the reply arrives through fileArrived. The
   * method returns true whenever the event parses, even if neither an icon nor a path results.
   */
  private boolean applyIcon(@NotNull String aKey, @Nullable Object aValue) {
    CEventIcon event = CEventIcon.fromObject(aValue);
    if (event != null) {
      JOptionPane pane = getComponent();
      ImageIcon icon = event.createIcon(getClass());
      if (icon != null) {
        pane.setIcon(icon);
      } else {
        String path = event.getPath();
        if (path != null) {
          getWidgetSet().getContext().requestFile(path, getId(), "-", EFileDeliveryType.AS_IMAGE);
        }
      }
      return true;
    }
    return false;
  }

  /**
   * The value must be a Number between 0 and mButtons.length - 1. With two buttons, 1 binds Enter
   * to the second button and 2 returns false. A numeric string is rejected.
   */
  private boolean applyIndexOfEnterButton(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Number) {
      int index = CUtilInteger.fromObject(aValue, -1);
      if (index >= 0) {
        COptionPane pane = getComponent();
        if (index < mButtons.length) {
          JButton button = mButtons[index];
          pane.addEnterButton(button);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Uses the same index rules as applyIndexOfEnterButton, but binds Escape.
   */
  private boolean applyIndexOfEscapeButton(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Number) {
      int index = CUtilInteger.fromObject(aValue, -1);
      if (index >= 0) {
        COptionPane pane = getComponent();
        if (index < mButtons.length) {
          JButton button = mButtons[index];
          pane.addEscapeButton(button);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The string must exactly match an EMessageBoxType constant name, because valueOf throws
   * IllegalArgumentException otherwise. Any constant other than the four listed, such as plain,
   * maps to PLAIN_MESSAGE.
   */
  private boolean applyMessageType(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof String) {
      String t = CUtilString.fromObject(aValue, EMessageBoxType.plain.name());
      EMessageBoxType type = EMessageBoxType.valueOf(t);
      switch (type) {
        case error:
          getComponent().setMessageType(JOptionPane.ERROR_MESSAGE);
          break;
        case warning:
          getComponent().setMessageType(JOptionPane.WARNING_MESSAGE);
          break;
        case information:
          getComponent().setMessageType(JOptionPane.INFORMATION_MESSAGE);
          break;
        case question:
          getComponent().setMessageType(JOptionPane.QUESTION_MESSAGE);
          break;
        default:
          getComponent().setMessageType(JOptionPane.PLAIN_MESSAGE);
          break;
      }
      return true;
    }
    return false;
  }

  /**
   * The widget is looked up once, when this attribute arrives. Its component later becomes the
   * owner of the dialog.
   */
  private boolean applyParent(@NotNull String aKey, @Nullable Object aValue) {
    CEventWidgetId event = CEventWidgetId.create(aValue);
    if (event != null) {
      mParent = getContext().findWidget(event.getWidgetId());
      return true;
    }
    return false;
  }

  private boolean applyTitle(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof String) {
      mTitle = CUtilString.fromObject(aValue, "?");
      return true;
    }
    return false;
  }

  /**
   * Decodes the Base64 string and reads the bytes as UTF-8, which lets message text reach the pane
   * through a plain ASCII attribute. Strings that CUtilString.isValid rejects return false.
   */
  private boolean applyText64(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof String) {
      String s = CUtilString.fromObject(aValue, null);
      if (CUtilString.isValid(s)) {
        byte[] bytes = CUtilBase64.decode(s);
        String message = new String(bytes, StandardCharsets.UTF_8);
        getComponent().setMessage(message);
        return true;
      }
    }
    return false;
  }

  private boolean applyText(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof String) {
      String s = CUtilString.fromObject(aValue, "?");
      getComponent().setMessage(s);
      return true;
    }
    return false;
  }

  /**
   * Each true value creates a fresh dialog from the current title and parent.
   * JOptionPane.createDialog returns a modal dialog, so setVisible(true) blocks until a button
   * disposes it. A false value is accepted and returns true, but it hides nothing.
   */
  private boolean applyVisible(@NotNull String aKey, @Nullable Object aValue) {
    if (aValue instanceof Boolean) {
      boolean show = (Boolean) aValue;
      if (show) {
        COptionPane pane = getComponent();
        if (mParent == null) {
          mDialog = pane.createDialog(mTitle);
        } else {
          mDialog = pane.createDialog(mParent.getComponent(), mTitle);
        }
        mDialog.setVisible(true);

      }
      return true;
    }
    return false;
  }

  @Override
  public @NotNull COptionPane getComponent() {
    return mComponent;
  }

  /**
   * Only passes the delivered image on to the base class; this class does not put it on the pane.
   */
  @Override
  public void fileArrived(@NotNull String aRelativePath, @Nullable Object aToken, @NotNull ImageIcon aImage) {
    super.fileArrived(aRelativePath, aToken, aImage);
  }
}
