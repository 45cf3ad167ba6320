package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Each nullable field is sent as a presence byte, 0 or 1, then the field itself when present.
 */
public class PendingRelationsPacket extends SequencedMessage {

	private UserQuota userQuota30;
	private PendingList[] pendingRelations;
	private MachineInfoMessage2 globalUserPreferences2;

	/**
	 * The array is stored as given, not copied.
	 */
	public PendingRelationsPacket(UserQuota userQuota30, PendingList[] pendingRelations, MachineInfoMessage2 globalUserPreferences2) {
		this.userQuota30 = userQuota30;
		this.pendingRelations = pendingRelations;
		this.globalUserPreferences2 = globalUserPreferences2;
	}

	@Override
	public void process(Object io) {
		((BatchCallback) io).handleBatch(userQuota30, pendingRelations, globalUserPreferences2);
	}

	@Override
	public byte getType() {
		return 93;
	}

	
	public PendingRelationsPacket(ByteBuffer b) {
		super(b);
		
		assert(b != null);

		// Any nonzero byte counts as present. The order of preferences, relations, then quota must
		// match toBytes.
		boolean read7 = (b.get()==0?false:true);
		if(read7) {
			globalUserPreferences2 = (MachineInfoMessage2) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(b);
		}
		else
			globalUserPreferences2 = null;
		

		boolean read8 = (b.get()==0?false:true);
		if(read8) {

			// The element count comes before the elements. An absent array stays null, which is
			// not the same as an empty one.
			int count = BinaryCodec.readPackedInt(b);
			pendingRelations = new PendingList[count];
			for(int i=0;i<count;i++) {

				PendingList relation = (PendingList) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(b);
				pendingRelations[i] = relation;
			}
		}
		else
			pendingRelations = null;
		

		boolean read30 = (b.get()==0?false:true);
		if(read30) {
			userQuota30 = (UserQuota) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(b);
		}
		else
			userQuota30 = null;
		}
	
	@Override
	public void toBytes(ByteBuffer b) {
		super.toBytes(b);
		
		assert(b != null);

		// The write order must match the reading constructor: preferences, relations, quota.
		if(globalUserPreferences2 == null) {
			b.put((byte) 0);
		}
		else {
			b.put((byte) 1);
			globalUserPreferences2.toBytes(b);
		}

		if(pendingRelations != null) {
			b.put((byte) 1);
			
			BinaryCodec.writePackedInt(pendingRelations.length,b);
			for(PendingList name : pendingRelations) {
				name.toBytes(b);
			}
		}
		else
			b.put((byte) 0);

		if(userQuota30 == null) {
			b.put((byte) 0);
		}
		else {
			b.put((byte) 1);
			userQuota30.toBytes(b);
		}
		
	}

	@Override
	public String toString() {
		String s = super.toString();

		s += ("\t\tglobaluserpreferences2: " + globalUserPreferences2 + "\n");

		if(pendingRelations != null) {
			s += ("\t\tPendingRelations[" + pendingRelations.length + "]:\n");
			for(PendingList name : pendingRelations) {
				s += ("\t\t\tvar2: " + name + "\n");
			}
		}

		s += ("\t\tuserquota30: " + userQuota30 + "\n");

		return s;
	}	


}
