package de.renmevio.nyssr.impl.swingb;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Finds the Swing components of the remote-skin client by their widget id (the component name) and works them. */
public final class CSwingProbe {
	private CSwingProbe() {
	}

	static <T extends Component> T find(String aName, Class<T> aType) throws Exception {
		for (int i = 0; i < 300; i++, Thread.sleep(100)) {
			T c = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					T f = w.isShowing() ? find(w, aName, aType) : null;
					if (f != null) return f;
				}
				return null;
			});
			if (c != null) return c;
		}
		throw new AssertionError("no component " + aName);
	}

	private static <T extends Component> T find(Container aRoot, String aName, Class<T> aType) {
		for (Component c : aRoot.getComponents()) {
			if (aType.isInstance(c) && aName.equals(c.getName()) && c.isShowing()) return aType.cast(c);
			if (c instanceof Container k) {
				T f = find(k, aName, aType);
				if (f != null) return f;
			}
		}
		return null;
	}

	static Window window(String aTitle) throws Exception {
		for (int i = 0; i < 300; i++, Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && (w instanceof JDialog d && aTitle.equals(d.getTitle()) || w instanceof JFrame f && aTitle.equals(f.getTitle()))) return w;
			}
		}
		throw new AssertionError("no window " + aTitle);
	}

	static void click(String aButton) throws Exception {
		click(find(aButton, AbstractButton.class));
	}

	/** Clicks until a click fires an action event: the app may turn the button off and on again while it is being clicked. */
	public static void click(AbstractButton aButton) throws Exception {
		await(() -> fired(aButton));
	}

	/** On the event thread: clicks the button if it is enabled, and tells whether that fired an action event. */
	public static boolean fired(AbstractButton aButton) {
		boolean[] fired = { false };
		ActionListener l = e -> fired[0] = true;
		aButton.addActionListener(l);
		try {
			if (aButton.isEnabled()) aButton.doClick();
		} finally {
			aButton.removeActionListener(l);
		}
		return fired[0];
	}

	static void type(String aField, String aText) throws Exception {
		JTextComponent t = find(aField, JTextComponent.class);
		SwingUtilities.invokeAndWait(() -> t.setText(aText));
	}

	/** Evaluates the condition on the event thread until it holds, and asserts what the last evaluation gave. */
	public static void await(BooleanSupplier aCondition) throws Exception {
		boolean held = false;
		for (int i = 0; i < 300 && !(held = onEdt(aCondition::getAsBoolean)); i++) Thread.sleep(100);
		assertTrue(held);
	}

	static <T> T onEdt(Supplier<T> aSupplier) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> r.set(aSupplier.get()));
		return r.get();
	}
}
