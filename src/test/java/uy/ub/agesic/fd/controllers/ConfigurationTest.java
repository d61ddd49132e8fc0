/*
 * Drives the configuration dialog as a user does, opening it from the start screen, with windows,
 * Preferences and SoftHSM2 reset before each test. The tests check that opening fills the fields
 * from stored Preferences, that accepting writes the edited values back and closes the dialog,
 * that cancelling writes nothing, and that a cédula driver saved here is the one the start
 * screen's next scan uses.
 */
package uy.ub.agesic.fd.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uy.ub.agesic.fd.FxSoporte.*;
import static uy.ub.agesic.fd.config.AppletParams.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {

    private Preferences prefs;
    private Parent raiz;

    @BeforeEach
    void iniciar() throws Exception {
        // reiniciar hands back the cleared Preferences node that the dialog and
        // ConfigurationUtil.getDriverPath both read, so values put here are what the dialog sees.
        prefs = reiniciar();
    }

    /** Opens the dialog the way a user does: Configuración on the start screen. */
    private void abrir() throws Exception {
        Parent inicio = arrancarPrograma();
        enFx(() -> { ((Button) inicio.lookup("#btnProxy")).fire(); return null; });
        // ventana matches the root's fx:id and returns null when the dialog did not open, which
        // assertNotNull then reports.
        Stage dialogo = ventana("configuration");
        assertNotNull(dialogo);
        raiz = dialogo.getScene().getRoot();
    }

    private TextField campo(String id) {
        return (TextField) raiz.lookup("#" + id);
    }

    private void pulsar(String id) throws Exception {
        enFx(() -> { ((Button) raiz.lookup("#" + id)).fire(); return null; });
    }

    @Test
    void abrirMuestraLoGuardadoYBorrarLaImagenGuardaVacio(@TempDir Path dir) throws Exception {
        Path imagen = dir.resolve("firma.png");
        // 40 px wide so the width check tells the stored image apart from the 16-px image the test
        // expects after deletion.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", imagen.toFile());
        prefs.put(HOST, "proxy.local");
        prefs.put(PORT, "3128");
        prefs.put(USER, "ana");
        prefs.put(PASS, "secreta");
        prefs.putBoolean(AUTORIZO_ENVIO_ESTADISTICAS, true);
        prefs.put(PATH_DRIVER_TOKEN_CORREO, "/drivers/correo.so");
        prefs.put(IMAGE_SIGN_URI, imagen.toString());

        abrir();

        assertEquals("proxy.local", campo("txfHost").getText());
        assertEquals("3128", campo("txfPort").getText());
        assertEquals("ana", campo("txfUser").getText());
        assertEquals("secreta", campo("txfPass").getText());
        assertTrue(((CheckBox) raiz.lookup("#cbxAutorizoEnvioEstadisticas")).isSelected());
        assertEquals("/drivers/correo.so", campo("txfDriverTokenCorreo").getText());
        // A driver with nothing stored is expected as an empty field, not null.
        assertEquals("", campo("txfDriverCedula").getText());
        assertEquals(40, ((ImageView) raiz.lookup("#imageSign")).getImage().getWidth());
        assertEquals("Imagen (500 kb, 400 x 250 px)", ((Label) raiz.lookup("#lblImagen")).getText());

        pulsar("btnDeleteImageSign");
        assertEquals(16, ((ImageView) raiz.lookup("#imageSign")).getImage().getWidth());
        // Enter on the accept button is expected to act like a click.
        enFx(() -> { enter(raiz.lookup("#btnAceptar")); return null; });
        assertNull(ventana("configuration"));
        // Deletion is expected to store an empty string rather than remove the key; a removed key
        // would return the null default.
        assertEquals("", prefs.get(IMAGE_SIGN_URI, null));
    }

    @Test
    void aceptarGuardaLoEditadoYUsaElDriverEnElEscaneo() throws Exception {
        abrir();
        enFx(() -> {
            campo("txfHost").setText("10.0.0.1");
            campo("txfPort").setText("8080");
            // The port field is expected to refuse the appended non-digit, so 8080 is what gets
            // saved.
            campo("txfPort").appendText("x");
            campo("txfUser").setText("juan");
            campo("txfPass").setText("clave");
            campo("txfDriverCedula").setText(SOFTHSM);
            campo("txfDriverTokenAbitab").setText("/drivers/abitab.so");
            ((CheckBox) raiz.lookup("#cbxAutorizoEnvioEstadisticas")).setSelected(true);
            return null;
        });
        // The delete button is expected to clear the typed driver, which is then saved as an empty
        // string.
        pulsar("btnDeleteTokenAbitab");
        pulsar("btnAceptar");

        assertNull(ventana("configuration"));
        assertEquals("10.0.0.1", prefs.get(HOST, null));
        assertEquals("8080", prefs.get(PORT, null));
        assertEquals("juan", prefs.get(USER, null));
        assertEquals("clave", prefs.get(PASS, null));
        assertTrue(prefs.getBoolean(AUTORIZO_ENVIO_ESTADISTICAS, false));
        assertEquals(SOFTHSM, prefs.get(PATH_DRIVER_CEDULA, null));
        assertEquals("", prefs.get(PATH_DRIVER_TOKEN_ABITAB, null));

        // The start screen stays open behind the dialog. With the cédula driver pointing at the
        // SoftHSM2 module and no token initialised after reiniciar, the rescan is expected to
        // report the device disconnected.
        Parent inicio = ventana("main").getScene().getRoot();
        enFx(() -> { ((Button) inicio.lookup("#btnActualizar")).fire(); return null; });
        assertEquals(ResourceBundle.getBundle("mensajes").getString("DEV-DISCONECTED"),
                ((Text) inicio.lookup("#lblEstadoCedula")).getText());
    }

    @Test
    void cancelarNoGuardaNada() throws Exception {
        prefs.put(HOST, "original");
        abrir();
        enFx(() -> {
            campo("txfHost").setText("cambiado");
            // Enter on cancel closes the dialog and keeps the typed host out of Preferences.
            enter(raiz.lookup("#btnCancelar"));
            return null;
        });

        assertNull(ventana("configuration"));
        assertEquals("original", prefs.get(HOST, null));
        // A key never stored stays absent, so cancel wrote no field at all.
        assertNull(prefs.get(PORT, null));
    }
}
