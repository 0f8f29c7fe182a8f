/*
 * Abstract text widget that, on an html attribute, switches its JEditorPane into HTML mode and
 * loads the markup. A value that CEventHtml.create rejects, or a component that is not a
 * JEditorPane, returns false and leaves the pane untouched.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventHtml;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CSwingEditorPane extends CSwingTextComponent
{
  private static final ILogger LOG = CLoggerFactory.getLogger(CSwingEditorPane.class);

  CSwingEditorPane(final @NotNull CWidgetSet aWidgetSet, final @NotNull String aId)
  {
    super(aWidgetSet, aId);

    CAttributeHandlerList l = getAttributeHandlerList();
    l.addHandler("html", this::applyHtml);
  }

  private boolean applyHtml(final @NotNull String aKey, final @Nullable Object aValue)
  {
    CEventHtml event = CEventHtml.create(aValue);
    if (event != null)
    {
      Component component = getComponent();
      if (component instanceof JEditorPane pane)
      {
        LOG.debug("Set Html");
        // Removes the pane's border before the HTML content is set up.
        pane.setBorder(null);
        HTMLEditorKit eKit = new HTMLEditorKit();
        // The content type and editor kit are set before setText, so the string is parsed as HTML
        // and not shown as plain text.
        pane.setContentType("text/html");
        pane.setEditorKit(eKit);
        // Makes the HTML renderer use the pane's own font and foreground color for text the markup
        // does not style.
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);

        // Register a font
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // A new font object is created and registered on every html update, not once per widget.
        Font font = new Font("Noto Serif", Font.PLAIN, 14);
        ge.registerFont(font);

        pane.setText(event.getHtml());
        return true;
      }
    }
    return false;
  }


  @Override
  public @NotNull String getWidgetType()
  {
    return EWidgetTypes.EditorPane.name();
  }
}
