package uy.ub.agesic.fd.application;

import java.io.IOException;

import javafx.application.Application;
import javafx.stage.Stage;

import uy.ub.agesic.fd.holder.StageHolder;
import uy.ub.agesic.fd.utils.StageUtil;

/**
 * The program's start: shows the device selection on the main stage.
 */
public class AppViewer extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) throws IOException {
        StageHolder.getInstance().setStage(stage);
        StageUtil.mostrar(stage, "SeleccionDispositivoFirma");
    }

    /**
     * Opens the address in the system's browser.
     */
    public void openBrowser(String url) {
        getHostServices().showDocument(url);
    }
}
