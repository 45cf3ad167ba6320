/*
 * Receives an element event as a key with its CountryCode type, plus remote errors.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public interface ElementListener2 extends RemoteErrorListener {
	public void onElementEvent(ElementKey avatarKey, CountryCode type);
}
