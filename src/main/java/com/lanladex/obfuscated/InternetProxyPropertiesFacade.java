package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.rmi.exception.LocalConnectionException;

import java.io.IOException;

/**
 * Internes Model fuer den Internet Einstellungen Dialog.
 */
public class InternetProxyPropertiesFacade extends AbstractDialog {
  /** Ein Fehler, welcher beim Verbindungsaufbau aufgetreten ist */
  private LocalConnectionException connectionError;

  /** Referenz auf das Settings-Objekt */
  private final ProxySettings2 settings;

  /** Erzeugt ein neues Fassaden-Container mit der nachfolgenden Konfiguration
   * @param settings Bezug zum Settings Model
   */
  public InternetProxyPropertiesFacade(ProxySettings2 settings) {
    // Delegates with no connection error, so saving never has a pending error to mark as ignored.
    this(settings, null);
  }

  /** Erzeugt ein neues Fassaden-Container mit der nachfolgenden Konfiguration
   *
   * @param settings Bezug zum Settings Model
   * @param connectionError Ein Fehler, welcher beim Verbindungsaufbau aufgetreten ist
   */
  public InternetProxyPropertiesFacade(ProxySettings2 settings, LocalConnectionException connectionError) {
    // The feedback model is built before the fields are set because the superclass constructor
    // must run first; it does not depend on the settings.
    super(new FeedbackModel(
      DialogMessages.getMessage0(),
      DialogMessages.getCancel(),
      ButtonImages.getDialogImage()
    ));
    // Kept by reference, so the getters always reflect the current state of this settings object.
    this.settings = settings;
    // May be null; saveSettings checks for null before using it.
    this.connectionError = connectionError;
  }

