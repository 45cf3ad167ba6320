/*
 * Item event listener that also receives update notices and BackupElement results.
 */
package com.lanladex.obfuscated;

public interface CallbackListener extends ItemEventListener {

    void onUpdate();

    void onResult(BackupElement res);

}
