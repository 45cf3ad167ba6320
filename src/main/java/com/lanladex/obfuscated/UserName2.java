/*
 * File-name based user name. When built from text, it trims the text, requires at least 4
 * characters and rejects any '@' or '+'. validateName and isValidUserName separately check a name
 * against a pattern of letters, digits, dot, underscore and hyphen. Names read from a buffer skip
 * all constructor checks.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

/**
 * A {@link SafeFileName} that ensures that the name is sufficiently long and suited
 * for creating a user.
 */
public class UserName2 extends SafeFileName {

	private static final Pattern USERNAME_PATTERN;
	
	static {
		// The star quantifier lets an empty string match, so only the text constructor enforces a
		// minimum length.
		USERNAME_PATTERN = Pattern.compile("[a-zA-Z0-9._-]*");
	}

	public UserName2(String text) throws InvalidFileNameException {
        super(text.trim());
		// Length is taken from the name the superclass holds after receiving the trimmed text.
		if (getName().length() < 4) {
			throw new InvalidFileNameException(LocalizedMessages
					.formatPattern("UserInfo.3", Integer.valueOf(4)));
		}
        // This check runs on the untrimmed text; one '@' or '+' anywhere rejects the name.
        if (text.indexOf('@') == -1 && text.indexOf('+') == -1)
        {
            return;
        }
        throw new InvalidFileNameException(LocalizedMessages.formatPattern("UserInfo.4"));
	}

	public UserName2(ByteBuffer byteBuffer) {
		super(byteBuffer);
	}

	public void validateName() throws InvalidFileNameException {
		if (!USERNAME_PATTERN.matcher(getName()).matches()) {
			throw new InvalidFileNameException(getName() + " - "
					+ LocalizedMessages.formatPattern("CreateNewAccountDialog.InvalidUsername"));
		}
	}
    
    public static boolean isValidUserName(String s)
    {
        return USERNAME_PATTERN.matcher(s).matches();
    }
    
	public static UserName2 readUserName(ByteBuffer buf) {
		return new UserName2(buf);
	}

}
