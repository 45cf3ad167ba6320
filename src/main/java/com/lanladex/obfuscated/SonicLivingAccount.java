/*
 * Describes an account on an external service as an Identity that holds one id string. That id
 * serves as identifier, prefix and name, and it is serialized after the inherited fields. The
 * suffix and extra strings give a placeholder address pattern for entering the id, and the account
 * reports itself as not persistent.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Sonic Living (http://sonicliving.com/) service account.
 */
public class SonicLivingAccount extends Identity
{
    private String id;

	/**
	 * Builds a new account from a given id; the inherited state comes from the superclass default
	 * constructor.
	 */
	public SonicLivingAccount(String id)
    {
        this.id = id;
    }

    /**
     * Reads the inherited fields first, then the id, matching the order used by toBytes.
     */
    public SonicLivingAccount(ByteBuffer bb)
    {
        super(bb);
        this.id = BinaryCodec.readUtf16String(bb);
    }

    @Override
    public String getDescription()
    {
        return "Sonic Living";
    }

    @Override
    public String getIdentifier()
    {
        return id;
    }

    @Override
    public String getPrefix()
    {
        return id;
    }

    @Override
    public String getSuffix()
    {
        return "http://sonicliving.com/user/YOUR_ID_NUMBER";
    }

    @Override
    public String getExtra()
    {
        return "YOUR_ID_NUMBER";
    }

    @Override
    public String getHint()
    {
        return "http://sonicliving.com";
    }

    @Override
    public byte getType()
    {
        return 37;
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
