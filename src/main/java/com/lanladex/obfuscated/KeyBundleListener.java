/*
 * Remote error listener that is also told about an element key bundle.
 */
package com.lanladex.obfuscated;

public interface KeyBundleListener extends RemoteErrorListener {

  void onKeyBundle(ElementKeyBundle2 keyBundle);
}
