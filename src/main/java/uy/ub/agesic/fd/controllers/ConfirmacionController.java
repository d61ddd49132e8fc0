/*
 * Drives the confirmation screen shown after signing. It lists the signed files kept in the shared
 * ProcesoHolder singleton and decides which follow-up buttons to show from the external-systems
 * flag and the process's signer count. The buttons can open signed files from the holder's
 * signed-files directory, end the application, redisplay the file list for another signature, or
 * clear the holder and restart at signing-device selection. Each key handler repeats its button's
 * action when Enter is pressed, so the screen works from the keyboard.
 */
package uy.ub.agesic.fd.controllers;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import uy.ub.agesic.fd.business.validation.UtilsValidation;
import uy.ub.agesic.fd.config.MessagesUtil;
import uy.ub.agesic.fd.holder.ProcesoHolder;
import uy.ub.agesic.fd.holder.StageHolder;
import uy.ub.agesic.fd.utils.ShowDocumentSofis;
import uy.ub.agesic.fd.utils.SofisFile;
import uy.ub.agesic.fd.utils.StageUtil;

public class ConfirmacionController implements Initializable {

    @FXML
    private Button btnVerArchivos;

    @FXML
    private Button btnSalir;

    @FXML
    private Button btnFirmarMas;

    @FXML
    private ListView<SofisFile> listFilesSigned;

    MessagesUtil msgUtil = new MessagesUtil(null);

    private ProcesoHolder holder = ProcesoHolder.getInstance();
    private StageHolder stageHolder = StageHolder.getInstance();

    @FXML
    private Text textOtroFirmante;

    @FXML
    private Button btnFirmaOtro;

    @FXML
    private Text textNoFoundImg;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The list is filled first, from the holder's signed files, before any visibility rules
        // run.
        cargarLista();
        // Hidden by default; only the external-systems branch below can show it again.
        btnFirmarMas.setVisible(false);

