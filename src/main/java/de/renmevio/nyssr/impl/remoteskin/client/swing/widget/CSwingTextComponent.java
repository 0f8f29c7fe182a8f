package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.enums.EEditChangeType;
import de.renmevio.nyssr.remoteskin.model.events.CEventCaretNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventComponentOrientation;
import de.renmevio.nyssr.remoteskin.model.events.CEventMargin;
import de.renmevio.nyssr.remoteskin.model.events.CEventSelectText;
import de.renmevio.nyssr.remoteskin.model.events.CEventText;
import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;
import de.renmevio.nyssr.util.CUtilInteger;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.print.PrinterException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Superclass for implementing swing text component as widget.
 */
public abstract class CSwingTextComponent extends CSwingJComponent {
    /**
     * Logger for this class
     */
    private static final ILogger LOG = CLoggerFactory.getLogger(CSwingTextComponent.class);

    /**
     * Flag that defines whether text changes have to be sent to the remote app.
     */
    private boolean mOnTextChange;

    /**
     * Flag that defines whether the caret changes has be send to the remote app.
     */
    private boolean mOnCaretChange;

    /**
     * The constructor for the text component.
     *
     * @param aWidgetSet The parent {@link CWidgetSet}.
     * @param aId        The id of the widget
     */
    CSwingTextComponent(@NotNull CWidgetSet aWidgetSet, @NotNull String aId) {
        // Each key maps one remote attribute to one handler. Subclasses add their own keys after
        // this constructor returns. Every handler here returns false when the component is not a
        // JTextComponent.
        super(aWidgetSet, aId);
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("caretColor", this::applyCaretColor);
        list.addHandler("caretPosition", this::applyCaretPosition);
        list.addHandler("clear", this::applyClear);
        list.addHandler("componentOrientation", this::applyComponentOrientation);
        list.addHandler("copy", this::applyCopy);
        list.addHandler("cut", this::applyCut);
        list.addHandler("disabledTextColor", this::applyDisabledTextColor);
        list.addHandler("editable", this::applyEditable);
        list.addHandler("margin", this::applyMargin);
        list.addHandler("paste", this::applyPaste);
        list.addHandler("print", this::applyPrint);
        list.addHandler("replaceSelection", this::applyReplaceSelection);
        list.addHandler("selectText", this::applySelectText);
        list.addHandler("selectionBackground", this::applySelectionBackground);
        list.addHandler("selectionForeground", this::applySelectionForeground);
        list.addHandler("text", this::applyText);
        list.addHandler("wantChange", this::applyWantChange);
        list.addHandler("wantCaretChange", this::applyWantCaretChange);
    }

    /**
     * Adds the caret listener and the document listener to the text component.
     */
    @Override
    public void addListeners() {
        super.addListeners();
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            // The flag is read on each caret event, not when the listener is added, so
            // wantCaretChange takes effect at any time after addListeners.
            tc.addCaretListener(
                    e -> {
                        if (mOnCaretChange) {
                            CEventCaretNotification event = new CEventCaretNotification(e.getDot(), e.getMark());
                            addNotification("onCaretChange", event.toJson());
                            sendNotification();
                        }
                    }
            );

            // Only the document present now is observed; a document installed later with
            // setDocument gets no listener. setText in applyText and applyClear also fires these
            // events, so text set remotely is reported back as onTextChange while wantChange is
            // true.
            tc.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    sendNotification(e, EEditChangeType.insert);
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    sendNotification(e, EEditChangeType.remove);
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    sendNotification(e, EEditChangeType.change);
                }

