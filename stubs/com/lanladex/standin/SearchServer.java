package com.lanladex.standin;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.obfuscated.ElementDataRecord;
import com.lanladex.obfuscated.FlaggedOpsRecord;
import com.lanladex.obfuscated.ItemCounters;
import com.lanladex.obfuscated.ItemFactory;
import com.lanladex.obfuscated.Link2;
import com.lanladex.obfuscated.Operations;
import com.lanladex.obfuscated.SearchAnswerPacket;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.obfuscated.WeightedRecord;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the client's servers (not the real service): the LUCENESEARCH server, which finds
 * users (kind 5) and groups (kind 6) by name for the find-friends and find-groups pages. It reads
 * the requests with ItemFactory, the client's factory for this server type: a search (2, the user,
 * the text, the kind, the most hits) is answered (3) with the accounts or groups whose names hold
 * the text, in any case, an exact name first, then by how much of the name the text covers.
 */
public class SearchServer implements ServerHandler {

	public TaggedRecord2 decode(ByteBuffer body) {
		return ItemFactory.deserialize(body);
	}

	public void handle(Exchange exchange) throws Exception {
		TaggedRecord2 request = exchange.getRequest();
		if (!(request instanceof ElementDataRecord)) {
			exchange.fail(new SerializableException("The stand-in's LUCENESEARCH server does not take message " + request.getType()));
			return;
		}
		ElementDataRecord search = (ElementDataRecord) request;
		String text = search.getLabel() == null ? "" : search.getLabel().trim().toLowerCase(Locale.ENGLISH);
		Map<String, ElementKey> names = search.getKind() == 6 ? exchange.getState().getGroupNames() : exchange.getState().getAccountNames();
		List<WeightedRecord> hits = new ArrayList<>();
		for (Map.Entry<String, ElementKey> name : names.entrySet()) {
			if (!text.isEmpty() && name.getKey().contains(text) && !name.getValue().equals(search.getElementKey())) {
				hits.add(new WeightedRecord(new Link2(name.getValue()), new ItemCounters(), 0, 0, (double) text.length() / name.getKey().length()));
			}
		}
		WeightedRecord[] found = hits.toArray(new WeightedRecord[hits.size()]);
		Arrays.sort(found);
		if (found.length > search.getSecondIndex()) {
			found = Arrays.copyOf(found, search.getSecondIndex());
		}
		FlaggedOpsRecord[] results = new FlaggedOpsRecord[search.getKind() + 1];
		results[search.getKind()] = new FlaggedOpsRecord(found, false, System.currentTimeMillis(), true, false);
		exchange.reply(new SearchAnswerPacket(new Operations(results)));
	}
}
