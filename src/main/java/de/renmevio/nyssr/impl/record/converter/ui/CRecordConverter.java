/*
 * A Swing window that converts one record file between XML and JSON. main sets up console logging,
 * registers the starters and initializes the modules from key=value arguments. The registry then
 * activates the frame, which builds its widgets on the event thread and restores the last chosen
 * file from user preferences. Choosing a file stores it and enables Start. Start parses the file
 * into a new record database with the matching parser and writes every record id to a sibling file
 * with the other extension.
 */
package de.renmevio.nyssr.impl.record.converter.ui;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.impl.kernel.config.file.reader.CPackageImplKernelConfigFileReader;
import de.renmevio.nyssr.impl.properties.string.CPackageImplPropertiesString;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.kernel.configuration.ETypeOfNode;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CDefaultConsoleLogWriter;
import de.renmevio.nyssr.log.CDefaultMessageFormatter;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ELevel;
import de.renmevio.nyssr.log.ILogConfiguration;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.module.CModuleId;
import de.renmevio.nyssr.module.CModuleJson;
import de.renmevio.nyssr.module.CModuleKernelConfiguration;
import de.renmevio.nyssr.module.CModuleMessage;
import de.renmevio.nyssr.module.CModuleNameDb;
import de.renmevio.nyssr.module.CModuleRecordDb;
import de.renmevio.nyssr.module.CModuleRecordParserJson;
import de.renmevio.nyssr.module.CModuleRecordParserXml;
import de.renmevio.nyssr.record.db.IRecordDatabase;
import de.renmevio.nyssr.record.db.IRecordDatabaseFactory;
import de.renmevio.nyssr.record.parser.json.IRecordParserJson;
import de.renmevio.nyssr.record.parser.xml.IRecordParserXml;
import de.renmevio.nyssr.record.writer.json.IRecordWriterJson;
import de.renmevio.nyssr.record.writer.xml.IRecordWriterXml;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

/** Starts the Record Converter UI as Standalone. */
public final class CRecordConverter extends JFrame implements IService {
    private static final ILogger LOG = CLoggerFactory.getLogger(CRecordConverter.class);
    private static final String EXT_XML = "xml";
    private static final String EXT_JSON = "json";

    /**
     * Absolute path of the chosen file, or the value read from preferences; it drives both the
     * label and whether Start is enabled.
     */
    private String mLastFile;
    private String mSourcePrefix = "src/main/java";
    private JLabel mLabelFile;
    private JButton mButtonStart;

    /** Create UI. */
    CRecordConverter() {
        super("Record Converter");
    }

    /** Main.
     * @param aArgs properties in the form key=value.
     */
    public static void main(final String[] aArgs) {
        ILogConfiguration configuration = CLoggerFactory.getConfiguration();
        CDefaultConsoleLogWriter writer = new CDefaultConsoleLogWriter();
        writer.setMessageFormatter(new CDefaultMessageFormatter());
        writer.setLevel(ELevel.DEBUG);
        configuration.addWriter(writer);

        LOG.info("Start RecordConverter");

        CServiceRegistry sr = CServiceRegistry.getInstance();
        sr.addStarter(new CPackageImplPropertiesString());
        sr.addStarter(new CPackageImplKernelConfigFileReader());
        sr.addStarter(new CPackageRecordConverterUi());

        CStringProperties properties = new CStringProperties();
        // Put before the arguments are read, so an argument type.of.node=... replaces this
        // default.
        properties.put("type.of.node", ETypeOfNode.TOOL.name());
        for (String arg : aArgs) {
            // Requiring '=' past index 0 skips bare words and empty keys such as "=x"; the split
            // limit of 2 keeps later '=' in the value, so "a=b=c" gives key "a" and value "b=c".
            if (arg.indexOf('=') > 0) {
                String[] strings = arg.split("=", 2);
                String key = strings[0].trim();
                String value = strings[1].trim();
                properties.put(key, value);
            }
        }
        CModuleKernelConfiguration.initialize(sr, properties);
        CModuleId.initialize(sr);
        CModuleNameDb.initialize(sr);
        CModuleMessage.initialize(sr);
        CModuleRecordDb.initialize(sr);
        CModuleJson.initialize(sr);
        CModuleRecordParserJson.initialize(sr);
        CModuleRecordParserXml.initialize(sr);
        sr.printStatus();
    }