  /** {@inheritDoc} */
  @Override
  public DialogDescription getHeader() {
    // Null means this dialog offers no help page.
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public String getTitle() {
    return LocalizedMessages.getString("InternetProxyPropertiesFacade.title");
  }

  /** Gibt die Textbeschreibung fuer die Einstellungen eines Proxys zurueck
   * @return Textbeschreibung
   */
  public String getDescription() {
    return LocalizedMessages.getString("InternetProxyPropertiesFacade.desc");
  }

  /** Gibt den Titeltext der Configurationsoptionen zurueck
   * @return Optionen des Proxys
   */
  public String getSettingsLabel() {
    return LocalizedMessages.getString("InternetProxyPropertiesFacade.settings");
  }

  /** Gibt zurueck, ob derzeit ein Proxy verwendet werden muss
   * @return true wenn eine Proxy Nutzbar ist, false wenn nicht
   */
  public boolean isProxyEnabled() {
    return settings.isProxyEnabled();
  }

  /** Gibt den Rahmentext fuer die Checkbox zurueck
   * @return Textbeschreibung
   */
  public String getUseProxyLabel() {
    return LocalizedMessages.getString("InternetProxyPropertiesFacade.1");
  }

  /** Gibt den aktuell hinterlegten Proxy Hostnamen zurueck
   * @return Hostname
   */
  public String getProxyHost() {
    // Never returns null, so a text field can take the value directly.
    return nullToEmpty(settings.getProxyHost());
  }

  /** Gibt die Beschreibung für das Hostfeld zurück
   * @return Textbeschreibung
   */
  public String getHostLabel() {
    return LocalizedMessages.getString("InternetProxyPropertiesFacade.2");
  }

  /** Gibt den Port des Proxys zurueck, oder einen leeren String, wenn keiner gesetzt ist.
   * @return Port Nummer
   */
  public String getProxyPort() {
    // Zero or a negative value counts as "no port set".
    int port = settings.getProxyPort();
    // Example: 8080 becomes "8080"; 0 becomes "", so the field shows empty.
    return port > 0 ? String.valueOf(port) : "";
  }

  /** Gibt den Rahmentext fuer das Port-Feld zurueck
   * @return Textbeschreibung
   */
  public String getPortLabel() {
    return LocalizedMessages.getString("InternetProxyPropertiesFacade.3");
  }

  /** Gibt den Proxy-User zurueck, welche ebenfalls verwendet werden muss.
   * @return Username
   */
  public String getProxyUser() {
    // Never returns null.
    return nullToEmpty(settings.getProxyUser());
  }

  /** Gibt den Rahmen-Text für die Benutzer Id zurueck
   * @return Textbeschreibung
   */
  public String getUserLabel() {
    return LocalizedMessages.getString("InternetProxyPropertiesFacade.4");
  }

  /** Gibt das Passwort zurueck, welches gemeinsam mit dem Benutzernamen verwendet wird.
   * @return Benutzerpasswort
   */
  public String getProxyPassword() {
    // Never returns null.
    return nullToEmpty(settings.getProxyPassword());
  }

  /** Gibt die Texte fuer Benutzerpassword zurueck
   * @return Textbeschreibung
   */
  public String getPasswordLabel() {
    return LocalizedMessages.getString("InternetProxyPropertiesFacade.5");
  }

  /** Uebernimmt die uebergebenen Proxy-Einstellungen. Der Port wird nur
   * geprueft, wenn ein Proxy verwendet werden soll.
   *
   * @param proxyEnabled wenn true, ist es Sinnvoll einen Proxy zu verwenden.
   * @param proxyHost Hostname des Proxys, welcher verwendet werden soll
   * @param proxyPort Port auf welchen der Dienst erreichbar ist
   * @param proxyUser Benutzername fuer den Vebindungsaufbau
   * @param proxyPassword Passwort des Benutzers
   * @throws FeedbackException Wenn der Port nicht valide ist oder das
   * Speichern fehlschlaegt.
   */
  public void saveSettings(
    boolean proxyEnabled,
    String proxyHost,
    String proxyPort,
    String proxyUser,
    String proxyPassword
  ) throws FeedbackException {
    // Stays 0 when the proxy is disabled, so whatever text is in the port field is neither parsed
    // nor stored.
    int port = 0;

    if (proxyEnabled) {
      // Runs before anything is stored, so an invalid port leaves the settings unchanged.
      port = parsePort(proxyPort);
    }

    try {
      // All five values are passed in one call; the host, user and password are stored as given
      // even when the proxy is disabled.
      settings.setProxy(proxyEnabled, proxyHost, port, proxyUser, proxyPassword);

      // Wenn ein Connection Problem aufgetreten, so soll der erzeugte Fehler ignoriert werden.
      if (connectionError != null) {
        connectionError.ignore();
      }
    } catch (IOException ex) {
      // The IOException is kept as the cause; the connection error stays pending in this case.
      throw new FeedbackException(LocalizedMessages.getString("Error.InternetProxyPropertiesFacade.SaveFailed"), ex);
    }
  }

  /** Versucht den übergebenen String in eine Port Nummer umzuwandeln und
   * im Erfolgsfall zurueckzuliefern. Failed das parsen, so wird eine Fehlermeldung
   * Ausgegeben.
   *
   * @param str Kandidat zum parsen oder null
   * @return int Wert des Parameters
   * @throws FeedbackException Wenn der Parameter nicht valide ist
   */
  private int parsePort(String str) throws FeedbackException {
    try {
      // A null, empty or non-numeric string, or one with spaces, throws NumberFormatException here
      // and ends in the catch below.
      int port = Integer.parseInt(str);
      // Accepts 1 to 65535, the range of TCP ports. For example "0" and "65536" are rejected,
      // while "443" is returned as 443.
      if (port < 1 || port > 65535) {
        // Both failures produce the same message, with the raw input inserted into it.
        throw new FeedbackException(LocalizedMessages.getString("Error.InternetProxyPropertiesFacade.NoValidPort", str));
      }
      return port;
    } catch (NumberFormatException ex) {
      throw new FeedbackException(LocalizedMessages.getString("Error.InternetProxyPropertiesFacade.NoValidPort", str));
    }
  }

  /** Gibt AUF JEDEN FALL einen String zurueck. Ist der parameter null, so wird ein
   * Leerer String erzeugt.
   *
   * @param str Kandidat fuer das erzeugen/uebertragen eines Strings
   * @return Der selbe String wie übergeben, wenn er nicht null ist, sonst "".
   */
  private String nullToEmpty(String str) {
    return str == null ? "" : str;
  }
}
