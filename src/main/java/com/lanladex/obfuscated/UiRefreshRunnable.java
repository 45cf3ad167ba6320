/*
 * A runnable that calls FacadeApplication.tryShutdown with true when run, and keeps a reference to
 * the folder properties it was created with.
 */
package com.lanladex.obfuscated;

class UiRefreshRunnable implements Runnable {

                final LocalDataFolderProperties owner;

                UiRefreshRunnable(LocalDataFolderProperties properties) {
                    super();
                    owner = properties;
                }

                @Override
                public void run() {
                    FacadeApplication.tryShutdown(true);
                }
            }
