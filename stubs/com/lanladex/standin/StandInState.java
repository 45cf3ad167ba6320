package com.lanladex.standin;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.obfuscated.CipherPair;
import com.lanladex.obfuscated.DataRecord2;
import com.lanladex.obfuscated.LoginSessionList;
import com.lanladex.obfuscated.MachineInfoMessage2;
import com.lanladex.obfuscated.NetworkAddress;
import com.lanladex.obfuscated.VerifyingKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

	/** An account as its creation gave it: the user's key, his root folder's key, his public key. */
	public static class Account {
		public final String name;
		public final ElementKey userKey;
		public final ElementKey rootKey;
		public final VerifyingKey publicKey;

		Account(String name, ElementKey userKey, ElementKey rootKey, VerifyingKey publicKey) {
			this.name = name;
			this.userKey = userKey;
			this.rootKey = rootKey;
			this.publicKey = publicKey;
		}
	}

	private final Map<MachineId, Machine> machines = new HashMap<>();

	private final Map<String, Account> accountsByName = new HashMap<>();

	private final Map<ElementKey, Account> accountsByKey = new HashMap<>();
	private int lastMachineId;

	/** The address each signed-in user announced (SignedAddressMessage), by user key. */
	private final Map<ElementKey, LoginSessionList> addresses = new HashMap<>();

	/** Each account's used space (addUsed), by user key. */
	private final Map<ElementKey, Long> used = new HashMap<>();

	/** The storage an account earned, by name in lower case: only a test's own call (giveEarned) sets it. */
	private final Map<String, Long> earned = new HashMap<>();

	/** Each user's preferences as he last saved them, by user key. */
	private final Map<ElementKey, MachineInfoMessage2> preferences = new HashMap<>();

	/** The machines that trade storage, and for whom. */
	private final TradingNodes trading = new TradingNodes();

	/** The metadata elements, as the encrypted blobs the client wrote, by element key. */
	private final Map<ElementKey, byte[]> elements = new HashMap<>();

	/** Registers a new machine under the next free id, with a new key pair of its own. */
	public synchronized Machine registerMachine() {
		Machine machine = new Machine(new MachineId(++lastMachineId), new CipherPair());
		machines.put(machine.id, machine);
		return machine;
	}

	/**
	 * Adds the account; null when its name (in any case) or its user key is taken already.
	 */
	public synchronized Account createAccount(String name, ElementKey userKey, ElementKey rootKey, VerifyingKey publicKey) {
		String id = name.toLowerCase(Locale.ENGLISH);
		if (accountsByName.containsKey(id) || accountsByKey.containsKey(userKey) || groups.containsKey(id)) {
			return null;
		}
		Account account = new Account(name, userKey, rootKey, publicKey);
		accountsByName.put(id, account);
		accountsByKey.put(userKey, account);
		return account;
	}

	/** The account of the name (in any case), or null. */
	public synchronized Account findAccount(String name) {
		return accountsByName.get(name.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * The event log: the actions transactions report (ElementAction), by the element they happened
	 * under (the action's owner), each with its tick there (1, 2, ...: its place in that log).
	 */
	private final Map<ElementKey, List<DataRecord2>> events = new HashMap<>();

	/** Logs the action under its owner, with the next tick there. */
	public synchronized void addEvent(DataRecord2 action) {
		List<DataRecord2> log = events.computeIfAbsent(action.getOwner(), k -> new ArrayList<>());
		ByteBuffer buf = ByteBuffer.allocate(65536);
		action.toBytes(buf);
		// ElementAction's layout: marker, type, then the tick
		buf.putInt(2, log.size() + 1);
		buf.flip();
		log.add(DataRecord2.read(buf));
	}

	/** The actions logged under the element from the tick on. */
	public synchronized DataRecord2[] getEvents(ElementKey owner, int from) {
		List<DataRecord2> log = events.containsKey(owner) ? events.get(owner) : new ArrayList<>();
		List<DataRecord2> since = log.subList(Math.max(0, Math.min(from - 1, log.size())), log.size());
		return since.toArray(new DataRecord2[since.size()]);
	}

	/** The relations between users and between users and groups. */
	public final Relations relations = new Relations();

	/** The groups by name (in lower case): the group's key, as its creation registered it. */
	private final Map<String, ElementKey> groups = new HashMap<>();

	/**
	 * Registers a group's name under its key; false when the name (in any case) names an account or
	 * a group already.
	 */
	public synchronized boolean registerGroup(String name, ElementKey groupKey) {
		String id = name.toLowerCase(Locale.ENGLISH);
		if (accountsByName.containsKey(id) || groups.containsKey(id)) {
			return false;
		}
		groups.put(id, groupKey);
		return true;
	}

	/** The accounts' names (in lower case) with their user keys. */
	public synchronized Map<String, ElementKey> getAccountNames() {
		Map<String, ElementKey> names = new HashMap<>();
		for (Account account : accountsByName.values()) {
			names.put(account.name.toLowerCase(Locale.ENGLISH), account.userKey);
		}
		return names;
	}

	/** The groups' names (in lower case) with their keys. */
	public synchronized Map<String, ElementKey> getGroupNames() {
		return new HashMap<>(groups);
	}

	/** The account of the user key, or null. */
	public synchronized Account findAccount(ElementKey userKey) {
		return accountsByKey.get(userKey);
	}

	/** The number of transactions committed under each transaction key. */
	private final Map<ElementKey, Integer> revisions = new HashMap<>();

	/**
	 * Each transaction key's elements as last written or deleted: the element's stamp (a deleted
	 * one's Integer.MAX_VALUE, as the client's StampStore marks it) and the revision that wrote it.
	 */
	private final Map<ElementKey, Map<ElementKey, int[]>> stamps = new HashMap<>();

	/**
	 * Keeps what a transaction under the key wrote (the blobs by key, with their elements' stamps),
	 * drops what it deleted and counts the key's revision up.
	 */
	public synchronized void commit(ElementKey key, ElementKey[] keys, byte[][] values, int[] written, ElementKey[] deleted) {
		int revision = getRevision(key) + 1;
		revisions.put(key, revision);
		Map<ElementKey, int[]> changes = stamps.computeIfAbsent(key, k -> new HashMap<>());
		for (int i = 0; i < keys.length; i++) {
			elements.put(keys[i], values[i]);
			changes.put(keys[i], new int[] { written[i], revision });
		}
		for (ElementKey gone : deleted) {
			elements.remove(gone);
			changes.put(gone, new int[] { Integer.MAX_VALUE, revision });
		}
	}

	/** The stamps of the key's elements written or deleted after the revision. */
	public synchronized ElementStampTupel[] getStampsSince(ElementKey key, int revision) {
		List<ElementStampTupel> since = new ArrayList<>();
		for (Map.Entry<ElementKey, int[]> change : stamps.getOrDefault(key, new HashMap<>()).entrySet()) {
			if (change.getValue()[1] > revision) {
				since.add(new ElementStampTupel(change.getKey(), change.getValue()[0]));
			}
		}
		return since.toArray(new ElementStampTupel[since.size()]);
	}

	/** The element's blob as last written, or null. */
	public synchronized byte[] getElement(ElementKey key) {
		return elements.get(key);
	}

	/** The bytes of the file revisions the account's transactions made current. */
	public synchronized void addUsed(ElementKey user, long bytes) {
		used.merge(user, bytes, Long::sum);
	}

	public synchronized long getUsed(ElementKey user) {
		return used.getOrDefault(user, 0L);
	}

	/** Gives the account of the name (in any case) earned storage: for a test's own call, never the stand-in's. */
	public synchronized void giveEarned(String name, long bytes) {
		earned.merge(name.toLowerCase(Locale.ENGLISH), bytes, Long::sum);
	}

	/** The storage the account of the user key earned. */
	public synchronized long getEarned(ElementKey user) {
		Account account = accountsByKey.get(user);
		return account == null ? 0 : earned.getOrDefault(account.name.toLowerCase(Locale.ENGLISH), 0L);
	}

	/** Adds a session of the user's: the address a machine he signed in on announced. */
	public synchronized void setAddress(ElementKey user, NetworkAddress address) {
		addresses.computeIfAbsent(user, k -> new LoginSessionList()).addSession(address);
	}

	/** The sessions the user announced, one a machine. */
	public synchronized LoginSessionList getSessions(ElementKey user) {
		return addresses.getOrDefault(user, new LoginSessionList());
	}

	public synchronized void setPreferences(ElementKey user, MachineInfoMessage2 prefs) {
		preferences.put(user, prefs);
	}

	/**
	 * The user's saved preferences, or fresh ones (as a new BackupElement holds) while he has saved
	 * none: the client's SessionManager.applyUpdate takes them as his settings, never null.
	 */
	public synchronized MachineInfoMessage2 getPreferences(ElementKey user) {
		MachineInfoMessage2 prefs = preferences.get(user);
		return prefs == null ? new MachineInfoMessage2(true) : prefs;
	}

	/** The number of transactions committed under the key. */
	public synchronized int getRevision(ElementKey key) {
		Integer revision = revisions.get(key);
		return revision == null ? 0 : revision;
	}

	/** The titles of the reports the MONITORING server took, oldest first. */
	private final List<String> reports = new ArrayList<>();

	public synchronized void addReport(String title) {
		reports.add(title);
	}

	public synchronized List<String> getReports() {
		return new ArrayList<>(reports);
	}

	public TradingNodes getTrading() {
		return trading;
	}
}
