package uy.ub.agesic.fd;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import uy.ub.agesic.fd.application.AppViewer;
import uy.ub.agesic.fd.config.AppletParams;

/**
 * Test helpers: the JavaFX thread, alerts, windows, Preferences and the SoftHSM2 device.
 */
public final class FxSoporte {

    public static final String SOFTHSM = "/usr/lib/softhsm/libsofthsm2.so";
    private static final Path DIR_HSM = Paths.get(System.getenv("SOFTHSM2_CONF")).getParent();

    static {
        Platform.startup(() -> { });
        Platform.setImplicitExit(false);
    }

    private FxSoporte() {
    }

    public static <T> T enFx(Callable<T> tarea) throws Exception {
        FutureTask<T> futuro = new FutureTask<>(tarea);
        Platform.runLater(futuro);
        return futuro.get(30, TimeUnit.SECONDS);
    }

    public static void enter(Node nodo) {
        Event.fireEvent(nodo, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
    }

    /** Waits for an alert, closes it with its OK button and returns its text. */
    public static String cerrarAlerta() throws Exception {
        for (int i = 0; i < 300; i++) {
            String texto = enFx(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.getScene() != null && w.getScene().getRoot() instanceof DialogPane) {
                        DialogPane pane = (DialogPane) w.getScene().getRoot();
                        String contenido = pane.getContentText();
                        ((javafx.scene.control.Button) pane.lookupButton(ButtonType.OK)).fire();
                        return contenido;
                    }
                }
                return null;
            });
            if (texto != null) {
                return texto;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no se mostró ninguna alerta");
    }

    /** The showing window whose view's root has this fx:id, or null. */
    public static Stage ventana(String idRaiz) throws Exception {
        return enFx(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getScene() != null && idRaiz.equals(w.getScene().getRoot().getId())) {
                    return (Stage) w;
                }
            }
            return null;
        });
    }

    public static void cerrarVentanas() throws Exception {
        enFx(() -> { new ArrayList<>(Window.getWindows()).forEach(Window::hide); return null; });
    }

    /** A clean start for a screen test: no windows, empty Preferences, an empty SoftHSM2. */
    public static Preferences reiniciar() throws Exception {
        cerrarVentanas();
        Preferences prefs = prefsLimpias();
        hsmVacio();
        return prefs;
    }

    /** Starts the program as its start command does and returns the start screen's root. */
    public static Parent arrancarPrograma() throws Exception {
        return enFx(() -> {
            Stage stage = new Stage();
            new AppViewer().start(stage);
            return stage.getScene().getRoot();
        });
    }

    public static Preferences prefsLimpias() throws Exception {
        Preferences prefs = Preferences.userRoot().node(AppletParams.PREFERENCES);
        prefs.clear();
        return prefs;
    }

    /** A new, empty SoftHSM2 token directory, at the config that SOFTHSM2_CONF names. */
    public static void hsmVacio() throws Exception {
        Files.createDirectories(DIR_HSM);
        Path tokens = Files.createTempDirectory(DIR_HSM, "tokens-");
        Files.writeString(Paths.get(System.getenv("SOFTHSM2_CONF")),
                "directories.tokendir = " + tokens + "\nobjectstore.backend = file\nlog.level = ERROR\n");
    }

    public static void hsmIniciarToken() throws Exception {
        Process p = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "prueba",
                "--pin", "1234", "--so-pin", "5678").inheritIO().start();
        if (p.waitFor() != 0) {
            throw new AssertionError("softhsm2-util falló");
        }
    }

    /**
     * A fresh copy of the SoftHSM2 module. SoftHSM2 reads its token directory once, when the
     * module is first initialised, and the JDK keeps a module loaded for the life of the JVM: a
     * new copy sees the directory as it is now.
     */
    public static String hsmModuloNuevo() throws Exception {
        Path copia = Files.createTempFile(DIR_HSM, "softhsm2-", ".so");
        Files.copy(Paths.get(SOFTHSM), copia, StandardCopyOption.REPLACE_EXISTING);
        return copia.toString();
    }
}
