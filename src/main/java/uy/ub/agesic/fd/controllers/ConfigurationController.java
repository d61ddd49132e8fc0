/*
 * Backs a JavaFX configuration dialog that shows and edits user settings kept in the Preferences
 * node named by PREFERENCES: proxy host, port, user and password, consent to send statistics,
 * paths to three native driver files, and an optional signature image. initialize fills the
 * controls from the stored values. The button and key handlers only change the controls and two
 * pending-image fields, and nothing is written until aceptar runs from accept or pressAccept.
 * aceptar copies the fields back, then either clears the image key or re-encodes the chosen image
 * as PNG under the user's home folder and stores its path. The cancel handlers close the window
 * without saving, so every edit made in the dialog is dropped.
 */
package uy.ub.agesic.fd.controllers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import uy.ub.agesic.fd.application.AppViewer;
import uy.ub.agesic.fd.config.MessagesUtil;
import uy.ub.agesic.fd.utils.AlertasUtil;
import uy.ub.agesic.fd.utils.StageUtil;

import static uy.ub.agesic.fd.config.AppletParams.*;

public class ConfigurationController implements Initializable {

    private final static Logger logger = Logger.getLogger(AppViewer.class.getName());
    /**
     * Read in initialize and written only by aceptar; values persist between runs through the user
     * preference store.
     */
    private Preferences prefs = Preferences.userRoot().node(PREFERENCES);
    /**
     * FXMLLoader replaces these inline TextField instances when it injects the element with the
     * matching fx:id.
     */
    @FXML
    private TextField txfHost = new TextField();
    @FXML
    private TextField txfPort = new TextField();
    @FXML
    private TextField txfUser = new TextField();
    @FXML
    private TextField txfPass = new TextField();
    @FXML
    private CheckBox cbxAutorizoEnvioEstadisticas;
    @FXML
    private Button btnAceptar;
    @FXML
    private Button btnCancelar;
    @FXML
    private Hyperlink hlTermsAndConds;
    @FXML
    private Button btnSearchCedula;
    @FXML
    private Button btnDeleteCedula;
    @FXML
    private TextField txfDriverCedula;
    @FXML
    private Button btnSearchTokenAbitab;
    @FXML
    private Button btnDeleteTokenAbitab;
    @FXML
    private TextField txfDriverTokenAbitab;
    @FXML
    private Button btnSearchTokenCorreo;
    @FXML
    private Button btnDeleteTokenCorreo;
    @FXML
    private TextField txfDriverTokenCorreo;
    @FXML
    private Button btnSearchImageSign;
    @FXML
    private Button btnDeleteImageSign;
    @FXML
    private ImageView imageSign;
    
    /**
     * Supplies the chooser titles, filter labels and alert texts, looked up by message key.
     */
    private MessagesUtil msgUtil;

    /**
     * Image chosen in this dialog but not yet copied. It stays null until a valid file is picked
     * and is reset to null by borrarImagenFirma.
     */
    private File signImageFile;
    /**
     * Marks a pending removal of the stored image. borrarImagenFirma sets it and a successful pick
     * clears it, so this flag and signImageFile are never both in effect; aceptar checks the flag
     * first.
     */
    private boolean borrarImagen = false;

    @FXML
    private Label lblImagen;

    /**
     * Limits for the signature image: file length in bytes, then width and height in pixels, all
     * checked in buscarImagenFirma. A 400 x 250 image passes, while 401 x 250 or 400 x 251 is
     * refused.
     */
    private static long IMAGE_SIZE = 500000l;
    private static long IMAGE_WIDTH = 400l;
    private static long IMAGE_HEIGHT = 250l;


