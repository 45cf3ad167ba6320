package com.lanladex.standin;

import com.lanladex.domain.identity.internal.server.exceptions.UsernameHasBeenTakenException;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.obfuscated.ActionMessage2;
import com.lanladex.obfuscated.ContactInfoMessage2;
import com.lanladex.obfuscated.ElementFactory;
import com.lanladex.obfuscated.ElementKeyListMessage;
import com.lanladex.obfuscated.GroupElement;
import com.lanladex.obfuscated.SignedGroupMessage;
import com.lanladex.obfuscated.TickMessage;
import com.lanladex.obfuscated.ElementKeyListMessage3;
import com.lanladex.obfuscated.ElementKeyMessage;
import com.lanladex.obfuscated.EmptyRecord;
import com.lanladex.obfuscated.FileLinkRecord;
import com.lanladex.obfuscated.KeyArrayMessage;
import com.lanladex.obfuscated.LoginSessionList;
import com.lanladex.obfuscated.NodeEarnings2;
import com.lanladex.obfuscated.PendingList;
import com.lanladex.obfuscated.PendingRelationsPacket;
import com.lanladex.obfuscated.PrefsRecord;
import com.lanladex.obfuscated.QuotaMessage;
import com.lanladex.obfuscated.ResponseMessage;
import com.lanladex.obfuscated.SignalMessage;
import com.lanladex.obfuscated.SignatureMarkerMessage;
import com.lanladex.obfuscated.SignatureMarkerRecord2;
import com.lanladex.obfuscated.SignedAddressMessage;
import com.lanladex.obfuscated.UserQuota;
import com.lanladex.obfuscated.ElementKeyCountryOperation;
import com.lanladex.obfuscated.ElementKeyPairPacket;
import com.lanladex.obfuscated.Message301;
import com.lanladex.obfuscated.ShareInvitationMessage;
import com.lanladex.obfuscated.SignalMessage;
import com.lanladex.obfuscated.SignatureMarkerRecord2;
import com.lanladex.obfuscated.StringElement;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the client's servers (not the real service): the IDENTITY server, which knows the
 * accounts by name. Requests are read with ElementFactory, the client's factory for this server
 * type. It never sees a password: the client proves it by opening the account's root folder.
 */
public class IdentityServer implements ServerHandler {

	private static final Logger log = LoggerFactory.getLogger(IdentityServer.class);

	/** The quota every account of the stand-in has: 1 GiB, free (there are no purchases). */
	static final long FREE_QUOTA = 1L << 30;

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
		} else if (request instanceof SignedGroupMessage) {
			// 60: a new group's name and key (61); a name an account or group has is taken
			GroupElement group = ((SignedGroupMessage) request).getGroupInfo();
			if (!state.registerGroup(group.getName().getName(), group.getKey())) {
				exchange.fail(new UsernameHasBeenTakenException());
				return;
			}
			exchange.reply(new TickMessage());
		} else if (request instanceof StringElement) {
			// 10: the name's user key and root folder key (11); both null for an unknown name
			StandInState.Account account = state.findAccount(((StringElement) request).getText());
			exchange.reply(account == null ? new ElementKeyPairPacket(null, null)
					: new ElementKeyPairPacket(account.userKey, account.rootKey));
		} else if (request instanceof FileLinkRecord) {
			// 84: the key under a public share name (85): an account's name names its user
			StandInState.Account account = state.findAccount(((FileLinkRecord) request).getFile().getName());
			exchange.reply(new ElementKeyMessage(account == null ? null : account.userKey));
		} else if (request instanceof SignedAddressMessage) {
			// 98: the address a signed-in user is reached at (99)
			SignedAddressMessage announce = (SignedAddressMessage) request;
			state.setAddress(announce.getSignature().getElementKey(), announce.getAddress());
			exchange.reply(new EmptyRecord());
		} else if (request instanceof ElementKeyListMessage3) {
			// 96: who of these users is signed in where (97)
			ElementKey[] keys = ((ElementKeyListMessage3) request).getKeys();
			LoginSessionList[] sessions = new LoginSessionList[keys.length];
			for (int i = 0; i < keys.length; i++) {
				sessions[i] = state.getSessions(keys[i]);
			}
			exchange.reply(new KeyArrayMessage(keys, sessions, System.currentTimeMillis()));
		} else if (request instanceof PrefsRecord) {
			// 26: the user's preferences saved (27)
			PrefsRecord save = (PrefsRecord) request;
			state.setPreferences(save.getSignature().getElementKey(), save.getUserPreferences());
			exchange.reply(new ResponseMessage());
		} else if (request instanceof ElementKeyListMessage) {
			// 92: after a sign-in, the user's quota (the stand-in's free quota, the space his files
			// use and the storage he earned by trading, or by a test's own call), the pending
			// relations of the user and of each group he may invite to (the keys sent), and his
			// saved preferences (93)
			ElementKeyListMessage connect = (ElementKeyListMessage) request;
			ElementKey user = connect.getSignature().getElementKey();
			ElementKey[] groups = connect.getElementKeys() == null ? new ElementKey[0] : connect.getElementKeys();
			PendingList[] pending = new PendingList[groups.length + 1];
			for (int i = 0; i < pending.length; i++) {
				ElementKey key = i == 0 ? user : groups[i - 1];
				pending[i] = new PendingList(key, state.relations.getPending(key));
			}
			exchange.reply(new PendingRelationsPacket(quota(state, user), pending, state.getPreferences(user)));
		} else if (request instanceof SignatureMarkerMessage) {
			// 40: a signed-in session's periodic refresh: the user's quota, as 92 gives it (41)
			exchange.reply(new QuotaMessage(quota(state, ((SignatureMarkerMessage) request).getSignature().getElementKey())));
		} else if (request instanceof SignatureMarkerRecord2) {
			// 46: the user's language changed, given as its flags (47)
			SignatureMarkerRecord2 language = (SignatureMarkerRecord2) request;
			log.info("IDENTITY language flags {} signed for {}", language.getFlags(), language.getSignature().getElementKey());
			exchange.reply(new SignalMessage());
		} else if (request instanceof ContactInfoMessage2) {
			// 88: an e-mail the share dialog sends (recipients, sender, subject, text): the stand-in
			// sends no mail, it logs it, and answers that it went (89)
			log.info("IDENTITY e-mail {}", request);
			exchange.reply(new ActionMessage2());
		} else {
			exchange.fail(new SerializableException("The stand-in's IDENTITY server does not take message " + request.getType()));
		}
	}

	/** The user's quota, as 92 and 40 answer it. */
	private static UserQuota quota(StandInState state, ElementKey user) {
		UserQuota quota = new UserQuota(FREE_QUOTA);
		quota.addSize(state.getUsed(user), false);
		NodeEarnings2 earned = state.getTrading().earned(user);
		long given = state.getEarned(user);
		if (given > 0) {
			int n = earned.getNodeIds().length;
			long[] amounts = Arrays.copyOf(earned.getAmounts(), n + 1);
			amounts[n] = given;
			earned = new NodeEarnings2(Arrays.copyOf(earned.getNodeIds(), n + 1), amounts, new double[n + 1]);
		}
		quota.setEarned(earned);
		return quota;
	}
}
