/*
 * Item-empty exception that always reports an access problem and keeps a reference to the
 * SettingsStore2 passed in.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

class InaccessibleItemException extends ItemEmptyException {
    final SettingsStore2 owner;

    InaccessibleItemException(SettingsStore2 store, String message) {
        super(message);
        this.owner = store;
    }

    @Override
    public boolean isAccessProblem() {
        return true;
    }
}
