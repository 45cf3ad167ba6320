/*
 * Estimates upload and download throughput over HTTP through a proxy built from the application
 * settings. resolveHost follows one redirect to learn the measuring host; measureUpload and
 * measureDownload each start a worker thread against that host, let it run for about ten seconds,
 * interrupt and join it, then turn the byte and time counters it was given into a rate. Host and
 * rates are instance fields, so the getters only have values after measure has finished.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class BandwidthGuesser {
  final Proxy proxy = new ProxySettings2(AppState.applicationInfo).buildProxy();
  
  private String host;
  private Long uploadRate;
  private Long downloadRate;
  
  /**
   * resolveHost must run first because both measurements assert that host is set; done is reported
   * only if all three steps return normally.
   */
  public void measure(TaskProgressListener progress) throws IOException, InterruptedException {
    progress.incrementProgress(21000L);
    
    resolveHost(progress);
    
    measureUpload(progress);
    
    measureDownload(progress);
    
    progress.done();
  }
  
  /**
   * Before measure has set the rate, the assertion trips if enabled, otherwise unboxing the null
   * Long throws NullPointerException; the same holds for getUploadRate.
   */
  public long getDownloadRate() {
    assert downloadRate != null;
    return downloadRate;
  }

  public long getUploadRate() {
    assert uploadRate != null;
    return uploadRate;
  }

  private void resolveHost(TaskProgressListener progress) throws IOException {
    progress.setDetailText(LocalizedMessages.getString("BandwidthPropertiesFacade.GuessBandwidth.Init"));
    HttpURLConnection connection = (HttpURLConnection)new URL("http://" + (AppFlags.hasTestFlag() ? EServerType.CONTENT.getLocalTestAddress(true, 0) : "content.storage.example") + "/bandwidth/").openConnection(proxy);
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(5000);
    // Redirects are not followed so the status and Location header can be read here; only 302 or
    // 301 is accepted, and the host of the Location URL becomes the measuring host.
    connection.setInstanceFollowRedirects(false);
    int responseCode = connection.getResponseCode();
    if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP && responseCode != HttpURLConnection.HTTP_MOVED_PERM)
      throw new IOException("unexpected http status code: " + responseCode + " : " + connection.getResponseMessage());
    String location = connection.getHeaderField("Location");
    assert location != null : "received redirect without Location header";
    host = new URL(location).getHost();
    
    progress.setProgress(1000L);
  }

  private void measureDownload(TaskProgressListener progress) throws IOException, InterruptedException {
    assert host != null;
    
    progress.setDetailText(LocalizedMessages.getString("BandwidthPropertiesFacade.GuessBandwidth.Down"));

    final URL url = new URL("http://" + host + "/bandwidth/dl");
    
    final AtomicLong time = new AtomicLong();
    final AtomicLong bytes = new AtomicLong();
    final AtomicReference<IOException> errorRef = new AtomicReference<IOException>();

    Thread downloadThread = new UrlDownloadThread(this, "DownloadRateEstimator", time, url, bytes, errorRef);
    downloadThread.start();

    try {
      // Twenty 500 ms sleeps give the worker about ten seconds before it is interrupted.
      int loops = 20;
      for (int i = 0; i < loops; i++) {
        Thread.sleep(500L);
        progress.setMax(500L);
      }
    } finally {
      // Interrupting in finally stops the worker even if a sleep is interrupted; in that case the
      // InterruptedException propagates and the join below is skipped.
      downloadThread.interrupt();
    }

    downloadThread.join();

    IOException exception = errorRef.get();
    if (exception != null)
      throw (IOException)new IOException("IOException while measuring download from '" + host + "'").initCause(exception);
    
    // With time in milliseconds, 5,000,000 bytes over 10,000 ms gives 500,000 bytes per second;
    // zero time gives an infinite quotient, or NaN when bytes is also zero, which Math.round turns
    // into Long.MAX_VALUE or 0.
    downloadRate = Math.round((double)bytes.longValue() / ((double)time.longValue() / 1000d));
  }

  private void measureUpload(TaskProgressListener progress) throws IOException, InterruptedException {
    assert host != null;

    progress.setDetailText(LocalizedMessages.getString("BandwidthPropertiesFacade.GuessBandwidth.Up"));

    final URL url = new URL("http://" + host + "/bandwidth/ul");

    final AtomicLong time = new AtomicLong();
    final AtomicLong bytes = new AtomicLong();
    final AtomicReference<IOException> errorRef = new AtomicReference<IOException>();
    
    Thread downloadThread = new UrlUploadThread(this, "UploadRateEstimator", time, url, bytes, errorRef);
    downloadThread.start();

    try {
      int loops = 20;
      for (int i = 0; i < loops; i++) {
        Thread.sleep(500L);
        progress.setMax(500L);
      }
    } finally {
      downloadThread.interrupt();
    }

    downloadThread.join();
    
    IOException exception = errorRef.get();
    if (exception != null)
      throw (IOException)new IOException("IOException while measuring upload to '" + host + "'").initCause(exception);
    
    uploadRate = Math.round((double)bytes.longValue() / ((double)time.longValue() / 1000d));
  }
}
