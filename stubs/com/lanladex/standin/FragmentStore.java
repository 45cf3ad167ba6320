package com.lanladex.standin;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.data.IntegrityCheckFailedException;
import com.lanladex.common.data.NodeId;
import com.lanladex.data.dht.InvalidDataException;
import com.lanladex.obfuscated.BitVector;
import com.lanladex.obfuscated.ByteArraySource;
import com.lanladex.obfuscated.ChannelDispatcher;
import com.lanladex.obfuscated.ConnectionSettings;
import com.lanladex.obfuscated.DataRateMessage;
import com.lanladex.obfuscated.DataRecord3;
import com.lanladex.obfuscated.DataSource;
import com.lanladex.obfuscated.EntryReceiver;
import com.lanladex.obfuscated.FiveByteKey;
import com.lanladex.obfuscated.FragmentSender;
import com.lanladex.obfuscated.GetRequestMessage;
import com.lanladex.obfuscated.GlobalAddress;
import com.lanladex.obfuscated.HandlerTable;
import com.lanladex.obfuscated.KeyFragmentPacket;
import com.lanladex.obfuscated.KeyMessage;
import com.lanladex.obfuscated.Message;
import com.lanladex.obfuscated.MessageDispatcher3;
import com.lanladex.obfuscated.MessageHandler4;
import com.lanladex.obfuscated.MessageHeader;
import com.lanladex.obfuscated.Network;
import com.lanladex.obfuscated.NetworkAddress;
import com.lanladex.obfuscated.PartialKey;
import com.lanladex.obfuscated.ChunkTransferHandler;
import com.lanladex.obfuscated.CertifiedFragmentMessage;
import com.lanladex.obfuscated.ResponsePacket;
import com.lanladex.obfuscated.SimpleAddress;
import com.lanladex.obfuscated.StoreAckPacket;
import com.lanladex.obfuscated.StoreRequestPacket;
import com.lanladex.obfuscated.StoreRequestPacket2;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.obfuscated.UploadPermission;
import com.lanladex.obfuscated.RangeCursor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the storage servers: a UDP service on this machine that keeps the FEC fragments of
 * large files. It runs the client's own UDP stack (Network, FragmentSender and the transfer
 * dispatcher MessageDispatcher3 on channel 0) and answers the storage packets on channel 1 as a
 * client that is a storage node does (PacketHandler): puts (KeyFragmentPacket, the data arriving
 * after a StoreRequestPacket2 and kept once its digest matches the key), gets (GetRequestMessage
 * from the peers' path, DataRateMessage from the servers' path) and has-fragment queries
 * (KeyMessage). It also issues the upload permissions naming itself as the receiver of each
 * fragment (what the UPLOADAUTHORITY server answers), signed with the stand-in's key, and takes a
 * fragment only with a permission it issued. Fragments are kept in memory, and in a folder when
 * one is given.
 */
public class FragmentStore implements MessageHandler4 {

	private final Network network;
	private final HandlerTable table = new HandlerTable();
	private final FragmentSender sender;
	private final GlobalAddress self;
	private final NodeId nodeId;
	private final File folder;
	/** Complete fragments by their key. */
	private final Map<PartialKey, byte[]> fragments = new ConcurrentHashMap<>();
	/** The permissions issued, as their signed bytes. */
	private final Set<ByteBuffer> permissions = ConcurrentHashMap.newKeySet();

