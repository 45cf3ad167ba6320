package com.lanladex.standin;

import com.lanladex.obfuscated.AddressListInstruction;
import com.lanladex.obfuscated.NetworkAddress;
import com.lanladex.obfuscated.StatusArrayMessage;
import com.lanladex.obfuscated.TaggedRecord2;

import java.nio.ByteBuffer;

/**
 * Stand-in for the client's servers (not the real service): the MACHINE server's list of the live
 * UDP servers a client pings to get online (StatusArrayMessage 20 -> AddressListInstruction 21,
 * for MediatorPinger): the fragment store, whose network answers those pings as every node does
 * (MessageRouter.dispatchRequest). Every other MACHINE request goes to the MACHINE server it wraps.
 */
public class MediatorList implements ServerHandler {

	private final ServerHandler machine;
	private final FragmentStore store;

	public MediatorList(ServerHandler machine, FragmentStore store) {
		this.machine = machine;
		this.store = store;
	}

	public TaggedRecord2 decode(ByteBuffer body) {
		return machine.decode(body);
	}

	public void handle(Exchange exchange) throws Exception {
		if (exchange.getRequest() instanceof StatusArrayMessage) {
			exchange.reply(new AddressListInstruction(new NetworkAddress[] { store.getAddress() }));
		} else {
			machine.handle(exchange);
		}
	}
}
