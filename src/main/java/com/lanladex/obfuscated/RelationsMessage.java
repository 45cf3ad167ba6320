/*
 * Sequenced message of type 37 carrying an optional array of change events. After the base fields,
 * toBytes writes flag 1, a packed count and each event, or flag 0 for a null array; the buffer
 * constructor reads that layout, and process hands the array to a RelationsListener.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RelationsMessage extends SequencedMessage {

	private ChangeEvent[] relations;
	public RelationsMessage(ChangeEvent[] relations) {
		this.relations = relations;
	}
	@Override
	public void process(Object serverListener) {
		((RelationsListener)serverListener).relationsLoaded(relations);		
	}

	@Override
	public byte getType() {
		return 37;
	}
	
	public RelationsMessage(ByteBuffer bb) {
		super(bb);
		assert (bb != null);
		byte hasRelations = bb.get();
		if (hasRelations != 0){
			int count = BinaryCodec.readPackedInt(bb);
			// Rejects a negative count, or one above the bytes left, before allocating, so a
			// corrupt count of 1,000,000 with 20 bytes left throws instead of building a huge
			// array.
			if (count < 0 || count > bb.remaining()) {
				throw new BufferUnderflowException();
			}
			this.relations = new ChangeEvent[count];
			for (int i=0;i<count;i++){
				ChangeEvent relation = (ChangeEvent) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bb);
				this.relations[i]= relation;
			}
		}else{
			this.relations=null;			
		}
	}
		@Override
		public void toBytes(ByteBuffer bb) {
			super.toBytes(bb);
			assert (bb != null);
			
			// An empty array still writes flag 1 and count 0, so it reads back as empty, not null.
			if (this.relations != null){
				bb.put((byte)1);
				BinaryCodec.writePackedInt(this.relations.length, bb);
				for (ChangeEvent relation:this.relations){
					relation.toBytes(bb);
				}
			}else{
				bb.put((byte)0);
			}
		}
		
		@Override
		public String toString() {
			String out = super.toString();
			if (this.relations != null){
				out += "\t\tRelation["
				+ this.relations.length
				+"]:\n";
				for (ChangeEvent relation:this.relations){
					out += "\t\t\tvar2: "+relation+ "\n";
				}
			}
			return out;
		}

}