	/**
	 * Listens on host:port (UDP); keeps the fragments in folder too when it is not null, and reads
	 * back what the folder holds.
	 */
	public FragmentStore(String host, int port, File folder) throws IOException {
		this.folder = folder;
		if (folder != null) {
			folder.mkdirs();
			loadFolder();
		}
		ConnectionSettings settings = new ConnectionSettings();
		settings.setBindAddress(host);
		settings.setLocalPort(port);
		// a server's line, not a home line's 100 KB/s: the fragments go back at 10 MB/s
		settings.setUploadLimit(10 << 20);
		network = new Network(settings, true);
		sender = new FragmentSender(table, network);
		ChannelDispatcher channels = new ChannelDispatcher();
		channels.registerHandler(new MessageDispatcher3(table), 0);
		channels.registerHandler(this, 1);
		network.setListener(channels);
		self = new GlobalAddress(new SimpleAddress(host, port), (byte) 0);
		// a server's id: the low two bits clear (NodeId.isReserved), as Worker expects of the
		// node that took an upload
		byte[] id = self.getAddress().getAddressBytes().clone();
		id[id.length - 1] &= ~3;
		nodeId = new NodeId(id);
	}

	/** The address the clients send the fragments to, as the permissions name it. */
	public GlobalAddress getAddress() {
		return self;
	}

	/**
	 * Lets owner upload the fragments with these keys of the file fileHash: the signed permission
	 * (the layout UploadPermission reads), each key naming its place as receiver, this store where
	 * the place is null.
	 */
	public UploadPermission grant(NetworkAddress owner, HashKey fileHash, FiveByteKey[] keys, NetworkAddress[] places) {
		ByteBuffer out = ByteBuffer.allocate(1024 + keys.length * 32);
		out.put((byte) 2);
		owner.toBytes(out);
		fileHash.toBytes(out);
		out.put((byte) 0);
		out.put((byte) keys.length);
		for (int i = 0; i < keys.length; i++) {
			keys[i].toBytes(out);
			(places[i] == null ? self : places[i]).toBytes(out);
		}
		byte[] signed = Arrays.copyOf(out.array(), out.position());
		// signed with the stand-in's key, the certificate the client checks in test mode
		byte[] signature = StandInKeys.PRIVATE_KEY.sign(signed);
		out.putShort((short) signature.length);
		out.put(signature);
		out.flip();
		permissions.add(ByteBuffer.wrap(Arrays.copyOf(out.array(), out.limit())));
		return UploadPermission.fromBytes(out);
	}

	public boolean contains(PartialKey key) {
		return fragments.containsKey(key);
	}

	/** Drops a fragment, as a lost disk would. */
	public boolean remove(PartialKey key) {
		if (folder != null) {
			fileOf(key).delete();
		}
		return fragments.remove(key) != null;
	}

	public Set<PartialKey> keys() {
		return new HashSet<>(fragments.keySet());
	}

	/** Sends a message from the store's address (a user message, channel 2, to a client). */
	public void send(NetworkAddress to, TaggedRecord2 message) {
		network.sendRequest(to, message, true);
	}

	public void handle(Message channel, NetworkAddress from, ByteBuffer data) {
		switch (TaggedRecord2.peekType(data)) {
		case (byte) 0xd1:
			put(from, new KeyFragmentPacket(data));
			break;
		case (byte) 0xe1:
			GetRequestMessage get = new GetRequestMessage(data);
			get(from, get.getKey(), get.getFragmentNumber());
			break;
		case (byte) 0xe0:
			send(from, new DataRateMessage(data));
			break;
		case (byte) 0xeb:
			KeyMessage has = new KeyMessage(data);
			network.sendRequest(from, new ResponsePacket(contains(has.getKey()), has.getRef()), true);
			break;
		case (byte) 0xcf:
			StoreRequestPacket request = new StoreRequestPacket(data);
			RangeCursor handler = table.lookup(request.getHeader(), false, null);
			if (handler instanceof ChunkTransferHandler && handler.accepts(from)) {
				table.remove(request.getHeader());
				((ChunkTransferHandler) handler).sendData(sender, from, request.getRegister(), request.getStartPos(),
						request.getDataRate());
			}
			break;
		default:
			// the answers to requests of a client (acks, rejects) do not come to a store
		}
	}

