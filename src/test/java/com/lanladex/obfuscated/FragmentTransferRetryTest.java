package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanladex.common.data.HashKey;
import com.lanladex.domain.content.remote.download.job.NodeTransfer$State;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A download's transfer of one fragment from a storage node that fails is tried again once its
 * timeout has run, as the download's block router runs the timeout task.
 */
public class FragmentTransferRetryTest {

	/** Keeps the tasks a transfer posts, as the download's router would run them. */
	private static class Router implements PacketRouter {
		final List<Completable2> posted = new ArrayList<>();

		public void process(FiveByteKey fragmentHash, NetworkAddress address, ProgressListener4 downloadHandler) {
		}

		public FlowControl createRequest(NetworkAddress address, FiveByteKey fragmentId, BitVector required,
				BlockHandler transferManager) {
			return null;
		}

		public BitVector getByCode(short address) {
			return null;
		}

		public BitVector getDefault() {
			return null;
		}

		public int getCount() {
			return 0;
		}

		public void handlePacket(short code, int startFrame, ByteBuffer buffer, boolean zlibCompressed) {
		}

		public void register(Completable2 downloadManager) {
			posted.add(downloadManager);
		}

		public void remove(short code) {
		}
	}

	@Test
	public void aTransferThatFailsTwiceIsTriedAgainWithinFiveMinutes() {
		Router router = new Router();
		FragmentNodeTransfer transfer = new FragmentNodeTransfer(router,
				new DownloadBandwidthTracker(new FragmentationParameters(1048576), false), new HashKey(new byte[20]),
				new FragmentTupel(new FiveByteKey(new byte[] { 1, 2, 3, 4, 5 }), (short) 3));
		for (int failure = 0; failure < 2; failure++) {
			transfer.setState(NodeTransfer$State.TRANSFERRING);
			transfer.handleError("node went away");
			router.posted.remove(router.posted.size() - 1).complete();
			assertEquals(NodeTransfer$State.MAYBE_ONLINE, transfer.state);
		}
		assertTrue("next try at " + transfer.idleThresholdMillis,
				transfer.idleThresholdMillis <= Clock.now() + 5 * 60 * 1000);
	}
}
