/*
 * Reads the shipped properties resource once, in the constructor, and answers each lookup from the
 * opciones map first and the file second. getDriverPath builds on that: perteneceA finds which
 * device group's setting lists the device, the driver stored in the user's Preferences for that
 * group comes first, and the setting under the given key follows, joined with ';'.
 */
package uy.ub.agesic.fd.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import uy.ub.agesic.fd.application.AppViewer;

/**
 * The program's settings: the properties file shipped with it, where a value in opciones takes
 * the place of the file's.
 */
public class ConfigurationUtil {

    private static final Logger logger = Logger.getLogger(AppViewer.class.getName());
    private static final String ARCHIVO_CONFIGURACION = "/configuracion.properties";

    private final HashMap<String, String> opciones;
    private final Properties propiedades = new Properties();

    public ConfigurationUtil(HashMap<String, String> opciones) {
        this.opciones = opciones;
        // An IOException while reading is only logged; the properties then stay empty and getValue
        // answers from opciones alone, else null.
        try (InputStream in = ConfigurationUtil.class.getResourceAsStream(ARCHIVO_CONFIGURACION)) {
            propiedades.load(in);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "No se pudo leer " + ARCHIVO_CONFIGURACION, ex);
        }
    }

    public Set<String> keySet() {
        return propiedades.stringPropertyNames();
    }

    public String getValue(String key) {
        // containsKey rather than a null check: a key mapped to null in opciones still hides the
        // file's value and returns null.
        if (opciones != null && opciones.containsKey(key)) {
            return opciones.get(key);
        }
        return propiedades.getProperty(key);
    }

    /**
     * Returns the ';'-separated driver candidates of a device: first the driver chosen in the
     * configuration dialog for the device's group, then the settings' value under key.
     */
    public String getDriverPath(String dispositivo, String key) {
        Preferences prefs = Preferences.userRoot().node(AppletParams.PREFERENCES);
        StringJoiner paths = new StringJoiner(";");
        String elegido = "";
        // Groups are tried in this order and the first that lists the device wins; a device in no
        // group leaves elegido empty, so only the settings' value is used.
        if (perteneceA(dispositivo, "DISPOSITIVOS_CEDULA")) {
            elegido = prefs.get(AppletParams.PATH_DRIVER_CEDULA, "");
        } else if (perteneceA(dispositivo, "DISPOSITIVOS_ABITAB")) {
            elegido = prefs.get(AppletParams.PATH_DRIVER_TOKEN_ABITAB, "");
        } else if (perteneceA(dispositivo, "DISPOSITIVOS_CORREO")) {
            elegido = prefs.get(AppletParams.PATH_DRIVER_TOKEN_CORREO, "");
        }
        if (!elegido.isEmpty()) {
            paths.add(elegido);
        }
        String delArchivo = getValue(key);
        // Example: a device in the cédula group with stored driver /a.so and setting /b.so;/c.so
        // gives /a.so;/b.so;/c.so; with neither, the result is empty.
        if (delArchivo != null && !delArchivo.isEmpty()) {
            paths.add(delArchivo);
        }
        return paths.toString();
    }

    private boolean perteneceA(String dispositivo, String grupo) {
        String lista = getValue(grupo);
        if (lista == null) {
            return false;
        }
        // Names are trimmed and compared ignoring case, so a group set to "X; y" matches device
        // "Y".
        for (String nombre : lista.split(";")) {
            if (nombre.trim().equalsIgnoreCase(dispositivo)) {
                return true;
            }
        }
        return false;
    }
}
