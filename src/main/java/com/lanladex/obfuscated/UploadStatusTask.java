/*
 * Named entry "uploadStatus" built with the context of the given ConfigCommands, which it also
 * keeps.
 */
package com.lanladex.obfuscated;

final class UploadStatusTask extends AbstractNamedEntry {
    final ConfigCommands outer;

    UploadStatusTask(ConfigCommands configcommands) {
        super("uploadStatus", configcommands.context);
        this.outer = configcommands;
    }
}
