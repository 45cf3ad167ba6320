package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;

import java.nio.ByteBuffer;

public class UserName extends SafeFileName
{
  /**
   * Trims the name first. Unless the flag allows it, names shorter than 7 characters after
   * trimming are rejected.
   */
  public UserName(String paramString, boolean paramBoolean)
    throws InvalidFileNameException
  {
    super(paramString.trim());
    if ((!paramBoolean) && (getName().length() < 7))
      throw new InvalidFileNameException(LocalizedMessages.getString("UserInfo.3", Integer.valueOf(7)));
  }

  /**
   * Decodes without the length check.
   */
  public UserName(ByteBuffer paramByteBuffer)
  {
    super(paramByteBuffer);
  }

  public static UserName readUserName(ByteBuffer paramByteBuffer)
  {
    return new UserName(paramByteBuffer);
  }
}