    /** Add the dependencies.
     * @param aDependencyList list to add.
     */
    static void addDependencies(final IServiceDependencyList aDependencyList) {
        // Declares the kernel configuration and record database factory as required services for
        // this starter.
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(IRecordDatabaseFactory.class);
    }

    /** {@inheritDoc}. */
    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) {
        IRecordDatabaseFactory recordDatabaseFactory = aServiceRegistry.getService(IRecordDatabaseFactory.class);
        CUtilCheck.checkNotNull(recordDatabaseFactory, "Missing Record Database Factory");

        LOG.debug("Activate {}", getClass().getSimpleName());
        LOG.info("Record Converter started.");

        // The widgets are built on the event thread. init must run before getPreferences because
        // setLastScanDir writes to mButtonStart and mLabelFile, which addComponents creates.
        SwingUtilities.invokeLater(() -> {
            init();

            // Load the preferences
            getPreferences();

            // Show the window
            pack();
            setLocationRelativeTo(null);
            setVisible(true);
        });
    }

    private Component addComponents(Container aParent) {
        JPanel p = new JPanel();
        p.setBackground(CUiConstants.BACKGROUND_PANEL);
        p.setLayout(new MigLayout(""));

        // File Search
        JButton buttonChoose = new JButton("Choose File");
        buttonChoose.setMnemonic(KeyEvent.VK_C);
        buttonChoose.addActionListener(e -> chooseFile());
        p.add(buttonChoose, "");

        mLabelFile = new JLabel("");
        p.add(mLabelFile, "wrap, width 1000px");

        // Start Button
        mButtonStart = new JButton("Start Conversion");
        mButtonStart.setMnemonic(KeyEvent.VK_S);
        mButtonStart.addActionListener(e -> convertFile());
        // Start stays disabled until setLastScanDir receives a path that CUtilString.isValid
        // accepts.
        mButtonStart.setEnabled(false);
        p.add(mButtonStart, "wrap");

        aParent.add(p);
        return p;
    }

    private void chooseFile() {
        JFileChooser chooser = new JFileChooser();
        // mLastFile holds a file path. JFileChooser uses the parent of a path that is not a
        // directory, so the dialog reopens in the last file's folder.
        if (mLastFile != null && !mLastFile.isEmpty()) {
            chooser.setCurrentDirectory(new File(mLastFile));
        }
        chooser.setDialogTitle("Search File to convert");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        // With the all-files filter removed, only the XML filter (the default) and the JSON filter
        // are offered.
        chooser.setAcceptAllFileFilterUsed(false);
        FileNameExtensionFilter ff1 = new FileNameExtensionFilter("xml file", "xml");
        FileNameExtensionFilter ff2 = new FileNameExtensionFilter("json file", "json");
        chooser.setFileFilter(ff1);
        chooser.addChoosableFileFilter(ff1);
        chooser.addChoosableFileFilter(ff2);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser
                    .getSelectedFile()
                    .getAbsoluteFile();
            String path = selectedFile.toString();

            // Passing true writes the new path to preferences straight away.
            setLastScanDir(path, true);
        }
    }

    private void convertFile() {
        if (CUtilString.isValid(mLastFile)) {
            // The check is case-insensitive, so "Data.XML" goes to convertXml. The two suffixes
            // cannot both match, so at most one conversion runs.
            String dir = mLastFile.toLowerCase();
            if (dir.endsWith(EXT_XML)) {
                convertXml();
            }
            if (dir.endsWith(EXT_JSON)) {
                convertJson();
            }
        }
    }

    private void convertJson() {
        try {
            // Services are looked up on each click; if any is missing, the error is logged and
            // nothing is written.
            CServiceRegistry sr = CServiceRegistry.getInstance();

            IRecordParserJson parserJson = sr.getService(IRecordParserJson.class);
            if (parserJson == null) {
                LOG.error("No Json Parser available");
                return;
            }
            IRecordWriterXml writerXml = sr.getService(IRecordWriterXml.class);
            if (writerXml == null) {
                LOG.error("No XML Writer available");
                return;
            }
            IRecordDatabaseFactory fac = sr.getService(IRecordDatabaseFactory.class);
            if (fac == null) {
                LOG.error("No RecordDatabase available");
                return;
            }

            // A new database per conversion means records from earlier runs do not leak into this
            // output.
            IRecordDatabase database = fac.createRecordDatabase();
            parserJson.parseFile(database, new File(mLastFile).toPath());
            Collection<String> list = database.getRecordIdStrings();

            // Only the extension's length is cut off, so the stem's case is kept: "/d/Rec.JSON"
            // becomes "/d/Rec." + "xml" = "/d/Rec.xml".
            String dir = mLastFile.substring(0, mLastFile.length() - EXT_JSON.length()) + EXT_XML;
            Path path = Paths.get(dir);

            writerXml.writeXml(database, path, list);
        } catch (CException aE) {
            LOG.error(aE, "Error converting the file {}", mLastFile);
        }
    }

    private void convertXml() {
        try {
            CServiceRegistry sr = CServiceRegistry.getInstance();

            IRecordParserXml parserXml = sr.getService(IRecordParserXml.class);
            if (parserXml == null) {
                LOG.error("No XML Parser available");
                return;
            }
            IRecordWriterJson writerJson = sr.getService(IRecordWriterJson.class);
            if (writerJson == null) {
                LOG.error("No JSON Writer available");
                return;
            }
            IRecordDatabaseFactory fac = sr.getService(IRecordDatabaseFactory.class);
            if (fac == null) {
                LOG.error("No RecordDatabase available");
                return;
            }

            IRecordDatabase database = fac.createRecordDatabase();
            parserXml.parseFile(database, new File(mLastFile).toPath());
            Collection<String> list = database.getRecordIdStrings();

            // Works like the JSON case in reverse: "/d/a.xml" becomes "/d/a.json", and an existing
            // file at that path is the writer's target.
            String dir = mLastFile.substring(0, mLastFile.length() - EXT_XML.length()) + EXT_JSON;
            Path path = Paths.get(dir);

            writerJson.writeJson(database, path, list);
        } catch (CException aE) {
            LOG.error(aE, "Error converting the file {}", mLastFile);
        }
    }

    /** {@inheritDoc}. */
    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
        LOG.debug("Deactivate {}", getClass().getSimpleName());
        // Hiding and disposing run on the event thread, as Swing requires.
        SwingUtilities.invokeLater(() -> {
            setVisible(false);
            dispose();
        });
    }

    private void getPreferences() {
        Preferences systemRoot = Preferences.userRoot();
        Preferences generatorNode = systemRoot.node("D1RecordConverter");
        // With an empty default, a first run leaves the label blank and Start disabled.
        String dir = generatorNode.get("LastScanDirectory", "");
        // false stops the value just read from being written straight back.
        setLastScanDir(dir, false);

        // The stored value replaces the field's initial "src/main/java"; if nothing is stored, the
        // prefix becomes "".
        mSourcePrefix = generatorNode.get("sourcePrefix", "");
        LOG.info("Source Prefix is {}", mSourcePrefix);
    }

    private void init() {
        addWindowListener(new WindowAdapter() {
        });
        // Closing the window ends the whole JVM, not only this service.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Load Icon
        try (InputStream stream = CRecordConverter.class.getResourceAsStream("/images/softdevel.gif")) {
            // A missing resource gives a null stream; the frame then keeps the default icon, and
            // only read errors are logged.
            if (stream != null) {
                BufferedImage image = ImageIO.read(stream);
                setIconImage(image);
            }
        } catch (IOException e) {
            LOG.error(e, "Can't load image icon");
        }
        Container pane = getContentPane();
        getRootPane().setBackground(CUiConstants.BACKGROUND_FRAME);
        getRootPane().setBorder(new EmptyBorder(CUiConstants.BORDER, CUiConstants.BORDER, CUiConstants.BORDER, CUiConstants.BORDER));

        addComponents(pane);
    }

    private void save() {
        Preferences systemRoot = Preferences.userRoot();
        Preferences generatorNode = systemRoot.node("D1RecordConverter");
        // Preferences.put rejects a null value, so this relies on mLastFile being set; the only
        // saving caller passes a chosen absolute path.
        generatorNode.put("LastScanDirectory", mLastFile);
        generatorNode.put("sourcePrefix", mSourcePrefix);
        try {
            // Flushing asks the preferences store to persist now. If the store fails, the error is
            // dropped and the choice stays in memory only for this run.
            systemRoot.flush();
        } catch (BackingStoreException e) {
            // This can be ignored
        }
    }

    private void setLastScanDir(final String aDir, final boolean aSave) {
        mLastFile = aDir;
        LOG.info("Scan Directory is {}", mLastFile);

        // The button state follows the path on every call, so an empty stored value disables Start
        // again.
        mButtonStart.setEnabled(CUtilString.isValid(mLastFile));
        mLabelFile.setText(mLastFile);

        if (aSave) {
            save();
        }
    }
}
