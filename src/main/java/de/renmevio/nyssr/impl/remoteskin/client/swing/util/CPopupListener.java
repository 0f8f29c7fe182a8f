/*
 * Mouse listener that opens a widget's popup menu over an owner widget. Both press and release are
 * checked, because platforms differ in which of the two reports the popup trigger. With mLeftToo
 * set, a plain left-button press or release also opens the menu. showPop clears the context's
 * stored popup events, lets the owner update its popup item from the mouse event, then shows the
 * menu at the click point.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

import de.renmevio.nyssr.remoteskin.model.CWidget;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class CPopupListener extends MouseAdapter {

	private final CWidget mOwner;

	private final CWidget mMenu;

	private final boolean mLeftToo;

	public CPopupListener(CWidget aOwner, CWidget aMenu, boolean aLeftToo) {
		mOwner = aOwner;
		mMenu = aMenu;
		mLeftToo = aLeftToo;
	}

	/**
	 * Implements contextual popup menu.
	 */
	@Override
	public void mousePressed(MouseEvent aEvent) {
		if (aEvent.isPopupTrigger() || (mLeftToo && (aEvent.getButton() == MouseEvent.BUTTON1))) {
			showPop(aEvent);
		}
	}

	/**
	 * Implements contextual popup menu.
	 */
	@Override
	public void mouseReleased(MouseEvent aEvent) {
		if (aEvent.isPopupTrigger() || (mLeftToo && (aEvent.getButton() == MouseEvent.BUTTON1))) {
			showPop(aEvent);
		}
	}

	private void showPop(MouseEvent aEvent) {
		mOwner.getWidgetSet().getContext().getPopupEvents().clear();
		// The menu widget's component must be a JPopupMenu, otherwise this cast throws.
		JPopupMenu pop = (JPopupMenu) mMenu.getComponent();
		Point point = aEvent.getPoint();
		mOwner.updatePopupItem(aEvent);
		pop.show(aEvent.getComponent(), point.x, point.y);
	}
}
