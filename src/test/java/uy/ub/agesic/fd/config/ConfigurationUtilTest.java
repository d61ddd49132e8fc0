package uy.ub.agesic.fd.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

import uy.ub.agesic.fd.FxSoporte;

class ConfigurationUtilTest {

    @Test
    void getDriverPathPonePrimeroElDriverElegidoParaElGrupoDelDispositivo() throws Exception {
        Preferences prefs = FxSoporte.prefsLimpias();
        HashMap<String, String> opciones = new HashMap<>();
        opciones.put("SAFENET_LIN", "/lib/safenet.so");
        opciones.put("EPASS2003_LIN", "");
        ConfigurationUtil cfg = new ConfigurationUtil(opciones);

        assertEquals("/lib/safenet.so", cfg.getDriverPath("SAFENET", "SAFENET_LIN"));
        assertEquals("", cfg.getDriverPath("EPASS2003", "EPASS2003_LIN"));

        prefs.put(AppletParams.PATH_DRIVER_TOKEN_ABITAB, "/elegido/abitab.so");
        prefs.put(AppletParams.PATH_DRIVER_TOKEN_CORREO, "/elegido/correo.so");
        assertEquals("/elegido/abitab.so;/lib/safenet.so", cfg.getDriverPath("safenet", "SAFENET_LIN"));
        assertEquals("/elegido/correo.so", cfg.getDriverPath("EPASS2003", "EPASS2003_LIN"));
        assertEquals(cfg.getValue("GEMALTO_LIN"), cfg.getDriverPath("GEMALTO", "GEMALTO_LIN"));
    }
}