    public ConfigurationController() {

        msgUtil = new MessagesUtil(null);
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        /* configuracion del proxy */
        txfHost.setText(prefs.get(HOST, ""));
        // Missing keys fall back to an empty string, so on a first run the proxy fields start
        // empty.
        txfPort.setText(prefs.get(PORT, ""));
        txfUser.setText(prefs.get(USER, ""));
        txfPass.setText(prefs.get(PASS, ""));

        // Any edit that leaves a non-digit in the port text is undone by restoring the previous
        // text. The empty string matches, so the field can be cleared. Typing a after 80 puts back
        // 80, and pasting 8a0 restores whatever was there before the paste. Restoring fires the
        // listener again, but the restored text already matches, so it stops there. There is no
        // upper bound, so 99999 is kept.
        txfPort.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String
                    newValue) {
                if (!newValue.matches("[0-9]*")) {
                    txfPort.setText(oldValue);
                }
            }
        });
        /* hipervinculo para las condiciones de uso */
        hlTermsAndConds.setOnKeyPressed((KeyEvent event) -> {
            // Lets ENTER open the hyperlink; openLink ignores its argument, so a fresh empty
            // ActionEvent is enough.
            if (event.getCode() == KeyCode.ENTER) {
                openLink(new ActionEvent());
            }
        });
        /* autorizo envio estadisticas */
        if (!prefs.getBoolean(AUTORIZO_ENVIO_ESTADISTICAS, false)) {
            // The stored flag reads as false when absent, so the box starts cleared until consent
            // has been saved once.
            cbxAutorizoEnvioEstadisticas.setSelected(Boolean.FALSE);
        } else {
            cbxAutorizoEnvioEstadisticas.setSelected(Boolean.TRUE);
        }

        /** Controles drivers lectura de cedula */
        txfDriverCedula.setText(prefs.get(PATH_DRIVER_CEDULA, ""));
        txfDriverTokenAbitab.setText(prefs.get(PATH_DRIVER_TOKEN_ABITAB, ""));
        txfDriverTokenCorreo.setText(prefs.get(PATH_DRIVER_TOKEN_CORREO, ""));

        // Each button gets its own ImageView because a JavaFX node can sit in only one place in
        // the scene graph, so one icon view cannot be shared between buttons.
        ImageView findCedula = new ImageView(new Image(getClass().getResourceAsStream("/images/config.png")));
        ImageView deleteCedula = new ImageView(new Image(getClass().getResourceAsStream("/images/delete.png")));
        btnSearchCedula.setGraphic(findCedula);
        btnDeleteCedula.setGraphic(deleteCedula);

        ImageView findTokenAbitab = new ImageView(new Image(getClass().getResourceAsStream("/images/config.png")));
        ImageView deleteTokenAbitab = new ImageView(new Image(getClass().getResourceAsStream("/images/delete.png")));
        btnSearchTokenAbitab.setGraphic(findTokenAbitab);
        btnDeleteTokenAbitab.setGraphic(deleteTokenAbitab);

        ImageView findTokenCorreo = new ImageView(new Image(getClass().getResourceAsStream("/images/config.png")));
        ImageView deleteTokenCorreo = new ImageView(new Image(getClass().getResourceAsStream("/images/delete.png")));
        btnSearchTokenCorreo.setGraphic(findTokenCorreo);
        btnDeleteTokenCorreo.setGraphic(deleteTokenCorreo);
        
        // An empty or missing IMAGE_SIGN_URI shows the bundled placeholder; otherwise the stored
        // path is prefixed with file: to load the preview.
        if(!prefs.get(IMAGE_SIGN_URI, "").equals("")) {
            
            imageSign.setImage(new Image("file:" + prefs.get(IMAGE_SIGN_URI, null)));
        } else {
            imageSign.setImage(new Image(getClass().getResourceAsStream("/images/no_image.png")));
        }

        
        ImageView findImagenFirma = new ImageView(new Image(getClass().getResourceAsStream("/images/config.png")));
        ImageView deleteImagenFirma = new ImageView(new Image(getClass().getResourceAsStream("/images/delete.png")));
        btnSearchImageSign.setGraphic(findImagenFirma);
        btnDeleteImageSign.setGraphic(deleteImagenFirma);

        // Integer division turns 500000 bytes into 500, so the label reads Imagen (500 kb, 400 x
        // 250 px) and follows any change to the limits.
        lblImagen.setText("Imagen (" + IMAGE_SIZE/1000 + " kb, " + IMAGE_WIDTH + " x " + IMAGE_HEIGHT + " px)");
        
    }

    /**
     * Copies every control back to the preferences, then settles the signature image. The text and
     * checkbox values are written before the image work, so they are kept even if the image copy
     * fails.
     */
    private void aceptar() {

        prefs.put(HOST, txfHost.getText());
        prefs.put(PORT, txfPort.getText());
        prefs.put(USER, txfUser.getText());
        prefs.put(PASS, txfPass.getText());
        // Stored as a real boolean, matching the getBoolean read in initialize.
        if (cbxAutorizoEnvioEstadisticas.isSelected()) {
            prefs.putBoolean(AUTORIZO_ENVIO_ESTADISTICAS, Boolean.TRUE);
        } else {
            prefs.putBoolean(AUTORIZO_ENVIO_ESTADISTICAS, Boolean.FALSE);
        }
        prefs.put(PATH_DRIVER_CEDULA, txfDriverCedula.getText());
        prefs.put(PATH_DRIVER_TOKEN_ABITAB, txfDriverTokenAbitab.getText());
        prefs.put(PATH_DRIVER_TOKEN_CORREO, txfDriverTokenCorreo.getText());

        // Removal takes precedence: clearing the key makes the next initialize show the
        // placeholder. The earlier PNG copy on disk is not deleted here.
        if(borrarImagen) {
            prefs.put(IMAGE_SIGN_URI, "");
        } else {
            // With neither a removal nor a new pick, the stored image key is left as it was.
            if(signImageFile != null) {

                /** Copiar archivo a la ruta de la aplicación de Firma  */
                try {
                    // Obtener el directorio de usuario actual
                    String userHome = System.getProperty("user.home");

                    // Construir la ruta completa del directorio .firmagubuy
                    Path appDir = Paths.get(userHome, ".firmagubuy", "images");

                    // Crear el directorio si no existe
                    File appDirFile = appDir.toFile();
                    if (!appDirFile.exists()) {
                        // mkdirs also creates the .firmagubuy parent folder when it is missing.
                        appDirFile.mkdirs();
                    }

                    // Ruta completa del archivo de salida dentro del directorio .firmagubuy
                    Path outputFile = appDir.resolve(IMAGE_SIGN_NAME);

                    // Decoding and re-encoding turns a JPEG or PNG pick into a PNG under the fixed
                    // name, overwriting any earlier copy; a chosen photo.jpg ends up as
                    // imagen-firma.png in the images folder.
                    BufferedImage image = ImageIO.read(signImageFile);
                    ImageIO.write(image, "png", outputFile.toFile());
                    // The key is updated only after the write returns, so on failure the previous
                    // path stays stored.
                    prefs.put(IMAGE_SIGN_URI, outputFile.toString());
                } catch(IOException ex) {
                    // Failures are only logged: the accept handlers still close the dialog and no
                    // alert is shown.
                    Logger.getLogger(ConfigurationController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    @FXML
    private void accept(ActionEvent event) {

        // Saves first, then closes the window through StageUtil.
        aceptar();
        StageUtil stage = new StageUtil();
        stage.close(event);

    }

    @FXML
    private void pressAccept(KeyEvent ke) {

        // Only ENTER acts. The window is taken from the scene of the node that raised the event
        // rather than through StageUtil.
        if (ke.getCode() == KeyCode.ENTER) {

            aceptar();
            Node nodeClose = (Node) ke.getSource();
            Stage stage = (Stage) nodeClose.getScene().getWindow();
            stage.close();
        }
    }

    /**
     * Closes without calling aceptar, so field edits, a newly picked image and a pending removal
     * are all dropped, and the preferences keep their old values.
     */
    @FXML
    private void cancel(ActionEvent event) {

        StageUtil stage = new StageUtil();
        stage.close(event);
    }

    @FXML
    private void pressCancel(KeyEvent ke) {

        if (ke.getCode() == KeyCode.ENTER) {

            Node nodeClose = (Node) ke.getSource();
            Stage stage = (Stage) nodeClose.getScene().getWindow();
            stage.close();
        }
    }

    /**
     * The event is never read, which lets the key handler pass a new empty one.
     */
    @FXML
    private void openLink(ActionEvent event) {

        AppViewer app = new AppViewer();
        app.openBrowser("https://www.gub.uy/agencia-gobierno-electronico-sociedad-informacion-conocimiento/comunicacion/publicaciones/condiciones-uso-firmagubuy");
    }
    
    @FXML
    private void pressCheck(KeyEvent event) {
        
        // ENTER flips the box, giving keyboard users the same toggle as a click.
        if (event.getCode() == KeyCode.ENTER) {
            if (cbxAutorizoEnvioEstadisticas.isSelected()) {
                cbxAutorizoEnvioEstadisticas.setSelected(false);
            } else {
                cbxAutorizoEnvioEstadisticas.setSelected(true);
            }
        }
    }

    // Seleccionar ruta del driver de acceso a lector de cédula
    @FXML
    private void buscarDriverCedula(ActionEvent event) {

        // Limits the chooser to native library extensions; the owner window comes from
        // StageUtil.getStage().
        FileChooser chooser = new FileChooser();
        chooser.setTitle(msgUtil.getValue("MSG_SELECT_DRIVER"));
        chooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter(msgUtil.getValue("DRIVER_EXTENSION"), "*.so", "*.dll", "*.dylib"));
        StageUtil stage = new StageUtil();
        final File file = chooser.showOpenDialog(stage.getStage());
        // Closing the chooser without a choice clears the field, so a path set earlier is lost
        // unless it is picked again or the dialog is cancelled.
        if (file != null) {
            txfDriverCedula.setText(file.getAbsolutePath());
        } else {
            txfDriverCedula.setText("");
        }
    }

    /**
     * Passes null because buscarDriverCedula never reads its event; the other key handlers below
     * rely on the same fact.
     */
    @FXML
    private void buscarDriverCedulaPress(KeyEvent event) {

        if (event.getCode() == KeyCode.ENTER) {
            buscarDriverCedula(null);
        }
    }

    @FXML
    private void borrarDriverCedula(ActionEvent event) {

        txfDriverCedula.setText("");
    }

    @FXML
    private void borrarDriverCedulaPress(KeyEvent event) {

        if (event.getCode() == KeyCode.ENTER) {
            borrarDriverCedula(null);
        }
    }

    // Seleccionar ruta del driver de acceso a token móvil Abitab
    @FXML
    private void buscarDriverTokenAbitab(ActionEvent event) {

        // Same flow as buscarDriverCedula but for this token field, including clearing it when the
        // chooser is cancelled.
        FileChooser chooser = new FileChooser();
        chooser.setTitle(msgUtil.getValue("MSG_SELECT_DRIVER"));
        chooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter(msgUtil.getValue("DRIVER_EXTENSION"), "*.so", "*.dll", "*.dylib"));
        StageUtil stage = new StageUtil();
        final File file = chooser.showOpenDialog(stage.getStage());
        if (file != null) {
            txfDriverTokenAbitab.setText(file.getAbsolutePath());
        } else {
            txfDriverTokenAbitab.setText("");
        }
    }

    @FXML
    private void buscarDriverTokenAbitabPress(KeyEvent event) {

        if (event.getCode() == KeyCode.ENTER) {
            buscarDriverTokenAbitab(null);
        }
    }

    @FXML
    private void borrarDriverTokenAbitab(ActionEvent event) {

        txfDriverTokenAbitab.setText("");
    }

    @FXML
    private void borrarDriverTokenAbitabPress(KeyEvent event) {

        if (event.getCode() == KeyCode.ENTER) {
            borrarDriverTokenAbitab(null);
        }
    }

    // Seleccionar ruta del driver de acceso a token móvil Correo Uruguayo
    @FXML
    private void buscarDriverTokenCorreo(ActionEvent event) {

        // Same flow as buscarDriverCedula for the second token field; cancelling the chooser
        // empties it as well.
        FileChooser chooser = new FileChooser();
        chooser.setTitle(msgUtil.getValue("MSG_SELECT_DRIVER"));
        chooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter(msgUtil.getValue("DRIVER_EXTENSION"), "*.so", "*.dll", "*.dylib"));
        StageUtil stage = new StageUtil();
        final File file = chooser.showOpenDialog(stage.getStage());
        if (file != null) {
            txfDriverTokenCorreo.setText(file.getAbsolutePath());
        } else {
            txfDriverTokenCorreo.setText("");
        }
    }

    @FXML
    private void buscarDriverTokenCorreoPress(KeyEvent event) {

        if (event.getCode() == KeyCode.ENTER) {
            buscarDriverTokenCorreo(null);
        }
    }

    @FXML
    private void borrarDriverTokenCorreo(ActionEvent event) {

        txfDriverTokenCorreo.setText("");
    }

    @FXML
    private void borrarDriverTokenCorreoPress(KeyEvent event) {

        if (event.getCode() == KeyCode.ENTER) {
            borrarDriverTokenCorreo(null);
        }
    }

    // Seleccionar ruta de la  imagen a utilizar para la firma de PDF
    @FXML
    private void buscarImagenFirma(ActionEvent event) {

        FileChooser chooser = new FileChooser();
        chooser.setTitle(msgUtil.getValue("MSG_SELECT_SIGN_FILE"));
        chooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter(msgUtil.getValue("SIGN_FILE_EXTENSION"), "*.jpeg", "*.jpg", "*.png"));
        StageUtil stage = new StageUtil();
        final File file = chooser.showOpenDialog(stage.getStage());
        // Unlike the driver choosers, cancelling here leaves the current selection and preview
        // untouched.
        if (file != null) {

            // The byte limit is checked before decoding, so an oversized file is refused without
            // being read: a 600000-byte file exceeds 500000 and shows the size alert. Every
            // rejection returns early and leaves signImageFile, borrarImagen and the preview as
            // they were.
            if(file.length() > IMAGE_SIZE) {
                AlertasUtil alerta = new AlertasUtil();
                alerta.displayAlertInfo(msgUtil.getValue("MSG_ERROR_TAMANIO_IMAGEN"));
                return;
            }

            long imageHeight = 0;
            long imageWidth = 0;
            BufferedImage image = null;

            try {
                image = ImageIO.read(file);
                // ImageIO.read returns null when no installed reader understands the file. That
                // case is turned into an IOException, which is only logged, with no alert.
                if (image == null) {
                    throw new IOException("No se pudo leer la imagen " + file);
                }

                imageHeight = image.getHeight();
                imageWidth = image.getWidth();
                // Either side over its limit refuses the image; a 300 x 260 picture fails on its
                // height alone.
                if (imageHeight > IMAGE_HEIGHT || imageWidth > IMAGE_WIDTH) {
                    AlertasUtil alerta = new AlertasUtil();
                    alerta.displayAlertInfo(msgUtil.getValue("MSG_ERROR_DIMENSION_IMAGEN"));
                    return;
                }

                // The preview and the pending file are set together, and a new pick cancels any
                // removal requested earlier in this dialog.
                imageSign.setImage(new Image(file.toURI().toString()));
                signImageFile = file;
                borrarImagen = false;
            } catch (IOException ex) {
                Logger.getLogger(ConfigurationController.class.getName()).log(Level.SEVERE, null, ex);
            }



        }
    }

    @FXML
    private void buscarImagenFirmaPress(KeyEvent event) {

        if (event.getCode() == KeyCode.ENTER) {
            buscarImagenFirma(null);
        }
    }

    @FXML
    private void borrarImagenFirma(ActionEvent event) {

        // Drops any pending pick, shows the placeholder and flags the removal; the stored image
        // key is only cleared when aceptar runs.
        signImageFile = null;
        imageSign.setImage(new Image(getClass().getResourceAsStream("/images/no_image.png")));
        borrarImagen = true;
    }

    @FXML
    private void borrarImagenFirmaPress(KeyEvent event) {

        if (event.getCode() == KeyCode.ENTER) {
            borrarImagenFirma(null);
        }
    }

}
