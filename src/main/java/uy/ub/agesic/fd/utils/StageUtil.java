package uy.ub.agesic.fd.utils;

import java.io.IOException;

import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import uy.ub.agesic.fd.holder.StageHolder;

/**
 * Opens the program's views in windows and closes the window an event came from.
 */
public class StageUtil {

    private static final String VIEW_PATH = "/uy/ub/agesic/fd/view/";

    public Stage getStage() {
        return StageHolder.getInstance().getStage();
    }

    public void close(Event event) {
        Node node = (Node) event.getSource();
        ((Stage) node.getScene().getWindow()).close();
    }

    /**
     * Shows the view in a new window. The event is not read, so one with no source will do.
     */
    public void open(Event event, String view) throws IOException {
        mostrar(new Stage(), view);
    }

    /**
     * Loads the view and shows it on the given stage.
     */
    public static void mostrar(Stage stage, String view) throws IOException {
        Parent root = FXMLLoader.load(StageUtil.class.getResource(VIEW_PATH + view + ".fxml"));
        stage.setScene(new Scene(root));
        stage.show();
    }

    public void openDialog(Event event, String view) throws IOException {
        open(event, view);
    }
}