        if (holder.getRequiereCargarImg()) {
            textNoFoundImg.setText(msgUtil.getValue("MGS_IMAGEN_NO_FOUND"));
        }
        // In external-systems mode, signing for another signer and browsing signed files are not
        // offered.
        if (UtilsValidation.isSistemasExternos()) {
            btnFirmaOtro.setVisible(false);
            btnVerArchivos.setVisible(false);
            if (holder.getProceso().getCantidadFirmantes() != null) {
                // A count of zero sets no fixed number of signers, so signing more is always
                // offered.
                if (holder.getProceso().getCantidadFirmantes() == 0) {
                    textOtroFirmante.setText(msgUtil.getValue("MGS_OTRO_FIRMANTE"));
                    btnFirmarMas.setVisible(true);
                } else if (holder.getProceso().getCantidadFirmantes() == 1) {
                    // Modo actual para el firmado de un solo archivo
                } else if (holder.getProceso().getCantidadFirmantes() > 1) {
                    // With several required signers, the prompt and button appear while the
                    // applied-signature count differs from the required count.
                    if (holder.getProceso().getCatidadFirmasAplicadas() != holder.getProceso().getCantidadFirmantes()) {
                        textOtroFirmante.setText(msgUtil.getValue("MGS_OTRO_FIRMANTE"));
                        btnFirmarMas.setVisible(true);
                    }
                }
            }
        }
}
    /**
     * Abre la vista de Archivos Firmados.
     *
     * @param event
     * @throws IOException
     */
    @FXML
    private void verArchivos(ActionEvent event) throws IOException {
        StageUtil stage = new StageUtil();
        FileChooser chooser = new FileChooser();
        chooser.setTitle(msgUtil.getValue("MSG_VIEW_PDF_SIGNED_TITLE"));

        chooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter(msgUtil.getValue("MSG_VIEW_PDF_XML_SIGNED"), "*.pdf", "*.xml"));
        // The chooser starts in the directory the holder records for signed files and accepts only
        // PDF and XML.
        chooser.setInitialDirectory(new File(holder.getDirectorySignedFiles()));
        List<File> files = chooser.showOpenMultipleDialog(stage.getStage());

        // A cancelled dialog returns null; otherwise every selected file is opened in turn.
        if (files != null) {
            for (File file : files) {
                ShowDocumentSofis.showDocument(file.getAbsolutePath());
            }
        }
    }

    @FXML
    private void pressVerArchivos(KeyEvent event) throws IOException {
        if (event.getCode() == KeyCode.ENTER) {
            // Enter delegates with a new ActionEvent, so the action must not rely on the event's
            // source.
            verArchivos(new ActionEvent());
        }
    }
    
    /**
     * Se sale del programa.
     *
     * @param event
     */
    @FXML
    private void salir(ActionEvent event) {
        // Platform.exit stops the JavaFX toolkit, and System.exit then ends the JVM even if other
        // non-daemon threads remain.
        Platform.exit();
        System.exit(0);
    }

    @FXML
    private void pressSalir(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            salir(new ActionEvent());
        }
    }

    /**
     * Se vuelve a desplegar la
     * {@link uy.ub.agesic.fd.view.DisplayFiles}
     *
     * @param event
     */
    @FXML
    private void firmarMas(ActionEvent event) {
        StageUtil stage = new StageUtil();
        // The current window is handled through the event before the file display is rebuilt on
        // the shared stage.
        stage.close(event);
        // The shared stage is made resizable only while DisplayFilesController initializes, then
        // locked again.
        stageHolder.setResizable(true);
        DisplayFilesController dispay = new DisplayFilesController();
        dispay.initialize(stageHolder.getStage());
        stageHolder.setResizable(false);
    }

    /**
     * Se cargan los nombres de los archivos firmados.
     */
    private void cargarLista() {
        ObservableList<SofisFile> elements = FXCollections.observableArrayList(holder.getSofisFilesSigned());
        listFilesSigned.setItems(elements);
        listFilesSigned.setStyle("-fx-background-color: #FFF;");
        // Each cell keeps one ImageView and reuses it across updates instead of creating a new
        // one.
        listFilesSigned.setCellFactory(view -> new ListCell<SofisFile>() {
            private ImageView displayImage = new ImageView();

            @Override
            public void updateItem(SofisFile sf, boolean empty) {
                // Icono
                Image image = new Image(getClass().getResourceAsStream("/images/ok.png"));
                // The icon image is loaded again from the classpath on every update of the cell.
                displayImage.setImage(image);
                // The superclass call keeps the cell's item and empty state correct before the
                // graphic is set.
                super.updateItem(sf, empty);
                // Reused cells that become empty must drop their text and graphic, or they would
                // show an earlier file's name.
                if (empty) {
                    setText(null);
                    setGraphic(null);
                } else {
                    // Label con el nombre
                    Label labelName = new Label(sf.getNombre());
                    // A minimum width equal to the preferred width keeps the name from shrinking,
                    // and the fixed 400 preferred width lines up the icons in one column.
                    labelName.setMinWidth(Region.USE_PREF_SIZE);
                    labelName.setPrefWidth(400);
                    // Conjunto del nombre y el icono
                    HBox hbox = new HBox(labelName, displayImage);
                    setGraphic(hbox);
                }
            }
        });
    }
    
    /**
     * Se abre nuevamente la selección del dispositivo de firma.
     *
     * @param event
     */
    @FXML
    private void firmarOtro(ActionEvent event) throws IOException {
        StageUtil stage = new StageUtil();
        stage.close(event);
        // Clearing the file, the signed list and the process keeps the next signing flow from
        // seeing data from the previous signature.
        holder.setSofisFile(null);
        holder.setSofisFilesSigned(null);
        holder.setProceso(null);
        stage.openDialog(event, "SeleccionDispositivoFirma");
    }

    @FXML
    private void pressFirmaOtro(KeyEvent event) throws IOException {
         if (event.getCode() == KeyCode.ENTER) {
            // The window to close is found from the node that received the key press, through its
            // scene.
            Node nodeClose = (Node) event.getSource();
            Stage stageToClose = (Stage) nodeClose.getScene().getWindow();
            stageToClose.close();
            //Para evitar cambios inesperados limpio la variable para no tener los datos que relacionados a la firma previa
            holder.setSofisFile(null);
            holder.setSofisFilesSigned(null);
            holder.setProceso(null);
            StageUtil stage = new StageUtil();
            // Device selection opens only after the holder has been cleared, as in firmarOtro.
            stage.openDialog(event, "SeleccionDispositivoFirma");
        }
    }
}
