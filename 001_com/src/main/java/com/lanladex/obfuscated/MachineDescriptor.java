package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;

import java.io.Serializable;

/**
 * What this installation knows about the machine it runs on, kept in the settings database: the
 * machine id the server gave it and the contract it belongs to. The id arrives with the server's
 * reply to the machine registration, through the binding of this descriptor.
 */
public class MachineDescriptor implements Serializable {
	private static final long serialVersionUID = 1L;

	private MachineId machineId;

	private String contractId;

	/** Not stored: a registration pending when the settings are saved is made again. */
	private transient MachineBinding binding;

	/**
	 * The receiver of the registration reply for this machine; created on the first call.
	 */
	synchronized MachineBinding getBinding() {
		if (binding == null) {
			binding = new MachineBinding(this);
		}
		return binding;
	}

	/**
	 * Null until the server has answered a registration of this machine.
	 */
	public synchronized MachineId getMachineId() {
		if (machineId == null && binding != null && binding.isDone() && binding.isSuccess()) {
			machineId = (MachineId) binding.get();
		}
		return machineId;
	}

	/**
	 * Null while this machine belongs to no contract.
	 */
	public String getContractId() {
		return contractId;
	}
}
