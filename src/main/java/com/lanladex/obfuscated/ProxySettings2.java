/*
 * Holds HTTP proxy settings read from and saved to application properties, and turns them into a
 * java.net.Proxy. The use mode is a string: "true" enables the proxy, "never" makes it unusable,
 * and any other value, null included, means usable but off. setProxy replaces every field and
 * persists them through save, while withAddress returns a copy with another host and port and
 * saves nothing.
 */
package com.lanladex.obfuscated;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxySettings2 implements Cloneable {

  private String proxyUseMode;
  private String proxyHost;
  private int proxyPort;
  private String proxyUser;
  private String proxyPassword;
  private IApplicationInfo appInfo;

  public ProxySettings2(IApplicationInfo appInfo) {
    if (appInfo == null) {
      // Without application info the mode is "never", so isProxyUsable returns false.
      proxyUseMode = "never";
    } else {
      this.appInfo = appInfo;
      this.proxyUseMode = appInfo.getProperty("http.useProxy");
      this.proxyHost = appInfo.getProperty("http.proxyHost");
      this.proxyUser = appInfo.getProperty("http.proxyUser");
      this.proxyPassword = appInfo.getProperty("http.proxyPassword");
      // A missing or non-numeric port leaves proxyPort at 0, which save treats as unset.
      String s = appInfo.getProperty("http.proxyPort");
      if (s != null) {
        try {
          this.proxyPort = Integer.parseInt(s);
        } catch (NumberFormatException e) {
          // ignore exception
        }
      }
    }
  }

  public void setUseProxy(boolean useProxy) {
    // Stores only "true" or "false", so a "never" mode is replaced and the proxy becomes usable
    // again.
    proxyUseMode = Boolean.toString(useProxy);
  }

  public boolean isProxyEnabled() {
    return "true".equals(proxyUseMode);
  }

  public boolean isProxyUsable() {
    // A null mode counts as usable, since only the exact string "never" is refused.
    return !"never".equals(proxyUseMode);
  }

  public String getProxyHost() {
    return proxyHost;
  }

  public int getProxyPort() {
    return proxyPort;
  }

  public String getProxyUser() {
    return proxyUser;
  }
  
  public String getProxyPassword() {
    return proxyPassword;
  }

  public boolean isLegacyWindows() {
    ESystem system = appInfo.getSystem();
    return system == ESystem.XP || system == ESystem.VISTA;
  }

  /**
   * The hash covers mode and host only; equals also requires these two to match, so equal objects
   * still hash alike.
   */
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((proxyUseMode == null) ? 0 : proxyUseMode.hashCode());
    result = prime * result + ((proxyHost == null) ? 0 : proxyHost.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    ProxySettings2 other = (ProxySettings2) obj;
    if (equals(proxyUseMode, other.proxyUseMode) && equals(other.getProxyHost(), getProxyHost()) && other.getProxyPort() == getProxyPort()) {
      return true;
    }
    return false;
  }

  public static boolean equals(Object a, Object b) {
    if (a == b) {
      return true;
    }
    if (a == null || b == null)
      return false;
    return a.equals(b);
  }

  public void save() throws IOException {
    try {
      appInfo.saveProperty("http.useProxy", proxyUseMode);
      // The mode is always saved, but the other fields only while enabled, and nulls and a zero
      // port are skipped, so turning the proxy off leaves earlier saved host and credentials in
      // place.
      if (isProxyEnabled()) {
        if (proxyHost != null) {
          appInfo.saveProperty("http.proxyHost", proxyHost);
        }
        if (proxyPort != 0) {
          appInfo.saveProperty("http.proxyPort", Integer.toString(proxyPort));
        }
        if (proxyUser != null) {
          appInfo.saveProperty("http.proxyUser", proxyUser);
        }
        if (proxyPassword != null) {
          appInfo.saveProperty("http.proxyPassword", proxyPassword);
        }
      }
    } catch (Throwable e) {
      // Any throwable leaves unchanged, so an IOException from saveProperty reaches the caller as
      // itself.
      throw rethrowUnchecked(e);
    }
  }

  public void setProxy(boolean useProxy, String proxyHost, int proxyPort, String proxyUser, String proxyPassword) throws IOException {
    setUseProxy(useProxy);
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
    this.proxyUser = proxyUser;
    this.proxyPassword = proxyPassword;
    save();
  }

  public ProxySettings2 withAddress(InetSocketAddress address) {
    try {
      // The shallow copy keeps mode, credentials and appInfo; only host and port are replaced, and
      // this object is neither changed nor saved.
      ProxySettings2 res = (ProxySettings2) super.clone();
      res.proxyHost = address.getHostName();
      res.proxyPort = address.getPort();
      return res;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public Proxy buildProxy() {
    if (isProxyEnabled() && proxyHost != null) {
      // Each call replaces the JVM-wide default Authenticator with one for this user and password,
      // which affects every later authenticated connection in the process.
      Authenticator.setDefault(new ProxyAuthenticator(proxyUser, proxyPassword));
      return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
    } else {
      // When the proxy is off or has no host, connections go direct.
      return Proxy.NO_PROXY;
    }
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
