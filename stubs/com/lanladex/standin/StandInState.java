package com.lanladex.standin;

import com.lanladex.common.data.MachineId;
import com.lanladex.obfuscated.CipherPair;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client's servers (not the real service): what the stand-in keeps, in memory,
 * for as long as it runs. Every method is synchronized on the state.
 */
public class StandInState {

	/** A machine registered at its first start, with the key pair it was given. */
	public static class Machine {
		public final MachineId id;
		public final CipherPair keys;

		Machine(MachineId id, CipherPair keys) {
			this.id = id;
			this.keys = keys;
		}
	}

	private final Map<MachineId, Machine> machines = new HashMap<>();
	private int lastMachineId;

	/** Registers a new machine under the next free id, with a new key pair of its own. */
	public synchronized Machine registerMachine() {
		Machine machine = new Machine(new MachineId(++lastMachineId), new CipherPair());
		machines.put(machine.id, machine);
		return machine;
	}
}
