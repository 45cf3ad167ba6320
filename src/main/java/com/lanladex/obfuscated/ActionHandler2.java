/*
 * Remote error listener that also receives plain text messages through handleText.
 */
package com.lanladex.obfuscated;

public interface ActionHandler2 extends RemoteErrorListener {

    void handleText( String message );
}
