/*
 * Wraps one boolean privacy flag as a CipherParameters value, read through isPrivate.
 */
package com.lanladex.obfuscated;

public class PrivacyFlag implements CipherParameters
{
    boolean privateFlag;
    
    public PrivacyFlag(boolean isPrivate) 
    {
        this.privateFlag = isPrivate;
    }
    
    public boolean isPrivate() 
    {
        return this.privateFlag;
    }
}
