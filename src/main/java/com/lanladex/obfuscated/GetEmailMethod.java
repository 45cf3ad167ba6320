/*
 * Named entry registered under the name getEmail on the registry's facade, keeping a reference to
 * its registry.
 */
package com.lanladex.obfuscated;

final class GetEmailMethod extends AbstractNamedEntry
{
	final TabRegistry owner;

	GetEmailMethod(final TabRegistry registry)
	{
		super("getEmail", registry.facade);
		owner = registry;
	}
}
