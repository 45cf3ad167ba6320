// ElementKeyBundle implements this: its reply (BundleContentMessage, type 15) hands the bundle's content back through setBundleData.
package com.lanladex.obfuscated;

public interface BundleHolder extends RemoteErrorListener {

	void setBundleData(BundleContent bundleData);
}
