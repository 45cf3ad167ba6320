package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Serialized as the base identity data followed by a UTF-16 identifier; the reading constructor
 * and toBytes must keep this order.
 */
public class SeesmicIdentity extends Identity {

    private String identifier;

    public SeesmicIdentity(String identifier) {
        this.identifier = identifier;
    }

    public SeesmicIdentity(ByteBuffer buffer) {
        super(buffer);
        identifier = BinaryCodec.readUtf16String(buffer);
    }

    @Override
    public String getServiceName() {
        return "Seesmic";
    }

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String getAccountId() {
		return identifier;
	}


	@Override
	public String getSignupUrl() {
		// The placeholder in the URL matches getPlaceholder().
		return "http://www.seesmic.com/YOUR_ID";
	}

    @Override
    public String getPlaceholder() {
        return "YOUR_ID";
    }

	@Override
	public String getHomeUrl() {
		return "http://www.seesmic.com";
	}

	@Override
	public String getName() {
		return identifier;
	}

	@Override
	public byte getType() {
		// Type tag 36 identifies this identity when it is serialized.
		return 36;
	}
	
	@Override
	public boolean isSupported() {
		return false;
	}
	
	@Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        BinaryCodec.writeUtf16String(identifier, buffer);
    }

}
