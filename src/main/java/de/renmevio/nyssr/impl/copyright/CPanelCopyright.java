/*
 * White Swing panel that stacks, top to bottom, a centred logo with a slogan and the license id,
 * then an HTML pane showing the license text from the classpath resource /license.html. The
 * constructor builds everything at once through initLogoHorz, initLogoVert, initHtml and generate,
 * separated by fixed vertical struts, and nothing is rebuilt later, so the license passed in stays
 * fixed for the panel's lifetime. A missing or empty license resource shows a short fallback
 * message, and a missing logo image is logged and leaves the icon label without an image.
 */
package de.renmevio.nyssr.impl.copyright;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.resources.CUtilResources;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CPanelCopyright extends JPanel
{
   private static final ILogger LOG = CLoggerFactory.getLogger(CPanelCopyright.class);

   /**
    * 0.5 is the centre alignment value for components in a BoxLayout.
    */
   private static final float ALIGNMENT = 0.5f;

   private static final int GAP_HORZ = 20;

   private static final int GAP_VERT1 = 30;

   private static final int GAP_VERT2 = 50;

   private static final int GAP_VERT3 = 20;

   private static final int GAP_VERT4 = 14;

   /*
    * Maximum pixel width of the html pane
    */
   private static final int HTML_WIDTH = 1000;

   private static final int FONT_SIZE = 14;

   private static final int EDIT_WIDTH_PLUS = 50;


   private final UUID mLicense;

   private JTextPane mHtmlPane;


   CPanelCopyright(final UUID aLicense)
   {
      mLicense = aLicense;

      setBackground(Color.WHITE);

      // The Y axis layout stacks children in add order, so the order of the calls below is the
      // visual order.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      add(Box.createVerticalStrut(GAP_VERT1));
      initLogoHorz(this);
      add(Box.createVerticalStrut(GAP_VERT2));

      initHtml(this);
      add(Box.createVerticalStrut(GAP_VERT3));
   }


   @Nullable
   private ImageIcon createImageIcon(
      @NotNull final String aPath,
      @NotNull final String aDescription)
   {
      // Class loader resource paths are taken from the classpath root, so the path is given
      // without a leading slash.
      final URL imgURL = getClass().getClassLoader().getResource(aPath);

      if (imgURL != null) {
         return new ImageIcon(imgURL, aDescription);
      }

      LOG.error("Couldn't find file: " + aPath);

      return null;
   }


   private void generate()
   {
      // Read file as text
      String html = CUtilResources.readTextFile(getClass(), "/license.html", StandardCharsets.UTF_8);
      // A null or empty text selects the fallback page.
      if (CUtilString.isEmpty(html)) {
         final StringBuilder sb = new StringBuilder(5000);
         sb.append("<HTML>");
         sb.append("<BODY>");
         sb.append("<b>License file not found.</b>");
         sb.append("</BODY>");
         sb.append("</HTML>");
         html = sb.toString();
      }

      mHtmlPane.setText(html);
   }


   private void initHtml(final Container aParent)
   {
      final Box box = Box.createHorizontalBox();

      mHtmlPane = new JTextPane();
      final HTMLEditorKit eKit = new HTMLEditorKit();
      mHtmlPane.setContentType("text/html");
      mHtmlPane.setFont(new java.awt.Font("Verdana", Font.PLAIN, FONT_SIZE));

      final JScrollPane scroller = new JScrollPane(mHtmlPane);
      // The scroller keeps the pane's maximum height but is capped at HTML_WIDTH pixels wide, so
      // it grows vertically but not beyond 1000 pixels horizontally.
      final Dimension dim = mHtmlPane.getMaximumSize();
      dim.width = HTML_WIDTH;
      scroller.setMaximumSize(dim);
      scroller.setBorder(null);

      // The style sheet is added to the document the kit creates once the kit is installed, so
      // only this pane uses it.
      final StyleSheet ss = new StyleSheet();
      ss.addRule("table {border-spacing:1px}");

      // setEditorKit gives the pane a new document created by eKit, so the style sheet must be
      // added after this call and the cast to HTMLDocument relies on it.
      mHtmlPane.setEditorKit(eKit);
      ((HTMLDocument) mHtmlPane.getDocument()).getStyleSheet().addStyleSheet(ss);

      // Runs only after the pane and its kit exist, because setText parses the HTML with the
      // installed kit.
      generate();

      // Struts of GAP_HORZ pixels keep the text away from both panel edges.
      box.add(Box.createHorizontalStrut(GAP_HORZ));
      box.add(scroller);
      box.add(Box.createHorizontalStrut(GAP_HORZ));
      aParent.add(box);
   }


   private void initLogoHorz(final Container aParent)
   {
      final Box box = Box.createHorizontalBox();

      // Glue on both sides centres the vertical logo box horizontally.
      box.add(Box.createHorizontalGlue());
      initLogoVert(box);
      box.add(Box.createHorizontalGlue());
      aParent.add(box);
   }


   private void initLogoVert(final Container aParent)
   {
      final ImageIcon icon = createImageIcon("images/softdevel.gif", "Vendor logo");
      // With a null icon the label simply shows no image.
      final JLabel labelIcon = new JLabel(icon);
      labelIcon.setAlignmentX(ALIGNMENT);

      final JLabel labelClaim = new JLabel("Don't limit your fantasies.");
      labelClaim.setAlignmentX(ALIGNMENT);
      final Font font = new Font("Arial bold", Font.ITALIC, 20);
      labelClaim.setFont(font);
      labelClaim.setForeground(Color.red);

      // A null license shows "No License"; otherwise the UUID text follows "License: ".
      final String txt = mLicense == null ? "No License" : "License: " + CUtilUuid.toString(mLicense);
      final JTextField tf = new JTextField(txt);
      tf.setEditable(false);
      tf.setAlignmentX(ALIGNMENT);
      tf.setBackground(Color.white);
      tf.setBorder(null);
      // The maximum width is the preferred width plus EDIT_WIDTH_PLUS, so BoxLayout does not
      // stretch the field across the panel while the centred text still has some slack.
      final Dimension dim = tf.getPreferredSize();
      dim.width += EDIT_WIDTH_PLUS;
      tf.setMaximumSize(dim);
      tf.setHorizontalAlignment(SwingConstants.CENTER);

      final Box box = Box.createVerticalBox();
      box.add(labelIcon);
      box.add(Box.createVerticalStrut(GAP_VERT4));
      box.add(labelClaim);
      box.add(Box.createVerticalStrut(GAP_VERT4));
      box.add(tf);
      aParent.add(box);
   }
}
