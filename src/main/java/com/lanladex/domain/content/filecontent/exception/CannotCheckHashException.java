package com.lanladex.domain.content.filecontent.exception;

/**
 * Thrown if a hash could not be calculated.
 */
public class CannotCheckHashException
		extends Exception
{
}
