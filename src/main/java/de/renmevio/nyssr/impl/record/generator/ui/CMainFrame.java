/*
 * Shows a Swing window where the user keeps a list of directories and a source prefix, both saved
 * in user preferences, and runs the record generator on the selected directory. main parses
 * key=value arguments into properties and registers the service starters, including
 * CPackageRecordGeneratorUi, which creates this frame and calls activate. activate loads the saved
 * preferences first, then builds the generator, then builds the window on the event thread, so the
 * widgets start out filled from those preferences. mSearchDirectories, mLastScanDir and
 * mSourcePrefix are shared by the widgets' listeners, and save writes them back whenever the
 * selection or the list changes.
 */
package de.renmevio.nyssr.impl.record.generator.ui;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.impl.kernel.config.file.reader.CPackageImplKernelConfigFileReader;
import de.renmevio.nyssr.impl.properties.string.CPackageImplPropertiesString;
import de.renmevio.nyssr.impl.record.generator.CRecordGenerator;
import de.renmevio.nyssr.impl.record.generator.IAppContext;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.slot.CPackageSlot;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CDefaultConsoleLogWriter;
import de.renmevio.nyssr.log.CDefaultMessageFormatter;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ELevel;
import de.renmevio.nyssr.log.ILogConfiguration;
import de.renmevio.nyssr.log.ILogWriter;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CPackageMessage;
import de.renmevio.nyssr.module.CModuleId;
import de.renmevio.nyssr.module.CModuleJson;
import de.renmevio.nyssr.module.CModuleKernelConfiguration;
import de.renmevio.nyssr.module.CModuleNameDb;
import de.renmevio.nyssr.module.CModuleRecordDb;
import de.renmevio.nyssr.module.CModuleRecordParserJson;
import de.renmevio.nyssr.module.CModuleRecordParserXml;
import de.renmevio.nyssr.record.CPackageRecord;
import de.renmevio.nyssr.record.db.IRecordDatabaseFactory;
import de.renmevio.nyssr.record.parser.json.IRecordParserJson;
import de.renmevio.nyssr.record.parser.xml.IRecordParserXml;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilBoolean;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jetbrains.annotations.NotNull;

