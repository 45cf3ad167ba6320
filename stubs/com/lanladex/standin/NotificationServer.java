package com.lanladex.standin;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.obfuscated.AckMessage2;
import com.lanladex.obfuscated.ActionsMessage2;
import com.lanladex.obfuscated.DataRecordList;
import com.lanladex.obfuscated.ElementLinkMessage2;
import com.lanladex.obfuscated.IntPairElement;
import com.lanladex.obfuscated.NotificationMessageFactory;
import com.lanladex.obfuscated.SignatureRange;
import com.lanladex.obfuscated.SignedRangePacket;
import com.lanladex.obfuscated.SimpleRequest;
import com.lanladex.obfuscated.Subscription;
import com.lanladex.obfuscated.Subscription2;
import com.lanladex.obfuscated.SubscriptionBatch;
import com.lanladex.obfuscated.SubscriptionMessage;
import com.lanladex.obfuscated.SubscriptionMessage2;
import com.lanladex.obfuscated.SubscriptionSignedMessage;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the client's servers (not the real service): the NOTIFICATION server, which keeps
 * each user's subscriptions to elements (Subscription2: target, owner, kind), in memory, as the
 * client's SubscriptionManager lists (4 -> 5), adds (0 -> 1, the subscription's tick and a new
 * id), removes (8 -> 9) them and reports what it consumed (10 -> 11, the ticks kept), and answers
 * the event log the META server keeps (StandInState.getEvents): the signer's own (22 -> 23) and an
 * element's (28 -> 29), from the tick asked on. The user is
 * the signer the request's signature names. Requests are read with NotificationMessageFactory,
 * the client's factory for this server type.
 */
public class NotificationServer implements ServerHandler {

	/** Each user's subscriptions, by what they subscribe to. */
	private final Map<ElementKey, Map<Subscription, Subscription2>> subscriptions = new HashMap<>();

	private int lastId;

	public TaggedRecord2 decode(ByteBuffer body) {
		return NotificationMessageFactory.readMessage(body);
	}

	public synchronized void handle(Exchange exchange) throws Exception {
		TaggedRecord2 request = exchange.getRequest();
		if (request instanceof SignatureRange) {
			Map<Subscription, Subscription2> subs = of(((SignatureRange) request).getSignature().getElementKey());
			exchange.reply(new SubscriptionMessage(subs.values().toArray(new Subscription2[subs.size()])));
		} else if (request instanceof SubscriptionSignedMessage) {
			SubscriptionSignedMessage add = (SubscriptionSignedMessage) request;
			Subscription2 sub = add.getSubscription();
			sub.setId(++lastId);
			of(add.getSignature().getElementKey()).put(sub.toKey(), sub);
			exchange.reply(new IntPairElement(sub.getTick(), lastId));
		} else if (request instanceof SubscriptionMessage2) {
			SubscriptionMessage2 remove = (SubscriptionMessage2) request;
			of(remove.getSignature().getElementKey()).remove(remove.getSubscription().toKey());
			exchange.reply(new SimpleRequest());
		} else if (request instanceof SubscriptionBatch) {
			SubscriptionBatch consumed = (SubscriptionBatch) request;
			Map<Subscription, Subscription2> subs = of(consumed.getSignature().getElementKey());
			for (Subscription2 sub : consumed.getSubscriptions()) {
				if (subs.containsKey(sub.toKey())) {
					subs.put(sub.toKey(), sub);
				}
			}
			exchange.reply(new AckMessage2());
		} else if (request instanceof SignedRangePacket) {
			// 22: the signer's own event log from the tick on (23)
			SignedRangePacket range = (SignedRangePacket) request;
			exchange.reply(new ActionsMessage2(exchange.getState().getEvents(range.getStartMarker().getElementKey(), range.getFrom())));
		} else if (request instanceof ElementLinkMessage2) {
			// 28: an element's event log from the tick on (29)
			ElementLinkMessage2 range = (ElementLinkMessage2) request;
			exchange.reply(new DataRecordList(exchange.getState().getEvents(range.getTargetKey(), range.getCount())));
		} else {
			exchange.fail(new SerializableException("The stand-in's NOTIFICATION server does not take message " + request.getType()));
		}
	}

	private Map<Subscription, Subscription2> of(ElementKey user) {
		return subscriptions.computeIfAbsent(user, k -> new LinkedHashMap<>());
	}
}
