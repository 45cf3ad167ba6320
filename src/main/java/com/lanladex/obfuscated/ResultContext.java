package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Reply of type 15 to an ElementKeyListMessage4, handed to the QuotaResultListener of the call.
 * Each nullable field is sent as a presence byte, 0 or 1, then the field itself when present.
 */
public class ResultContext extends SequencedMessage {

	private QuotaInfo quotaInfo;
	private PendingList[] pendingRelations;
	private MachineInfoMessage2 globalUserPreferences;

	/**
	 * The array is stored as given, not copied.
	 */
	public ResultContext(QuotaInfo quotaInfo, PendingList[] pendingRelations, MachineInfoMessage2 globalUserPreferences) {
		this.quotaInfo = quotaInfo;
		this.pendingRelations = pendingRelations;
		this.globalUserPreferences = globalUserPreferences;
	}

	@Override
	public void process(Object io) {
		((QuotaResultListener) io).handleResult(quotaInfo, pendingRelations, globalUserPreferences);
	}

	@Override
	public byte getType() {
		return 15;
	}

	
	public ResultContext(ByteBuffer b) {
		super(b);
		
		assert(b != null);

		// Any nonzero byte counts as present. The order of preferences, relations, then quota must
		// match toBytes.
		boolean hasPreferences = (b.get()==0?false:true);
		if(hasPreferences) {
			globalUserPreferences = (MachineInfoMessage2) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(b);
		}
		else
			globalUserPreferences = null;
		

		boolean hasRelations = (b.get()==0?false:true);
		if(hasRelations) {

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
		

		boolean hasQuota = (b.get()==0?false:true);
		if(hasQuota) {
			quotaInfo = QuotaInfo.fromBuffer(b);
		}
		else
			quotaInfo = null;
		}
	
	@Override
	public void toBytes(ByteBuffer b) {
		super.toBytes(b);
		
		assert(b != null);

		// The write order must match the reading constructor: preferences, relations, quota.
		if(globalUserPreferences == null) {
			b.put((byte) 0);
		}
		else {
			b.put((byte) 1);
			globalUserPreferences.toBytes(b);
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

		if(quotaInfo == null) {
			b.put((byte) 0);
		}
		else {
			b.put((byte) 1);
			quotaInfo.toBytes(b);
		}
		
	}

	@Override
	public String toString() {
		String s = super.toString();

		s += ("\t\tglobaluserpreferences2: " + globalUserPreferences + "\n");

		if(pendingRelations != null) {
			s += ("\t\tPendingRelations[" + pendingRelations.length + "]:\n");
			for(PendingList name : pendingRelations) {
				s += ("\t\t\tvar2: " + name + "\n");
			}
		}

		s += ("\t\tquotainfo: " + quotaInfo + "\n");

		return s;
	}	


}
