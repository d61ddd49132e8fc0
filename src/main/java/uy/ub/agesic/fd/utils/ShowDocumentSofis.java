package uy.ub.agesic.fd.utils;

import java.io.File;

import uy.ub.agesic.fd.application.AppViewer;

/**
 * Opens a file in the system's viewer for its type.
 */
public class ShowDocumentSofis {

    private ShowDocumentSofis() {
    }

    public static void showDocument(String path) {
        new AppViewer().openBrowser(new File(path).toURI().toString());
    }
}
