/*
 * An identity of type 22 whose only own state is a string identifier, returned as its name,
 * identifier and prefix. It can be rebuilt from a byte buffer and written back, with the
 * identifier stored as UTF-16 after whatever the base Identity writes. It reports itself as not
 * persistent. Its description, suffix, extra text and hint are fixed strings.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class LiveJournalIdentity extends Identity {

    private String identifier;

    public LiveJournalIdentity(ByteBuffer source) {
        super(source);
        // Reads in the same order toBytes writes: base fields first, then the identifier.
        this.identifier = BinaryCodec.readUtf16String(source);
    }

    public LiveJournalIdentity(String remoteIdentifier) {
        this.identifier = remoteIdentifier;
    }

    @Override
    public String getDescription() {
        return "LiveJournal";
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getPrefix() {
        return identifier;
    }

    @Override
    public String getSuffix() {
        return "http://YOUR_ID.livejournal.com/";
    }

    @Override
    public String getExtra() {
        return "YOUR_ID";
    }

    @Override
    public String getHint() {
        return "http://www.livejournal.com";
    }

    @Override
    public String getName() {
        return this.identifier;
    }

    @Override
    public byte getType() {
        return 22;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        BinaryCodec.writeUtf16String(identifier, dest);
    }
}
