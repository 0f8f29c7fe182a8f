/*
 * Backs a remote-skin widget with a Swing component: the constructor maps each attribute key to a
 * handler, and each handler checks the value's type, applies it to the component returned by
 * getComponent, and returns true only when it accepted the value. The mouse and key attribute
 * flags gate the listeners installed by addListeners, which forward matching events through
 * CUtilSwingMouseEvent and CKeyEvent. Dialog attributes open modal Swing dialogs and report the
 * user's choice back with addNotification followed by sendNotification. Popup attributes are only
 * stored, and are turned into a mouse listener when notifyWidget receives SHOWN.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.impl.remoteskin.client.swing.events.CKeyEvent;
import de.renmevio.nyssr.impl.remoteskin.client.swing.events.CUtilSwingMouseEvent;
import de.renmevio.nyssr.impl.remoteskin.client.swing.util.CColorChooserDialog;
import de.renmevio.nyssr.impl.remoteskin.client.swing.util.CPopupListener;
import de.renmevio.nyssr.impl.remoteskin.client.swing.util.IDialog;
import de.renmevio.nyssr.impl.remoteskin.client.swing.util.IDialogParent;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CUtilReference;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EFileDeliveryType;
import de.renmevio.nyssr.remoteskin.model.ENotification;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventDimension;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventMnemonic;
import de.renmevio.nyssr.remoteskin.model.events.CEventRectangle;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventFileChooserDialogNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventInputDialogAnswer;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventMessageDialogNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventSelectDialogNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowFileChooserDialog;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowInputDialog;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowMessageDialog;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowSelectDialog;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CSwingComponent extends CWidget implements IDialogParent {
    private static final ILogger            LOG             = CLoggerFactory.getLogger(CSwingComponent.class);
    /**
     * Popup mouse listener, created by applyPopupOnClick on the first SHOWN notification that
     * finds the popup widget; while it is non-null, a later call removes it from the component
     * instead of building a new one.
     */
    private              CPopupListener mPopUpListener;
    /**
     * Key forwarding flags, set by the onkeytyped, onkeypressed and onkeyreleased attributes and
     * read by the key listener at event time, so a change takes effect without reinstalling
     * listeners.
     */
    private              boolean        mOnKeyTyped      = false;
    private              boolean        mOnKeyPressed    = false;
    private              boolean        mOnKeyReleased   = false;

    /**
     * Mouse forwarding flags, set by the onMouse* attributes and checked by the mouse listener on
     * each event; all start false, so nothing is forwarded until the remote side enables it.
     */
    private boolean mOnMouseClick       = false;
    private boolean mOnMouseEnter       = false;
    private boolean mOnMouseExit        = false;
    private boolean mOnMousePress       = false;
    private boolean mOnMouseRelease     = false;
    private boolean mOnMouseDoubleClick = false;

    /**
     * Raw popup references as received, kept until SHOWN because the popup can only be resolved
     * and attached once the widget is on screen; if both are set, the right-click one wins.
     */
    private Object mPopupOnLeftClick  = null;
    private Object mPopupOnRightClick = null;

    /**
     * Dialogs opened by this widget, created lazily on the first addDialog call; it stays null for
     * widgets that never open a dialog.
     */
    private Set<IDialog> mDialogs = null;

    /**
     * Registers one handler per attribute key; keys bound to applyNothing, applyParent or
     * applyFinish are accepted with no effect, so they are reported as handled rather than
     * rejected. The keys mix lowercase (onkeytyped) and camel case (onMouseClick), so renaming one
     * changes which incoming attribute reaches the handler.
     */
    CSwingComponent(@NotNull CWidgetSet aWidgetSet, @NotNull String aId) {
        super(aWidgetSet, aId);

        CAttributeHandlerList ahl = getAttributeHandlerList();

        ahl.addHandler("axis", this::applyNothing);
        ahl.addHandler("bounds", this::applyBounds);
        ahl.addHandler("comment", this::applyNothing);
        ahl.addHandler("dimension", this::applyDimension);
        ahl.addHandler("disabled", this::applyDisabled);
        ahl.addHandler("enabled", this::applyEnabled);
        ahl.addHandler("finish", this::applyFinish);
        ahl.addHandler("focusable", this::applyFocusable);
        ahl.addHandler("id", this::applyId);
        ahl.addHandler("invalidate", this::applyInvalidate);
        ahl.addHandler("maximumSize", this::applyMaximumSize);
        ahl.addHandler("minimumSize", this::applyMinimumSize);
        ahl.addHandler("onkeypressed", this::applyOnKeyPressed);
        ahl.addHandler("onkeyreleased", this::applyOnKeyReleased);
        ahl.addHandler("onkeytyped", this::applyOnKeyTyped);
        ahl.addHandler("onMouseClick", this::applyOnMouseClick);
        ahl.addHandler("onMouseDoubleClick", this::applyOnMouseDoubleClick);
        ahl.addHandler("onMouseEnter", this::applyOnMouseEnter);
        ahl.addHandler("onMouseExit", this::applyOnMouseExit);
        ahl.addHandler("onMousePress", this::applyOnMousePress);
        ahl.addHandler("onMouseRelease", this::applyOnMouseRelease);
        ahl.addHandler("parent", this::applyParent);
        // The method reference picks the two-argument boolean overload of applyPopupOnClick, not
        // the private void (Object, boolean) overload used by notifyWidget.
        ahl.addHandler("popupOnRightClick", this::applyPopupOnClick);
        ahl.addHandler("popupOnLeftClick", this::applyPopupOnLeftClick);
        ahl.addHandler("preferredSize", this::applyPreferredSize);
        ahl.addHandler("repaint", this::applyRepaint);
        ahl.addHandler("revalidate", this::applyRevalidate);
        ahl.addHandler("showColorChooserDialog", this::applyShowColorChooserDialog);
        ahl.addHandler("showFileChooserDialog", this::applyShowFileChooserDialog);
        ahl.addHandler("showStringInputDialog", this::applyShowStringInputDialog);
        ahl.addHandler("showSelectDialog", this::applyShowStringSelectDialog);
        ahl.addHandler("showMsgDialog", this::applyShowMessageDialog);
        ahl.addHandler("splitPanePosition", this::applySplitPanePosition);
        ahl.addHandler("tabColor", this::applyTabColor);
        ahl.addHandler("tabImage", this::applyTabImage);
        ahl.addHandler("tabTitle", this::applyTabTitle);
        ahl.addHandler("templates", this::applyNothing);
        ahl.addHandler("visible", this::applyVisible);
        ahl.addHandler("widgetType", this::applyNothing);
    }

    /**
     * Installs one mouse listener and one key listener that consult the flag fields on every
     * event. Each call adds another pair, so calling it twice would forward every event twice.
     */
    public void addListeners() {
        getComponent().addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent aEvent) {
                if (mOnMouseClick) {
                    CUtilSwingMouseEvent.sendMouseEvent(CSwingComponent.this, "onMouseClick", aEvent);
                }
                // Swing delivers mouseClicked once per click with a rising click count, so with
                // both flags set a double click sends onMouseClick twice (count 1, then 2) and
                // onMouseDoubleClick once, on the second click; a triple click sends no
                // double-click event.
                if (mOnMouseDoubleClick) {
                    if (aEvent.getClickCount() == 2) {
                        CUtilSwingMouseEvent.sendMouseEvent(CSwingComponent.this, "onMouseDoubleClick", aEvent);
                    }
                }
            }

            @Override
            public void mousePressed(MouseEvent aEvent) {
                if (mOnMousePress) {
                    CUtilSwingMouseEvent.sendMouseEvent(CSwingComponent.this, "onMousePress", aEvent);
                }
            }

            @Override
            public void mouseReleased(MouseEvent aEvent) {
                if (mOnMouseRelease) {
                    CUtilSwingMouseEvent.sendMouseEvent(CSwingComponent.this, "onMouseRelease", aEvent);
                }
            }

            @Override
            public void mouseEntered(MouseEvent aEvent) {
                if (mOnMouseEnter) {
                    CUtilSwingMouseEvent.sendMouseEvent(CSwingComponent.this, "onMouseEnter", aEvent);
                }
            }

            @Override
            public void mouseExited(MouseEvent aEvent) {
                if (mOnMouseExit) {
                    CUtilSwingMouseEvent.sendMouseEvent(CSwingComponent.this, "onMouseExit", aEvent);
                }
            }
        });

        getComponent().addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent aEvent) {
                if (mOnKeyTyped) {
                    CKeyEvent.sendEvent(CSwingComponent.this, "onkeytyped", aEvent);
                }
            }

            @Override
            public void keyPressed(KeyEvent aEvent) {
                if (mOnKeyPressed) {
                    CKeyEvent.sendEvent(CSwingComponent.this, "onkeypressed", aEvent);
                }
            }

            @Override
            public void keyReleased(KeyEvent aEvent) {
                if (mOnKeyReleased) {
                    CKeyEvent.sendEvent(CSwingComponent.this, "onkeyreleased", aEvent);
                }
            }
        });
    }

    /**
     * Accepts the parent attribute without acting on it, so the parent link is not changed here.
     */
    private boolean applyParent(@NotNull String aKey, @Nullable Object aValue) {
        return true;
    }

    private boolean applyNothing(@NotNull String aKey, @Nullable Object aValue) { return true; }

    /**
     * Only stores the value; the popup is attached later in notifyWidget when SHOWN arrives.
     */
    private boolean applyPopupOnClick(@NotNull String aKey, @Nullable Object aValue) {
        mPopupOnRightClick = aValue;
        return true;
    }

    private boolean applyPopupOnLeftClick(@NotNull String aKey, @Nullable Object aValue) {
        mPopupOnLeftClick = aValue;
        return true;
    }

    /**
     * The value is a trigger: true revalidates, false is accepted and does nothing, and any
     * non-Boolean value is rejected.
     */
    private boolean applyRevalidate(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            boolean enabled = (boolean) aValue;
            if (enabled) {
                getComponent().revalidate();
            }
            return true;
        }
        return false;
    }

    /**
     * Requests the image asynchronously from the context, with "tabImage" as the token; the image
     * is applied later in fileArrived, so this returns true before any image exists.
     */
    private boolean applyTabImage(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof String) {
            String path = (String) aValue;
            getWidgetSet().getContext().requestFile(path, getId(), "tabImage", EFileDeliveryType.AS_IMAGE);
            return true;

        }
        return false;
    }

    /**
     * Callback for files requested with a token; only the "tabImage" token is handled, and the
     * image reaches the tab only when the parent is a CSwingTabbedPane, otherwise it is dropped.
     */
    @Override
    public void fileArrived(@NotNull String aRelativePath, @Nullable Object aToken, @NotNull ImageIcon aImage) {
        if ("tabImage".equals(aToken)) {
            CWidget parent = getParent();
            if (parent instanceof CSwingTabbedPane) {
                ((CSwingTabbedPane) parent).setTabImage(this, aImage);
            }
        }
    }

    /**
     * Returns true whenever the color parses, even if the parent is not a tabbed pane and nothing
     * changes.
     */
    private boolean applyTabColor(@NotNull String aKey, @Nullable Object aValue) {
        CEventColor event = CEventColor.create(aValue);
        if (event != null) {
            CWidget parent = getParent();
            if (parent instanceof CSwingTabbedPane) {
                ((CSwingTabbedPane) parent).setTabColor(this, event.createColor());
            }
            return true;
        }
        return false;
    }

    private boolean applyVisible(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            boolean visible = (boolean) aValue;
            getComponent().setVisible(visible);
            return true;
        }
        return false;
    }

    /**
     * A negative width or height keeps the component's current preferred value on that axis, and
     * both negative clears the override so Swing computes the size again. Example: a current
     * preferred size of 120x30 with a requested -1x50 becomes 120x50.
     */
    private boolean applyPreferredSize(@NotNull String aKey, @Nullable Object aValue) {
        CEventDimension ev = CEventDimension.create(aValue);
        if (ev != null) {
            Dimension dim = ev.getDimension();

            if (dim.width < 0 && dim.height < 0) {
                getComponent().setPreferredSize(null);
            } else {
                Dimension preferredSize = getComponent().getPreferredSize();

                if (dim.width >= 0) {
                    preferredSize.width = dim.width;
                }

                if (dim.height >= 0) {
                    preferredSize.height = dim.height;
                }

                LOG.debug("{}, set preferred size to w={}, h={}", getId(), preferredSize.width, preferredSize.height);
                getComponent().setPreferredSize(preferredSize);
            }

            return true;
        }

        return false;
    }

    /**
     * Same rule as applyPreferredSize, for the maximum size: a negative axis keeps the current
     * value and both negative clears the override with null.
     */
    private boolean applyMaximumSize(@NotNull String aKey, @Nullable Object aValue) {
        CEventDimension ev = CEventDimension.create(aValue);
        if (ev != null) {
            Dimension dim = ev.getDimension();

            if (dim.width < 0 && dim.height < 0) {
                getComponent().setMaximumSize(null);
            } else {
                Dimension maximumSize = getComponent().getMaximumSize();

                if (dim.width >= 0) {
                    maximumSize.width = dim.width;
                }

                if (dim.height >= 0) {
                    maximumSize.height = dim.height;
                }

                LOG.debug("{}, set maximum size to w={}, h={}", getId(), maximumSize.width, maximumSize.height);
                getComponent().setMaximumSize(maximumSize);
            }

            return true;
        }

        return false;
    }

    /**
     * Same rule as applyPreferredSize, for the minimum size; for example a current 40x20 with a
     * requested 80x-1 becomes 80x20.
     */
    private boolean applyMinimumSize(@NotNull String aKey, @Nullable Object aValue) {
        CEventDimension ev = CEventDimension.create(aValue);
        if (ev != null) {
            Dimension dim = ev.getDimension();

            if (dim.width < 0 && dim.height < 0) {
                getComponent().setMinimumSize(null);
            } else {
                Dimension minimumSize = getComponent().getMinimumSize();

                if (dim.width >= 0) {
                    minimumSize.width = dim.width;
                }

                if (dim.height >= 0) {
                    minimumSize.height = dim.height;
                }

                LOG.debug("{}, set minimum size to w={}, h={}", getId(), minimumSize.width, minimumSize.height);
                getComponent().setMinimumSize(minimumSize);
            }

            return true;
        }

        return false;
    }

    /**
     * The dialog is registered before it is shown so it can remove itself through removeDialog;
     * whatever show returns becomes this handler's result.
     */
    private boolean applyShowColorChooserDialog(@NotNull String aKey, @Nullable Object aValue) {
        IDialog dlg = new CColorChooserDialog(this);
        addDialog(dlg);
        return dlg.show(aKey, aValue);
    }


    /**
     * Builds a JFileChooser from the event, shows it modally in the requested mode and sends back
     * a notification with the status. It returns false only when the value does not parse into an
     * event.
     */
    private boolean applyShowFileChooserDialog(@NotNull String aKey, @Nullable Object aValue) {
        CEventShowFileChooserDialog event = CEventShowFileChooserDialog.create(aValue);
        if (event != null) {
            CEventShowFileChooserDialog.EDialogType dialogType = event.getDialogType();

            String path = event.getPath();
            JFileChooser fileChooser = new JFileChooser(path);

            List<CEventShowFileChooserDialog.CFileFilter> fileFilterList = event.getFileFilterList();
            // Each setFileFilter call adds the filter to the choosable list and makes it the
            // current one, so the last filter in the list starts selected.
            for (CEventShowFileChooserDialog.CFileFilter ff : fileFilterList) {
                fileChooser.setFileFilter(new FileNameExtensionFilter(ff.getDescription(), ff.getExtensions()));
            }

            fileChooser.setDialogTitle(event.getTitle());
            // The event says whether to show hidden files, while Swing's flag says whether to hide
            // them, hence the negation.
            fileChooser.setFileHidingEnabled(!event.isShowHiddenFiles());
            fileChooser.setMultiSelectionEnabled(event.isMultiSelectionEnabled());
            fileChooser.setAcceptAllFileFilterUsed(event.isAddAllFilesFilter());

            Collection<String> selectedFiles = event.getSelectedFiles();
            // Preselected names are resolved against the start directory, so they are applied only
            // when a path is given. Example: path "docs" with selected files "a.txt" and "b.txt"
            // preselects "docs/a.txt" and "docs/b.txt".
            if (path != null && !selectedFiles.isEmpty()) {
                List<File> files = new ArrayList<>();
                Path currentDirectoryPath = Paths.get(path);

                for (String file : selectedFiles) {
                    Path filePath = currentDirectoryPath.resolve(file);
                    files.add(filePath.toFile());
                }

                fileChooser.setSelectedFiles(files.toArray(new File[0]));
            }

            // Any selection mode other than directories or both falls back to files only.
            switch (event.getSelectionMode()) {
                case directories:
                    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    break;

                case both:
                    fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    break;

                default:
                    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    break;
            }

            String approveButtonText = event.getApproveButtonText();
            if (CUtilString.isValid(approveButtonText)) {
                fileChooser.setApproveButtonText(approveButtonText);
            }

            CEventMnemonic mnemonic = event.getApproveButtonMnemonic();
            if (mnemonic != null) {
                fileChooser.setApproveButtonMnemonic(mnemonic.getSwingConstant());
            }

            String approveButtonTooltip = event.getApproveButtonTooltip();
            if (CUtilString.isValid(approveButtonTooltip)) {
                fileChooser.setApproveButtonToolTipText(approveButtonTooltip);
            }

            // The show* calls block until the dialog closes, so the status below reflects the
            // user's final action. A dialog type that matches none of the three branches shows no
            // dialog and reports an error.
            int result;
            if (dialogType == CEventShowFileChooserDialog.EDialogType.neutral) {
                result = fileChooser.showDialog(getComponent(), approveButtonText);
            } else if (dialogType == CEventShowFileChooserDialog.EDialogType.open) {
                result = fileChooser.showOpenDialog(getComponent());
            } else if (dialogType == CEventShowFileChooserDialog.EDialogType.save) {
                result = fileChooser.showSaveDialog(getComponent());
            } else {
                result = JFileChooser.ERROR_OPTION;
            }

            CEventFileChooserDialogNotification.EStatus status;
            // Maps the JFileChooser return code to the status sent back; any code other than
            // approve or cancel counts as an error.
            switch (result) {
                case JFileChooser.APPROVE_OPTION:
                    status = CEventFileChooserDialogNotification.EStatus.approve;
                    break;

                case JFileChooser.CANCEL_OPTION:
                    status = CEventFileChooserDialogNotification.EStatus.cancel;
                    break;

                case JFileChooser.ERROR_OPTION:
                default:
                    status = CEventFileChooserDialogNotification.EStatus.error;
                    break;
            }

            CEventFileChooserDialogNotification answer = new CEventFileChooserDialogNotification();
            answer.setStatus(status);

            addNotification("fileChooserDialogNotification", answer.toJson());
            sendNotification();

            return true;
        }

        return false;
    }

    /**
     * Shows a modal text input dialog prefilled with the default text and answers with
     * "answerInputDialog". A cancelled or closed dialog returns null, which is sent as an empty
     * string, so the remote side cannot tell cancel apart from empty input.
     */
    private boolean applyShowStringInputDialog(@NotNull String aKey, @Nullable Object aValue) {
        CEventShowInputDialog event = CEventShowInputDialog.create(aValue);
        if (event != null) {
            Icon icon = null;
            CEventIcon iconEvent = event.getIcon();
            if (iconEvent != null) {
                icon = iconEvent.createIcon(getClass());
            }

            // Passing null as the selection values makes JOptionPane show a free text field
            // instead of a list.
            Object result = JOptionPane.showInputDialog(getComponent(), event.getText(), event.getTitle(),
                    JOptionPane.INFORMATION_MESSAGE, icon, null, event.getDefaultText());

            CEventInputDialogAnswer answer = new CEventInputDialogAnswer(result == null ? "" : result.toString());

            Object o = answer.toJson();

            addNotification("answerInputDialog", o);
            sendNotification();
            return true;
        }
        return false;
    }

    /**
     * Same flow as the input dialog, but the event's list is passed as selection values, so
     * JOptionPane offers a choice among them with the event's selection preselected; cancelling
     * also yields an empty string.
     */
    private boolean applyShowStringSelectDialog(@NotNull String aKey, @Nullable Object aValue) {
        CEventShowSelectDialog event = CEventShowSelectDialog.create(aValue);
        if (event != null) {
            Icon icon = null;
            CEventIcon iconEvent = event.getIcon();
            if (iconEvent != null) {
                icon = iconEvent.createIcon(getClass());
            }

            Object result = JOptionPane.showInputDialog(getComponent(), event.getText(), event.getTitle(),
                    JOptionPane.INFORMATION_MESSAGE, icon, event.getList().toArray(new String[0]), event.getSelection());

            CEventSelectDialogNotification answer = new CEventSelectDialogNotification(result == null ? "" : result.toString());

            Object o = answer.toJson();

            addNotification("answerSelectDialog", o);
            sendNotification();
            return true;
        }
        return false;
    }

    /**
     * Shows a modal option dialog with the event's buttons and answers with the label of the
     * pressed button, not its index. Example: with buttons {"Yes","No"}, pressing "No" returns 1
     * and sends "No"; closing the window returns CLOSED_OPTION (-1) and sends "closed".
     */
    private boolean applyShowMessageDialog(@NotNull String aKey, @Nullable Object aValue) {
        CEventShowMessageDialog event = CEventShowMessageDialog.create(aValue);
        if (event != null) {
            Icon icon = null;
            CEventIcon iconEvent = event.getIcon();
            if (iconEvent != null) {
                icon = iconEvent.createIcon(getClass());
            }

            String buttons[] = event.getButtons();

            int result = JOptionPane.showOptionDialog(getComponent(), event.getText(), event.getTitle(),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, icon, buttons, event.getDefaultButton());

            String button;
            if (result == JOptionPane.CLOSED_OPTION) {
                button = "closed";
            } else {
                button = buttons[result];
            }

            CEventMessageDialogNotification answer = new CEventMessageDialogNotification(button);

            Object o = answer.toJson();

            addNotification("answerMsgDialog", o);
            sendNotification();
            return true;
        }
        return false;
    }

    /**
     * The position is kept as a string in the widget properties instead of being applied to the
     * component here; a value that CUtilString.fromObject turns into null is rejected.
     */
    private boolean applySplitPanePosition(@NotNull String aKey, @Nullable Object aValue) {
        String position = CUtilString.fromObject(aValue, null);
        if (position != null) {
            getProperties().put("splitPanePosition", position);
            return true;
        }
        return false;
    }

    /**
     * Sets position and size in one call; the rectangle is used as parsed, with no special meaning
     * for negative values, unlike the size handlers.
     */
    private boolean applyBounds(@NotNull String aKey, @NotNull Object aValue) {
        Component component = getComponent();

        CEventRectangle event = CEventRectangle.create(aValue);
        if (event != null) {
            component.setBounds(event.getRectangle());

            LOG.debug("Set {} to {}, {}, {}, {}",
                    aKey,
                    event.getX(),
                    event.getY(),
                    event.getWidth(),
                    event.getHeight());

            return true;
        }

        return false;
    }

    /**
     * Each onMouse* handler only records the flag read by the mouse listener from addListeners; a
     * non-Boolean value is rejected and leaves the flag unchanged.
     */
    private boolean applyOnMouseClick(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnMouseClick = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnMouseEnter(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnMouseEnter = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnMouseExit(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnMouseExit = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnMousePress(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnMousePress = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnMouseRelease(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnMouseRelease = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnMouseDoubleClick(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnMouseDoubleClick = (boolean) aValue;
            return true;
        }
        return false;
    }

    /**
     * Sets the current size directly; a negative axis keeps the component's current value on that
     * axis. Unlike the preferred, minimum and maximum handlers, both negative leaves the size
     * unchanged rather than clearing anything. Example: a current 200x100 with a requested -1x60
     * becomes 200x60.
     */
    private boolean applyDimension(@NotNull String aKey, @Nullable Object aValue) {
        CEventDimension ev = CEventDimension.create(aValue);
        if (ev != null) {
            Dimension dim = ev.getDimension();

            Dimension size = getComponent().getSize();
            if (dim.width >= 0) {
                size.width = dim.width;
            }
            if (dim.height >= 0) {
                size.height = dim.height;
            }

            LOG.debug("Set size to {}", size);
            getComponent().setSize(size);

            return true;
        }

        return false;
    }

    /**
     * Mirror of applyEnabled with the value inverted, so disabled=true calls setEnabled(false).
     */
    private boolean applyDisabled(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            boolean b = (boolean) aValue;
            LOG.debug("Set Disabled to {}", b);
            getComponent().setEnabled(!b);
            return true;
        }
        return false;
    }

    private boolean applyEnabled(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            boolean b = (boolean) aValue;
            LOG.debug("Set Enabled to {}", b);
            getComponent().setEnabled(b);
            return true;
        }
        return false;
    }

    /**
     * Accepts the finish attribute without acting on it.
     */
    private boolean applyFinish(@NotNull String aKey, @Nullable Object aValue) {
        return true;
    }

    private boolean applyFocusable(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            boolean b = (boolean) aValue;
            LOG.debug("Set Focusable to {}", b);
            getComponent().setFocusable(b);
            return true;
        }
        return false;
    }

    /**
     * Copies the id into the Swing component's name; a string that CUtilString.isValid rejects, or
     * a non-String value, returns false and leaves the name unchanged.
     */
    private boolean applyId(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof String) {
            String name = (String) aValue;
            if (CUtilString.isValid(name)) {
                getComponent().setName(name);
                return true;
            }
        }

        return false;
    }

    /**
     * Same trigger pattern as applyRevalidate: true invalidates, false is accepted as a no-op, and
     * other types are rejected.
     */
    private boolean applyInvalidate(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            boolean enabled = (boolean) aValue;
            if (enabled) {
                getComponent().invalidate();
            }
            return true;
        }
        return false;
    }

    /**
     * Same trigger pattern: true requests a repaint, false is accepted without effect.
     */
    private boolean applyRepaint(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            boolean enabled = (boolean) aValue;
            if (enabled) {
                getComponent().repaint();
            }
            return true;
        }
        return false;
    }

    /**
     * The onkey* handlers only set the flags read by the key listener from addListeners;
     * non-Boolean values are rejected.
     */
    private boolean applyOnKeyTyped(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnKeyTyped = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnKeyPressed(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnKeyPressed = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnKeyReleased(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnKeyReleased = (boolean) aValue;
            return true;
        }
        return false;
    }

    /**
     * Resolves the popup widget set named by the value, but uses this widget's own widget-set
     * instance, so the popup is found or mounted in the same instance as this widget. When the
     * widget is found, the popup listener is attached, and aLeftToo is passed on to
     * CPopupListener. All exceptions are logged here, so the SHOWN notification in notifyWidget is
     * never interrupted by a bad popup reference.
     */
    private void applyPopupOnClick(@NotNull Object aValue, boolean aLeftToo) {
        try {
            Component component = getComponent();
            if (mPopUpListener == null) {
                CWidgetSetId widgetSetId = CUtilReference.parseWidgetSetId(aValue);
                CWidgetSetId widgetSetId2 = CWidgetSetId.create(widgetSetId.getName(), getId().getWidgetSetId().getInstance());

                CWidgetSet widgetSet = getWidgetSet();
                IRemoteSkinClientContext context = widgetSet.getContext();

                CWidget widget = context.findOrMountWidgetSet(this, widgetSetId2);

                if (widget == null) {
                    LOG.error("Popup {} not found", aValue);
                } else {
                    try {
                        mPopUpListener = new CPopupListener(this, widget, aLeftToo);
                        component.addMouseListener(mPopUpListener);
                    } catch (Exception aE) {
                        LOG.error(aE, "Error on loading popup");
                    }
                }
            } else {
                // A listener already exists, so this call detaches it from the component; the
                // field keeps its reference.
                component.removeMouseListener(mPopUpListener);
            }
        } catch (Exception aE) {
            LOG.error(aE, "Error on loading popup");
        }
    }

    /**
     * Stores the title in the widget properties rather than on a component; only String values are
     * accepted, and "-?-" is used when CUtilString.fromObject yields nothing.
     */
    private boolean applyTabTitle(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof String) {
            String s = CUtilString.fromObject(aValue, "-?-");
            getProperties().put("tabTitle", s);
            return true;
        }
        return false;
    }

    /**
     * Default type name for widgets that do not report their own type.
     */
    @NotNull
    public String getWidgetType() {
        return EWidgetTypes.Unknown.name();
    }

    /**
     * Lets the base class handle the notification first; on SHOWN, only one popup is attached,
     * with the right-click reference taking priority over the left-click one.
     */
    @Override
    public void notifyWidget(@NotNull ENotification aNotification, @Nullable Object... aObjects) {
        super.notifyWidget(aNotification, aObjects);
        if (aNotification.equals(ENotification.SHOWN)) {
            if (mPopupOnRightClick != null) {
                applyPopupOnClick(mPopupOnRightClick, false);
            } else if (mPopupOnLeftClick != null) {
                applyPopupOnClick(mPopupOnLeftClick, true);
            }
        }
    }

    /**
     * Called before a dialog is shown so the set already holds the dialog when it calls
     * removeDialog.
     */
    private void addDialog(@NotNull IDialog aDialog) {
        if (mDialogs == null) {
            mDialogs = new HashSet<>();
        }
        mDialogs.add(aDialog);
    }

    /**
     * Part of IDialogParent, called by a dialog when it is done; it does nothing if no dialog was
     * ever added, because the set is then still null.
     */
    @Override
    public void removeDialog(@NotNull IDialog aDialog) {
        if (mDialogs != null) {
            mDialogs.remove(aDialog);
        }
    }
}
