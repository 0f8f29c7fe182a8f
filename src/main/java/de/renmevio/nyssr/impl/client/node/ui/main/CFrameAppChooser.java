/*
 * Shows the supplied app entries in a scrollable list inside a centred, always-on-top window, and
 * starts the selected app through the node client on a double click or the Enter key. The
 * constructor first runs init, which builds the list, attaches both listeners and fills the model.
 * It then runs setupKeys, which registers an application-wide F12 hot key that toggles the window
 * between minimised and normal. Closing the window ends the whole JVM.
 */
package de.renmevio.nyssr.impl.client.node.ui.main;

import de.renmevio.nyssr.impl.client.node.ui.CAppEntry;
import de.renmevio.nyssr.impl.client.node.ui.CUtilUi;
import de.renmevio.nyssr.impl.client.node.ui.INodeClient;
import de.renmevio.nyssr.util.swing.CUtilSwing;
import de.renmevio.nyssr.util.swing.color.CNamedColors;

import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("javadoc")
public class CFrameAppChooser extends JFrame {

    private static final long            serialVersionUID = -5551019331594516514L;
    private CAppListBox       mListBox;
    private final INodeClient mNodeClient;
    private final List<CAppEntry> mApps;
    /**
     * Hot keys mapped to the actions run by the focus-manager dispatcher; only F12 is put here.
     */
    private final Map<KeyStroke, Action> actionMap     = new HashMap<>();

    public CFrameAppChooser(final @NotNull INodeClient aNodeClient, final @NotNull List<CAppEntry> aApps) {
        super("silly sky");
        mNodeClient = aNodeClient;
        mApps = aApps;
        init();
        setupKeys();
    }

    private void init() {
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                // Closing the chooser terminates the process instead of just disposing of the
                // frame.
                System.exit(0);
            }
        });
        // set Logo.
        CUtilUi.setImage(this);
        // set size.
        setSize(800, 500);
        final Container contentPane = getContentPane();
        contentPane.setBackground(CNamedColors.get("Sienna").getColor(255));
        mListBox = new CAppListBox();
        final JScrollPane scroll = new JScrollPane(mListBox);
        contentPane.add(scroll);
        addMouseListener();
        addListAction();
        final DefaultListModel<CAppEntry> listModel = new DefaultListModel<>();
        int i = 0;
        for (final CAppEntry e : mApps) {
            // Each entry is inserted at the front, so the list shows the apps in reverse order:
            // given A, B, C it reads C, B, A.
            listModel.add(0, e);
        }
        mListBox.setModel(listModel);
        // Comes after setSize so that centring on the screen uses the final 800 by 500 size.
        setLocationRelativeTo(null);
        setAlwaysOnTop(true);
    }

    private void addMouseListener() {
        final MouseListener mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Only a double click starts an app, and only when an entry is selected.
                if (e.getClickCount() == 2) {
                    final CAppEntry selectedItem = mListBox.getSelectedValue();
                    if (selectedItem != null) {
                        mNodeClient.startApp(selectedItem);
                    }
                }
            }
        };
        mListBox.addMouseListener(mouseListener);
    }

    private void addListAction() {
        mListBox.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    final CAppEntry selectedItem = mListBox.getSelectedValue();
                    if (selectedItem != null) {
                        mNodeClient.startApp(selectedItem);
                    }
                }
            }
        });
    }

    public void setupKeys() {
        // register hot key.
        final KeyStroke key1 = KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0);
        final AbstractAction showDialog = new AbstractAction("showDialog") {
            private static final long serialVersionUID = -4246817212497841846L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // A minimised window is restored; any other state minimises it.
                setState(getState() == Frame.ICONIFIED ? Frame.NORMAL : Frame.ICONIFIED);
            }
        };
        actionMap.put(key1, showDialog);
        final KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The dispatcher sees key events for the whole application before components do, so F12
        // works wherever focus is. Returning true consumes the event, while false lets it continue
        // normally.
        kfm.addKeyEventDispatcher(e -> {
            // A stroke built from a key release does not equal the pressed stroke registered for
            // F12, so only the press triggers the action.
            final KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
            if (actionMap.containsKey(keyStroke)) {
                final Action action = actionMap.get(keyStroke);
                final ActionEvent actionEvent = new ActionEvent(e.getSource(), e.getID(), null);
                CUtilSwing.executeInUiThread(() -> action.actionPerformed(actionEvent));
                return true;
            }
            return false;
        });
    }
}
