/*
 * Builds the domain-level services on top of the data application. The constructor registers
 * message types, creates the bootstrap and the metadata storage service, starts the bootstrap's
 * registry on the storage service's transactional cache, and then creates the client session from
 * the configured credentials. scheduleStart starts the storage service after the superclass start.
 * The static current* accessors cast the global application, so they need the running application
 * to be a DomainApplication.
 */
package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;

public class DomainApplication extends DataApplication {

    private MetaStorageService syncService;

    private ClientSession identity;

    private AppBootstrap coreManager;

    protected DomainApplication(AppContext2 frontend, IApplicationInfo info, AppSettings domainSettings,
            boolean resumeTransfers) {

        super(frontend, domainSettings, info, resumeTransfers);

        MessageFactory3.register();

        // this.frontend is the inherited field and frontend is the constructor argument, and both
        // are passed in.
        coreManager = new AppBootstrap(this.frontend, frontend);
        syncService = new MetaStorageService(this.frontend, frontend);
        // The registry is started before the session is built, so the storage cache is already in
        // use when ClientSession is constructed.
        coreManager.getRegistry().start(syncService.getTransactionalCache());

        identity = new ClientSession(syncService, this.frontend, frontend.getOptions().getCredentials());
    }

    @Override
    public void scheduleStart() {
        super.scheduleStart();
        syncService.start();
    }

    public static AppBootstrap currentCoreManager() {
        // Throws ClassCastException if the global application is of another type.
        DomainApplication app = (DomainApplication) AppState.getApplication();
        return app.coreManager;
    }

    public static MetaStorageService currentSyncService() {
        DomainApplication app = (DomainApplication) AppState.getApplication();
        return app.syncService;
    }

    public MetaStorageService getSyncService() {
        return syncService;
    }

    public static ClientSession currentIdentity() {
        DomainApplication app = (DomainApplication) AppState.getApplication();
        return app.identity;
    }

    public ClientSession getIdentity() {
        return identity;
    }

    @Override
    public String toString() {
        // The session description comes first, and the superclass text follows on a new CRLF line,
        // indented by a tab.
        String ret = "Domain Application, user: " + identity.describeSession();
        ret += "\r\n\t(" + super.toString() + ")";
        return ret;
    }
}
