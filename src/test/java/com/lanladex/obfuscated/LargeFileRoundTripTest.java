package com.lanladex.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.standin.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

/**
 * A file of a few megabytes through the fragment path against the stand-in servers (started here,
 * at the test-mode proxy address): the client uploads it as FEC fragments to the fragment store
 * (upload permission, UDP puts, fragment list), a fifth of its data fragments are lost from the
 * store, and a download into another cache rebuilds it byte for byte from the others. The client
 * runs in this JVM (surefire forks one per test class).
 */
public class LargeFileRoundTripTest {

	@Test(timeout = 300000)
	public void largeFileComesBackFromTheFragmentStoreWithSomeFragmentsLost() throws Exception {
		System.setProperty("lanladex.testflag", "1");
		StandInServer standIn = new StandInServer();
		standIn.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		File dir = Files.createTempDirectory("large").toFile();
		BaseLauncher info = new BaseLauncher("-basepath", dir.getPath());
		SettingsHolder.initialize(AppState.getInstance(), info, AppPaths.create(info), null);
		ClientSession2.create(SettingsHolder.getInstance(), info, false).scheduleStart();
		AppState.getInstance().start();
		while (!DataApplication.getCurrentFrontend().getConnectionManager().isOnline()) {
			Thread.sleep(200);
		}

		byte[] data = new byte[2500000];
		new Random(3).nextBytes(data);
		File file = new File(dir, "big.bin");
		Files.write(file.toPath(), data);
		Client cache = AppContext.getSettings().getTransport();
		AccessEntry revision = new FileUploadPreparer(cache, null, null, file.getName(), new LocalFileSource(file), false,
				false).getRevision();
		HeaderedMessage ref = (HeaderedMessage) revision.getPrincipal();
		cache.obtainEntry(ref).addBlock(Clock.now()).awaitCompletion(null);

		FileState list = AppContext.getSettings().getStartupTasks().open(ref, new KeyKey[0], false);
		int lost = 0;
		for (FragmentTupel fragment : list.getFragments()) {
			if (fragment.getNumber() < 20 && standIn.getFragments().remove(fragment.toPartialKey(ref.getHashKey()))) {
				lost++;
			}
		}
		assertEquals(20, lost);

		File other = new File(dir, "other");
		other.mkdirs();
		DhtSettingsProvider config = new DhtSettingsProvider(new PreferencesStore(other), null);
		config.getStorageSettings().setDataPath(other.getPath());
		DownloadContext content = (DownloadContext) new Client(new PathProvider(null, config, null)).obtainEntry(ref);
		AppContext.getSettings().getScheduler().createJob(content, Clock.now(), true).awaitCompletion(null);
		BlockStore2 blocks = content.getRecordOrNull();
		blocks.open(false);
		byte[] read = new byte[data.length];
		for (int pos = 0; pos < data.length;) {
			pos += blocks.readData(revision.getScope(), read, pos, pos, data.length - pos);
		}
		assertArrayEquals(data, read);
	}
}
