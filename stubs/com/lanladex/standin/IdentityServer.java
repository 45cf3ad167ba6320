package com.lanladex.standin;

import com.lanladex.domain.identity.internal.server.exceptions.UsernameHasBeenTakenException;
import com.lanladex.obfuscated.ElementFactory;
import com.lanladex.obfuscated.ElementKeyCountryOperation;
import com.lanladex.obfuscated.ElementKeyPairPacket;
import com.lanladex.obfuscated.Message301;
import com.lanladex.obfuscated.ShareInvitationMessage;
import com.lanladex.obfuscated.StringElement;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;

/**
 * Stand-in for the client's servers (not the real service): the IDENTITY server, which knows the
 * accounts by name. Requests are read with ElementFactory, the client's factory for this server
 * type. It never sees a password: the client proves it by opening the account's root folder.
 */
public class IdentityServer implements ServerHandler {

	public TaggedRecord2 decode(ByteBuffer body) {
		return ElementFactory.fromBuffer(body);
	}

	public void handle(Exchange exchange) throws Exception {
		TaggedRecord2 request = exchange.getRequest();
		StandInState state = exchange.getState();
		if (request instanceof ShareInvitationMessage) {
			// 120: a new account (the profile with the user's key, the root folder's key, the
			// public key); 121 gives no referring user and the profile's country
			ShareInvitationMessage create = (ShareInvitationMessage) request;
			Message301 profile = create.getUserInfo();
			if (state.createAccount(profile.getName(), profile.getKey(), create.getElementKey(), create.getPublicKey()) == null) {
				exchange.fail(new UsernameHasBeenTakenException());
				return;
			}
			exchange.reply(new ElementKeyCountryOperation(null, profile.getCountry()));
		} else if (request instanceof StringElement) {
			// 10: the name's user key and root folder key (11); both null for an unknown name
			StandInState.Account account = state.findAccount(((StringElement) request).getText());
			exchange.reply(account == null ? new ElementKeyPairPacket(null, null)
					: new ElementKeyPairPacket(account.userKey, account.rootKey));
		} else {
			exchange.fail(new SerializableException("The stand-in's IDENTITY server does not take message " + request.getType()));
		}
	}
}
