/*
 * Compares OS.getOSName and the is* checks with os.name read directly. The checks run in the order
 * win, mac, then nux/nix; any other name falls back to getOSName itself, so the first assertion
 * only binds for those families.
 */
package com.synelia.utils.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class OSTest {

	@Test
	public void nameMatchesChecks() {
		String name = System.getProperty("os.name").toLowerCase();
		String expected = name.contains("win") ? "Windows" : name.contains("mac") ? "Mac"
				: name.contains("nux") || name.contains("nix") ? "Unix or Linux" : OS.getOSName();
		assertEquals(expected, OS.getOSName());
		assertEquals(name.contains("linux"), OS.isUnix() && !OS.isMac() && !OS.isWindows() && !OS.isSolaris());
		assertFalse(OS.isWindows() && OS.isUnix());
	}
}
