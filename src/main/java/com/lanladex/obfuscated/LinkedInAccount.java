/*
 * Describes an account on an external service as an Identity that holds one id string. That id
 * serves as identifier, prefix and name, and it is serialized after the inherited fields. The
 * suffix and extra strings give a placeholder address pattern for entering the id, and the account
 * reports itself as not persistent.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * LinkedIn (http://www.linkedin.com/) social networking service account.
 */
public class LinkedInAccount extends Identity
{
    private String id;

    /**
     * Builds a new account from a given id; the inherited state comes from the superclass default
     * constructor.
     */
    public LinkedInAccount(String id)
    {
        this.id = id;
    }

    /**
     * Reads the inherited fields first, then the id, matching the order used by toBytes.
     */
    public LinkedInAccount(ByteBuffer bb)
    {
        super(bb);
        this.id = BinaryCodec.readUtf16String(bb);
    }

    @Override
    public String getSuffix()
    {
        return "http://www.linkedin.com/in/YOUR_ID";
    }

    @Override
    public String getDescription()
    {
        return "LinkedIn";
    }

    @Override
    public String getExtra()
    {
        return "YOUR_ID";
    }

    @Override
    public String getIdentifier()
    {
        return id;
    }

    @Override
	public String getHint()
    {
        return "http://www.linkedin.com";
    }

    @Override
    public String getPrefix()
    {
        return id;
    }

    @Override
    public byte getType()
    {
        return 21;
    }

    @Override
    public void toBytes(ByteBuffer bb)
    {
        super.toBytes(bb);
        BinaryCodec.writeUtf16String(id, bb);
    }

    @Override
    public String getName()
    {
        return id;
    }

    @Override
    public boolean isPersistent()
    {
        return false;
    }
}
