package com.lanladex.standin;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.obfuscated.AddressListInstruction;
import com.lanladex.obfuscated.Answer;
import com.lanladex.obfuscated.AsymmetricKeysMessage;
import com.lanladex.obfuscated.IndexedRecord;
import com.lanladex.obfuscated.NetworkAddress;
import com.lanladex.obfuscated.ServerInfoListMessage;
import com.lanladex.obfuscated.StatusArrayMessage;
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
		} else if (request instanceof IndexedRecord) {
			// 18: where each server type is found (19), with the stand-in's time; the proxy is the
			// stand-in itself, the others at their loopback test addresses
			EServerType[] types = EServerType.values();
			Answer[] servers = new Answer[types.length];
			for (int i = 0; i < types.length; i++) {
				String address = types[i] == EServerType.PROXY ? exchange.getConnection().getLocalHost()
						: types[i].getLocalTestAddress(true, 0);
				servers[i] = new Answer(types[i], (byte) 1, address);
			}
			exchange.reply(new ServerInfoListMessage(servers, System.currentTimeMillis()));
		} else if (request instanceof StatusArrayMessage) {
			// 20: the mediator nodes (21); the stand-in runs no peer-to-peer nodes
			exchange.reply(new AddressListInstruction(new NetworkAddress[0]));
		} else {
			exchange.fail(new SerializableException("The stand-in's MACHINE server does not take message " + request.getType()));
		}
	}
}
