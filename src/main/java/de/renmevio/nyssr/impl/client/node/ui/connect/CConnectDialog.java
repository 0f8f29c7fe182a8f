/*
 * Shows a modal dialog that collects a node address, user ID and password for the node client.
 * Both buttons act on the client's current status: Connect starts a connection when idle or
 * retries the login after a login error, and Quit/Cancel dismisses, exits, cancels or disconnects.
 * The client reports back through updateStatus, which relabels and enables the controls, and
 * through setRetryTimeout, which shows retry progress. The address history and last user ID are
 * loaded from the kernel preferences when the dialog is built and saved on each attempt.
 */
package de.renmevio.nyssr.impl.client.node.ui.connect;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.client.node.ui.CUtilUi;
import de.renmevio.nyssr.impl.client.node.ui.EStatus;
import de.renmevio.nyssr.impl.client.node.ui.IClientNodeDependencies;
import de.renmevio.nyssr.impl.client.node.ui.INodeClient;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.hash.CUtilPassword;
import de.renmevio.nyssr.util.swing.border.CBubbleBorder;
import de.renmevio.nyssr.util.swing.color.CNamedColors;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class CConnectDialog extends JDialog {

  private static final ILogger LOG = CLoggerFactory.getLogger(CConnectDialog.class);

  private static final long serialVersionUID = -5142628295644615689L;

  /**
   * Initial maximum of the retry progress bar; setRetryTimeout replaces it with the timeout it
   * receives.
   */
  private static final int RETRY_TIMEOUT = 5000;

  private static final Font FONT_LABEL = new Font("Helvetica", Font.PLAIN, 14);
  private static final Font FONT_EDIT = new Font("Helvetica", Font.BOLD, 16);

  /**
   * One border instance shared by both buttons, the user ID and password fields, and the combo
   * with its arrow button.
   */
  private final CBubbleBorder mBubbleBorder = new CBubbleBorder();

  private final INodeClient mNodeClient;
  private final IClientNodeDependencies mDependencies;

  private final JComboBox<String> mComboAddress;
  private final JTextField mTextFieldUserId;
  private final JPasswordField mPasswordField;
  private final JLabel mLabelHint;
  private final JProgressBar mProgress;

  private JButton mButtonOkay;
  private JButton mButtonCancel;

  public CConnectDialog(
      @NotNull final INodeClient aNodeClient,
      @NotNull final IClientNodeDependencies aDependencies) {
    // With no owner window and toolkit modality, the dialog blocks input to the other windows of
    // the same toolkit while it is shown.
    super(null, Dialog.ModalityType.TOOLKIT_MODAL);
    mNodeClient = aNodeClient;
    mDependencies = aDependencies;

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle("Connect to Node Backbone");
    setUndecorated(false);

    CUtilUi.setImage(this);

    mBubbleBorder.setLineColor(Color.WHITE);
    mBubbleBorder.setRadius(8);
    mBubbleBorder.setThickness(1);

    final Container contentPane = getContentPane();
    // One filling column; rows alternate label and field, with gaps of 10 after the address and
    // user fields and 20 before the last row, which holds the hint, progress bar and both buttons.
    contentPane.setLayout(
        new MigLayout(
            "fill, gap 0, wrap 1",
            "[fill]",
            "[grow 0][fill]10[grow 0][fill]10[grow 0][fill]20[grow 0]"));
    contentPane.setBackground(CNamedColors.get("LightSkyBlue").getColor(255));

    if (contentPane instanceof JPanel) {
      ((JPanel) contentPane).setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
    }

    // Closing through the window frame tells the client to dismiss the dialog, the same as Quit
    // does in the idle state.
    addWindowListener(
        new WindowAdapter() {
          @Override
          public void windowClosing(final WindowEvent e) {
            mNodeClient.dismissDialog();
          }
        });

    final JLabel labelAddress = createLabel("Node Address (IP:Port):");
    contentPane.add(labelAddress, "gap 0");
    mComboAddress = createComboAddress();
    labelAddress.setLabelFor(mComboAddress);
    contentPane.add(mComboAddress);

    final JLabel labelUserId = createLabel("User ID:");
    contentPane.add(labelUserId, "gap 0");
    mTextFieldUserId = createTextFieldUserId();
    labelUserId.setLabelFor(mTextFieldUserId);
    contentPane.add(mTextFieldUserId);

    final JLabel labelPassword = createLabel("Password:");
    contentPane.add(labelPassword, "gap 0");
    mPasswordField = createPasswordField();
    labelPassword.setLabelFor(mPasswordField);
    contentPane.add(mPasswordField);

    mLabelHint = new JLabel("");
    mLabelHint.setVisible(false);
    // split 4 divides the last row's cell among the hint, the progress bar and the two buttons
    // added later; the hint stays hidden until a message is set.
    contentPane.add(mLabelHint, "span 2, split 4");
    mProgress = createProgressBar();
    contentPane.add(mProgress);

    addButtons(contentPane);

    // Runs after addButtons, because the Connect button has a root pane only once it sits in the
    // content pane; Enter then triggers Connect.
    final JRootPane rootPane = SwingUtilities.getRootPane(mButtonOkay);
    if (rootPane != null) {
      rootPane.setDefaultButton(mButtonOkay);
    }

    // Must run before the focus check below, which looks at the stored user ID to decide whether
    // focus goes straight to the password.
    readPreferences();

    pack();
    if (CUtilString.isValid(mTextFieldUserId.getText())) {
      mPasswordField.requestFocus();
    }
    setLocationRelativeTo(null);
  }

  private void addButtons(@NotNull final Container aContentPane) {

    mButtonCancel = new JButton("Quit");
    mButtonCancel.setBorder(mBubbleBorder);
    mButtonCancel.addActionListener(this::onButtonCancel);
    // The ok and cancel tags let MigLayout order the two buttons by the platform's button
    // convention.
    aContentPane.add(mButtonCancel, "tag cancel");

    mButtonOkay = new JButton("Connect");
    mButtonOkay.setBorder(mBubbleBorder);
    mButtonOkay.addActionListener(this::onButtonOkay);
    aContentPane.add(mButtonOkay, "tag ok");
  }

  private void onButtonOkay(final ActionEvent e) {
    // Only the idle and login-error states act; in every other state the click is ignored.
    switch (mNodeClient.getStatus()) {
      case NOTHING:
        {
          // The combo is editable, so this is the typed or chosen address; an empty value stops
          // here and shows a hint.
          final String nodeAddress = (String) mComboAddress.getSelectedItem();
          if (CUtilString.isEmpty(nodeAddress)) {
            mLabelHint.setText("Please check Node Address");
            mLabelHint.setVisible(true);
            return;
          }

          final String userId = mTextFieldUserId.getText();
          if (CUtilString.isEmpty(userId)) {
            mLabelHint.setText("Please check User ID");
            mLabelHint.setVisible(true);
            return;
          }

          // Saved before the password is hashed and the connection starts, so the address and user
          // ID are stored even if the connection later fails.
          writePreferences();

          final String pw = getPassword();
          // Only the hashed password goes to the client; a null hash skips the connect without any
          // hint.
          if (pw != null) {
            mNodeClient.doConnect(nodeAddress, userId, pw);
          }
        }
        break;
      case LOGIN_ERROR:
        {
          // Retries only the login: the address is not read again, and updateStatus keeps its
          // combo disabled in this state.
          final String userId = mTextFieldUserId.getText();
          if (CUtilString.isEmpty(userId)) {
            mLabelHint.setText("Please check User ID");
            mLabelHint.setVisible(true);
            return;
          }

          writePreferences();

          final String pw = getPassword();

          if (pw != null) {
            try {
              mNodeClient.login(userId, pw);
            } catch (final CException aE) {
              LOG.error(aE, "Error on LogIn.");
              mLabelHint.setText("LogIn failed.");
              mLabelHint.setVisible(true);
            }
          }
        }
        break;
      default:
        break;
    }
  }

  private String getPassword() {
    // Hashes the password field's characters; callers pass on only this value, never the
    // characters themselves.
    return CUtilPassword.hashPassword(mPasswordField.getPassword());
  }

  private void onButtonCancel(final ActionEvent e) {
    final EStatus status = mNodeClient.getStatus();
    // What Cancel does depends on the status: when idle it dismisses the dialog, after a login
    // error it exits the JVM, during a running connect it cancels and hides the hint and bar, and
    // once connected or logged in it disconnects. Other statuses do nothing.
    switch (status) {
      case NOTHING:
        mNodeClient.dismissDialog();
        break;
      case LOGIN_ERROR:
        System.exit(0);
        break;
      case CONNECTING:
        mNodeClient.notifyConnectCanceled();
        mLabelHint.setVisible(false);
        mProgress.setVisible(false);
        break;
      case CONNECTED:
      case LOGIN:
      case LOGGED_IN:
        mNodeClient.disconnect();
        break;
      default:
        break;
    }
  }

  @NotNull
  private JProgressBar createProgressBar() {
    // The range runs from 0 to RETRY_TIMEOUT, and the bar stays hidden until setRetryTimeout shows
    // it.
    final JProgressBar p = new JProgressBar(0, 0, RETRY_TIMEOUT);
    p.setValue(0);
    p.setVisible(false);
    return p;
  }

  @NotNull
  private JPasswordField createPasswordField() {
    final JPasswordField pw = new JPasswordField();
    pw.setFont(FONT_EDIT);
    pw.setColumns(40);
    pw.setBorder(mBubbleBorder);
    return pw;
  }

  @NotNull
  private JLabel createLabel(@NotNull final String aText) {
    final JLabel label = new JLabel(aText);
    label.setFont(FONT_LABEL);
    return label;
  }

  @NotNull
  private JTextField createTextFieldUserId() {
    final JTextField tf = new JTextField();
    tf.setFont(FONT_EDIT);
    tf.setColumns(40);
    tf.setBorder(mBubbleBorder);
    return tf;
  }

  @NotNull
  private JComboBox<String> createComboAddress() {
    final JComboBox<String> combo = new JComboBox<>();
    combo.setFont(FONT_EDIT);
    // Editable so a new address can be typed; writePreferences then adds it to the stored list.
    combo.setEditable(true);
    // bubble border on the combo and its arrow button, no border on the editor
    combo.setBorder(mBubbleBorder);
    // The arrow button is an AbstractButton and gets the bubble border; any other JComponent
    // child, such as the editor, gets an empty border.
    for (int i = 0; i < combo.getComponentCount(); i++) {
      if (combo.getComponent(i) instanceof AbstractButton) {
        final AbstractButton component = (AbstractButton) combo.getComponent(i);
        component.setBorder(mBubbleBorder);
      } else if (combo.getComponent(i) instanceof JComponent) {
        final JComponent component = ((JComponent) combo.getComponent(i));
        component.setBorder(new EmptyBorder(0, 0, 0, 0));
      }
    }
    final Dimension ps = combo.getPreferredSize();
    // Fixes the preferred width at 300 pixels and keeps the height the look and feel computed.
    ps.width = 300;
    combo.setPreferredSize(ps);
    return combo;
  }

  /**
   * Example: timeout 5000, elapsed 2500 and counter 3 show "Connection attempt 3:" with a
   * half-full bar. Each call resets the range, so the timeout may change between attempts.
   */
  public void setRetryTimeout(final int aTimeout, final int aElapsed, final int aCounter) {
    mLabelHint.setText("Connection attempt " + aCounter + ":");
    mLabelHint.setVisible(true);
    mProgress.setMinimum(0);
    mProgress.setMaximum(aTimeout);
    mProgress.setValue(aElapsed);
    mProgress.setVisible(true);
  }

  private void readPreferences() {
    final Preferences pref =
        mDependencies.getKernelConfiguration().getPreferences("clientNode");
    // The stored list is the comma-joined string written by writePreferences, turned back into
    // items by CUtilStringArray; with nothing stored, localhost:10001 is the only address offered.
    String s = pref.get("LastNodeAddresses", "").trim();
    if (CUtilString.isValid(s)) {
      final List<String> list = CUtilStringArray.fromObject(s);
      for (final String s1 : list) {
        mComboAddress.addItem(s1);
      }
    } else {
      mComboAddress.addItem("localhost:10001");
    }
    s = pref.get("LastNodeAddress", "").trim();
    if (CUtilString.isValid(s)) {
      // On an editable combo this selects the last used address even if that address is missing
      // from the list.
      mComboAddress.setSelectedItem(s);
    }
    s = pref.get("LastUserId", "").trim();

    mTextFieldUserId.setText(s);
  }

  private void writePreferences() {
    final Preferences pref =
        mDependencies.getKernelConfiguration().getPreferences("clientNode");
    final String selectedItem = (String) mComboAddress.getSelectedItem();
    // An empty selection leaves the previously stored last address in place.
    if (CUtilString.isValid(selectedItem)) {
      pref.put("LastNodeAddress", selectedItem);
    }
    final ArrayList<String> list = new ArrayList<>();
    for (int i = 0; i < mComboAddress.getItemCount(); i++) {
      final String s = mComboAddress.getItemAt(i).trim();
      if (CUtilString.isValid(s)) {
        list.add(s);
      }
    }
    // The selected address is appended when it is not yet listed: item localhost:10001 plus a
    // typed host-a:10001 is stored as "localhost:10001,host-a:10001". Items are trimmed and empty
    // ones dropped.
    if (!list.contains(selectedItem)) {
      list.add(selectedItem);
    }
    final String ss = CUtilStringArray.toString(list, ',');
    pref.put("LastNodeAddresses", ss);

    // The user ID is stored as typed, without trimming; readPreferences trims it on load.
    pref.put("LastUserId", mTextFieldUserId.getText());
  }

  public void updateStatus(final @NotNull EStatus aStatus) {
    // Maps each client status to control states: idle enables everything and restores
    // Connect/Quit, connecting disables all input and Connect, a login error re-enables user ID,
    // password and a LogIn button with the address locked, and disconnecting disables both buttons
    // and unlocks the address. Statuses that leave the Connect button alone keep it as the
    // previous status set it, and GET_APPS changes nothing.
    switch (aStatus) {
      case NOTHING:
        mLabelHint.setVisible(false);
        mButtonOkay.setText("Connect");
        mButtonOkay.setEnabled(true);
        mButtonCancel.setText("Quit");
        mButtonCancel.setEnabled(true);
        mComboAddress.setEnabled(true);
        mTextFieldUserId.setEnabled(true);
        mPasswordField.setEnabled(true);
        break;
      case LOGIN_ERROR:
        mLabelHint.setText("User unknown or Password wrong.");
        mLabelHint.setVisible(true);
        mButtonCancel.setText("Quit");
        mButtonOkay.setEnabled(true);
        mButtonOkay.setText("LogIn");
        mComboAddress.setEnabled(false);
        mTextFieldUserId.setEnabled(true);
        mPasswordField.setEnabled(true);
        break;
      case CONNECTING:
        mLabelHint.setText("Connecting...");
        mLabelHint.setVisible(true);
        mButtonOkay.setEnabled(false);
        mButtonOkay.setText("(Connection running)");
        mButtonCancel.setText("Cancel");
        mComboAddress.setEnabled(false);
        mTextFieldUserId.setEnabled(false);
        mPasswordField.setEnabled(false);
        break;
      case CONNECTED:
        mLabelHint.setText("Connected.");
        mLabelHint.setVisible(true);
        mButtonCancel.setText("Disconnect");
        mComboAddress.setEnabled(false);
        mTextFieldUserId.setEnabled(false);
        mPasswordField.setEnabled(false);
        break;
      case LOGIN:
        mLabelHint.setText("LogIn...");
        mLabelHint.setVisible(true);
        mButtonCancel.setText("Cancel");
        mComboAddress.setEnabled(false);
        mTextFieldUserId.setEnabled(false);
        mPasswordField.setEnabled(false);
        break;
      case LOGGED_IN:
        mLabelHint.setText("Logged in.");
        mLabelHint.setVisible(true);
        mComboAddress.setEnabled(false);
        mTextFieldUserId.setEnabled(false);
        mPasswordField.setEnabled(false);
        break;
      case LOGIN_PENDING:
        mLabelHint.setText("Waiting for MicroServiceRegistry...");
        mLabelHint.setVisible(true);
        mButtonCancel.setText("Cancel");
        mComboAddress.setEnabled(false);
        mTextFieldUserId.setEnabled(false);
        mPasswordField.setEnabled(false);
        break;
      case DISCONNECTING:
        mButtonOkay.setEnabled(false);
        mButtonOkay.setText("(Disconnecting)");
        mButtonCancel.setEnabled(false);
        mComboAddress.setEnabled(true);
        break;
      default:
        break;
    }
  }
}