                // Every notification carries the whole current text together with the offset and
                // length of the edit. One typed character in a long field still sends the full
                // content.
                private void sendNotification(DocumentEvent e, EEditChangeType aType) {
                    if (mOnTextChange) {
                        int caretPosition = tc.getCaretPosition();
                        String text = tc.getText();
                        CEventTextChangeNotification event = new CEventTextChangeNotification(aType, text, e.getOffset(), e.getLength(), caretPosition);
                        Object jo = event.toJson();
                        addNotification("onTextChange", jo);
                        CSwingTextComponent.this.sendNotification();
                    }
                }
            });
        }
    }

    /**
     * Handler to set the caret color. If the value is wrong or the color is null, the color will not be set.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Could be a string.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     * @see CEventColor
     */
    private boolean applyCaretColor(@NotNull String aKey, @Nullable Object aValue) {
        // A value that does not yield a CEventColor leaves the caret color unchanged and returns
        // false.
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            CEventColor event = CEventColor.create(aValue);
            if (event != null) {
                tc.setCaretColor(event.createColor());
                return true;
            }
        }
        return false;
    }

    private boolean applyCaretPosition(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        // Accepts a number or a numeric string. Anything CUtilInteger cannot convert falls back to
        // -1 and then fails the range check below.
        if (tc != null && (aValue instanceof Number || aValue instanceof String)) {
            int position = CUtilInteger.fromObject(aValue, -1);
            int length = tc.getDocument().getLength();
            // The end of the document is a valid position: for "abc" (length 3), positions 0 to 3
            // are accepted, and 4 is logged and rejected.
            if (position >= 0 && position <= length) {
                tc.setCaretPosition(position);
                return true;
            } else {
                LOG.error("Position out of range, length is {}", length);
            }
        }
        return false;
    }

    /**
     * Always set the value to <code>null</code>.
     *
     * @param aKey Not used.
     * @param aValue Not used.
     * @return Always <code>true</code> if widget is valid.
     */
    private boolean applyClear(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            // A null text empties the document. This fires a remove event, so an onTextChange is
            // sent while wantChange is true.
            tc.setText(null);
            return true;
        }
        return false;
    }

    private boolean applyComponentOrientation(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            CEventComponentOrientation event = CEventComponentOrientation.create(aValue);
            if (event != null) {
                // Only the two named orientations map to a Swing orientation. Any other value
                // becomes UNKNOWN and still returns true.
                switch (event.getComponentOrientation()) {
                    case WesternEurope:
                        tc.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                        break;
                    case MiddleEast:
                        tc.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                        break;
                    default:
                        tc.setComponentOrientation(ComponentOrientation.UNKNOWN);
                        break;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Copy the selected text to clipboard.
     *
     * @param aKey Not used.
     * @param aValue Not used.
     * @return Always <code>true</code> if widget is valid.
     */
    private boolean applyCopy(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            // With no selection nothing is copied, but the handler still returns true.
            tc.copy();
            return true;
        }
        return false;
    }

    /**
     * Cut the selected text to clipboard.
     *
     * @param aKey Not used.
     * @param aValue Not used.
     * @return Always <code>true</code> if widget is valid.
     */
    private boolean applyCut(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            tc.cut();
            return true;
        }
        return false;
    }

    /**
     * Handler to set the disabled text color. If the value is wrong or the color is null, the color will not be set.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Could be a string.
     * @return <code>true</code> if the widget is valid, otherwise <code>false</code>.
     * @see CEventColor
     */
    private boolean applyDisabledTextColor(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            // Unlike the other color handlers, this returns true even when the value is not a
            // color and nothing is set.
            CEventColor event = CEventColor.create(aValue);
            if (event != null) {
                tc.setDisabledTextColor(event.createColor());
            }
            return true;
        }
        return false;
    }

    /**
     * Set the editable flag.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be a boolean.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     */
    private boolean applyEditable(@NotNull String aKey, @Nullable Object aValue) {
        // Only a Boolean is accepted; a string such as "true" is rejected.
        if (aValue instanceof Boolean) {
            JTextComponent tc = getTextComponent();
            if (tc != null) {
                boolean b = (boolean) aValue;
                tc.setEditable(b);
                return true;
            }
        }
        return false;
    }

    /**
     * Handler to set the margin of this text component.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must describe a {@link CEventMargin}.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     */
    private boolean applyMargin(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            CEventMargin event = CEventMargin.create(aValue);
            if (event != null) {
                tc.setMargin(event.getMargin().toInsets());
                return true;
            }
        }
        return false;
    }

    /**
     * Flag, that defines if the caret changes should be sent to the application.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be a boolean.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     */
    private boolean applyWantCaretChange(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            // Affects only caret events that occur from now on, because the caret listener reads
            // this field on each event.
            mOnCaretChange = (boolean) aValue;
            return true;
        }
        return false;
    }

    /**
     * Flag, that defines if the text changes should be sent to the application.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be a boolean.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     */
    private boolean applyWantChange(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnTextChange = (boolean) aValue;
            return true;
        }
        return false;
    }

    /**
     * Paste the text from the clipboard.
     *
     * @param aKey Not used.
     * @param aValue Not used.
     * @return Always <code>true</code> if widget is valid.
     */
    private boolean applyPaste(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            tc.paste();
            return true;
        }
        return false;
    }

    /**
     * Prints the content of the text component.
     *
     * @param aKey Not used.
     * @param aValue Not used.
     * @return Always <code>true</code> if widget is valid.
     */
    private boolean applyPrint(@NotNull String aKey, @Nullable Object aValue) throws PrinterException {
        // print() shows a print dialog and then prints. A PrinterException is passed on to whoever
        // invoked the handler.
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            tc.print();
            return true;
        }
        return false;
    }

    /**
     * Replace the selected text with the new one.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be a {@link CEventText}.
     * @return Always <code>true</code> if widget is valid.
     */
    private boolean applyReplaceSelection(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            // Returns true even when the value is not a text event. With no selection, the text is
            // inserted at the caret.
            CEventText event = CEventText.create(aValue);
            if (event != null) {
                tc.replaceSelection(event.getText());
            }
            return true;
        }
        return false;
    }

    private boolean applySelectText(@NotNull String aKey, @Nullable Object aValue) {
        // Selection rules are tried in order: a non-negative start position wins, then the all
        // flag, then a text search. A negative start with no other rule returns false.
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            CEventSelectText event = CEventSelectText.create(aValue);
            if (event != null) {
                int posStart = event.getPosStart();
                if (posStart >= 0) {
                    int posEnd = event.getPosEnd();
                    // posEnd is not checked here. select silently clamps bounds beyond the text
                    // length, and an end before the start is set to the start.
                    tc.select(posStart, posEnd);
                    return true;
                }
                Boolean all = event.getAll();
                if (all != null && all) {
                    tc.selectAll();
                    return true;
                }
                String text = event.getText();
                if (text != null) {
                    String currentText = tc.getText();
                    // Only the first match is selected: searching "bc" in "abcabc" selects 1 to 3.
                    // An empty search string matches at 0, selects nothing and still returns true.
                    int pos = currentText.indexOf(text);
                    if (pos >= 0) {
                        tc.select(pos, pos + text.length());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handler to set the the selection background. If the value is wrong or the color is null, the color will not be set.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Could be a string.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     * @see CEventColor
     */
    private boolean applySelectionBackground(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            CEventColor event = CEventColor.create(aValue);
            if (event != null) {
                tc.setSelectionColor(event.createColor());
                return true;
            }
        }
        return false;
    }

    /**
     * Handler to set the the selection foreground. If the value is wrong or the color is null, the color will not be set.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Could be a string.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     * @see CEventColor
     */
    private boolean applySelectionForeground(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            CEventColor event = CEventColor.create(aValue);
            if (event != null) {
                tc.setSelectedTextColor(event.createColor());
                return true;
            }
        }
        return false;
    }

    /**
     * Apply the text to this component and move the caret to the start.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be a {@link CEventText}.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     */
    private boolean applyText(@NotNull String aKey, @Nullable Object aValue) {
        JTextComponent tc = getTextComponent();
        if (tc != null) {
            CEventText event = CEventText.create(aValue);
            if (event != null) {
                String s = event.getText();
                // If the event carries null text, setText empties the document just as applyClear
                // does.
                tc.setText(s);
                // After every text set the caret moves to the start, so a long value is shown from
                // its beginning. This may also fire a caret notification while wantCaretChange is
                // true.
                tc.setCaretPosition(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Method return the component as {@link JTextComponent}. Checks if component is kind of {@link JTextComponent}.
     *
     * @return The component as {@link JTextComponent} or <code>null</code> if the JComponent is not a JTextComponent.
     */
    @Nullable
    private JTextComponent getTextComponent() {
        Component component = getComponent();
        // Returns null for any other component type and logs a warning on every call, so each
        // handler invoked on such a widget logs and returns false.
        if (component instanceof JTextComponent) {
            return (JTextComponent) component;
        }
        LOG.warn("This is not a textComponent, this is as {}", component.getClass().getName());
        return null;
    }
}
