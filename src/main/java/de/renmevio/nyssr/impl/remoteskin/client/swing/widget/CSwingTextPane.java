package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.JTextPane;

import org.jetbrains.annotations.NotNull;

/**
 * The remote implementation of a component with type {@link de.renmevio.nyssr.remoteskin.model.EWidgetTypes#TextPane}.
 */
public class CSwingTextPane extends CSwingEditorPane {
    /**
     * Swing component
     */
    private final JTextPane mComponent = new JTextPane();

    /**
     * The constructor for the text pane.
     *
     * @param aWidgetSet   The parent {@link CWidgetSet}.
     * @param aId          The id of the widget
     * @param aAttributes  The additional attributes of the object
     * @see CSwingEditorPane
     */
    CSwingTextPane(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
        // All attribute handlers come from CSwingEditorPane; this class only supplies a JTextPane
        // and its widget type.
        super(aWidgetSet, aId);
    }

    /**
     * @return Returns the swing component.
     */
    @NotNull
    @Override
    public JTextPane getComponent() {
        // The field is set only after the super call, so superclass constructors that call this
        // see null.
        return mComponent;
    }

    /**
     * Returns the {@link EWidgetTypes} the name of this class.
     *
     * @return The name of the widget type.
     */
    @NotNull
    @Override
    public String getWidgetType() {
        return EWidgetTypes.TextPane.name();
    }
}
