/*
 * Identity whose name comes from a UserName2. Its identifier is "cloudname:" followed by the name,
 * its type byte is 100, and it is not persistent. It can be built from a UserName2, a text name,
 * or a buffer that is read in the same order toBytes writes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;

import java.nio.ByteBuffer;

public class LanladexLocator extends Identity {
	private UserName2 location;

	public LanladexLocator(UserName2 location) {
		this.location = location;
	}

	public LanladexLocator(String name) throws InvalidFileNameException {
		// The prefix test ignores case, but the cut is taken from the original text:
		// "CloudName:Bob" becomes "Bob", because 9 + 1 = 10 characters are dropped, and text
		// without the prefix is used whole.
		this(new UserName2(name.toLowerCase().startsWith("cloudname:") ? name.substring("cloudname".length() + 1) : name));
	}

	public LanladexLocator(ByteBuffer buf) {
		super(buf);
		// Read after the superclass fields, matching the order in toBytes.
		location = UserName2.readUserName(buf);
	}

	@Override
	public String getDescription() {
		return "cloudname";
	}

	@Override
	public String getIdentifier() {
	  return getDescription() + ":" + getName();
	}

	@Override
	public String getName() {
	  return location.getName();
  }

  @Override
  public byte getType() {
		return 100;
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		location.toBytes(buf);
	}

  @Override
  public boolean isPersistent() {
    return false;
  }
	
}
