/*
 * Encodes the requested fragments of a file, registers their digests with a key-list server, and
 * keeps the fragments that end up ready. produce records any failure in fields instead of
 * throwing. takeReadyFragments, which uses the same lock, refuses while production runs.
 * Afterwards it returns the ready list or rethrows the recorded cause. Fragments not ready after
 * the upload step are disposed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.domain.content.remote.upload.production.CannotProduceMoreException;
import com.lanladex.domain.content.remote.upload.production.NoFragmentReadyException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.io.IOException;
import java.util.LinkedList;

public class FragmentProducer {

	private ConnectionException connectionError;
	private ErrorMessage fragmentError;
	/**
	 * Failure while encoding or uploading; the valid fragments are kept nevertheless.
	 */
	private CannotProduceMoreException productionError;
	private KeyListService server;
	private LinkedList readyFragments;
	/**
	 * Volatile and cleared under this object's lock, so takeReadyFragments sees it together with
	 * the list and errors written before it.
	 */
	private volatile boolean running;
	private FragmentFactory producer;
	private int[] fragmentIndexes;

	public FragmentProducer(FragmentFactory producer, KeyListService server, int[] fragmentIndexes) {
		this.producer = producer;
		this.fragmentIndexes = fragmentIndexes;
		this.running = true;
		this.server = server;
		this.readyFragments = new LinkedList();
	}

	public void produce(Network network, HashKey fileKey, boolean isPublic) {
		
		try {
			// An IOException from encoding skips the upload and the fragment sorting entirely and
			// is recorded as a production error.
			FragmentWriter[] successfullyEncodedFragments = producer.encodeBlocks(fragmentIndexes);
		
			try {
				uploadFragments(network, fileKey, successfullyEncodedFragments, isPublic);
			}
			catch (ErrorMessage e) { // preserve the valid fragments
				fragmentError = e;
			}
			catch (ConnectionException e) { // preserve the valid fragments
				connectionError = e;
			}
			catch (CannotProduceMoreException e) { // preserve the valid fragments
				productionError = e;
			}
			finally {
				// keep the ready fragments, dispose the others
				for (int i=0; i < successfullyEncodedFragments.length; i++) {
					FragmentWriter descriptor = successfullyEncodedFragments[i];
					  if (descriptor.isReady()) {
						  readyFragments.add(descriptor);
					  }
					  else {
						  descriptor.dispose();
					  }
				}
			}
		}
		catch (IOException ex) {
			productionError = new CannotProduceMoreException(ex);
		}
		finally {
	    	synchronized(this) {
	    		running = false;
			}
		}
	}

	private void uploadFragments(Network network, HashKey fileKey, FragmentWriter[] fragmentDescriptors, boolean isPublic) throws ErrorMessage, ConnectionException, CannotProduceMoreException {

		try {
			// fragment keys
			FiveByteKey[] fragmentKeys = new FiveByteKey [fragmentDescriptors.length];
			short [] fragmentNumbers = new short [fragmentDescriptors.length];
			for (int i = 0; i < fragmentDescriptors.length; i++) {
				 fragmentKeys[i] = fragmentDescriptors[i].getDigest(); 
				 fragmentNumbers[i] = fragmentDescriptors[i].getFragmentNumber();
			}
	
	        // query the server
			DataRecord3 keyList = server.fetchKeys(fileKey, fragmentKeys, fragmentNumbers, resolveSource(network), isPublic);
			for (int i = 0; i < fragmentDescriptors.length; i++) {
				fragmentDescriptors[i].setValidator(keyList);
			}	

			// For private files, the batch fails when the key list has more than length/5 fewer
			// children than there are fragments (integer division). For example, 10 fragments with
			// 7 children gives 3 > 2 and throws. With 4 fragments, 4/5 is 0, so any shortfall
			// throws.
			if (!isPublic && fragmentDescriptors.length - keyList.getChildren().length > fragmentDescriptors.length/5) {
				throw new CannotProduceMoreException();
			}
		}
		catch (ErrorMessage e) {
			throw e;
		}
        catch (SerializableException e) {
        	throw new RuntimeException(e);
		}
	}

	private PeerLink resolveSource(Network network) {
		PeerLink obn;
		try {
			// When not connected, a default PeerLink is used instead of failing the request.
			obn = network.getOnlineNode();
		}
		catch (NotConnectedToNetworkException e) {
			// fall back to the default source
			obn = PeerLink.createDefault();
		}
		
        return obn;
	}


	public CannotProduceMoreException getProductionError() {
		return productionError;
	}

	public synchronized LinkedList takeReadyFragments() 
	throws CannotProduceMoreException, NoFragmentReadyException, ErrorMessage, ConnectionException {
    	// Callers must keep asking until production has ended; until then NoFragmentReadyException
    	// is thrown.
    	if (running) {
			throw new NoFragmentReadyException();
    	}
    	
		if (readyFragments.size() > 0) {
			return readyFragments;
		}
		else {
			// explain why no fragment is ready to send
			if (connectionError != null) {
				throw connectionError.rethrow();
			}
			else if (fragmentError != null) {
				throw (ErrorMessage)fragmentError.rethrow();
			}
			else if (productionError != null) {
				throw productionError;
			}
			else {
				// not produced anything
				throw new CannotProduceMoreException();
			}
		}
		
	}

}
