/*
 * Starts the program and checks the start screen's device selection with SoftHSM2 as the cédula
 * driver: the status the scan shows, the alerts Aceptar gives and the step it leads to. It also
 * checks that loadFile reads a process file's five lines into ProcesoHolder.
 */
package uy.ub.agesic.fd.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static uy.ub.agesic.fd.FxSoporte.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.RadioButton;
import javafx.scene.text.Text;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uy.ub.agesic.fd.config.AppletParams;
import uy.ub.agesic.fd.enums.MetodoFirmaEnum;
import uy.ub.agesic.fd.holder.ProcesoHolder;

class SeleccionDispositivoFirmaTest {

    private static final ResourceBundle TEXTOS = ResourceBundle.getBundle("mensajes");
    private final ProcesoHolder holder = ProcesoHolder.getInstance();
    private Preferences prefs;
    private Parent raiz;

    @BeforeEach
    void iniciar() throws Exception {
        prefs = reiniciar();
        // Cleared so the null check after a refused Aceptar reflects this test, not an earlier
        // one.
        holder.setProceso(null);
    }

    private void arrancar() throws Exception {
        raiz = arrancarPrograma();
    }

    private <T> T nodo(String id) {
        @SuppressWarnings("unchecked")
        T n = (T) raiz.lookup("#" + id);
        return n;
    }

    private void assertEstado(String clave) {
        Text estado = nodo("lblEstadoCedula");
        Hyperlink link = nodo("linkDesSoftwareCedula");
        assertEquals(TEXTOS.getString(clave), estado.getText());
        // The download link is expected to be visible only in the not-available state.
        assertEquals(clave.equals("DEV-NOT-AVAILABLE"), link.isVisible());
    }

    @Test
    void escaneoMuestraLosTresEstadosYActualizarVuelveAEscanear() throws Exception {
        arrancar();
        // With Preferences cleared, no cédula driver is expected to load.
        assertEstado("DEV-NOT-AVAILABLE");

        // A module with an empty token directory loads but finds no token: disconnected.
        prefs.put(AppletParams.PATH_DRIVER_CEDULA, hsmModuloNuevo());
        enFx(() -> { ((Button) nodo("btnActualizar")).fire(); return null; });
        assertEstado("DEV-DISCONECTED");

        hsmIniciarToken();
        // A new copy again, so the module reads the token just made; the old copy would still see
        // none.
        prefs.put(AppletParams.PATH_DRIVER_CEDULA, hsmModuloNuevo());
        enFx(() -> { enter(nodo("btnActualizar")); return null; });
        assertEstado("DEV-CONNECTED");
    }

    @Test
    void aceptarAvisaSinSeleccionYSinTokenYAvanzaConDispositivoConectado() throws Exception {
        hsmIniciarToken();
        prefs.put(AppletParams.PATH_DRIVER_CEDULA, hsmModuloNuevo());
        arrancar();
        Button aceptar = nodo("btnAceptar");

        // runLater, not enFx: the alert blocks in showAndWait until closed, so enFx would wait on
        // it until its timeout, while cerrarAlerta closes it from this thread.
        Platform.runLater(aceptar::fire);
        assertEquals(TEXTOS.getString("MSG_SELECT_TIPO_DISPOSITIVO"), cerrarAlerta());

        // No driver is stored for the token group, so Aceptar is expected to warn, stay on the
        // start screen and leave proceso unset.
        enFx(() -> { ((RadioButton) nodo("rbTokenAbitab")).setSelected(true); return null; });
        Platform.runLater(aceptar::fire);
        assertEquals(TEXTOS.getString("MSG_LECTOR_O_DRIVER_NO_DISPONIBLE"), cerrarAlerta());
        assertNotNull(ventana("main"));
        assertNull(holder.getProceso());

        enFx(() -> { ((RadioButton) nodo("rbCedulaIdentidad")).setSelected(true); return null; });
        // enFx is fine here since no alert is expected; the chosen method is recorded and the next
        // screen opens.
        enFx(() -> { aceptar.fire(); return null; });
        assertNull(ventana("main"));
        assertEquals(MetodoFirmaEnum.CEDULA, holder.getProceso().getMetodoFirma());
        assertNotNull(ventana("dragAndDrop"));
    }

    @Test
    void loadFileCargaLosCincoValoresDelProceso(@TempDir Path dir) throws Exception {
        Path archivo = dir.resolve("proceso.firmagubuy");
        // Lines in order: identifier, password with surrounding spaces that are expected trimmed,
        // method constant name, URL, system.
        Files.writeString(archivo, "id-42\n clave \nTOKEN_CORREO\nhttps://localhost/proceso\nSISTEMA\n");

        new SeleccionDispositivoFirmaController().loadFile(archivo.toString());

        assertEquals("id-42", holder.getParemeterIdentifier());
        assertEquals("clave", holder.getParemeterPassword());
        assertEquals(MetodoFirmaEnum.TOKEN_CORREO, holder.getParemeterMetodo());
        assertEquals("https://localhost/proceso", holder.getParemeterUrl());
        assertEquals("SISTEMA", holder.getParemeterSistema());

        // A method line naming no constant must make loadFile throw IllegalArgumentException, even
        // with the last two lines absent.
        Files.writeString(archivo, "id\nclave\nNO_ES_METODO\n");
        assertThrows(IllegalArgumentException.class,
                () -> new SeleccionDispositivoFirmaController().loadFile(archivo.toString()));
    }
}
