package com.lanladex.standin;

import com.lanladex.obfuscated.ElementKeyArray;
import com.lanladex.obfuscated.ElementKeysMessage;
import com.lanladex.obfuscated.FragmentSet;
import com.lanladex.obfuscated.NumericRecordMessage;
import com.lanladex.obfuscated.ObjectReader;
import com.lanladex.obfuscated.SignatureElement;
import com.lanladex.obfuscated.SignedElementRecord2;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;

/**
 * Stand-in for the client's servers (not the real service): the QUOTA server, which keeps the
 * accounts that trade storage on each machine (TradingNodes). Requests are read with ObjectReader,
 * the client's factory for this server type, each signed as the machine: an account starts trading
 * there (8 -> 9, the machine's traders) or stops (10 -> 11), and the machine's storage report (14)
 * is answered (15) with no fragments to drop, the time and the change of what it holds since its
 * last report; the traders stay as the machine keeps them.
 */
public class QuotaServer implements ServerHandler {

	public TaggedRecord2 decode(ByteBuffer body) {
		return ObjectReader.readObject(body);
	}

	public void handle(Exchange exchange) throws Exception {
		TaggedRecord2 request = exchange.getRequest();
		TradingNodes trading = exchange.getState().getTrading();
		if (request instanceof SignatureElement) {
			SignatureElement start = (SignatureElement) request;
			exchange.reply(new ElementKeysMessage(trading.trade(start.getSignature().getElementKey(), start.getElementKey(), true)));
		} else if (request instanceof SignedElementRecord2) {
			SignedElementRecord2 stop = (SignedElementRecord2) request;
			exchange.reply(new ElementKeyArray(trading.trade(stop.getSignature().getElementKey(), stop.getElementKey(), false)));
		} else if (request instanceof NumericRecordMessage) {
			long change = trading.report(((NumericRecordMessage) request).getSignature().getElementKey());
			exchange.reply(new FragmentSet(null, System.currentTimeMillis(), change, null));
		} else {
			exchange.fail(new SerializableException("The stand-in's QUOTA server does not take message " + request.getType()));
		}
	}
}
