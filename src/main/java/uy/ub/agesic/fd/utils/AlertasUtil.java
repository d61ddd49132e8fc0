/*
 * The three public methods differ only in alert type and header, which only the error alert sets;
 * each goes through mostrar, whose showAndWait blocks the caller until the user closes the alert
 * and must run on the JavaFX thread.
 */
package uy.ub.agesic.fd.utils;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;

/**
 * Shows the program's alerts and waits for the user to close them.
 */
public class AlertasUtil {

    public void displayAlertInfo(String texto) {
        mostrar(AlertType.INFORMATION, null, texto);
    }

    public void displayAlertWarning(String texto) {
        mostrar(AlertType.WARNING, null, texto);
    }

    public void displayAlertError(String encabezado, String texto) {
        mostrar(AlertType.ERROR, encabezado, texto);
    }

    private void mostrar(AlertType tipo, String encabezado, String texto) {
        Alert alert = new Alert(tipo);
        alert.setHeaderText(encabezado);
        alert.setContentText(texto);
        alert.showAndWait();
    }
}