	/** As PacketHandler.handlePutRequest: a kept fragment is acknowledged, else its data asked for. */
	private void put(NetworkAddress from, KeyFragmentPacket put) {
		if (contains(put.getKey())) {
			network.sendRequest(from, new StoreAckPacket(nodeId, put.getHeader()), false);
			return;
		}
		MessageHeader header = table.nextHandlerAlt();
		sender.createTransfer(from, header, put.getHeader(), put.getFragmentLen(), new Receiver(put.getKey(), from));
		network.sendRequest(from, new StoreRequestPacket2(nodeId, header, put.getHeader(), network.getColumnCount()), true);
	}

	/** As PacketHandler.handleGetRequest: a peer's get is offered, its data sent on request. */
	private void get(NetworkAddress from, PartialKey key, MessageHeader ref) {
		byte[] data = fragments.get(key);
		if (data == null) {
			network.sendRequest(from, new ResponsePacket(false, ref), true);
			return;
		}
		MessageHeader header = table.nextHandlerAlt();
		table.register(header, new ChunkTransferHandler(network, from, ref, header, new ByteArraySource(data)));
		network.sendRequest(from, new CertifiedFragmentMessage(ref, header, network.getRowCount(), data.length), true);
	}

	/** A server's get: the blocks not set in the request's vector go straight to its transfer. */
	private void send(NetworkAddress from, DataRateMessage get) {
		byte[] data = fragments.get(get.getKey());
		if (data == null) {
			network.sendRequest(from, new ResponsePacket(false, get.getRef()), true);
			return;
		}
		DataSource source = new ByteArraySource(data);
		BitVector blocks = get.getBlocks();
		sender.sendFragment(network, source, blocks, from, get.getRef(), table.nextHandlerAlt(), 0,
				Math.max(get.getSenderCount(), 1024), null);
	}

	private void keep(PartialKey key, byte[] data) {
		fragments.put(key, data);
		if (folder != null) {
			try {
				Files.write(fileOf(key).toPath(), data);
			} catch (IOException e) {
				fragments.remove(key);
			}
		}
	}

	private File fileOf(PartialKey key) {
		ByteBuffer name = ByteBuffer.allocate(64);
		key.toBytes(name);
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < name.position(); i++) {
			hex.append(String.format("%02x", name.get(i)));
		}
		return new File(folder, hex.toString());
	}

	private void loadFolder() throws IOException {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String hex = file.getName();
			byte[] name = new byte[hex.length() / 2];
			for (int i = 0; i < name.length; i++) {
				name[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			fragments.put(PartialKey.fromBytes(ByteBuffer.wrap(name)), Files.readAllBytes(file.toPath()));
		}
	}

	/**
	 * One incoming fragment: the client's EntryReceiver checks the digest against the key; the
	 * header is to be a permission this store issued for this key and this store.
	 */
	private class Receiver extends EntryReceiver {
		private final ByteArrayOutputStream data = new ByteArrayOutputStream();

		Receiver(PartialKey key, NetworkAddress from) {
			super(key, from);
		}

		@Override
		protected void onHeader(DataRecord3 permission, NetworkAddress owner, PartialKey key) throws InvalidDataException {
			ByteBuffer bytes = ByteBuffer.allocate(4096);
			permission.toBytes(bytes);
			bytes.flip();
			if (!permissions.contains(bytes) || !key.equals(new PartialKey(key.getPartialKey(), permission.getHashKey()))
					|| !self.matches(permission.find(key.getPartialKey()))) {
				throw new InvalidDataException("no permission for " + key);
			}
		}

		@Override
		protected void updateDigest(ByteBuffer[] blocks) {
			super.updateDigest(blocks);
			for (ByteBuffer block : blocks) {
				if (block != null) {
					ByteBuffer copy = block.slice();
					byte[] bytes = new byte[copy.remaining()];
					copy.get(bytes);
					data.write(bytes, 0, bytes.length);
				}
			}
		}

		@Override
		public void checkIntegrity() throws IntegrityCheckFailedException {
			super.checkIntegrity();
			keep(entryKey, data.toByteArray());
		}

		public void releaseBlocks() {
		}
	}
}
