/*
 * Holds string constants used as lookup keys for settings, plus a few fixed values; the class has
 * no behaviour and cannot be instantiated. In the configuration controller, PREFERENCES names a
 * user Preferences node. HOST, PORT, USER, PASS, AUTORIZO_ENVIO_ESTADISTICAS, the PATH_DRIVER_
 * keys and IMAGE_SIGN_URI are keys inside that node, while IMAGE_SIGN_NAME is a file name rather
 * than a key. Callers bring the constants in with a static wildcard import, so renaming or
 * removing one changes the unqualified names those classes compile against.
 */
package uy.ub.agesic.fd.config;

public class AppletParams {

    /**
     * Private and empty so no instance can be made; every member of the class is static.
     */
    private AppletParams() {
    }

    /**
     * Final and fixed at false, so this switch cannot be turned on at runtime; changing it means
     * editing and rebuilding this class.
     */
    public static final Boolean ACTIVAR_P12 = false;

    /**
     * Each value is the literal key that is looked up, so the string, not the constant's name, is
     * what has to match wherever the parameters come from.
     */
    public final static String PARAM_CODIGO_SEGURIDAD       = "CODIGO_SEGURIDAD";
    public final static String PARAM_ID_TRANSACCION         = "ID_TRANSACCION";
    public final static String PARAM_METODO_FIRMA           = "METODO_FIRMA";
    public final static String PARAM_UPDATE_URL             = "UPDATE_URL";
    /**
     * PARAM_TIPO_DOCUMENTOS and PARAM_TIPO_DOCUMENTO below hold the same string, so both read the
     * same key and one value answers to both names.
     */
    public final static String PARAM_TIPO_DOCUMENTOS        = "TIPO_DOCUMENTO";
    public final static String PARAM_USER_DATA              = "USER_DATA";
    public final static String PARAM_DOCUMENTO_VISIBLE      = "DOCUMENTO_VISIBLE";
    public final static String PARAM_LOCALE                 = "LOCALE";
    public final static String PARAM_USUARIO_DOCUMENTO      = "USUARIO_DOCUMENTO";
    public final static String PARAM_USUARIO_DOCUMENTO_FIRMADO = "USUARIO_DOCUMENTO_FIRMADO";
    public final static String PARAM_URL_OK_POST            = "URL_OK_POST";
    public final static String PARAM_TIPO_FIRMA             = "TIPO_FIRMA";
    public final static String PARAM_ARCHIVO_HABILITADO     = "ARCHIVO_HABILITADO";

    public final static String PARAM_VALIDAR_CODIGO_SEGURIDAD = "VALIDAR_CODIGO_SEGURIDAD";
    public final static String PARAM_TIPO_DOCUMENTO         = "TIPO_DOCUMENTO";
    public final static String PARAM_AGESIC_FIRMA_WS        = "AGESIC_FIRMA_WS";
    public final static String PARAM_TSA_ENABLED            = "TSA_ENABLED";
    public final static String PARAM_STORE                  = "STORE";
    public static final String PARAM_TSA_URL                = "TSA_URL";
    public static final String PARAM_TSA_USER               = "TSA_USER";
    public static final String PARAM_TSA_PASS               = "TSA_PASSWORD";

    public static final String PARAM_OCSP_ENABLED           = "OCSP_ENABLED";
    public static final String PARAM_OCSP_DEFAULT_URL       = "OCSP_DEFAULT_URL";
    public static final String PARAM_CA_ROOT_VALIDATION_ENABLE = "CA_ROOT_VALIDATION_ENABLE";
    public static final String PARAM_KEYSTORE_TRUSTORE_PASS= "KEYSTORE_TRUSTORE_PASS";
    public static final String KEYSTORE_TRUSTORE_NAME = "KEYSTORE_TRUSTORE_NAME";
    public static final String PARAM_USER_VALIDATION_ENABLE = "USER_VALIDATION_ENABLE";
    public final static String PARAM_CRL_ENABLED            = "CRL_ENABLED";
    public static final String PARAM_CRL_DEFAULT_URL        = "CRL_DEFAULT_URL";
    public static final String PARAM_MTOM                   = "MTOM";
    public static final String PARAM_LOGGING_HANDLER        = "LOGGING_HANDLER";
    public static final String PARAM_PDFSIGNATURE_APPEARANCE_ENABLED = "PDFSIGNATURE_APPEARANCE_ENABLED";
    public static final String PARAM_WS_REQUEST_TIMEOUT     = "WS_REQUEST_TIMEOUT";
    public static final String PARAM_WS_CONNECT_TIMEOUT     = "WS_CONNECT_TIMEOUT";
    public static final String PARAM_SHOW_CONTINUE          = "SHOW_CONTINUE";
    public static final String PARAM_SHOW_CLOSE             = "SHOW_CLOSE";
    public static final String PARAM_AUTO_CONTINUE          = "AUTO_CONTINUE";


