package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.junit.Test;

/**
 * The menus' shortcuts: each action name ends in "@" and the key ShortcutBindings gives it, which
 * MenuAction.setName turns into the menu text and the accelerator; no two actions share a key.
 */
public class MenuShortcutsTest {

	@Test
	public void everyShortcutBecomesItsOwnAccelerator() throws Exception {
		ShortcutBindings bindings = new ShortcutBindings();
		Map<Integer, String> taken = new HashMap<>();
		for (Method getter : ConfigStrings.class.getMethods()) {
			String shortcut = (String) getter.invoke(bindings);
			if (shortcut.isEmpty()) {
				continue;
			}
			MenuAction action = new MenuAction() {
				@Override
				protected void performAction(Selection selection, int modifierMask) {
				}
			};
			action.setName("&Item" + shortcut);
			assertTrue(action.getName(), action.getName().startsWith("&Item\t"));
			int key = action.getAccelerator() & ~SWT.MODIFIER_MASK;
			assertTrue(getter.getName() + " " + shortcut, key != 0);
			assertNull(getter.getName() + " takes the key of another action",
					taken.put(action.getAccelerator(), getter.getName()));
		}
		assertTrue(taken.size() > 20);
		assertEquals("getCopySuffix", taken.get(SWT.CTRL | SWT.SHIFT | 'C'));
	}
}
