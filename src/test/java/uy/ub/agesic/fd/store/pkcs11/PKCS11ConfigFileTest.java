/*
 * Tests how PKCS11ConfigFile.createConfigFile writes a PKCS#11 provider config. Each test first
 * resets the shared preferences through FxSoporte, because createConfigFile reads the driver path
 * from them. When the preference names the SoftHSM library, the file must contain name, library
 * and slot lines. When only missing libraries are offered, the result must be null.
 */
package uy.ub.agesic.fd.store.pkcs11;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import eu.bitwalker.useragentutils.UserAgent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uy.ub.agesic.fd.FxSoporte;
import uy.ub.agesic.fd.config.AppletParams;
import uy.ub.agesic.fd.config.ConfigurationUtil;
import uy.ub.agesic.fd.controllers.SeleccionDispositivoFirmaController;

class PKCS11ConfigFileTest {

    /**
     * Both tests pass the same user agent, taken from the controller, as the browser argument of
     * createConfigFile.
     */
    private final UserAgent agente = new SeleccionDispositivoFirmaController().getBrowserIfo();

    @Test
    void conElModuloSoftHsmEscribeNombreLibreriaYSlot(@TempDir Path dir) throws Exception {
        // The empty HSM token and the driver preference must both be set before createConfigFile
        // runs.
        FxSoporte.hsmVacio();
        FxSoporte.prefsLimpias().put(AppletParams.PATH_DRIVER_CEDULA, FxSoporte.SOFTHSM);
        Path cfg = dir.resolve("GEMALTO.cfg");

        assertNotNull(new PKCS11ConfigFile(new ConfigurationUtil(null)).createConfigFile(cfg.toString(), "GEMALTO", agente));

        List<String> lineas = Files.readAllLines(cfg);
        assertTrue(lineas.contains("name = GEMALTO"), lineas.toString());
        assertTrue(lineas.contains("library= " + FxSoporte.SOFTHSM), lineas.toString());
        // Any decimal slot number passes, since the test does not fix which slot is used.
        assertTrue(lineas.stream().anyMatch(l -> l.matches("slot= \\d+")), lineas.toString());
    }

    @Test
    void sinNingunDriverExistenteDevuelveNull(@TempDir Path dir) throws Exception {
        FxSoporte.prefsLimpias();
        HashMap<String, String> opciones = new HashMap<>();
        // Both candidate libraries, joined by ";", are paths in the empty temp directory, so
        // neither exists.
        opciones.put("GEMALTO_LIN", dir.resolve("no-existe.so") + ";" + dir.resolve("TAMPOCO.so"));

        assertNull(new PKCS11ConfigFile(new ConfigurationUtil(opciones))
                .createConfigFile(dir.resolve("GEMALTO.cfg").toString(), "GEMALTO", agente));
    }
}
