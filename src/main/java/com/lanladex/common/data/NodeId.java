/*
 * A 32-bit peer id whose two lowest bits flag the kind of node. A value of 3 means super, 1 means
 * storage and 0 means reserved; no predicate reports 2. morphTo rewrites those bits in place and
 * returns the same object. createDummyStorageNode builds an id from reversed host bytes and then
 * flags it through morphTo. toString prints the four bytes from getBytes as dotted decimals.
 */
package com.lanladex.common.data;

import com.lanladex.obfuscated.BinaryCodec;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * binary identifier of a peer. the two least significant bits are used for 'flagging' nodes as supernodes or not.
 */
public final class NodeId implements Serializable{

    /**
     * 2^32, the number of distinct ids
     */
    public final static long RANGE = (long)Math.pow(2, 4*8);

    /**
     * Its id is 0, so isReserved reports true for it.
     */
    public final static NodeId NULL_ID = new NodeId(0);

    private int id;

    public NodeId(byte[] nodeId) {
        assert nodeId != null;
        assert nodeId.length == 4;
        this.id = BinaryCodec.bytesToInt(nodeId);
    }

    public NodeId(int id) {
        this.id  = id;
    }

    public static NodeId createFromData (ByteBuffer byteBuffer) {
        byte[] a = new byte[4];
        byteBuffer.get(a);
        return new NodeId(a);
    }

    public boolean isSuper() {
        if ((id & 3) == 3) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isStorage() {
        if ((id & 3) == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isReserved() {
        if ((id & 3) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The arithmetic shifts clear the two low bits before the OR, so 0x0A000006 with flag 3
     * becomes 0x0A000007. A flag above 3, or a negative one through sign extension, would also set
     * higher bits.
     */
    public NodeId morphTo(byte flag) {
        id = id >> 2;
        id = id << 2;
        id = id | flag;
        return this;
    }

    public byte[] getBytes() {
        return BinaryCodec.intToBytes(id);
    }

    public int toInt() {
        return id;
    }

    public boolean equals(Object obj) {
        if(((NodeId)obj).id==this.id)
            return true;
        else
            return false;
    }
    public int hashCode() {
        return id;
    }

    public String toString(){
        String nodeIp = "";
        byte [] addr = getBytes();
        int len = addr.length;
        for(int i=0; i<len; i++){
            int ip = 0;
            // Bytes are signed, so 256 is added to negatives: -64 prints as 192.
            if(addr[i] < 0){
                ip = addr[i] + 256;
            }else{
                ip = addr[i];
            }
            nodeIp = nodeIp.concat(Integer.toString(ip));
            if(i != addr.length-1){
                nodeIp = nodeIp.concat(".");
            }
        }
        return nodeIp;
    }

    public void toBytes(ByteBuffer byteBuffer) {
        BinaryCodec.writeInt(id, byteBuffer);
    }

    /**
     * Reverses the byte order, which the array constructor asserts to be four bytes. It then sets
     * flag 3 when sn is true and 1 otherwise.
     */
    public static NodeId createDummyStorageNode(byte[] hostid, boolean sn) {
        byte[] rid = new byte[hostid.length];
        for (int i = 0 ; i  < rid.length ; i++)
            rid[i] = hostid[hostid.length - i - 1];
        NodeId result = new NodeId(rid);
        result.morphTo(sn ? (byte)0x3 : (byte)0x1);
        return result;
    }
}
