package com.lanladex.standin;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.identity.relation.ERelationStatus;
import com.lanladex.obfuscated.ChangeEvent;
import com.lanladex.obfuscated.Message314;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the client's servers (not the real service): the relations between users and
 * between users and groups (friend requests, invitations), as the statuses the clients' transactions
 * send (Message314 and RelationWantsRequest in a transaction's FriendAffect). A relation holds each
 * side's last status, side key and message; a side not heard from is UNDECIDED. The side that asked
 * first is its primary key. A relation both sides may drop (UNDECIDED or DECLINES) is dropped.
 */
public class Relations {

	private static class Relation {
		final ElementKey[] keys;
		final ERelationStatus[] statuses = { ERelationStatus.UNDECIDED, ERelationStatus.UNDECIDED };
		final ElementKey[] sideKeys = new ElementKey[2];
		final String[] messages = new String[2];
		ElementKey primary;
		long time;

		Relation(ElementKey a, ElementKey b) {
			keys = new ElementKey[] { a, b };
		}

		ChangeEvent toEvent() {
			return new ChangeEvent(keys.clone(), statuses.clone(), primary, sideKeys[0], sideKeys[1], messages[0], messages[1], time);
		}
	}

	/** The relations by the pair of their keys (in either order). */
	private final Map<Set<ElementKey>, Relation> relations = new HashMap<>();

	/** Takes a side's status; answers the relation as it is now. */
	public synchronized ChangeEvent apply(Message314 status) {
		ElementKey side = status.getUser();
		Set<ElementKey> pair = Set.of(side, status.getOtherKey());
		Relation relation = relations.get(pair);
		if (relation == null) {
			relation = new Relation(side, status.getOtherKey());
			relations.put(pair, relation);
		}
		int i = relation.keys[0].equals(side) ? 0 : 1;
		relation.statuses[i] = status.getStatus();
		if (status.getBuddyKey() != null) {
			relation.sideKeys[i] = status.getBuddyKey();
		}
		relation.messages[i] = status.getMessage();
		if (relation.primary == null && status.getStatus().isWants()) {
			relation.primary = side;
		}
		relation.time = System.currentTimeMillis();
		ChangeEvent now = relation.toEvent();
		if (now.canDisposeBoth()) {
			relations.remove(pair);
		}
		return now;
	}

	/** The relations of the key that are not confirmed by both sides. */
	public synchronized ArrayList<ChangeEvent> getPending(ElementKey key) {
		ArrayList<ChangeEvent> pending = new ArrayList<>();
		for (Relation relation : relations.values()) {
			ChangeEvent event = relation.toEvent();
			if (event.hasKey(key) && !event.isFullyConfirmed()) {
				pending.add(event);
			}
		}
		return pending;
	}

	/** The keys on the other side of the key's relations that both sides confirmed. */
	public synchronized List<ElementKey> getConfirmed(ElementKey key) {
		List<ElementKey> others = new ArrayList<>();
		for (Relation relation : relations.values()) {
			ChangeEvent event = relation.toEvent();
			if (event.hasKey(key) && event.isFullyConfirmed()) {
				others.add(event.getOtherKey(key));
			}
		}
		return others;
	}
}
