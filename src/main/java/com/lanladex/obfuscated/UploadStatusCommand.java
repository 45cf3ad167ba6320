/*
 * Named entry registered as "getUploadStatus" using the owning ConfigCommands' context and keeping
 * a reference to that owner.
 */
package com.lanladex.obfuscated;

final class UploadStatusCommand extends AbstractNamedEntry {

    final ConfigCommands owner;

    UploadStatusCommand(ConfigCommands s) {
        super("getUploadStatus", s.context);
        owner = s;
    }
}
