/*
 * A message that collects content chunks for one parent element. Each accepted chunk is paired
 * with an ElementKeyBinding of the parent key, the file key and the flags, so chunks and bindings
 * are added at the same index. The two-argument constructor records the parent key and machine id,
 * then throws QuotaExceededException if the parent's holder is not valid. Serialization writes
 * each non-null list or key as a tagged field, with lists prefixed by a packed count. On read,
 * each list present in the buffer replaces the current one, and files is filled only by reading.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import lombok.SneakyThrows;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class ShareContainer extends SerializableMessage {

	private ArrayList chunks;

	private ArrayList files;

	private ElementKey parentKey;

	private ArrayList shares; 

	private MachineId machineId;

	public ShareContainer(KeyedElement6 a_parent, MachineId machineId2) {
		// this(true) creates the empty lists and sets the NULL parent key, which the parent's real
		// key then overwrites.
		this(true);
		parentKey = a_parent.getKey();
		machineId=machineId2;
		// The check runs after the fields are set; if it throws, construction is aborted.
		checkQuota(a_parent);
	}

	/**
	 * The boolean is not read. Unlike the no-argument constructor, which leaves both lists null
	 * for readBody, this one gives a container ready for addChunk; files stays null in both.
	 */
	public ShareContainer(boolean init) {
		parentKey = ElementKey.NULL;
		shares=new ArrayList();
		chunks=new ArrayList();
	}

	/** The content chunks the transaction refers to, each bound to its file by getBindings at the same index. */
	public ArrayList getChunks() {
		return chunks;
	}

	public ArrayList getBindings() {
		return shares;
	}

	@SneakyThrows
	public void checkQuota (KeyedElement6 a_parent) {
		if (!a_parent.getHolder().isValid()) { 
			throw new QuotaExceededException(); 
		}
	}

	/**
	 * A chunk that is not a ChunkContent is dropped without a binding, so addChunk grows both
	 * lists together or neither.
	 */
	public void addChunk(KeyKey a_file, DataNode a_chunk,byte flags) {
		if (a_chunk instanceof ChunkContent) {
			chunks.add(a_chunk);
			shares.add(new ElementKeyBinding(parentKey, a_file,flags));
		}
	}	

	@Override
	public short getType() {
		return 1415;
	}

	/*
	 * ######################################################### ## Serialization ##
	 * #########################################################
	 */
	public ShareContainer() {
	}

	@SuppressWarnings("unused")
	@Override
	public int readBody(ByteBuffer buffer) {
		int readVersion = super.readBody(buffer);
		// Each field is an encoded length, a 32-bit id and the value; a list field is a packed
		// count followed by that many elements.
		byte nFields = buffer.get();
		for (int i = 0; i < nFields; i++) {
			int vLen = BinaryCodec.readEncodedShort(buffer);
			int fieldId = buffer.getInt();
			int start = buffer.position();
			switch (fieldId) {
			case 95474690:
				int count = BinaryCodec.readPackedInt(buffer);
				// The list is rebuilt from the buffer, replacing whatever the constructor created.
				chunks = new ArrayList();
				for (int n = 0; n < count; n++) {
					DataNode node= DataNode.deserialize(buffer);
					chunks.add(node);
				}
				break;
			case 97434231:
				int count3 = BinaryCodec.readPackedInt(buffer);
				files = new ArrayList();
				for (int n = 0; n < count3; n++) {
					KeyKey key=KeyKey.createFromData(buffer);
					files.add(key);
				}
				break;
			case 106443605:
				parentKey=ElementKey.createFromData(buffer);
				break;
			case -1003854816:
				int count2 = BinaryCodec.readPackedInt(buffer);
				shares = new ArrayList();
				for (int n = 0; n < count2; n++) {
					ElementKeyBinding svk=ElementKeyBinding.fromBuffer(buffer);
					shares.add(svk);
				}
				break;
			case 825312327:
				machineId= MachineId.createFromData(buffer);
				break;
			default:
				// Field ids not handled here go to addEntry with their declared length and the
				// read version.
				addEntry(buffer, vLen, fieldId, readVersion);
			}
			checkReadLength(buffer, start, vLen, fieldId);
		}
		return readVersion + 1;

	}
	@Override
	public int writeBody(ByteBuffer buffer) {
		int writeVersion = super.writeBody(buffer);
		// Only non-null fields are written, and nFields counts them for writeEntries.
		byte nFields = 0;
		int sizeLocation = reserveByte(buffer);
		if (chunks != null) {
			nFields++;
			int s = reserveLength(buffer, 95474690);
			int count=chunks.size();
			BinaryCodec.writePackedInt(count, buffer);
			for (Iterator iter = chunks.iterator(); iter.hasNext();) {
				DataNode node = (DataNode) iter.next();
				node.toBytes(buffer);
				count--;
			}
			// The assert checks that the count written before the elements matches the number of
			// elements actually iterated.
			assert count==0;
			patchLength(buffer, s);
		}
		// files is null unless readBody filled it, so a container built in memory omits this
		// field.
		if (files != null) {
			nFields++;
			int s = reserveLength(buffer, 97434231);
			int count=files.size();
			BinaryCodec.writePackedInt(count, buffer);
			for (Iterator iter = files.iterator(); iter.hasNext();) {
				KeyKey key = (KeyKey) iter.next();
				key.toBytes(buffer);
				count--;
			}
			assert count==0;
			patchLength(buffer, s);
		}
		// The write order differs from the cases in readBody, which works because the reader
		// dispatches on each field's id rather than its position.
		if (machineId != null) {
			nFields++;
			int s = reserveLength(buffer, 825312327);
			machineId.toBytes(buffer);
			patchLength(buffer, s);
		}
		
		if (shares != null) {
			nFields++;
			int s = reserveLength(buffer, -1003854816);
			int count=shares.size();
			BinaryCodec.writePackedInt(count, buffer);
			for (Iterator iter = shares.iterator(); iter.hasNext();) {
				ElementKeyBinding svk = (ElementKeyBinding) iter.next();
				svk.toBytes(buffer);
				count--;
			}
			assert count==0;
			patchLength(buffer, s);
		}
		if (parentKey != null) {
			nFields++;
			int s = reserveLength(buffer, 106443605);
			parentKey.toBytes(buffer);
			patchLength(buffer, s);
		}

		// arrays & entries must always be last!
		writeEntries(buffer, nFields, sizeLocation, writeVersion);
		return writeVersion + 1;
	}
}
