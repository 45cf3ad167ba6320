/*
 * Named entry "cancelUpload" that takes its context from the given commands object and keeps a
 * reference to those commands.
 */
package com.lanladex.obfuscated;

/**
 * Entry for the cancel-upload command.
 */
final class CancelUploadEntry extends AbstractNamedEntry {

    final ConfigCommands commands;

    CancelUploadEntry (ConfigCommands commands) {
        super("cancelUpload", commands.context);
        this.commands = commands;
    }
}
