package uy.ub.agesic.fd.application;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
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
        Parent root = FXMLLoader.load(AppViewer.class.getResource(StageUtil.VIEW_PATH + "SeleccionDispositivoFirma.fxml"));
        stage.setScene(new Scene(root));
        stage.show();
    }

    /**
     * Opens the address in the system's browser.
     */
    public void openBrowser(String url) {
        getHostServices().showDocument(url);
    }
}