public final class CMainFrame extends JFrame implements WindowListener, IService
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CMainFrame.class);
    /**
     * Directory paths listed in the combo box. It is filled from preferences, grows through the
     * chooser and shrinks through the remove button. As a set it rejects a path that is already
     * listed, and the chooser then leaves the combo untouched.
     */
    private final Set<String> mSearchDirectories = new HashSet<>();
    /**
     * Assigned in activate before the window is built, so every button action sees a generator.
     */
    private IAppContext mRecordGenerator;
    /**
     * The selected directory. It is the one scanned, the one the chooser opens in and the one the
     * remove button drops. It is "" when preferences hold none, and it can become null once the
     * last entry is removed.
     */
    private String mLastScanDir;
    /**
     * This default lasts only until activate, because getPreferences overwrites it with the stored
     * value, or "" when none is stored.
     */
    private String mSourcePrefix = "src/main/java";
    private JComboBox<String> mSearchPathCombo;
    /**
     * Static because main sets it from the "print.size" argument before any frame exists;
     * printSize reads it.
     */
    private static boolean mPrintSize = false;

    CMainFrame()
    {
        super( "Record Generator" );
    }

    /**
     * Arguments without '=' are ignored, and so are those that start with '='. The UI starter is
     * registered before the kernel configuration and the other modules are initialized.
     */
    public static void main( final String @NotNull [] aArgs )
    {
        CServiceRegistry sr = CServiceRegistry.getInstance();
        sr.addStarter( new CPackageImplPropertiesString() );
        sr.addStarter( new CPackageImplKernelConfigFileReader() );
        final CStringProperties properties = new CStringProperties();
        for( final String arg : aArgs )
        {
            if( (arg.indexOf( '=' ) > 0) )
            {
                // The limit of 2 keeps any later '=' in the value: "a=b=c" gives key "a" and value
                // "b=c".
                final String[] strings = arg.split( "=", 2 );
                final String key = strings[ 0 ].trim();
                final String value = strings[ 1 ].trim();
                properties.put( key, value );
            }
        }

        sr.addStarter( new CPackageRecordGeneratorUi() );
        final String printSizeValue = properties.get( "print.size" );
        // false is the default handed to fromString for a missing "print.size".
        mPrintSize = CUtilBoolean.fromString( printSizeValue, false );

        CModuleKernelConfiguration.initialize( sr, properties );
        appendConsoleLogWriter();

        LOG.info( "Start RecordGenerator" );

        CModuleId.initialize( sr );
        CModuleNameDb.initialize( sr );

        sr.addStarter( new CPackageSlot() );
        sr.addStarter( new CPackageMessage() );
        sr.addStarter( new CPackageRecord() );

        CModuleRecordDb.initialize( sr );
        CModuleRecordParserXml.initialize( sr );
        CModuleJson.initialize( sr );
        CModuleRecordParserJson.initialize( sr );

        sr.printStatus();
    }

    /**
     * Adds a console writer at DEBUG level only when the log configuration has none yet, so
     * repeated calls or an existing console writer never cause duplicate console output.
     */
    private static void appendConsoleLogWriter()
    {
        final ILogConfiguration configuration = CLoggerFactory.getConfiguration();
        final Collection<ILogWriter> writers = configuration.getWriters();
        for( final ILogWriter writer : writers )
        {
            if( writer instanceof CDefaultConsoleLogWriter )
            {
                return;
            }
        }

        final CDefaultConsoleLogWriter writer = new CDefaultConsoleLogWriter();
        writer.setMessageFormatter( new CDefaultMessageFormatter() );
        writer.setLevel( ELevel.DEBUG );
        configuration.addWriter( writer );
    }

    /**
     * Called by CPackageRecordGeneratorUi.getDependencies. These are the services activate fetches
     * from the registry.
     */
    static void addDependencies( final IServiceDependencyList aDependencyList )
    {
        aDependencyList.add( IKernelConfiguration.class );
        aDependencyList.add( IRecordDatabaseFactory.class );
        aDependencyList.add( IRecordParserXml.class );
        aDependencyList.add( IRecordParserJson.class );
    }

    /**
     * Look-and-feel failures propagate to the caller. Preferences must be read before the
     * generator and the widgets are created, because both take mSourcePrefix, mLastScanDir and
     * mSearchDirectories as their starting values.
     */
    @Override
    public void activate( final @NotNull IServiceRegistry aServiceRegistry ) throws UnsupportedLookAndFeelException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
        IRecordDatabaseFactory recordDatabaseFactory = aServiceRegistry.getService( IRecordDatabaseFactory.class );
        CUtilCheck.checkNotNull( recordDatabaseFactory, "Missing Record Database Factory" );
        IRecordParserXml recordParserXml = aServiceRegistry.getService( IRecordParserXml.class );
        IRecordParserJson recordParserJson = aServiceRegistry.getService( IRecordParserJson.class );

        LOG.debug( "Activate {}", getClass().getSimpleName() );
        getPreferences();
        LOG.info( "Record Generator started." );

        recordParserXml = CUtilCheck.checkNotNull( recordParserXml, "XML Parser is null" );
        recordParserJson = CUtilCheck.checkNotNull( recordParserJson, "JSON Parser is null" );
        recordDatabaseFactory = CUtilCheck.checkNotNull( recordDatabaseFactory, "Record Database Factory is null" );

        // The generator starts with the prefix as it is at this moment; each scan hands over the
        // prefix then in the field.
        mRecordGenerator = new CRecordGenerator( recordDatabaseFactory, recordParserXml, recordParserJson, mSourcePrefix );

        // The widgets are built and shown later on the event thread, so activate returns before
        // the window is visible. pack runs before setLocationRelativeTo(null) so that the final
        // size is known when the window is centred.
        SwingUtilities.invokeLater( () -> {
            init();
            pack();
            setLocationRelativeTo( null );
            setVisible( true );
        } );
    }

    private @NotNull Component createBoxScanDirButtons()
    {
        // A row with the add and remove buttons, separated by a 10-pixel rigid gap.
        final Box box = Box.createHorizontalBox();
        box.setAlignmentX( Component.LEFT_ALIGNMENT );
        box.add( createChooseDirButton() );
        box.add( Box.createRigidArea( new Dimension( 10, 10 ) ) );
        box.add( createRemoveDirButton() );
        return box;
    }

    /**
     * Scans only the selected directory, mLastScanDir, not every listed one, with the prefix now in
     * the field. Any exception is logged and shown in a dialog and is not passed on. The work runs
     * on the event thread.
     */
    private Component createButtonStartScan()
    {
        final JButton button = new JButton( "Start Scan" );
        button.setMnemonic( KeyEvent.VK_S );
        button.addActionListener( aEvent -> {
            try
            {
                mRecordGenerator.setSourcePrefix( mSourcePrefix );
                mRecordGenerator.processDirectory( mLastScanDir );
                // The "Done" dialog is reached only if processDirectory and write both return
                // without an exception.
                mRecordGenerator.write();
                JOptionPane.showMessageDialog( this, "Done", "Generating Records", JOptionPane.INFORMATION_MESSAGE );
            }
            catch( final Exception e )
            {
                LOG.error( e, "Error during generating Sources." );
                JOptionPane.showMessageDialog( this,
                                               "There were errors during the generation of sources.",
                                               "Generating Records",
                                               JOptionPane.ERROR_MESSAGE );
            }
        } );

        printSize( button );
        return button;
    }

    /**
     * Opens a directories-only chooser in the last scanned directory, if one is set. The absolute
     * path is compared as a string. A new path is appended to the combo, selected and saved.
     * Choosing a path that is already listed changes nothing, not even the selection.
     */
    private Component createChooseDirButton()
    {
        final JButton button = new JButton( "Add a directory..." );
        button.setMnemonic( KeyEvent.VK_A );
        button.setAlignmentX( Component.LEFT_ALIGNMENT );
        button.addActionListener( e -> {
            final JFileChooser chooser = new JFileChooser();
            if( (mLastScanDir != null) && !mLastScanDir.isEmpty() )
            {
                chooser.setCurrentDirectory( new File( mLastScanDir ) );
            }
            chooser.setDialogTitle( "Search Directory" );
            chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
            chooser.setMultiSelectionEnabled( false );
            chooser.setAcceptAllFileFilterUsed( false );

            if( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
            {
                LOG.debug( "current directory: {}", chooser.getCurrentDirectory() );
                final String path = chooser.getSelectedFile().getAbsolutePath();
                final boolean added = mSearchDirectories.add( path );
                if( added )
                {
                    mSearchPathCombo.addItem( path );
                    setLastScanDir( path );
                }
            }
            else
            {
                LOG.debug( "No Selection" );
            }
        } );

        printSize( button );
        return button;
    }

    /**
     * The combo's width is fixed to CUiConstants.WIDTH and its height comes from its preferred
     * size. Using the same dimension as the maximum stops BoxLayout from stretching it. Entries
     * start sorted through the TreeSet, while later additions are appended at the end.
     */
    private Component createComboScanDir()
    {
        final Box box = Box.createHorizontalBox();
        box.setAlignmentX( Component.LEFT_ALIGNMENT );
        mSearchPathCombo = new JComboBox<>();
        mSearchPathCombo.setAlignmentX( Component.LEFT_ALIGNMENT );
        Dimension dim = mSearchPathCombo.getPreferredSize();
        dim.width = CUiConstants.WIDTH;
        mSearchPathCombo.setPreferredSize( dim );
        mSearchPathCombo.setMaximumSize( dim );

        final Set<String> tree = new TreeSet<>( mSearchDirectories );
        for( final String dir : tree )
        {
            mSearchPathCombo.addItem( dir );
        }

        // For an uneditable combo, a value that is not in the list leaves the selection unchanged.
        mSearchPathCombo.setSelectedItem( mLastScanDir );
        // The listener is added after filling and selecting, so building the combo doesn't call
        // setLastScanDir or save.
        mSearchPathCombo.addActionListener( e -> {
            final String dirName = ( String ) mSearchPathCombo.getSelectedItem();
            setLastScanDir( dirName );
        } );
        box.add( mSearchPathCombo );
        printSize( mSearchPathCombo );
        printSize( box );
        return box;
    }

    /**
     * setLabelFor reads mSearchPathCombo at the moment this runs.
     */
    private @NotNull Component createLabelScanDir()
    {
        final JLabel label = new JLabel( "Choose Directory to scan" );
        label.setAlignmentX( Component.LEFT_ALIGNMENT );
        label.setLabelFor( mSearchPathCombo );
        printSize( label );
        return label;
    }

    private @NotNull Component createLabelSourcePrefix()
    {
        final JLabel label = new JLabel( "Source Directory Prefix (e.g. \"src\" or \"src\\main\\java\")" );
        label.setAlignmentX( Component.LEFT_ALIGNMENT );
        printSize( label );
        return label;
    }

    /**
     * Removes the selected directory from both the set and the combo, then selects the first
     * remaining entry. The field is read back from the combo, which gives null when the list is
     * empty; save stores that null as "".
     */
    private @NotNull Component createRemoveDirButton()
    {
        final JButton button = new JButton( "Remove current directory" );
        button.setMnemonic( KeyEvent.VK_R );
        button.setAlignmentX( Component.RIGHT_ALIGNMENT );
        button.addActionListener( e -> {
            if( (mLastScanDir != null) && !mLastScanDir.isEmpty() )
            {
                mSearchDirectories.remove( mLastScanDir );
                mSearchPathCombo.removeItem( mLastScanDir );
                if( mSearchPathCombo.getItemCount() > 0 )
                {
                    mSearchPathCombo.setSelectedIndex( 0 );
                }
                mLastScanDir = ( String ) mSearchPathCombo.getSelectedItem();
                save();
            }
        } );

        printSize( button );
        return button;
    }

    /**
     * Stacks the label, the combo and the button row with 6-pixel gaps, inside a titled border
     * with 10 pixels of inner padding.
     */
    private @NotNull Component createScanDirPanel()
    {
        final JPanel panel = new JPanel();
        panel.setBackground( CUiConstants.BACKGROUND_PANEL );
        panel.setLayout( new BoxLayout( panel, BoxLayout.PAGE_AXIS ) );
        final TitledBorder titledBorder = BorderFactory.createTitledBorder( "Scan Directory" );
        final EmptyBorder emptyBorder = new EmptyBorder( CUiConstants.BORDER, CUiConstants.BORDER, CUiConstants.BORDER, CUiConstants.BORDER );
        final CompoundBorder compoundBorder = BorderFactory.createCompoundBorder( titledBorder, emptyBorder );
        panel.setBorder( compoundBorder );
        panel.add( createLabelScanDir() );
        panel.add( Box.createVerticalStrut( CUiConstants.GAP_BETWEEN_LABEL_AND_CONTROL ) );
        panel.add( createComboScanDir() );
        panel.add( Box.createVerticalStrut( CUiConstants.GAP_BETWEEN_LABEL_AND_CONTROL ) );
        panel.add( createBoxScanDirButtons() );
        return panel;
    }

    /**
     * The field is 200 pixels wide and cannot be stretched. Each insert, removal or attribute
     * change copies the whole text into mSourcePrefix. The prefix is not saved by typing. It is
     * written to preferences only the next time save runs, when the selected directory changes or
     * a directory is removed.
     */
    private Component createTextFieldSourcePrefix()
    {
        final JTextField prefixSourceDir = new JTextField();
        prefixSourceDir.setAlignmentX( Component.LEFT_ALIGNMENT );
        // The text is set before the listener is attached, so this initial value does not go
        // through setSourcePrefix.
        prefixSourceDir.setText( mSourcePrefix );
        Dimension dim = prefixSourceDir.getPreferredSize();
        dim.width = 200;
        prefixSourceDir.setPreferredSize( dim );
        prefixSourceDir.setMaximumSize( dim );
        prefixSourceDir.getDocument().addDocumentListener( new DocumentListener()
        {
            @Override
            public void changedUpdate( final DocumentEvent e )
            {
                savePrefix( e.getDocument() );
            }

            @Override
            public void insertUpdate( final DocumentEvent e )
            {
                savePrefix( e.getDocument() );
            }

            @Override
            public void removeUpdate( final DocumentEvent e )
            {
                savePrefix( e.getDocument() );
            }

            private void savePrefix( final Document aDocument )
            {
                try
                {
                    // Reading from 0 to the document's own length stays inside the document, which
                    // is why the exception is ignored.
                    final int len = aDocument.getLength();

                    String text = aDocument.getText( 0, len );
                    setSourcePrefix( text );
                }
                catch( BadLocationException ex )
                {
                    // IGNORE
                }
            }
        } );

        printSize( prefixSourceDir );
        return prefixSourceDir;
    }

    private Component createVerticalBox()
    {
        // From top to bottom: prefix label, prefix field, the scan directory panel and the Start
        // Scan button, with 6- or 10-pixel struts between them.
        final Box box = Box.createVerticalBox();
        box.add( createLabelSourcePrefix() );
        box.add( Box.createVerticalStrut( CUiConstants.GAP_BETWEEN_LABEL_AND_CONTROL ) );
        box.add( createTextFieldSourcePrefix() );
        box.add( Box.createVerticalStrut( CUiConstants.BORDER ) );
        box.add( createScanDirPanel() );
        box.add( Box.createVerticalStrut( CUiConstants.BORDER ) );
        box.add( createButtonStartScan() );
        return box;
    }

    @Override
    public void deactivate( @NotNull IServiceRegistry aServiceRegistry )
    {
        // Hiding and disposing are queued on the event thread, like the building in activate.
        LOG.debug( "Deactivate {}", getClass().getSimpleName() );
        SwingUtilities.invokeLater( () -> {
            setVisible( false );
            dispose();
        } );
    }

    /**
     * Reads the node "D1RecordGenerator" under the user root. A missing key gives "", which also
     * replaces the "src/main/java" default. Directories are the values of the "Directories" child
     * node; their keys play no role, and values that CUtilString.isValid rejects are skipped. A
     * BackingStoreException is logged and leaves the set with whatever was read before it.
     */
    private void getPreferences()
    {
        final Preferences systemRoot = Preferences.userRoot();
        final Preferences generatorNode = systemRoot.node( "D1RecordGenerator" );
        final Preferences dirNode = generatorNode.node( "Directories" );

        mLastScanDir = generatorNode.get( CUiConstants.KEY_LAST_SCAN_DIR, "" );
        LOG.info( "Scan Directory is {}", mLastScanDir );
        mSourcePrefix = generatorNode.get( CUiConstants.KEY_SOURCE_PREFIX, "" );
        LOG.info( "Source Prefix is {}", mSourcePrefix );

        try
        {
            final String[] keys = dirNode.keys();
            for( final String key : keys )
            {
                final String dir = dirNode.get( key, "" );
                if( CUtilString.isValid( dir ) )
                {
                    mSearchDirectories.add( dir );
                    LOG.debug( "Add directory {}", dir );
                }
            }
        }
        catch( final BackingStoreException e )
        {
            LOG.error( "Couldn't read directory names" );
        }
    }

    private void init()
    {
        addWindowListener( this );
        // Closing the window ends the JVM.
        setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
        try( InputStream stream = CMainFrame.class.getResourceAsStream( "/images/nyssr.png" ) )
        {
            // The assertion is checked only when assertions are enabled.
            assert stream != null;
            BufferedImage image = ImageIO.read( stream );
            setIconImage( image );
        }
        catch( IOException e )
        {
            LOG.error( e, "Can't load image icon" );
        }

        final Container pane = getContentPane();

        // The frame background and a 10-pixel border frame the white inner panel.
        getRootPane().setBackground( CUiConstants.BACKGROUND_FRAME );
        getRootPane().setBorder( new EmptyBorder( CUiConstants.BORDER, CUiConstants.BORDER, CUiConstants.BORDER, CUiConstants.BORDER ) );

        JPanel panel = new JPanel();
        panel.setBorder( new EmptyBorder( CUiConstants.BORDER, CUiConstants.BORDER, CUiConstants.BORDER, CUiConstants.BORDER ) );
        panel.setLayout( new BoxLayout( panel, BoxLayout.PAGE_AXIS ) );
        panel.setBackground( CUiConstants.BACKGROUND_PANEL );
        printSize( panel );
        pane.add( panel );

        panel.add( createVerticalBox() );
    }

    /**
     * Debug aid switched on by print.size. It prints the preferred size, which is read before pack
     * lays anything out, and wraps the existing border in a red line so the component's bounds are
     * visible.
     */
    private void printSize( final JComponent aComp )
    {
        if( mPrintSize )
        {
            System.out.println( aComp.getClass().getSimpleName() + " - Pref " + aComp.getPreferredSize() );
            aComp.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( Color.red ), aComp.getBorder() ) );
        }
    }

    /**
     * Writes the last directory, with null stored as "", and the prefix. It then rewrites the
     * "Directories" child from the set, with keys "0", "1", … in the set's iteration order: a set
     * of {A, B} becomes 0=A and 1=B, or 0=B and 1=A. A failed flush is ignored.
     */
    private void save()
    {
        final Preferences systemRoot = Preferences.userRoot();
        final Preferences generatorNode = systemRoot.node( "D1RecordGenerator" );
        final Preferences dirNode = generatorNode.node( "Directories" );
        generatorNode.put( CUiConstants.KEY_LAST_SCAN_DIR, mLastScanDir == null ? "" : mLastScanDir );
        generatorNode.put( CUiConstants.KEY_SOURCE_PREFIX, mSourcePrefix );

        // drop old entries so removed directories don't come back
        try
        {
            // Without clearing, a list that shrank from three entries to two would still hold key
            // "2", and the removed directory would reappear on the next start.
            dirNode.clear();
        }
        catch( final BackingStoreException e )
        {
            LOG.error( "Couldn't clear directory names" );
        }

        int index = 0;
        for( final String searchDirectory : mSearchDirectories )
        {
            final String key = CUtilInteger.toString( index++ );
            dirNode.put( key, searchDirectory );
        }

        try
        {
            systemRoot.flush();
        }
        catch( final BackingStoreException e )
        {
            // IGNORE
        }
    }

    /**
     * Keeps the field and the combo selection in step and persists them. Both the chooser and the
     * combo's own listener call it.
     */
    private void setLastScanDir( final String aDir )
    {
        mLastScanDir = aDir;
        mSearchPathCombo.setSelectedItem( aDir );
        save();
    }

    /**
     * Only the field changes here; the value reaches preferences through the next save.
     */
    private void setSourcePrefix( final String aPrefix )
    {
        mSourcePrefix = aPrefix;
    }

    //region WindowListener

    @Override
    public void windowActivated( final WindowEvent e )
    {

    }

    /**
     * Every WindowListener callback is empty. What happens on close comes from the default close
     * operation set in init.
     */
    @Override
    public void windowClosed( final WindowEvent e )
    {

    }

    @Override
    public void windowClosing( final WindowEvent e )
    {

    }

    @Override
    public void windowDeactivated( final WindowEvent e )
    {

    }

    @Override
    public void windowDeiconified( final WindowEvent e )
    {

    }

    @Override
    public void windowIconified( final WindowEvent e )
    {

    }

    @Override
    public void windowOpened( final WindowEvent e )
    {

    }
    //endregion
}
