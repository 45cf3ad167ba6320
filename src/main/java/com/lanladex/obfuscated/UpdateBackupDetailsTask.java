/*
 * A named entry "updateBackupDetails" that uses the owner's context and keeps the owning
 * MainTabsFacade.
 */
package com.lanladex.obfuscated;

final class UpdateBackupDetailsTask extends AbstractNamedEntry {

    final MainTabsFacade owner;

    UpdateBackupDetailsTask (MainTabsFacade owner) {
        super ("updateBackupDetails", owner.context);
        this.owner = owner;
    }
}
