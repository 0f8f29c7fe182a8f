package de.renmevio.nyssr.impl.swingb;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Finds the Swing components of the remote-skin client by their widget id (the component name) and works them. */
final class CSwingProbe {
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
		AbstractButton b = find(aButton, AbstractButton.class);
		await(b::isEnabled);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	static void type(String aField, String aText) throws Exception {
		JTextComponent t = find(aField, JTextComponent.class);
		SwingUtilities.invokeAndWait(() -> t.setText(aText));
	}

	static void await(BooleanSupplier aCondition) throws Exception {
		for (int i = 0; i < 300 && !onEdt(aCondition::getAsBoolean); i++) Thread.sleep(100);
		assertTrue(onEdt(aCondition::getAsBoolean));
	}

	static <T> T onEdt(Supplier<T> aSupplier) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> r.set(aSupplier.get()));
		return r.get();
	}
}
