/*
 * Named item labelled "checkContract" that keeps a reference to the TabRegistry it was created
 * for.
 */
package com.lanladex.obfuscated;

final class CheckContractTask extends NamedItem
{
    CheckContractTask(TabRegistry tabregistry)
    {
        super("checkContract");
        owner = tabregistry;
    }

    final TabRegistry owner;
}