    /**
     * Each key is a stem plus a platform suffix (_WIN, _LIN or _MAC), and the last stem has only
     * _WIN and _LIN. The LIB_ prefix keeps these strings distinct from the same stems in the next
     * group.
     */
    public static final String PARAM_LIB_ALADDIN_WIN = "LIB_ALADDIN_WIN";
    public static final String PARAM_LIB_ALADDIN_LIN = "LIB_ALADDIN_LIN";
    public static final String PARAM_LIB_ALADDIN_MAC = "LIB_ALADDIN_MAC";
    public static final String PARAM_LIB_SAFENET_WIN = "LIB_SAFENET_WIN";
    public static final String PARAM_LIB_SAFENET_LIN = "LIB_SAFENET_LIN";
    public static final String PARAM_LIB_SAFENET_MAC = "LIB_SAFENET_MAC";
    public static final String PARAM_LIB_EPASS2003_WIN = "LIB_EPASS2003_WIN";
    public static final String PARAM_LIB_EPASS2003_LIN = "LIB_EPASS2003_LIN";
    public static final String PARAM_LIB_EPASS2003_MAC = "LIB_EPASS2003_MAC";
    public static final String PARAM_LIB_EPASS3003_WIN = "LIB_EPASS3003_WIN";
    public static final String PARAM_LIB_EPASS3003_LIN = "LIB_EPASS3003_LIN";
    public static final String PARAM_LIB_EPASS3003_MAC = "LIB_EPASS3003_MAC";
    public static final String PARAM_LIB_GEMALTO_WIN = "LIB_GEMALTO_WIN";
    public static final String PARAM_LIB_GEMALTO_LIN = "LIB_GEMALTO_LIN";


    /**
     * Same stems and suffixes as the LIB_ group above without the prefix, so no string in this
     * group equals one in that group.
     */
    public static final String PARAM_ALADDIN_WIN = "ALADDIN_WIN";
    public static final String PARAM_ALADDIN_LIN = "ALADDIN_LIN";
    public static final String PARAM_ALADDIN_MAC = "ALADDIN_MAC";
    public static final String PARAM_SAFENET_WIN = "SAFENET_WIN";
    public static final String PARAM_SAFENET_LIN = "SAFENET_LIN";
    public static final String PARAM_SAFENET_MAC = "SAFENET_MAC";
    public static final String PARAM_EPASS2003_WIN = "EPASS2003_WIN";
    public static final String PARAM_EPASS2003_LIN = "EPASS2003_LIN";
    public static final String PARAM_EPASS2003_MAC = "EPASS2003_MAC";
    public static final String PARAM_EPASS3003_WIN = "EPASS3003_WIN";
    public static final String PARAM_EPASS3003_LIN = "EPASS3003_LIN";
    public static final String PARAM_EPASS3003_MAC = "EPASS3003_MAC";
    public static final String PARAM_GEMALTO_WIN = "GEMALTO_WIN";
    public static final String PARAM_GEMALTO_LIN = "GEMALTO_LIN";

    public static final String PARAM_IMAGE_ORG = "IMAGE_ORG";
    public static final String PARAM_IMAGE_AGESIC = "IMAGE_AGESIC";
    public static final String PARAM_IMAGE_AGESIC_ORG_W = "IMAGE_AGESIC_ORG_W";
    public static final String PARAM_IMAGE_AGESIC_ORG_H = "IMAGE_AGESIC_ORG_H";

    public static final String FIRMAGUBUY_URL = "FIRMAGUBUY_URL";

    /**
     * The four values here are identical to their constant names.
     */
    public static final String VERSION = "VERSION";
    public static final String WINDOWS = "WINDOWS";
    public static final String LINUX = "LINUX";
    public static final String MAC = "MAC";

    /** configuracion del proxy */
    public static final String PREFERENCES = "PREFERENCES";
    /**
     * Keys inside the PREFERENCES node for the proxy settings. The controller stores each one as
     * the raw text of its field, so PORT may hold an empty string and PASS holds exactly what was
     * typed.
     */
    public static final String HOST = "HOST";
    public static final String PORT = "PORT";
    public static final String USER = "USER";
    public static final String PASS = "PASS";    
    /** estadisticas */
    public static final String AUTORIZO_ENVIO_ESTADISTICAS = "AUTORIZO_ENVIO_ESTADISTICAS";
    /**
     * Sits beside AUTORIZO_ENVIO_ESTADISTICAS, which the controller stores as a boolean that reads
     * as false when absent.
     */
    public static final String YA_INGRESO_RESPUESTA_ESTADISTICAS = "YA_INGRESO_RESPUESTA_ESTADISTICAS";
    public static final String ESTADISTICAS_PENDIENTES = "ESTADISTICAS_PENDIENTES";

    /**
     * Keys holding the absolute path of a native driver file picked in the configuration dialog;
     * an empty string means no driver is set.
     */
    public static final String PATH_DRIVER_CEDULA = "PATH_DRIVER_CEDULA";
    public static final String PATH_DRIVER_TOKEN_ABITAB = "PATH_DRIVER_TOKEN_ABITAB";
    public static final String PATH_DRIVER_TOKEN_CORREO = "PATH_DRIVER_TOKEN_CORREO";

    public static final String FIRMAGUBUY_ESTADISTICA_URL = "FIRMAGUBUY_ESTADISTICA_URL";

    /**
     * Key whose value is the path of the copied signature image, or an empty string after the
     * image has been removed.
     */
    public static final String IMAGE_SIGN_URI = "IMAGE_SIGN_URI";
    /**
     * Not a key: the fixed name the copied signature image is written under, so each new image
     * replaces the previous copy. The controller encodes it as PNG, matching the extension.
     */
    public static final String IMAGE_SIGN_NAME = "imagen-firma.png";
}
