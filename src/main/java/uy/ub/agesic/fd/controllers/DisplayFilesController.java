/*
 * Loads the DisplayFiles view onto the stage the caller passes, through StageUtil.mostrar. A
 * failure to load is only logged under AppViewer's logger name, so the stage keeps its old scene
 * and the caller is not told.
 */
package uy.ub.agesic.fd.controllers;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.stage.Stage;

import uy.ub.agesic.fd.application.AppViewer;
import uy.ub.agesic.fd.utils.StageUtil;

/**
 * Shows the files of the signing process on the given stage.
 */
public class DisplayFilesController {

    private static final Logger logger = Logger.getLogger(AppViewer.class.getName());

    public void initialize(Stage stage) {
        try {
            StageUtil.mostrar(stage, "DisplayFiles");
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "No se pudo mostrar DisplayFiles", ex);
        }
    }
}
