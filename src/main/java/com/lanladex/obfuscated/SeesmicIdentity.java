/*
 * An identity type that stores only an identifier string. It serializes the string as UTF-16 after
 * the superclass fields and returns that same string for the identifier, prefix and name. It is
 * not persistent, and its hint and suffix are fixed strings.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SeesmicIdentity extends Identity {

    private String identifier;

    public SeesmicIdentity(String identifier) {
        this.identifier = identifier;
    }

    public SeesmicIdentity(ByteBuffer buffer) {
        super(buffer);
        // The read order matches toBytes: superclass data first, then the identifier.
        identifier = BinaryCodec.readUtf16String(buffer);
    }

    @Override
    public String getDescription() {
        return "Seesmic";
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
		// The placeholder in the URL matches getExtra().
		return "http://www.seesmic.com/YOUR_ID";
	}

    @Override
    public String getExtra() {
        return "YOUR_ID";
    }

	@Override
	public String getHint() {
		return "http://www.seesmic.com";
	}

	@Override
	public String getName() {
		return identifier;
	}

	@Override
	public byte getType() {
		return 36;
	}
	
	@Override
	public boolean isPersistent() {
		// Returns false for every instance, whatever the identifier.
		return false;
	}
	
	@Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        BinaryCodec.writeUtf16String(identifier, buffer);
    }

}
