/*
 * A message with type code 76 that bundles a commit footprint, the affected folder sync message,
 * an access proof and start and end signatures. After the superclass data, it is serialized as
 * five optional sections, each preceded by a presence byte. The order is start signature, access
 * proof, footprint, affects, end signature, and the reading constructor must follow the same
 * order. The approval context set by onResult is neither serialized nor printed. The partitioning
 * key is built from the footprint.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class SignedTransaction extends AbstractTypedMessage2 implements ResultListener { 


    /** The commit footprint. */
    private KeyValueBlock footprint;

    /** The transaction affects. */
    private FolderSyncMessage affects;



    /** The access proof. */
    private ElementKeyedRecord accessProof;

    /**
     * Set only by onResult from the result message; it is not part of the bytes or of toString.
     */
    private ApprovalRecord context;

    /** signature start marker */
    private Signature startSignature;

    /** signature end marker */
    private Signature endSignature;
    @Override
    public byte getType() {
        return 76;
    }
    /** {@inheritDoc} */
    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }
    public void onResult(ItemArrayMessage result) {
        context = new ApprovalRecord(result);
    }
    
    


    @Override
    public PartitioningKey getMessageType() {
        // Builds a new key on each call, and a deserialized instance may carry a null footprint
        // here.
        return new PartitioningKey(footprint);
    }
    
    
  
    /**
     * Initializes
     */
    public SignedTransaction(KeyValueBlock footprint, FolderSyncMessage affects, ElementKeyedRecord accessProof, Signature signature) {
        this.footprint = footprint;
        this.affects = affects;
        this.accessProof = accessProof;
           // Both markers refer to the same clone, and a null signature throws here.
           startSignature =  signature.clone();
        endSignature = startSignature;

    }

    
    /**
     * Loads an instance from bytes
     */
    public SignedTransaction(ByteBuffer data) {
        // The superclass consumes its own fields first, so the reads below start where its data
        // ends.
        super(data);
        assert data != null;

      // Any nonzero presence byte counts as present, while toBytes always writes 1.
      if (data.get() == 0) {
        startSignature = null;
    } else {
        startSignature = Signature.read(data);
    }


           if (data.get() == 0) {
           accessProof = null;
       } else {
           // The access proof and affects come through the general serializer and are cast, so
           // data of another type fails with ClassCastException.
           accessProof = (ElementKeyedRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(data);
       }

          if (data.get() == 0) {
           footprint = null;
       } else {
           footprint = KeyValueBlock.deserialize(data);
       }

          if (data.get() == 0) {
           affects = null;
       } else {
           affects = (FolderSyncMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(data);
       }

          if (data.get() == 0) {
           endSignature = null;
       } else {
           endSignature = Signature.read(data);
       }

    }
    
 
    /**
     * Serializes this instance to the given data buffer.
     */
    
    @Override
    public void toBytes(ByteBuffer data){
        // Writes the sections in the same order the reading constructor reads them; reordering
        // either side would shift every following field.
        super.toBytes(data);
        assert data != null;


      if (startSignature == null) {
        data.put((byte) 0);
    } else {
        data.put((byte) 1);
           startSignature.toBytes(data);
    }

           if (accessProof == null) {
           data.put((byte) 0);
       } else {
           data.put((byte) 1);
           accessProof.toBytes(data);
       }

          if (footprint == null) {
           data.put((byte) 0);
       } else {
           data.put((byte) 1);
           footprint.toBytes(data);
       }

          if (affects == null) {
           data.put((byte) 0);
       } else {
           data.put((byte) 1);
           affects.toBytes(data);
       }

          if (endSignature == null) {
           data.put((byte) 0);
       } else {
           data.put((byte) 1);
           endSignature.toBytes(data);
       }

    }
    
    

    /**
     * Appends each section on its own tab-indented line after the superclass text.
     */
    public String toString()
   {
       String ostring = super.toString();

       ostring = ostring + "\t\taaaSignatureStartMarker: " + this.startSignature + "\n"; 
       ostring = ostring + "\t\taccessproof3: " + this.accessProof + "\n"; 
       ostring = ostring + "\t\tcommitfootprint1: " + this.footprint + "\n"; 
       ostring = ostring + "\t\ttransactionaffects2: " + this.affects + "\n"; 
       ostring = ostring + "\t\tzzzSignatureEndMarker: " + this.endSignature + "\n"; 

       return ostring;
   }

   
    
    public FolderSyncMessage getAffects() {
        return affects;
    }

    public KeyValueBlock getFootprint() {
        return footprint;
    }

}
