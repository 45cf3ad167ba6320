/*
 * A runnable that, when run, shows the download window for the main facade of the download action
 * it was built with.
 */
package com.lanladex.obfuscated;

class MainFacadeRefresher implements Runnable {

                final DownloadFileAction owner;

                MainFacadeRefresher(DownloadFileAction action) {
                    super();
                    owner = action;
                }

                @Override
                public void run() {
                    DownloadWindowFacade.show(owner.getMainFacade());
                }
            }
