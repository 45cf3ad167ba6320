/*
 * Reddit identity that holds one user id, used as identifier, prefix and name; the description,
 * suffix, extra and hint are fixed strings.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class RedditProfile extends Identity {

    private String userId;

    public RedditProfile(String id) {
        super();
        this.userId = id;
    }

    public RedditProfile(ByteBuffer bb) {
        super(bb);
        // The id is read after the superclass fields, the same order toBytes writes it.
        this.userId = BinaryCodec.readUtf16String(bb);
    }

    @Override
    public String getDescription() {
        return "Reddit";
    }

    @Override
    public String getIdentifier() {
        return userId;
    }

    @Override
    public String getPrefix() {
        return userId;
    }

    @Override
    public String getSuffix() {
        return "http://www.reddit.com/user/YOUR_ID";
    }

    @Override
    public String getExtra() {
        return "YOUR_ID";
    }

    @Override
    public String getHint() {
        return "http://www.reddit.com";
    }

    @Override
    public String getName() {
        return userId;
    }

    @Override
    public byte getType() {
        return (byte) 0x22;
    }

    @Override
    public boolean isPersistent() {
        // Reports this identity as not persistent.
        return false;
    }

    @Override
    public void toBytes(ByteBuffer bb) {
        super.toBytes(bb);
        // Writes the id as UTF-16 after the superclass data, matching the buffer constructor.
        BinaryCodec.writeUtf16String(userId, bb);
    }

}
