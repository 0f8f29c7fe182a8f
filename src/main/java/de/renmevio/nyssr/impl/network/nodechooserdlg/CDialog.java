package de.renmevio.nyssr.impl.network.nodechooserdlg;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.signal.properties.IPropertySignal;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;
import de.renmevio.nyssr.signal.properties.IPropertySignalListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Lists nodes for the owner to pick from. Okay emits SIGNAL_NODE_CHOOSED with node and owner;
 * Cancel, the window's close button, or SIGNAL_CANCEL naming this owner, emits SIGNAL_CANCELLED.
 * Each of these closes the dialog.
 */
final class CDialog extends JDialog implements ActionListener, IPropertySignalListener {

	private static final long serialVersionUID = -4558769080439881371L;

	/** The default width. */
	private static final int WIDTH = 400;

	/** The default height. */
	private static final int HEIGHT = 200;

	/**
	 * Empty border in pixels on every side. The panel and the list both get it, so the list
	 * entries sit 16 px inside the panel edge.
	 */
	private static final int LIST_BOX_INSET = 8;

	/**
	 * Action commands matched in actionPerformed; they are set explicitly and do not depend on the
	 * button labels.
	 */
	private static final String CMD_OKAY   = "Okay";
	private static final String CMD_CANCEL = "Cancel";
	
	/** The default border. */
	private static final Border BORDER1 =
			BorderFactory.createEmptyBorder(
					LIST_BOX_INSET, LIST_BOX_INSET, LIST_BOX_INSET, LIST_BOX_INSET);

	/**
	 * Pixel gap between the Okay and Cancel buttons.
	 */
	private static final int GAP1 = 5;
	
	// fields
	private final IPropertySignalDispatcher mSignalDispatcher;
	private final CTargetAddress            mOwner;
	private       JList<CNodeInfo>          mListBox;
	
	// constructor
	/**
	 * Constructor.
	 * 
	 * @param aNodes The nodes to display in ListBox.
	 * @param aParentWindow The parent dialog.
	 * @param aTitle The title.
	 * @param aModal If <code>true</code> then the dialog is modal.
	 */
	CDialog(
			Collection<CNodeInfo>      aNodes, 
			Dialog                     aParentWindow, 
			String                     aTitle, 
			boolean                    aModal, 
			IPropertySignalDispatcher  aSignalDispatcher, 
			CTargetAddress             aOwner) {
		super(aParentWindow, aTitle, aModal);
		mOwner            = aOwner;
		mSignalDispatcher = aSignalDispatcher;
		init(aNodes);
	}

	/**
	 * Constructor.
	 * 
	 * @param aNodes The nodes to display in ListBox.
	 * @param aParentWindow The parent frame.
	 * @param aTitle The title.
	 * @param aModal If <code>true</code> then the dialog is modal.
	 */
	CDialog(
			Collection<CNodeInfo>      aNodes, 
			Frame                      aParentWindow, 
			String                     aTitle, 
			boolean                    aModal,
			IPropertySignalDispatcher  aSignalDispatcher, 
			CTargetAddress             aOwner) {
		super(aParentWindow, aTitle, aModal);
		mOwner            = aOwner;
		mSignalDispatcher = aSignalDispatcher;
		init(aNodes);
	}

	/**
	 * Constructor.
	 * 
	 * @param aNodes The nodes to display in ListBox.
	 * @param aParentWindow The parent window.
	 * @param aTitle The title.
	 * @param aModal If <code>true</code> then the dialog is modal.
	 */
	CDialog(
			Collection<CNodeInfo>      aNodes, 
			Window                     aParentWindow, 
			String                     aTitle, 
			boolean                    aModal,
			IPropertySignalDispatcher  aSignalDispatcher, 
			CTargetAddress             aOwner) {
		// true maps to APPLICATION_MODAL, which blocks every other window of the application;
		// false gives a modeless dialog.
		super(aParentWindow, aTitle, (aModal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS));
		mOwner            = aOwner;
		mSignalDispatcher = aSignalDispatcher;
		init(aNodes);
	}

	
	// virtual ActionListener methods
	@Override
	public void actionPerformed(ActionEvent aEvent) {
		switch(aEvent.getActionCommand()) {
		case CMD_OKAY:
			CNodeInfo value = mListBox.getSelectedValue();
			// With nothing selected, Okay does nothing and the dialog stays open.
			if(value != null) {
				IPropertySignal signal = mSignalDispatcher.createSignal(
						CSignalsNodeChooserDialog.SIGNAL_NODE_CHOOSED);
				signal.set(CSignalsNodeChooserDialog.KEY_NODE_ID, value.getNodeAddress());
				signal.set(CSignalsNodeChooserDialog.KEY_OWNER_ADDRESS, mOwner);
				mSignalDispatcher.signal(signal);
				
				// Disposed only after the signal is sent, so the result is published even if the
				// dialog is gone.
				dispose();
			}
			break;
		case CMD_CANCEL:
			{
				IPropertySignal signal = mSignalDispatcher.createSignal(
						CSignalsNodeChooserDialog.SIGNAL_CANCELLED);
				signal.set(CSignalsNodeChooserDialog.KEY_OWNER_ADDRESS, mOwner);
				mSignalDispatcher.signal(signal);
			}
			dispose();
			break;
		}
	}
	
