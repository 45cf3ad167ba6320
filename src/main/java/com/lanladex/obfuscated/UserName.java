/*
 * A name built from trimmed input that, unless short names are allowed, must be at least 7
 * characters long; names read from a buffer skip the check.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;

import java.nio.ByteBuffer;

public class UserName extends SafeFileName
{
  public UserName(String name, boolean allowShort)
    throws InvalidFileNameException
  {
    super(name.trim());
    // The length test uses getName(), so it sees what the parent stored from the trimmed input,
    // not the raw string.
    if ((!allowShort) && (getName().length() < 7))
      throw new InvalidFileNameException(LocalizedMessages.getString("UserInfo.3", Integer.valueOf(7)));
  }

  public UserName(ByteBuffer buffer)
  {
    super(buffer);
  }

  public static UserName readUserName(ByteBuffer buffer)
  {
    return new UserName(buffer);
  }
}
