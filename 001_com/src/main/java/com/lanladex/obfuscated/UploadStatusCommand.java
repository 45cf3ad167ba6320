package com.lanladex.obfuscated;

/**
 * Named command "getUploadStatus" on the session's channel.
 */
final class UploadStatusCommand extends AbstractNamedEntry {

    final Session2 owner2;

    UploadStatusCommand(Session2 s) {
        super("getUploadStatus", s.channel);
        owner2 = s;
    }
}
