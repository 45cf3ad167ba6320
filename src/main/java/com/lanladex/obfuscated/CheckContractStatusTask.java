package com.lanladex.obfuscated;

/**
 * Task that checks the contract status.
 */
final class CheckContractStatusTask extends AbstractNamedEntry {

    final TabRegistry registry;

    /**
     * Registers under the name "checkContractStatus" with the registry's facade.
     */
    CheckContractStatusTask(TabRegistry registry) {
        super("checkContractStatus", registry.facade);
        this.registry = registry;
    }

}
