/*
 * The string constructor accepts a name only if the superclass keeps it unchanged, it has at least
 * four characters and it matches the allowed-character pattern. nextCopy builds the successor name
 * and validates it through that same constructor. The buffer constructor runs none of these
 * checks.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.InvalidFileNameException;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File name that may only contain letters, digits, '.', '_' and '-' and whose
 * successor is built by incrementing a trailing number.
 */
public class VersionedFileName extends SafeFileName {
   private static final Pattern validNamePattern = Pattern.compile("[a-zA-Z0-9._-]*");
   /**
    * The lazy first group lets the greedy digit group take all trailing digits: "file12" splits
    * into "file" and "12".
    */
   private static final Pattern versionSuffixPattern = Pattern.compile("(.*?)([0-9]*)");
   
   /**
    * @throws InvalidFileNameException
    */
   public VersionedFileName(String filename) throws InvalidFileNameException {
      super(filename);
      final String fileName = getName();
      // Any change the superclass makes to the name counts as a rejection.
      if(!fileName.equals(filename))
      {
         throw new InvalidFileNameException();
      }
      if(fileName.length()<4) throw new InvalidFileNameException(); //we want a name with at least some letters...
      // '@' and '+' also fall outside the pattern below, so both checks reject them.
      if ((fileName.indexOf('@')  >= 0)  || (fileName.indexOf('+')  >= 0))
      {
         throw new InvalidFileNameException();
      }      
      if (!validNamePattern.matcher(getName()).matches()) {
         throw new InvalidFileNameException();
      }
  }

  public VersionedFileName(ByteBuffer buffer) {
      // Unlike the string constructor, this path applies no length or character checks.
      super(buffer);
  }
  
  
  @Override
  protected String buildNextCopyName() {
      final String nextName;
      final Matcher m = versionSuffixPattern.matcher(getName());
      if (m.matches() && !m.group(2).equals("")) {
         // Leading zeros are lost: "file007" becomes "file8", and "data99" becomes "data100". More
         // than ten digits that overflow int make parseInt throw NumberFormatException.
         int oldVersion = Integer.parseInt(m.group(2));
         int newVersion = oldVersion + 1;
         nextName = m.group(1) + newVersion;
     } else {
         // Without a trailing number, "0" is appended, so "data" becomes "data0".
         nextName = m.group(1) + "0";
     }
      return nextName;
  }

  
  @Override
  public SafeFileName nextCopy() {
     try {
        final String proposedTargetVirtualName = buildNextCopyName();
        return new VersionedFileName(proposedTargetVirtualName);
     } catch(InvalidFileNameException e) {
        //this can only happen if somebody tampers with the code :-)
        throw new ApplicationRuntimeException(e);
     }
  }
  
  public static VersionedFileName fromBuffer(ByteBuffer buffer) {
     // Same as the buffer constructor, with no validation.
     return new VersionedFileName(buffer);
  }
}
