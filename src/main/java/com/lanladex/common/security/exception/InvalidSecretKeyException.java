/*
 * Checked exception that can record the character that made a secret key invalid. The no-argument
 * form leaves the field at the char default '\0', which hasOffendingChar reads as no character
 * recorded.
 */
package com.lanladex.common.security.exception;

public class InvalidSecretKeyException extends Exception
{
    private char offendingChar;

    public InvalidSecretKeyException(char offendingChar)
    {
        this.offendingChar = offendingChar;
    }

    public InvalidSecretKeyException()
    {

    }

    public char getOffendingChar()
    {
        return offendingChar;
    }

    public boolean hasOffendingChar()
    {
        if(offendingChar != '\0')
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
