/*
 * Builds and owns the transfer core: a client transport, a content analyzer and an upload manager
 * both built on that transport, a service registry, and a download worker pool. The constructor
 * wires these up, subscribes to the node source and the shared listener registry, and hands itself
 * to AppState to run after start, when run initialises the pool and schedules the upload refresh.
 * An error shuts down the pool, the upload manager, the transport and the analyzer. A reported
 * message pauses downloads and stops uploads. The UI and background request queues are each
 * created on first request.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

public class AppBootstrap implements ErrorCallback, Notification, Runnable {

   /**
    * When set before construction, the download pool is built with 12 instead of 1. Because the
    * field is static, it affects every instance constructed after it is set.
    */
   public static ElementKey overrideKey = null;
   private ServerRequestHandler backgroundQueue;
   private RequestQueueFacade uiQueue;
   private Client transport;
   private DownloadWorkerPool scheduler;
   private UploadManager uploadManager;
   private KeyListService startupTasks = new KeyListService();
   private ServiceHost registry;
   private ContentAnalyzer networkManager;
   private final P2PUsageMonitor usageMonitor = new P2PUsageMonitor();


   public AppBootstrap(NodeManager source, AppContext2 config) {
      this.transport = new Client(config.getStorage());
      this.networkManager = new ContentAnalyzer(this.transport);
      this.registry = new ServiceHost();
      this.uploadManager = new UploadManager(this.transport);
      // Pool size is chosen here: a null overrideKey gives 1, any key gives 12.
      this.scheduler = new DownloadWorkerPool(overrideKey == null?1:12, source.getSource().getStatistics().getTrafficMonitor(), config.getConfig().getSessionInfo());
      source.notifyListener(this);
      ListenerRegistry.getSharedInstance().add(new UploadsStatusSection());
      ListenerRegistry.getSharedInstance().add(new DownloadsStatusPanel());
      AppState.getInstance().register(this);
      // AppState receives this only after every field is assigned, so neither its callbacks nor
      // the deferred run can see a missing part.
      AppState.getInstance().executeAfterStart(this);
   }

   public void run() {
      this.scheduler.init();
      this.uploadManager.scheduleRefresh(this.startupTasks.getFragmentService(), this.getBackgroundQueue(), DataApplication.getCurrentFrontend().getSettings().getMachineDescriptor());
   }

   public DownloadWorkerPool getScheduler() {
      return this.scheduler;
   }

   public P2PUsageMonitor getUsageMonitor() {
      return this.usageMonitor;
   }

   public UploadManager getUploadManager() {
      return this.uploadManager;
   }

   public ContentAnalyzer getUploadCache() {
      return this.networkManager;
   }

   public DownloadQueue getTransferQueue() {
      return this.uploadManager.getQueue();
   }

   public ServiceHost getRegistry() {
      return this.registry;
   }

   /**
    * Stops the pool and the upload manager first, then the transport that the upload manager and
    * the analyzer were built on.
    */
   public synchronized void onError(ApplicationRuntimeException ex) {
      this.scheduler.shutDown();
      this.uploadManager.shutDown();
      this.transport.shutdown();
      this.networkManager.shutdown();
   }

   private static final Object uiQueueLock = new Object();
   private static final Object queueLock = new Object();


   /**
    * The queue is created under uiQueueLock on first call, so concurrent first callers get the
    * same instance.
    */
   public ServerRequestHandler getUiQueue() {
      synchronized(uiQueueLock) {
         if(this.uiQueue == null) {
            this.uiQueue = new RequestQueueFacade(new ProxyAddressSource(AppState.applicationInfo));
         }

         return this.uiQueue;
      }
   }

   public ServerRequestHandler getBackgroundQueue() {
      synchronized(queueLock) {
         if(this.backgroundQueue == null) {
            this.backgroundQueue = new RequestQueueFacade(new ProxyAddressSource(AppState.applicationInfo));
         }

         return this.backgroundQueue;
      }
   }

   public ItemList2 getTransfers(ElementKey elementKey) {
      return this.getRegistry().findRecord(elementKey);
   }

   /**
    * Only element type 18 is forwarded. Other types are ignored here, while notifyElement asserts
    * on them.
    */
   public void onElementChanged(ElementKey elementKey) {
      if(elementKey.getElementType() == 18) {
         this.notifyElement(elementKey);
      }

   }

   private void notifyElement(ElementKey ek) {
      if(ek.getElementType() == 18) {
         // Each download in the found record gets the change; if no record is found, nothing is
         // notified.
         ItemList2 elr = AppContext.getSettings().getRegistry().findRecord(ek);
         if(elr != null) {
            Download[] downloads;
            int length = (downloads = elr.toArray()).length;

            for(int i = 0; i < length; ++i) {
               Download elo = downloads[i];
               elo.onElementChanged(ek);
            }
         }
      } else {
         assert false : ek;
      }

   }

   public KeyListService getStartupTasks() {
      return this.startupTasks;
   }

   public Content openChannel(DataNode address) {
      return this.transport.obtainEntry(address);
   }

   public Client getTransport() {
      return this.transport;
   }

   public void onReady() {}

   /**
    * Any address reported here moves transfers offline: downloads pause and uploads stop.
    */
   public void onMessage(NetworkAddress address) {
      this.getScheduler().pauseForOffline();
      this.getUploadManager().stopForOffline();
   }

   /**
    * The download pool and the upload manager as they stand, for diagnostics.
    */
   public String getCoreReport() {
      return this.scheduler + "\n" + this.uploadManager;
   }

   public ContentAnalyzer getNetworkManager() {
      return this.networkManager;
   }
}
