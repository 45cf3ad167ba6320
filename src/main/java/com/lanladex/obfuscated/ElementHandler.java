/*
 * A callback that receives an element key with its Message301, and also remote errors.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public interface ElementHandler extends RemoteErrorListener {
    void handleElement(ElementKey elementKey, Message301 message301);
}
