/*
 * Checks CMessagePanelInstanceModel. With type 400 it shows one row holding only the newest
 * message, and addEmptyMessage shows a marker without adding to the history. The model built with
 * 401 and true shows two rows and an empty string.
 */
package de.renmevio.nyssr.impl.message.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** What the message panel shows and keeps: one row for type 400, the empty marker never in the history. */
class CMessagePanelModelTest {
	@Test
	void rowShowsLastMessageAndHistoryKeepsRealMessagesOnly() {
		CMessagePanelInstanceModel m = new CMessagePanelInstanceModel(null, null, null, 400, false, 2000);
		assertEquals(1, m.getRows());
		m.addMessage("one");
		m.addMessage("two");
		// After "one" and "two" only "two" is shown.
		assertEquals(List.of("two"), m.getDisplayedText());
		assertFalse(m.isEmpty());
		m.addEmptyMessage();
		assertTrue(m.isEmpty());
		// The marker is a zero-width space, while the history keeps both real messages.
		assertEquals(List.of("\u200B"), m.getDisplayedText());
		assertEquals(List.of("one", "two"), m.getMessageHistory());

		// Built with type 401 and true, the model has two rows and shows "" for an empty message.
		CMessagePanelInstanceModel hidden = new CMessagePanelInstanceModel(null, null, null, 401, true, 2000);
		assertEquals(2, hidden.getRows());
		hidden.addEmptyMessage();
		assertEquals(List.of(""), hidden.getDisplayedText());
		assertTrue(hidden.getMessageHistory().isEmpty());
	}
}
