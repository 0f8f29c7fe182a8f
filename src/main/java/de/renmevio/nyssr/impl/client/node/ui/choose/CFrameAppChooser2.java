/*
 * Shows a frame for picking and starting an application: app names are listed on the left, and the
 * chosen app's icon, name and description appear beside the list, with a Start button below.
 * Selecting a row looks up the entry by name, stores it as the chosen app and fills the detail
 * labels. Start and a double-click both hand an entry to the node client's startApp. A key
 * dispatcher on the global focus manager lets F12 toggle the frame between minimized and normal,
 * and closing the frame ends the JVM.
 */
package de.renmevio.nyssr.impl.client.node.ui.choose;

import de.renmevio.nyssr.impl.client.node.ui.CAppEntry;
import de.renmevio.nyssr.impl.client.node.ui.CUtilUi;
import de.renmevio.nyssr.impl.client.node.ui.INodeClient;
import de.renmevio.nyssr.util.swing.CUtilSwing;
import de.renmevio.nyssr.util.swing.color.CNamedColors;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CFrameAppChooser2 extends JFrame {

    private static final long serialVersionUID = 7004420363598623634L;
    /**
     * Key strokes handled by the dispatcher from setupKeys, each mapped to the action it fires;
     * only F12 is put in.
     */
    private final Map<KeyStroke, Action> actionMap = new HashMap<>();
    private final INodeClient mNodeClient;
    private final List<CAppEntry> mApps;
    private final boolean mDebug = false;
    /**
     * Entry shown in the detail labels, set on every settled list selection; while it is null,
     * Start does nothing.
     */
    private CAppEntry mAppChosen = null;
    private JList<String> mList;
    private JLabel mLabelIcon;
    private JLabel mLabelName;
    private JLabel mLabelDescription;

    public CFrameAppChooser2( @NotNull final INodeClient aNodeClient, @NotNull final List<CAppEntry> aApps ) {
        super( "Start your App!" );
        mNodeClient = aNodeClient;
        mApps = aApps;
        try {
            // Set before init so that the components built there use the Metal look; a failure is
            // only printed, and the frame is built with the current look.
            UIManager.setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        init();
        setupKeys();
    }

    private void init() {
        addWindowListener( new WindowAdapter() {
            @Override
            public void windowClosing( final WindowEvent e ) {
                System.exit( 0 );
            }
        } );

        CUtilUi.setImage( this );

        final Container contentPane = getContentPane();
        // Three columns (list 40mm, icon fixed 20mm, text 80mm) and three rows (fixed 20mm aligned
        // bottom, filling, fixed 8mm); with wrap 3 the add order below decides each cell, so the
        // list goes first to take column one across all three rows.
        contentPane.setLayout( new MigLayout( "insets 15lp, fill, gap 10lp, wrap 3", "[40mm]5mm[20mm!]5mm[80mm]", "[20mm!,align bottom][fill][8mm!]" ) );
        contentPane.setBackground( CNamedColors.get( "Silver" ).getColor( 255 ) );

        addList( contentPane );

        addLabelIcon( contentPane );
        addLabelName( contentPane );
        addLabelDescription( contentPane );

        addButtonStart( contentPane );

        // Selecting row 0 fires the selection listener and fills the labels; because rows are
        // listed in reverse, that row is the last entry of the app list. With no apps, nothing is
        // selected.
        mList.setSelectedIndex( 0 );
        setLocationRelativeTo( null );
        pack();
        setAlwaysOnTop( true );
    }

    private void addLabelName( @NotNull final Container aContentPane ) {
        mLabelName = new JLabel( "" );
        mLabelName.setVerticalAlignment( SwingConstants.BOTTOM );
        final Font font = mLabelName.getFont();
        mLabelName.setFont( new Font(font.getFamily(), font.getStyle(), 20) );
        aContentPane.add( mLabelName, "growX" );
    }

    private void addLabelDescription( @NotNull final Container aContentPane ) {
        mLabelDescription = new JLabel( "" );
        aContentPane.add( mLabelDescription, "grow, span 2" );
    }

    private void addButtonStart( @NotNull final Container aContentPane ) {
        final JButton start = new JButton( "Start" );
        aContentPane.add( start, "tag ok, span 2" );
        start.addActionListener( e -> {
            if ( mAppChosen != null ) {
                mNodeClient.startApp( mAppChosen );
            }
        } );
        // The button already sits in the frame, so the lookup finds its root pane and Enter
        // presses Start.
        final JRootPane rootPane = SwingUtilities.getRootPane( start );
        if ( rootPane != null ) {
            rootPane.setDefaultButton( start );
        }
    }

    private void addLabelIcon( @NotNull final Container aContentPane ) {
        mLabelIcon = new JLabel();
        aContentPane.add( mLabelIcon );
    }

    private void addList( @NotNull final Container aContentPane ) {
        mList = new JList<>();
        final JScrollPane scroll = new JScrollPane( mList );
        final DefaultListModel<String> listModel = new DefaultListModel<>();
        int i = 0;
        for ( final CAppEntry e : mApps ) {
            // Inserting at index 0 puts each name above the previous one, so rows run in reverse
            // app order: apps A, B, C show as C, B, A.
            listModel.add( 0, e.getApplicationName() );
        }
        mList.setModel( listModel );
        mList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        mList.addListSelectionListener( e -> {
            // Acts only on the final event of a selection change; a name with no matching entry
            // sets the chosen app to null and leaves the labels unchanged.
            if ( !e.getValueIsAdjusting() ) {
                final String selectedValue = mList.getSelectedValue();
                mAppChosen = findApp( selectedValue );
                if ( mAppChosen != null ) {
                    mLabelIcon.setIcon( mAppChosen.getImageIcon() );
                    mLabelName.setText( mAppChosen.getApplicationName() );
                    mLabelDescription.setText( mAppChosen.getLongDescription() );
                    revalidate();
                }
            }
        } );
        aContentPane.add( scroll, "grow,span 1 3" );
        addListAction();
    }

    private void addListAction() {
        mList.addMouseListener( new MouseAdapter() {
            @Override
            public void mouseClicked( final MouseEvent e ) {
                if ( e.getClickCount() == 2 ) {
                    final Point p = e.getPoint();
                    // locationToIndex gives the row nearest the point, so a double-click below the
                    // last row starts the last app; -1 comes only from an empty list.
                    final int index = mList.locationToIndex( p );
                    if ( index >= 0 ) {
                        final String item = mList.getModel().getElementAt( index );
                        if ( item != null ) {
                            final CAppEntry entry = findApp( item );
                            if ( entry != null ) {
                                mNodeClient.startApp( entry );
                            }
                        }
                    }
                }
                super.mouseClicked( e );
            }
        } );
    }

    @Nullable
    private CAppEntry findApp( @NotNull final String aSelectedItem ) {
        for ( final CAppEntry app : mApps ) {
            if ( app.getApplicationName().equals( aSelectedItem ) ) {
                return app;
            }
        }
        return null;
    }

    public void setupKeys() {
        final KeyStroke key1 = KeyStroke.getKeyStroke( KeyEvent.VK_F12, 0 );

        // Create action for key 1
        final AbstractAction showDialog = new AbstractAction( "showDialog" ) {
            private static final long serialVersionUID = -4246817212497841846L;

            @Override
            public void actionPerformed( final ActionEvent e ) {
                // Flips between minimized and normal, so one F12 press hides the frame and the
                // next brings it back.
                setState( getState() == Frame.ICONIFIED ? Frame.NORMAL : Frame.ICONIFIED );
            }
        };
        actionMap.put( key1, showDialog );
        final KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The dispatcher sees key events for every window of the application, not just this frame.
        // The stored stroke is a key press, so only F12 press events match; the action runs on the
        // UI thread, and returning true consumes the event.
        kfm.addKeyEventDispatcher( e -> {
            final KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent( e );
            if ( actionMap.containsKey( keyStroke ) ) {
                final Action action = actionMap.get( keyStroke );
                final ActionEvent ae = new ActionEvent( e.getSource(), e.getID(), null );
                CUtilSwing.executeInUiThread( () -> action.actionPerformed( ae ) );
                return true;
            }
            return false;
        } );
    }

    public void updateIfCurrentDisplayedAppEntry( @NotNull final CAppEntry aAppEntry ) {
        // Refreshes only the icon, and only when the given entry equals the one on display; name
        // and description are left as they are.
        if ( aAppEntry.equals( mAppChosen ) ) {
            mLabelIcon.setIcon( mAppChosen.getImageIcon() );
            mLabelIcon.repaint();
        }
    }
}
