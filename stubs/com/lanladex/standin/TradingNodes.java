package com.lanladex.standin;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.data.NodeId;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.obfuscated.ConnectionSettings;
import com.lanladex.obfuscated.FiveByteKey;
import com.lanladex.obfuscated.Message;
import com.lanladex.obfuscated.MessageHandler4;
import com.lanladex.obfuscated.Network;
import com.lanladex.obfuscated.NetworkAddress;
import com.lanladex.obfuscated.NodeEarnings2;
import com.lanladex.obfuscated.PartialKey;
import com.lanladex.obfuscated.StorageNodeStatus;
import com.lanladex.obfuscated.TaggedRecord2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the client's servers (not the real service): the machines that trade storage. The
 * QUOTA server keeps here which accounts trade on which machine (by the machine's element key).
 * Each machine's storage node sends its status every 30 s over UDP to the MACHINE server's address,
 * port 50014 (TickSenderThread: StorageNodeStatus 26), which this receives with the client's own
 * network classes: the address it sent from, its node id, the megabytes it holds and whether it
 * takes fragments. A machine with traders that takes fragments and sent its status within 90 s is
 * online: upload permissions place every fifth fragment on such a machine, in turn (FragmentStore
 * grant), and the fragment lists name it as the storage node of what it took (FragmentLists).
 * Earned storage, the stand-in's rule: an account earns, for each machine it trades on, 100 MB for
 * each whole megabyte that machine last reported holding for others (IdentityServer's quota).
 */
public class TradingNodes implements MessageHandler4 {

	/** The port of the MACHINE server that takes the status ticks. */
	public static final int TICK_PORT = 50014;

	private static final long ONLINE_MS = 90000;

	private static final long MB = 1024 * 1024;

	/** The storage earned for each byte a machine holds for others. */
	private static final int EARNED_PER_BYTE = 100;

	/** A storage node's last status. */
	private static class Node {
		NetworkAddress address;
		NodeId nodeId;
		long stored;
		boolean ready;
		long seen;
	}

	/** The accounts trading on each machine, by the machine's element key. */
	private final Map<ElementKey, Set<ElementKey>> traders = new HashMap<>();
	private final Map<ElementKey, Node> nodes = new HashMap<>();
	/** The fragments placed on trading machines, with the machine's address. */
	private final Map<PartialKey, NetworkAddress> placed = new HashMap<>();
	/** What each machine earned at its last storage report. */
	private final Map<ElementKey, Long> reported = new HashMap<>();
	private int turn;
	private Network network;

	/** Takes the status ticks at host:port (UDP). */
	public void listen(String host, int port) throws IOException {
		ConnectionSettings settings = new ConnectionSettings();
		settings.setBindAddress(host);
		settings.setLocalPort(port);
		network = new Network(settings, true);
		network.setListener(this);
	}

	public void handle(Message channel, NetworkAddress from, ByteBuffer data) {
		if (TaggedRecord2.peekType(data) != 26) {
			return;
		}
		StorageNodeStatus status = new StorageNodeStatus(data);
		synchronized (this) {
			Node node = nodes.computeIfAbsent(status.getMachineId().getMachineElementKey(), k -> new Node());
			node.address = from;
			node.nodeId = status.getStorageNodeId();
			node.stored = status.getCurrentStoredData() * MB;
			// flag 1: load low and storage ready; flag 2: offline
			node.ready = (status.getVariousFlags() & 3) == 1;
			node.seen = System.currentTimeMillis();
		}
	}

	/** Adds the account to the machine's traders or takes it off; answers the traders. */
	public synchronized ElementKey[] trade(ElementKey machine, ElementKey account, boolean on) {
		Set<ElementKey> keys = traders.computeIfAbsent(machine, k -> new LinkedHashSet<>());
		if (on) {
			keys.add(account);
		} else {
			keys.remove(account);
		}
		return keys.toArray(new ElementKey[keys.size()]);
	}

	/** A storage report of the machine: the change of the storage it earns since its last report. */
	public synchronized long report(ElementKey machine) {
		Node node = nodes.get(machine);
		long stored = node == null ? 0 : node.stored * EARNED_PER_BYTE;
		Long before = reported.put(machine, stored);
		return stored - (before == null ? 0 : before);
	}

	private boolean isOnline(ElementKey machine, Node node) {
		return node.ready && System.currentTimeMillis() - node.seen < ONLINE_MS && !traders.getOrDefault(machine, Set.of()).isEmpty();
	}

	/**
	 * Where the owner's fragments with these keys of the file go: null for the fragment store, or
	 * the address of an online trading machine other than the owner's, for every fifth fragment.
	 */
	public synchronized NetworkAddress[] place(NetworkAddress owner, HashKey file, FiveByteKey[] keys) {
		int count = keys.length;
		List<NetworkAddress> online = new ArrayList<>();
		for (Map.Entry<ElementKey, Node> node : nodes.entrySet()) {
			if (isOnline(node.getKey(), node.getValue()) && !node.getValue().address.equals(owner)) {
				online.add(node.getValue().address);
			}
		}
		NetworkAddress[] places = new NetworkAddress[count];
		for (int i = 0; i < count && !online.isEmpty(); i++) {
			if (++turn % 5 == 0) {
				places[i] = online.get(turn / 5 % online.size());
				placed.put(new PartialKey(keys[i], file), places[i]);
			}
		}
		return places;
	}

	/** The address of the trading machine the fragment was placed on, or null. */
	public synchronized NetworkAddress placeOf(PartialKey key) {
		return placed.get(key);
	}

	/** The node id of the trading machine at the address, or null. */
	public synchronized NodeId nodeAt(NetworkAddress address) {
		for (Node node : nodes.values()) {
			if (address != null && node.address.equals(address)) {
				return node.nodeId;
			}
		}
		return null;
	}

	/** The account's earned storage: what each machine it trades on holds, by the machine's node. */
	public synchronized NodeEarnings2 earned(ElementKey account) {
		List<Node> earning = new ArrayList<>();
		for (Map.Entry<ElementKey, Set<ElementKey>> machine : traders.entrySet()) {
			Node node = nodes.get(machine.getKey());
			if (machine.getValue().contains(account) && node != null && node.nodeId != null) {
				earning.add(node);
			}
		}
		int[] ids = new int[earning.size()];
		long[] amounts = new long[earning.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = earning.get(i).nodeId.toInt();
			amounts[i] = earning.get(i).stored * EARNED_PER_BYTE;
		}
		return new NodeEarnings2(ids, amounts, new double[ids.length]);
	}
}
