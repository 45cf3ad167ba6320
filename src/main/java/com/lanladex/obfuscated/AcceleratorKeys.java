/*
 * Turns accelerator text such as "Ctrl+Shift+F5" into one SWT key value by OR-ing modifier masks
 * with a key code. parseAccelerator splits the text on "+", sends every token except the last to
 * modifierMask and the last to keyCodeFor. keyCodeFor fills the static name table on its first
 * call. Matching ignores case because both lookups upper-case their input.
 */
package com.lanladex.obfuscated;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;

public final class AcceleratorKeys {

	/**
	 * Maps upper-case key names to Integer codes; stays null until keyCodeFor first needs it.
	 */
	private static Map keyCodes = null;

	/**
	 * An unknown modifier makes the whole result 0. An unknown last token yields -1 and is left
	 * out, so "Ctrl+Foo" returns just SWT.CTRL. "Ctrl+A" gives SWT.CTRL | 'A', and an empty string
	 * has no tokens and returns 0.
	 */
	public static final int parseAccelerator(String accelerator) {
		int result = 0;
	
		StringTokenizer st = new StringTokenizer(accelerator, "+");
		
		int mainKey = -1;
		while(st.hasMoreTokens()) {
			String currentToken;
		
			currentToken = st.nextToken();
			// Only the final token is the main key; every token before it must be a modifier.
			boolean moreTokens = st.hasMoreTokens();

			if(moreTokens) {
				int mask = modifierMask(currentToken);
				if(mask == 0) {
					return 0;
				}
					
				result |= mask;
			

			} else {
				mainKey = keyCodeFor(currentToken);
			}
		}
		// -1 marks an unknown key and must not be OR-ed in, since -1 has every bit set.
		if(mainKey != -1) {
			result |= mainKey;
		}
		return result;
	}
	
	/**
	 * Table names win over single characters, so "F1" gives SWT.F1. Any other one-character name
	 * returns its upper-cased char, so "a" gives 'A' (65). Longer unknown names return -1.
	 */
	public static final int keyCodeFor(String keyName) {
		if(keyCodes == null) {
			initKeyCodes();
		}

		String name = keyName.toUpperCase();
						
		Integer keyCode = (Integer)keyCodes.get(name);
		if(keyCode != null) {
			return keyCode.intValue();
		}
		
		
		if(name.length() == 1) {
			return name.charAt(0);
		}

		return -1;
	}
	
	public static final int modifierMask(String name) {
		String nameUpper = name.toUpperCase();
	
		if (nameUpper.equals("CTRL")) {
			return SWT.CTRL;
		}
			
		if (nameUpper.equals("SHIFT")) {
			return SWT.SHIFT;
		}
			
		if (nameUpper.equals("ALT")) {
			return SWT.ALT;
		}
		if (nameUpper.equals("COMMAND")) {
			return SWT.COMMAND;
		}
		
		// 0 tells parseAccelerator that the token is not a modifier.
		return 0;
	}
	
		
	private static final void initKeyCodes() {
		// Aliases share codes: "RETURN" and "ENTER" both give SWT.CR, and "ESCAPE" and "ESC" both
		// give SWT.ESC.
		keyCodes = new HashMap(40);
		keyCodes.put("BACKSPACE", new Integer(SWT.BS));
		keyCodes.put("TAB", new Integer(SWT.TAB));
		keyCodes.put("RETURN", new Integer(SWT.CR));
		keyCodes.put("ENTER", new Integer(SWT.CR));
		keyCodes.put("ESCAPE", new Integer(SWT.ESC));
		keyCodes.put("ESC", new Integer(SWT.ESC));
		keyCodes.put("DELETE", new Integer(SWT.DEL));
		keyCodes.put("SPACE", new Integer(SWT.SPACE));
	
		keyCodes.put("ARROW_UP", new Integer(SWT.ARROW_UP));
		keyCodes.put("ARROW_DOWN", new Integer(SWT.ARROW_DOWN));
		keyCodes.put("ARROW_LEFT", new Integer(SWT.ARROW_LEFT));
		keyCodes.put("ARROW_RIGHT", new Integer(SWT.ARROW_RIGHT));
		keyCodes.put("PAGE_UP", new Integer(SWT.PAGE_UP));
		keyCodes.put("PAGE_DOWN", new Integer(SWT.PAGE_DOWN));
		keyCodes.put("HOME", new Integer(SWT.HOME));
		keyCodes.put("END", new Integer(SWT.END));
		keyCodes.put("INSERT", new Integer(SWT.INSERT));
	
		keyCodes.put("F1", new Integer(SWT.F1));
		keyCodes.put("F2", new Integer(SWT.F2));
		keyCodes.put("F3", new Integer(SWT.F3));
		keyCodes.put("F4", new Integer(SWT.F4));
		keyCodes.put("F5", new Integer(SWT.F5));
		keyCodes.put("F6", new Integer(SWT.F6));
		keyCodes.put("F7", new Integer(SWT.F7));
		keyCodes.put("F8", new Integer(SWT.F8));
		keyCodes.put("F9", new Integer(SWT.F9));
		keyCodes.put("F10", new Integer(SWT.F10));
		keyCodes.put("F11", new Integer(SWT.F11));
		keyCodes.put("F12", new Integer(SWT.F12));
	}

	private AcceleratorKeys() {
		// non-instantiable.
	}

}
