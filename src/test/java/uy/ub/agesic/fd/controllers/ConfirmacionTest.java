/*
 * Opens the confirmation screen in a new window, as the signing step does, after filling the
 * shared ProcesoHolder with two signed files, a directory, a current file and an empty process.
 * The tests check the list of names, which buttons show for a local or an external process, the
 * texts that follow from the signer counts, and that signing with another device empties the
 * holder and returns to the start screen.
 */
package uy.ub.agesic.fd.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uy.ub.agesic.fd.FxSoporte.*;

import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.text.Text;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uy.ub.agesic.fd.dto.ProcesoDTO;
import uy.ub.agesic.fd.holder.ProcesoHolder;
import uy.ub.agesic.fd.utils.SofisFile;
import uy.ub.agesic.fd.utils.StageUtil;

class ConfirmacionTest {

    /**
     * The holder outlives each test, so iniciar must set every field the screen reads; otherwise
     * values from an earlier test leak in.
     */
    private final ProcesoHolder holder = ProcesoHolder.getInstance();
    private Parent raiz;

    @BeforeEach
    void iniciar() throws Exception {
        reiniciar();
        holder.setSofisFilesSigned(List.of(new SofisFile("contrato.pdf"), new SofisFile("acta.xml")));
        holder.setDirectorySignedFiles(System.getProperty("java.io.tmpdir"));
        holder.setSofisFile(new SofisFile("contrato.pdf"));
        holder.setProceso(new ProcesoDTO());
        // A null sistema makes the process local for UtilsValidation.
        holder.setParemeterSistema(null);
        holder.setRequiereCargarImg(false);
    }

    /** Opens the screen as the signing step does. */
    private void abrir() throws Exception {
        // open ignores its event, so an ActionEvent with no source is enough.
        enFx(() -> { new StageUtil().open(new ActionEvent(), "Confirmacion"); return null; });
        raiz = ventana("confirmacion").getScene().getRoot();
    }

    private Node nodo(String id) {
        return raiz.lookup("#" + id);
    }

    @Test
    void laListaMuestraLosArchivosFirmados() throws Exception {
        abrir();
        // CSS and layout must run first so the list has built its cells; only then does lookupAll
        // find their labels.
        List<String> nombres = enFx(() -> { raiz.applyCss(); raiz.layout(); return raiz.lookup("#listFilesSigned").lookupAll(".label").stream()
                .map(n -> ((Label) n).getText()).collect(Collectors.toList()); });
        assertEquals(List.of("contrato.pdf", "acta.xml"), nombres);
        assertTrue(nodo("btnVerArchivos").isVisible());
        assertFalse(nodo("btnFirmarMas").isVisible());
    }

    @Test
    void procesoExternoOcultaBotonesYOfreceOtroFirmanteSegunLosConteos() throws Exception {
        String otroFirmante = ResourceBundle.getBundle("mensajes").getString("MGS_OTRO_FIRMANTE");
        holder.setParemeterSistema("SISTEMA");
        // Two signers and one signature applied: one more signer is expected, so btnFirmarMas
        // shows with the other-signer text.
        holder.getProceso().setCantidadFirmantes(2);
        holder.getProceso().setCatidadFirmasAplicadas(1);
        // With requiereCargarImg set, the screen is expected to show the image-not-found text.
        holder.setRequiereCargarImg(true);
        abrir();
        assertFalse(nodo("btnFirmaOtro").isVisible());
        assertFalse(nodo("btnVerArchivos").isVisible());
        assertTrue(nodo("btnFirmarMas").isVisible());
        assertEquals(otroFirmante, ((Text) nodo("textOtroFirmante")).getText());
        assertEquals(ResourceBundle.getBundle("mensajes").getString("MGS_IMAGEN_NO_FOUND"),
                ((Text) nodo("textNoFoundImg")).getText());

        // Closed and reopened with applied raised to 2, equal to the signers: no one else is
        // expected, so the button hides and the text is empty.
        cerrarVentanas();
        holder.getProceso().setCatidadFirmasAplicadas(2);
        abrir();
        assertFalse(nodo("btnFirmarMas").isVisible());
        assertEquals("", ((Text) nodo("textOtroFirmante")).getText());
    }

    @Test
    void firmarConOtroDispositivoLimpiaElHolderYVuelveALaSeleccion() throws Exception {
        abrir();
        enFx(() -> { ((Button) nodo("btnFirmaOtro")).fire(); return null; });

        assertNull(ventana("confirmacion"));
        // Each holder field the screen showed is expected back at null.
        assertNull(holder.getSofisFile());
        assertNull(holder.getSofisFilesSigned());
        assertNull(holder.getProceso());
        assertNotNull(ventana("main"));
    }
}
