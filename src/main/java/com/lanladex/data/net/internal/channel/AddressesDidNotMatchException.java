package com.lanladex.data.net.internal.channel;

import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.obfuscated.SimpleAddress;

/**
 * thrown when an address did not match the expected address
 */
public class AddressesDidNotMatchException extends NotConnectedToNetworkException
{
	/**
	 * Built from toString() of both addresses; a null one prints as "null".
	 */
	public AddressesDidNotMatchException(SimpleAddress expected, SimpleAddress found)
	{
		super(expected + " did not match " + found);
	}
}
