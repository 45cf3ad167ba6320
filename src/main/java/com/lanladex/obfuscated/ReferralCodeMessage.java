/*
 * Message of type 106 carrying an optional referral code element. After the base fields, the wire
 * form is a presence byte, 0 for null, followed by the element, which is read back through the
 * general serializer. It reports partitioning key ZERO and does not need the replication decider.
 * Separately, it keeps a KeyBundleInfo built from any bundle passed to onKeyBundle; that info is
 * not part of the wire form.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ReferralCodeMessage extends BaseMessage implements KeyBundleListener {

    private NamedDataElement referralCode;    

    @Override
    public byte getType() {
        return 106;
    }

    private KeyBundleInfo referralInfo;
    public void onKeyBundle(ElementKeyBundle2 referralInfo) {
        this.referralInfo = new KeyBundleInfo(referralInfo);
    }


	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}
 
    public ReferralCodeMessage(ByteBuffer buf) {
        super(buf);
        assert buf != null;

        if (buf.get() == 0) {
            this.referralCode = null;
        } else {
            this.referralCode = (NamedDataElement) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
        }
    }

    @Override
    public void toBytes(ByteBuffer target) {
        super.toBytes(target);
        assert target != null;

        if (this.referralCode == null) {
            target.put((byte) 0);            
        } else {
            target.put((byte) 1);
            this.referralCode.toBytes(target);
        }
    }

    @Override
    public String toString() {
        String ret = super.toString();
        ret += "\t\t" + "referralcode1: " + this.referralCode + "\n";
        return ret;
    }

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

}
