/*
 * Wraps one JTextArea as a widget driven by attribute handlers registered in the constructor, one
 * per key. Each handler checks the value's type or parses it into an event, applies it to the text
 * area, and returns true only when the value was used. A value of the wrong type, null, or an
 * event that does not parse returns false and leaves the area unchanged. Every handler writes to
 * the same text area, and the insert handler's range check reads its current length through
 * size().
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventInsertText;
import de.renmevio.nyssr.remoteskin.model.events.CEventReplaceText;
import de.renmevio.nyssr.util.CUtilInteger;

import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text area widget. Size, wrapping and text edits are driven by attribute handlers.
 */
public class CSwingTextArea extends CSwingTextComponent {
    private final static ILogger LOG = CLoggerFactory.getLogger(CSwingTextArea.class);
    /**
     * Created once in the constructor and returned by getComponent, so every handler changes the
     * same instance that is shown.
     */
    private final JTextArea mComponent;

    CSwingTextArea(@NotNull CWidgetSet aWidgetSet, @NotNull final String aId, @NotNull final CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        mComponent = new JTextArea();

        final CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("autoLineWrap", this::applyAutoLineWrap);
        list.addHandler("heightInCharacters", this::applyHeightInCharacters);
        list.addHandler("insertText", this::applyInsertText);
        list.addHandler("replaceText", this::applyReplaceText);
        list.addHandler("tabSize", this::applyTabSize);
        list.addHandler("widthInCharacters", this::applyWidthInCharacters);
        list.addHandler("wordWrapStyle", this::applyWordWrapStyle);
    }

    private boolean applyAutoLineWrap(@NotNull final String aKey, @Nullable final Object aValue) {
        // A null or non-Boolean value, such as the string "true", is rejected here rather than
        // converted.
        if (aValue instanceof Boolean) {
            final boolean enabled = (Boolean) aValue;
            mComponent.setLineWrap(enabled);
            return true;
        }
        return false;
    }

    private boolean applyHeightInCharacters(@NotNull final String aKey, @Nullable final Object aValue) {
        // Only Number values pass this check, so a numeric string or null returns false before any
        // conversion.
        if (aValue instanceof Number) {
            // 10 is the fallback passed to the conversion. The value sets the visible row count.
            final int col = CUtilInteger.fromObject(aValue, 10);
            LOG.debug("Set {} to {}", aKey, col);
            // JTextArea rejects a negative row count with an IllegalArgumentException.
            mComponent.setRows(col);
            return true;
        }
        return false;
    }

    private boolean applyInsertText(@NotNull final String aKey, @Nullable final Object aValue) {
        final CEventInsertText event = CEventInsertText.create(aValue);
        if (event != null) {
            final String text = event.getText();
            final Boolean append = event.getAppend();
            // Appending takes priority over a position. A null append flag counts as false.
            if (append != null && append) {
                // Any position in the event is ignored on this path, and the text always goes
                // after the current last character.
                mComponent.append(text);
                return true;
            }
            // An event with neither append nor a position inserts nothing and is not handled.
            final Integer position = event.getPosition();
            if (position != null) {
                // The position is checked against the current document length.
                if ((position < 0) || (position > size())) {
                    LOG.error("Position out of range: TextLength={}, given position={}", size(), position);
                    return false;
                }
                mComponent.insert(text, position);
                return true;
            }

        }
        return false;
    }


    private boolean applyReplaceText(@NotNull final String aKey, @Nullable final Object aValue) {
        final CEventReplaceText event = CEventReplaceText.create(aValue);
        if (event != null) {
            final String text = event.getText();
            final int positionStart = event.getPositionStart();
            final int positionEnd = event.getPositionEnd();
            // replaceRange throws IllegalArgumentException when start is greater than end or
            // outside the document.
            mComponent.replaceRange(text, positionStart, positionEnd);
            return true;
        }
        return false;
    }


    private boolean applyTabSize(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof Number) {
            // Tab stops are measured in characters, so with the fallback of 4 a tab advances to
            // the next multiple of four columns.
            final int tabSize = CUtilInteger.fromObject(aValue, 4);
            LOG.debug("Set Tab Size to {}", Integer.toString(tabSize));
            mComponent.setTabSize(tabSize);
            return true;
        }
        return false;
    }

    private boolean applyWidthInCharacters(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof Number) {
            // 10 is the fallback passed to the conversion. The value sets the preferred column
            // count.
            final int col = CUtilInteger.fromObject(aValue, 10);
            LOG.debug("Set {} to {}", aKey, col);
            // As with rows, a negative column count makes JTextArea throw an
            // IllegalArgumentException.
            mComponent.setColumns(col);
            return true;
        }
        return false;
    }

    private boolean applyWordWrapStyle(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof Boolean) {
            final boolean enabled = (Boolean) aValue;
            // This chooses word or character boundaries for wrapping, so it only has a visible
            // effect while line wrap is enabled through "autoLineWrap".
            mComponent.setWrapStyleWord(enabled);
            return true;
        }
        return false;
    }

    /**
     * Length of the document in characters, not in lines.
     */
    private int size() {
        return mComponent.getDocument().getLength();
    }

    @NotNull
    @Override
    public JTextArea getComponent() {
        return mComponent;
    }

    @NotNull
    @Override
    public String getWidgetType() {
        return EWidgetTypes.TextArea.name();
    }
}