	/**
	 * The dialog stops listening for SIGNAL_CANCEL when it goes, so a later abort for the same
	 * owner reaches only a dialog that is still there.
	 */
	@Override
	public void dispose() {
		mSignalDispatcher.removeListener(CSignalsNodeChooserDialog.SIGNAL_CANCEL, this);
		super.dispose();
	}
	
	// virtual IPropertySignalListener methods
	@Override
	public void incomingSignal(IPropertySignal aSignal) {
		UUID id = aSignal.getSignalID();
		if(CSignalsNodeChooserDialog.SIGNAL_CANCEL.equals(id)) {
			CTargetAddress owner = aSignal.getTargetAddress(
					CSignalsNodeChooserDialog.KEY_OWNER_ADDRESS, null);
			// Several dialogs may share one dispatcher; only the one whose owner matches closes
			// and reports SIGNAL_CANCELLED.
			if(mOwner.equals(owner)) {
				IPropertySignal signal = mSignalDispatcher.createSignal(
						CSignalsNodeChooserDialog.SIGNAL_CANCELLED);
				signal.set(CSignalsNodeChooserDialog.KEY_OWNER_ADDRESS, mOwner);
				mSignalDispatcher.signal(signal);

				dispose();
			}
		}
	}
	
	
	// private methods
	private void init(Collection<CNodeInfo> aNodeRecords) {
		// create list box
		CNodeInfo[] nodeArray = new CNodeInfo[aNodeRecords.size()];
		// The array is presized, so toArray fills it rather than allocating a new one.
		CNodeInfo[] sortedNodes = aNodeRecords.toArray(nodeArray);
		// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
		Arrays.sort(sortedNodes, (o1,o2) -> {
			// sort the nodes by their toString representation
			String s1 = o1.toString();
			String s2 = o2.toString();
			return s1.compareTo(s2);
		});
		
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BorderLayout());
		listPanel.setBackground(Color.RED);
		listPanel.setBorder(BORDER1);
		
		mListBox = new JList<CNodeInfo>(sortedNodes);
		mListBox.setBorder(BORDER1);
		// The first node is preselected so Okay works without a click; an empty list leaves
		// nothing selected.
		if(sortedNodes.length > 0) {
			CNodeInfo firstNode = sortedNodes[0];
			mListBox.setSelectedValue(firstNode, true);
		}
		listPanel.add(mListBox, BorderLayout.CENTER);
		
		// Without a constraint this lands in the CENTER of the content pane's BorderLayout.
		add(listPanel);
		
		// create button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(Color.RED);
		buttonPanel.setBorder(BORDER1);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		
		JButton ok = new JButton("Okay");
		ok.setActionCommand(CMD_OKAY);
		ok.addActionListener(this);
		buttonPanel.add(ok);
		
		buttonPanel.add(Box.createHorizontalStrut(GAP1));
		JButton cancel = new JButton("Cancel");
		cancel.setActionCommand(CMD_CANCEL);
		cancel.addActionListener(this);
		buttonPanel.add(cancel);
		
		add(buttonPanel, BorderLayout.SOUTH);
		
		// The window's close button acts like Cancel.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent aEvent) {
				actionPerformed(new ActionEvent(CDialog.this, ActionEvent.ACTION_PERFORMED, CMD_CANCEL));
			}
		});
		
		// set the size of the dialog
		this.setSize(WIDTH, HEIGHT);
		this.setLocationRelativeTo(this.getParent());
		// Without a replay of an earlier cancel: only an abort from now on closes this dialog.
		mSignalDispatcher.addListener(CSignalsNodeChooserDialog.SIGNAL_CANCEL, this, false);
		// For a modal dialog this call returns only after the dialog is closed, so it must stay
		// the last step of construction.
		this.setVisible(true);
	}
}
