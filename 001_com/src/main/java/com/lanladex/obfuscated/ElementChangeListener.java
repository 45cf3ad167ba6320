package com.lanladex.obfuscated;

public interface ElementChangeListener extends RemoteErrorListener {

    /**
     * Called when the observed element changes.
     */
    public void onChanged();

}
