package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Waehlt ein Selektionspanel aus und aktiviert danach das Eingabefeld.
 */
 class SelectionEnablerListener extends SelectionAdapter {
  /** Der Controller verwaltet die Abhaengigkeiten der einzelnen UI-Componenten */
  final DialogController controller;

  /** Selektionspanel */
  private final AvatarIconChooser section;

  /** Enthaelt die folgenden Controls */
  private final Composite container;

  /** Erzeugt einen neuen Listener, welcher sensitiv auf eine Auswahl reagiert.
   * 
   * @param controller Verwaltet mehrere Selektionspanels 
   * @param section Darzustellender Panel
   * @param container Container des Panels
   */
  SelectionEnablerListener(DialogController controller, AvatarIconChooser section, Composite container) {
    this.controller = controller;
    this.section = section;
    this.container = container;
  }

  /** {@inheritDoc} */
  @Override
  public void widgetSelected(SelectionEvent event) {
    // The chooser is selected before the input field is enabled and focused, so the field acts for
    // the panel that was just chosen.
    controller.chooseIconFile(section, container);
    controller.getMainPanel().getOkButton().setEnabled(true);
    controller.getMainPanel().getOkButton().setFocus();
  }

  /** {@inheritDoc} */
  @Override
  public void widgetDefaultSelected(SelectionEvent event) {}
}
