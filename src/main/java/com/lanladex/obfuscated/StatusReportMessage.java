package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

/**
 * Type 72: an optional hashKey followed by a long. Reminders are set locally and are not sent.
 */
public class StatusReportMessage extends AbstractTypedMessage implements UploadReminderReceiver {
	
	private long value;
	private HashKey hashKey;
	private UploadReminderList reminders;
	
	public StatusReportMessage(HashKey key,long l) {
		this.hashKey=key;
		this.value = l;
	}
	
	public byte getType() {
		return 72;
	}


	/**
	 * Unlike PermissionRequestMessage, this message does not need a replication decider.
	 */
	public final boolean needsReplicationDecider() {
		return false;
	}

	
	public void setReminders(KeyStatusEntry[] reminders) {
		this.reminders = new UploadReminderList(reminders);
	}



	@Override
	public PartitioningKey getMessageType() {
		// Partitioned by hashKey, which can be null if the presence byte was 0.
		return new PartitioningKey(hashKey
				);
	}

	
	public StatusReportMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer!=null;
		
		{
			if(buffer.get()==0) {
				hashKey=null;
			}else {
				hashKey=HashKey.createFromData(buffer);
			}
			// The long always follows the optional key, so the field order must match toBytes.
			value = BinaryCodec.readLong(buffer);
		}
		
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer!=null;
		
		{
			if(hashKey==null) {
			buffer.put((byte)0);
			}else {
				buffer.put((byte)1);
				hashKey.toBytes(buffer);
			}
			BinaryCodec.writeLong(value, buffer);
		}
		
	}
	
	public String toString() {
		String s = super.toString();
		{
			s+="\t\thashkey1: "+hashKey+"\n";
			s+="\t\tlong2: "+value+"\n";
		}
		return s;
	}

}
