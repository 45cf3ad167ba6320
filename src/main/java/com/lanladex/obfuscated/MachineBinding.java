/*
 * Waits for a machine registration, storing the key pair it delivers and completing the future
 * with the machine id.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;

class MachineBinding extends FutureResult implements
		MachineRegistrationListener {
	final MachineDescriptor outer;

	MachineBinding(MachineDescriptor outer) {
		super();
		this.outer = outer;
	}

	private VerifyingKey source;
	private VersionedPrivateKey sink;

	/**
	 * The keys are assigned before complete is called, so they are already set when the result
	 * becomes available. Until this runs, both getters return null.
	 */
	public void registerMachine(VersionedPrivateKey sink2, VerifyingKey source2,
            MachineId machineId) {
		sink = sink2;
		source = source2;
		super.complete(machineId);
	}

	public VerifyingKey getSource() {
		return source;
	}

	public VersionedPrivateKey getSink() {
		return sink;
	}
}
