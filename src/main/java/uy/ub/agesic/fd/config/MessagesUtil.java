package uy.ub.agesic.fd.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * The program's texts: a resource bundle shipped with it, where a value in opciones takes the
 * place of the bundle's.
 */
public class MessagesUtil {

    private static final String BUNDLE = "mensajes";

    private final HashMap<String, String> opciones;
    private ResourceBundle bundle;

    public MessagesUtil(HashMap<String, String> opciones) {
        this.opciones = opciones;
        this.bundle = ResourceBundle.getBundle(BUNDLE);
    }

    public void setLocale(String locale) {
        bundle = ResourceBundle.getBundle(BUNDLE, new Locale(locale));
    }

    public Set<String> keySet() {
        return bundle.keySet();
    }

    public String getValue(String key) {
        if (opciones != null && opciones.containsKey(key)) {
            return opciones.get(key);
        }
        return bundle.containsKey(key) ? bundle.getString(key) : null;
    }
}
