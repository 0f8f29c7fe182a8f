/*
 * Builds CSimpleArgParser from split command lines and checks how options with values, flags and
 * leftover values come out. A value directly after an option becomes that option's value, and an
 * option with no value becomes a flag.
 */
package de.renmevio.nyssr.util.cmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.exception.CException;

import org.junit.jupiter.api.Test;

/** Options with values, flags and stray values, as the CLI splits a command line. */
class CSimpleArgParserTest {

	@Test
	void optionsAndFlags() throws Exception {
		// The double space gives an empty token between "n1.s" and "-l"; both "--" and "-"
		// prefixes name options, and "--nodes" at the end becomes a flag.
		CSimpleArgParser p = new CSimpleArgParser("--target PING.SYSTEM.n1.s  -l -delete 3 --nodes".split(" "));
		assertEquals("PING.SYSTEM.n1.s", p.getOption("target"));
		assertEquals("3", p.getOption("delete"));
		assertTrue(p.hasFlag("l"));
		assertNull(p.getOption("l"));
		assertTrue(p.hasFlag("nodes"));
		assertFalse(p.hasFlag("target2"));
		assertNull(p.getOption("missing"));
	}

	@Test
	void valueWithoutOptionIsRefused() {
		// "x" becomes the value of "-l", which leaves "y" without an option, so the constructor
		// throws and the test expects code 5701.
		CException e = assertThrows(CException.class, () -> new CSimpleArgParser(new String[] {"-l", "x", "y"}));
		assertEquals(5701, e.getCode());
	}
}
