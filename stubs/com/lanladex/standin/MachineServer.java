package com.lanladex.standin;

import com.lanladex.obfuscated.AsymmetricKeysMessage;
import com.lanladex.obfuscated.PacketFactory;
import com.lanladex.obfuscated.SymmetricKeyMessage;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;

/**
 * Stand-in for the client's servers (not the real service): the MACHINE server. Requests are read
 * with PacketFactory, the client's factory for this server type.
 */
public class MachineServer implements ServerHandler {

	public TaggedRecord2 decode(ByteBuffer body) {
		return PacketFactory.readPacket(body);
	}

	public void handle(Exchange exchange) throws Exception {
		TaggedRecord2 request = exchange.getRequest();
		if (request instanceof SymmetricKeyMessage) {
			// 36: a machine's first start; it gets its id and key pair (37)
			StandInState.Machine machine = exchange.getState().registerMachine();
			exchange.reply(new AsymmetricKeysMessage(machine.keys.getEncoder(), machine.keys.getDecoder(), machine.id));
		} else {
			exchange.fail(new SerializableException("The stand-in's MACHINE server does not take message " + request.getType()));
		}
	}
}
