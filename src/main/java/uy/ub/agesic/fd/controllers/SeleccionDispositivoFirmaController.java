/*
 * Drives the JavaFX screen where the user picks a signing device. On initialization it merges
 * external overrides into the configuration and message utilities, publishes them and a synthetic
 * user agent to the shared ProcesoHolder, and then probes each configured PKCS#11 device list to
 * label the three token options as not installed, disconnected or connected. That order matters
 * because every probe reads the configuration and user agent back from the holder. Accept, by
 * click or Enter, probes the chosen token again, stores a new ProcesoDTO carrying the signing
 * method in the holder and switches to the DragAndDrop view. The file button instead loads process
 * parameters from a chosen file into the holder, and cancel ends the whole JVM.
 */
package uy.ub.agesic.fd.controllers;

import eu.bitwalker.useragentutils.UserAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import sun.security.pkcs11.wrapper.PKCS11;

import uy.ub.agesic.fd.application.AppViewer;
import uy.ub.agesic.fd.config.AppletParams;
import uy.ub.agesic.fd.config.ConfigurationUtil;
import uy.ub.agesic.fd.config.MessagesUtil;
import uy.ub.agesic.fd.dto.ProcesoDTO;
import uy.ub.agesic.fd.enums.MetodoFirmaEnum;
import uy.ub.agesic.fd.holder.ProcesoHolder;
import uy.ub.agesic.fd.holder.StageHolder;
import uy.ub.agesic.fd.store.pkcs11.PKCS11ConfigFile;
import uy.ub.agesic.fd.utils.AlertasUtil;
import uy.ub.agesic.fd.utils.OSValidator;
import uy.ub.agesic.fd.utils.StageUtil;

public class SeleccionDispositivoFirmaController implements Initializable{

    @FXML
    private AnchorPane main;
    @FXML
    private ToggleGroup tgSelected1;
    @FXML
    private Button btnAceptar;
    @FXML
    private RadioButton rbTokenAbitab;
    @FXML
    private RadioButton rbTokenCorreo;
    @FXML
    private RadioButton rbArchivoDisco;
    @FXML
    private Button btnActualizar;
    @FXML
    private RadioButton rbCedulaIdentidad;
    @FXML
    private Button btnCancelar;
    @FXML
    private CheckBox cbxRecordar;
    @FXML
    private Text lblEstadoCedula;
    @FXML
    private Text lblEstadoCorreo;
    @FXML
    private Text lblTitulo;
    @FXML
    private Text lblSubTitulo;
    @FXML
    private Text lblEstadoAbitab;
    @FXML
    private Hyperlink linkDesSoftwareCedula;
    @FXML
    private Hyperlink linkDesSoftwareAbitab;
    @FXML
    private Hyperlink linkDesSoftwareCorreo;
    @FXML
    private ImageView logoAgesic;
    @FXML
    private Button btnProxy;
    @FXML
    private Button btnArchivo;

    /**
     * Created with each controller; initOpciones later replaces msgUtil and cfgUtil with instances
     * built from the override map, so code must read these fields rather than keep earlier
     * references.
     */
    AlertasUtil alerta = new AlertasUtil();
    MessagesUtil msgUtil = new MessagesUtil(null);
    /**
     * Both holders are process-wide singletons, so the process, utilities, user agent and file
     * parameters written here are what later views read.
     */
    private ProcesoHolder holder = ProcesoHolder.getInstance();
    private StageHolder stageHolder= StageHolder.getInstance();
    /**
     * Logs under the AppViewer class name, so records from this controller follow that logger's
     * configuration.
     */
    private static final Logger logger = Logger.getLogger(AppViewer.class.getName());
    ConfigurationUtil cfgUtil = new ConfigurationUtil(null);
    /**
     * Filled by initOpciones with only the keys whose override is non-null, configuration keys and
     * message keys in one map.
     */
    private HashMap<String, String> opciones = null;

    /**
     * Static, so every instance of this controller reads the same override map through getParams.
     */
    private static final HashMap<String, String> params = new HashMap<>();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The remember box and the on-disk certificate option are hidden, and the file option is
        // also disabled so the user cannot click it, though code below can still select it.
        cbxRecordar.setVisible(false);
        Image imageLogo = new Image(getClass().getResourceAsStream("/images/agesic-color.png"));
        logoAgesic.setImage(imageLogo); 
        
        rbArchivoDisco.setDisable(true);
        rbArchivoDisco.setVisible(false);
        
        // The locale is set on the first message utility here; initOpciones then builds a
        // replacement from the override map.
        String locale = cfgUtil.getValue(AppletParams.PARAM_LOCALE);
        msgUtil.setLocale(locale);
        // Required order: initOpciones puts cfgUtil in the holder and initUserAgent sets the user
        // agent, and determinarDispositivosDisponibles reads both for every device probe.
        initOpciones();
        initUserAgent();
        determinarDispositivosDisponibles();
        initLinksAndButtons();
        // Restores the radio selection from a process already in the holder, e.g. when coming back
        // from another view; a null process or a null method leaves nothing selected.
        if (holder.getProceso()!= null){
            if (holder.getProceso().getMetodoFirma() != null) {
                switch (holder.getProceso().getMetodoFirma()) {
                    case CEDULA: {
                        rbCedulaIdentidad.setSelected(true);
                        break;
                    }
                    case TOKEN_ABITAB: {
                        rbTokenAbitab.setSelected(true);
                        break;
                    }
                    case TOKEN_CORREO: {
                        rbTokenCorreo.setSelected(true);
                        break;
                    }
                    case P12: {
                        rbArchivoDisco.setSelected(true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        // With the P12 flag on, the file option is selected whatever was restored above, even
        // though it is hidden and disabled.
        if (AppletParams.ACTIVAR_P12){
            rbArchivoDisco.setSelected(true);
        }
        
    }

    @FXML
    private void cancel(ActionEvent event)throws IOException{
        StageUtil stage = new StageUtil();
        stage.close(event);
        Platform.exit();
        System.exit(0);
    }
    
    @FXML
    private void accept(ActionEvent event){
        try{
            // Warns only when no option is selected and the P12 flag is off; with the flag on the
            // else branch is taken, and if nothing is selected none of its branches acts.
            if ((!rbCedulaIdentidad.isSelected()) && (!rbTokenAbitab.isSelected()) && (!rbTokenCorreo.isSelected()) && (!rbArchivoDisco.isSelected()) && (!AppletParams.ACTIVAR_P12)){
                alerta.displayAlertWarning(msgUtil.getValue("MSG_SELECT_TIPO_DISPOSITIVO"));
            }else{
                StageUtil stage = new StageUtil();

                // A fresh ProcesoDTO replaces any earlier process in the holder, so only the
                // signing method chosen here carries forward.
                ProcesoDTO proceso = new ProcesoDTO();
                String jxml ="DragAndDrop";
                
                if (rbCedulaIdentidad.isSelected()){
                    // Each token branch probes its devices again instead of trusting the labels,
                    // since a token may have been unplugged after the last refresh; on failure the
                    // window stays open and the holder is untouched.
                    if (!verificarQueTengaTokenConetadoSeleccionado(MetodoFirmaEnum.CEDULA)){
                        alerta.displayAlertWarning(msgUtil.getValue("MSG_LECTOR_O_DRIVER_NO_DISPONIBLE"));
                    }else{
                        // Close, store, then open: the method is already in the holder when the
                        // DragAndDrop view is opened.
                        stage.close(event);
                        proceso.setMetodoFirma(MetodoFirmaEnum.CEDULA);
                        holder.setProceso(proceso);
                        stage.open(event,jxml);
                    }  
                }else if(rbTokenAbitab.isSelected()){
                    if (!verificarQueTengaTokenConetadoSeleccionado(MetodoFirmaEnum.TOKEN_ABITAB)){
                        alerta.displayAlertWarning(msgUtil.getValue("MSG_LECTOR_O_DRIVER_NO_DISPONIBLE"));
                    }else{
                        stage.close(event);
                        proceso.setMetodoFirma(MetodoFirmaEnum.TOKEN_ABITAB);
                        holder.setProceso(proceso);
                        stage.open(event,jxml);
                    }
                }else if(rbTokenCorreo.isSelected()){
                    if (!verificarQueTengaTokenConetadoSeleccionado(MetodoFirmaEnum.TOKEN_CORREO)){
                        alerta.displayAlertWarning(msgUtil.getValue("MSG_LECTOR_O_DRIVER_NO_DISPONIBLE"));
                    }else{
                        stage.close(event);
                        proceso.setMetodoFirma(MetodoFirmaEnum.TOKEN_CORREO);
                        holder.setProceso(proceso);
                        stage.open(event,jxml);
                    }
                }else if(rbArchivoDisco.isSelected()){
                        // The file option needs no device, so it is not probed.
                        stage.close(event);
                        proceso.setMetodoFirma(MetodoFirmaEnum.P12);
                        holder.setProceso(proceso);
                        stage.open(event,jxml);
                }
            }
        }catch(Exception e){
            System.out.println(e);
            alerta.displayAlertError(msgUtil.getValue("MSG_ERROR_NAVEGACION"), msgUtil.getValue("MSG_ERROR_NAVEGACION_DES"));
        }
    }

    @FXML
    private void pressAccept(KeyEvent event){
        if (event.getCode() == KeyCode.ENTER){
            try{
                if ((!rbCedulaIdentidad.isSelected()) && (!rbTokenAbitab.isSelected()) && (!rbTokenCorreo.isSelected()) && (!rbArchivoDisco.isSelected()) && (!AppletParams.ACTIVAR_P12)){
                    alerta.displayAlertWarning(msgUtil.getValue("MSG_SELECT_TIPO_DISPOSITIVO"));
                }else{
                    ProcesoDTO proceso = new ProcesoDTO();
                    String jxml ="DragAndDrop";
                    StageUtil stage = new StageUtil();

                    if (rbCedulaIdentidad.isSelected()){
                        if (!verificarQueTengaTokenConetadoSeleccionado(MetodoFirmaEnum.CEDULA)){
                            alerta.displayAlertWarning(msgUtil.getValue("MSG_LECTOR_O_DRIVER_NO_DISPONIBLE")+"cedula");
                        }else{
                            stage.close(event);
                            proceso.setMetodoFirma(MetodoFirmaEnum.CEDULA);
                            holder.setProceso(proceso);
                            stage.open(event,jxml);
                        } 
                    }else if(rbTokenAbitab.isSelected()){
                        if (!verificarQueTengaTokenConetadoSeleccionado(MetodoFirmaEnum.TOKEN_ABITAB)){
                            alerta.displayAlertWarning(msgUtil.getValue("MSG_LECTOR_O_DRIVER_NO_DISPONIBLE"));
                        }else{
                            stage.close(event);
                            proceso.setMetodoFirma(MetodoFirmaEnum.TOKEN_ABITAB);
                            holder.setProceso(proceso);
                            stage.open(event,jxml);
                        }
                    }else if(rbTokenCorreo.isSelected()){
                        if (!verificarQueTengaTokenConetadoSeleccionado(MetodoFirmaEnum.TOKEN_CORREO)){
                            alerta.displayAlertWarning(msgUtil.getValue("MSG_LECTOR_O_DRIVER_NO_DISPONIBLE"));
                        }else{
                            stage.close(event);
                            proceso.setMetodoFirma(MetodoFirmaEnum.TOKEN_CORREO);
                            holder.setProceso(proceso);
                            stage.open(event,jxml);
                        }
                    }else if(rbArchivoDisco.isSelected()){
                            stage.close(event);
                            proceso.setMetodoFirma(MetodoFirmaEnum.P12);
                            holder.setProceso(proceso);
                            stage.open(event,jxml);
                    }
                }
            }catch(Exception e){
                System.out.println(e);
                alerta.displayAlertError(msgUtil.getValue("MSG_ERROR_NAVEGACION"), msgUtil.getValue("MSG_ERROR_NAVEGACION_DES"));
            }
        }
    }

    /**
     * The user agent stored here is later passed to PKCS11ConfigFile for each device; the user's
     * home directory is stored beside it.
     */
    private void initUserAgent(){
        holder.setUserAgent(getBrowserIfo());
        holder.setUserHomePath(System.getProperty("user.home"));
    }

    private void initOpciones() {
        // Each call starts from a new map, so overrides from an earlier call do not linger.
        opciones = new HashMap<>();
        if(cfgUtil==null){
            cfgUtil= new ConfigurationUtil(null);
        }
        // For every configuration key, a non-null override from getParams is copied in; a failing
        // lookup is logged under that key and the key is skipped.
        for (String key : cfgUtil.keySet()) {
            try {
                String keyValue = getParams(key);
                if (keyValue != null) {
                    opciones.put(key, keyValue);
                }
            } catch (Exception w) {
                logger.log(Level.SEVERE, key, w);
            }
        }
        // The rebuilt configuration utility is backed by the override map and is published to the
        // holder below.
        cfgUtil=new ConfigurationUtil(opciones); 
        
        if(msgUtil==null){
            msgUtil= new MessagesUtil(null);
        }

        // The locale is read from the rebuilt configuration and set before the message keys are
        // enumerated.
        String locale = cfgUtil.getValue(AppletParams.PARAM_LOCALE);
        msgUtil.setLocale(locale);
        // Message overrides go into the same map, which then backs the new MessagesUtil, so both
        // utilities receive configuration and message overrides alike.
        for (String key : msgUtil.keySet()) {
            try {
                String keyValue = getParams(key);
                if (keyValue != null) {
                    opciones.put(key, keyValue);
                }
            } catch (Exception w) {
                logger.log(Level.SEVERE, key, w);
            }
        }
        msgUtil=new MessagesUtil(opciones); 
        
        
        // verificarTokens and later views read these three from the holder rather than from this
        // controller.
        holder.setCfgUtil(cfgUtil);
        holder.setOpciones(opciones);
        holder.setMsgUtil(msgUtil);
       
    }

    /**
     * Parses a fixed browser string in which only the operating system name and version come from
     * OSValidator; no real request header is read. Any exception yields null, which initUserAgent
     * then stores.
     */
    public  UserAgent getBrowserIfo() {
        try {
            return new UserAgent("User-agent header sent: Mozilla/5.0 ("+OSValidator.getOSName()+" "+OSValidator.getOSVersion()+"; WOW64; rv:42.0) Gecko/20100101 Firefox/42.0");
        } catch (Exception ex) {
           return null;
        }
    }
    
    /**
     * Returns the override for key from the static map, or null when there is none, which
     * initOpciones treats as no override.
     */
    public String getParams(String key) {
        return params.get(key);
    }
    
    private int determinarDispositivosDisponibles(){
        // Returns the connected count summed over the three lists; the callers here ignore the
        // value.
        int cantDispositivos = 0;
        String devNotAvailable = "DEV-NOT-AVAILABLE";
        String devDisconected = "DEV-DISCONECTED";
        String devConected = "DEV-CONNECTED";
        String imagesPath = "/images/";
        String extension = ".png";
        // The configured value is split on semicolons and each entry is probed as one device name.
        String[] dispositivos = holder.getCfgUtil().getValue("DISPOSITIVOS_CEDULA").split(";");
        int[] tokens = verificarTokens(dispositivos);
        int tokensInstalados = tokens[0];
        int tokensConectados = tokens[1];
        // No installed driver gives DEV-NOT-AVAILABLE, drivers but no connected token give
        // DEV-DISCONECTED, otherwise DEV-CONNECTED. E.g. two entries, one with a driver and no
        // token answering, return {1,0} and give DEV-DISCONECTED. The state is used as a message
        // key.
        String estado = (tokensInstalados <1)?devNotAvailable:(tokensConectados<1)?devDisconected:devConected;
        lblEstadoCedula.setText(msgUtil.getValue(estado));
        // The state also names the image resource, e.g. /images/DEV-CONNECTED.png, so each state
        // value needs a matching image.
        Image image = new Image(getClass().getResourceAsStream(imagesPath +estado +extension));
        // The download link shows only when no driver is installed; a disconnected token hides it.
        linkDesSoftwareCedula.setVisible(estado.equals(devNotAvailable));
        cantDispositivos += tokensConectados;

        // The same steps repeat for the second configured list and its own label and link.
        dispositivos = holder.getCfgUtil().getValue("DISPOSITIVOS_ABITAB").split(";");
        tokens = verificarTokens(dispositivos);
        tokensInstalados = tokens[0];
        tokensConectados = tokens[1];
        estado = (tokensInstalados <1)?devNotAvailable:(tokensConectados<1)?devDisconected:devConected;
        lblEstadoAbitab.setText(msgUtil.getValue(estado));
        image = new Image(getClass().getResourceAsStream(imagesPath +estado +extension));
        linkDesSoftwareAbitab.setVisible(estado.equals(devNotAvailable));
        cantDispositivos += tokensConectados;

        // And again for the third list, whose connected count completes the total.
        dispositivos = holder.getCfgUtil().getValue("DISPOSITIVOS_CORREO").split(";");
        tokens = verificarTokens(dispositivos);
        tokensInstalados = tokens[0];
        tokensConectados = tokens[1];
        estado = (tokensInstalados <1)?devNotAvailable:(tokensConectados<1)?devDisconected:devConected;
        lblEstadoCorreo.setText(msgUtil.getValue(estado));
        image = new Image(getClass().getResourceAsStream(imagesPath +estado +extension));
        linkDesSoftwareCorreo.setVisible(estado.equals(devNotAvailable));
        cantDispositivos += tokensConectados;

        return cantDispositivos;
    }
    
    /**
     * Probes only the list for the given method and returns true when at least one of its devices
     * is connected. P12 returns true only when the P12 flag is on, any other method returns false,
     * and a null argument throws NullPointerException at the first equals.
     */
    private Boolean verificarQueTengaTokenConetadoSeleccionado(MetodoFirmaEnum mf){
        int cantDispositivos = 0;
        if(mf.equals(MetodoFirmaEnum.CEDULA)){
            String[] dispositivos = holder.getCfgUtil().getValue("DISPOSITIVOS_CEDULA").split(";");
            int[] tokens = verificarTokens(dispositivos);
            int tokensConectados = tokens[1];
            cantDispositivos += tokensConectados;
            return (cantDispositivos>0);
        }else if(mf.equals(MetodoFirmaEnum.TOKEN_ABITAB)){
            String[] dispositivos = holder.getCfgUtil().getValue("DISPOSITIVOS_ABITAB").split(";");
            int[] tokens = verificarTokens(dispositivos);
            int tokensConectados = tokens[1];
            cantDispositivos += tokensConectados;
            return (cantDispositivos>0);
        }else if(mf.equals(MetodoFirmaEnum.TOKEN_CORREO)){
            String[] dispositivos = holder.getCfgUtil().getValue("DISPOSITIVOS_CORREO").split(";");
            int[] tokens = verificarTokens(dispositivos);
            int tokensConectados = tokens[1];
            cantDispositivos += tokensConectados;
            return (cantDispositivos>0);
        }else if(AppletParams.ACTIVAR_P12){
            return true;
        }
        return false;
    }

    /**
     * Probes each device name and returns {installed, connected}. A device counts as installed
     * when PKCS11ConfigFile returns a non-null PKCS11 wrapper for it, and as connected only when a
     * newly configured provider for it lists at least one service.
     */
    private int[] verificarTokens(String []dispositivos){
        int tokensInstalados = 0;
        int tokensConectados = 0;
        final String sunPKCS11Str = "SunPKCS11-";
        try {
            // A trailing separator is added so names join correctly, e.g. /tmp plus dev1 gives
            // /tmp/dev1.cfg.
            String tempDir = System.getProperty("java.io.tmpdir");
            if (!tempDir.endsWith(File.separator)) {
                tempDir += File.separator;
            }
            for(String dispositivo :dispositivos) {
                // A new helper per device, built with the configuration in the holder, so
                // initOpciones must already have run.
                PKCS11ConfigFile f = new PKCS11ConfigFile(holder.getCfgUtil());
                String sunPKCS11Path = tempDir + dispositivo + ".cfg";
                PKCS11 sunPKCS = f.createConfigFile(sunPKCS11Path, dispositivo, holder.getUserAgent());
                if (sunPKCS != null) { // Tiene el Driver Instalado
                    logger.log(Level.INFO, "Dispositivo de {0} instalado.", dispositivo);
                    tokensInstalados++;
                    try {
                        // A provider already registered as SunPKCS11- plus the device name is
                        // removed first, so each refresh probes the device afresh instead of
                        // reusing an old provider; the lookup after adding relies on the new
                        // provider having that same name.
                        Security.removeProvider(sunPKCS11Str + dispositivo);
                        // verifico si esta instalado el provider
                        if (Security.getProvider(sunPKCS11Str + dispositivo) == null) {
                            // configure reads the config file written above and returns a new
                            // SunPKCS11 provider, which is registered before the named lookup.
                            Provider sunPKCS11 = Security.getProvider("SunPKCS11").configure(sunPKCS11Path);
                            Security.addProvider(sunPKCS11);
                            Provider prov = Security.getProvider(sunPKCS11Str + dispositivo);
                            // verifico que el token tenga servicios disponibles
                            if (prov != null && !prov.getServices().isEmpty()) {
                                // el dispositivo esta conectado
                                tokensConectados++;
                                logger.log(Level.INFO, "Dispositivo de {0} conectado.", dispositivo);
                            } else {

                                logger.log(Level.INFO, "Dispositivo de {0} NO conectado.", dispositivo);
                            }
                        }
                    } catch (ProviderException e) {
                        // cuando no es posible intentar crear el provider, generalmente es que no tiene asociado un lector o el token/documento no esta conetcado.
                        Throwable cause=e.getCause(); 
                        // A ProviderException whose message, or whose cause's message, mentions
                        // slotListIndex is logged as a warning for a missing token, and any other
                        // as severe; either way the device stays installed but not connected.
                        String message = e.getMessage();
                        if ((message != null && message.contains("slotListIndex")) || (cause!=null && (cause.getMessage()!=null  &&         cause.getMessage().contains("slotListIndex")))) {
                            logger.log(Level.WARNING, "No hay token/documento conectado {0}.", dispositivo);
                        } else {
                            logger.log(Level.SEVERE, "Error al inicializar el proveedor PKCS11", e);
                        }

                    } catch (Exception ex) {
                        // Other failures are logged and the loop moves on to the next device.
                        logger.log(Level.SEVERE, "No se pudo acceder al token PKCS11", ex);
                    }
                } else {
                    logger.log(Level.WARNING, "Dispositivo de {0} NO instalado.", dispositivo);
                }
            }
        } catch (IOException ex) {
            // An IOException ends the whole loop, so devices after the failing one are not checked
            // and the counts so far are returned.
            logger.log(Level.SEVERE, "Error al verificar el token para los dispositivos ", ex);
        }
        return new int[]{ tokensInstalados,tokensConectados};
    }
    
    @FXML
    private void actualizar(ActionEvent event){
        // Refresh re-runs the full probe, updating the three labels and links.
        determinarDispositivosDisponibles();
    }

    @FXML
    private void descargarSoftwareCedula(ActionEvent event){
        // Each download handler opens a fixed page in the system browser through AppViewer.
        AppViewer app = new AppViewer();
        app.openBrowser("https://www.gub.uy/agencia-gobierno-electronico-sociedad-informacion-conocimiento/firma-digital/drivers-para-usar-cedula-digital");
    }
    
    @FXML
    private void descargarSoftwareAbitab(ActionEvent event){
        AppViewer app = new AppViewer();
        // The target depends on whether OSValidator reports a system matching
        // AppletParams.WINDOWS, ignoring case; other systems get a direct archive download.
        if (OSValidator.getOperatingSystem().equalsIgnoreCase(AppletParams.WINDOWS)){
            app.openBrowser("https://iddigital.com.uy/es/ayuda-y-soporte/software/");
        }else{
            app.openBrowser("https://www.iddigital.com.uy/media/filer_public/c4/fe/c4fe17f0-233c-4522-8ced-f5cc66723a6c/tokeniddigitaladmin_v4500.zip");
        }
    }
    @FXML
    private void descargarSoftwareCorreo(ActionEvent event){
        AppViewer app = new AppViewer();
        app.openBrowser("https://www.iddigital.com.uy/media/filer_public/c4/fe/c4fe17f0-233c-4522-8ced-f5cc66723a6c/tokeniddigitaladmin_v4500.zip");
    }
    
    @FXML
    private void proxy(ActionEvent event){
        try{
            StageUtil stage = new StageUtil();
            ProcesoDTO proceso = new ProcesoDTO();
            String jxml ="Configuration";
            holder.setProceso(proceso);
            stage.open(event,jxml);
        }catch(Exception e){
            System.out.println(e);
            alerta.displayAlertError(msgUtil.getValue("MSG_ERROR_NAVEGACION"), msgUtil.getValue("MSG_ERROR_NAVEGACION_DES"));
        }
    }

    @FXML
    private void pressCancel(KeyEvent ke){
        if (ke.getCode() == KeyCode.ENTER){
            Node nodeClose = (Node) ke.getSource();                    
            Stage stage = (Stage) nodeClose.getScene().getWindow();
            stage.close();
            Platform.exit();
            System.exit(0);
        }
    }

    /**
     * Enter on links and buttons calls the same methods as a click, passing a new ActionEvent that
     * has no source.
     */
    private void initLinksAndButtons() {
        linkDesSoftwareCedula.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER){
                descargarSoftwareCedula(new ActionEvent());
            }
        });
        
        linkDesSoftwareAbitab.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER){
                descargarSoftwareAbitab(new ActionEvent());
            }
        });
        
        linkDesSoftwareCorreo.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER){
                descargarSoftwareCorreo(new ActionEvent());
            }
        });
        
        btnProxy.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER){
                proxy(new ActionEvent());
            }
        });
        
        btnActualizar.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER){
                actualizar(new ActionEvent());
            }
        });
        
        // Enter toggles the option: on a selected option it clears it, leaving no token selected;
        // on an unselected one it selects it and clears the other two token options.
        rbCedulaIdentidad.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER){
                if (rbCedulaIdentidad.isSelected()){
                    rbCedulaIdentidad.setSelected(false);
                }else{
                    rbCedulaIdentidad.setSelected(true);
                    rbTokenAbitab.setSelected(false);
                    rbTokenCorreo.setSelected(false);
                }
            }
        });
        
        rbTokenAbitab.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER){
                if (rbTokenAbitab.isSelected()){
                    rbTokenAbitab.setSelected(false);
                }else{
                    rbTokenAbitab.setSelected(true);
                    rbCedulaIdentidad.setSelected(false);
                    rbTokenCorreo.setSelected(false);
                }
            }
        });
        
        rbTokenCorreo.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER){
                if (rbTokenCorreo.isSelected()){
                    rbTokenCorreo.setSelected(false);
                }else{
                    rbTokenCorreo.setSelected(true);
                    rbCedulaIdentidad.setSelected(false);
                    rbTokenAbitab.setSelected(false);                }
            }
        });
    }
    
    @FXML
    private void cargarArchivo(ActionEvent event) {
        logger.info("cargarArchivo");
        FileChooser chooser = new FileChooser();
        chooser.setTitle(msgUtil.getValue("MSG_SELECT_FILE_PROCESS"));
        chooser.getExtensionFilters().addAll(
            new FileChooser.ExtensionFilter(msgUtil.getValue("FILE_SIGN_EXTENSION"), "*.firmagubuy")
            );                 
        StageUtil stage = new StageUtil();
        File file = chooser.showOpenDialog(stage.getStage());
        if (file != null) { 
            try{
                // The stage is made resizable only while DisplayFilesController.initialize runs
                // and is locked again afterwards.
                loadFile(file.getAbsolutePath());
                stageHolder.setResizable(true);
                DisplayFilesController dispay = new DisplayFilesController();
                dispay.initialize(stageHolder.getStage());
                stageHolder.setResizable(false);
            }catch (IOException | IllegalArgumentException ex) {
                // An IllegalArgumentException comes from a method line that names no signing
                // method; the file is then not loaded.
                Logger.getLogger(SeleccionDispositivoFirmaController.class.getName()).log(Level.SEVERE, null, ex);        
            }
        }    
    }    
    
    

    /**
     * Returns every line read, but only the first five trimmed lines reach the holder, in the
     * order identifier, password, method, URL and system. A shorter file sets only the fields it
     * reaches, and an empty file leaves the holder unchanged.
     */
    public List<String> loadFile(String path) throws IOException {
        BufferedReader bufferedReader = null;
        List<String> lines = new ArrayList<>();
        try {
            String readLine = "";
            Integer lineNumber = 0;
            bufferedReader = new BufferedReader(new FileReader(path));

            // las primeras cinco lineas del archivo son los parametros del proceso
            while ((readLine = bufferedReader.readLine()) != null) {
                lines.add(readLine);
                // The pre-increment makes the first line case 1; from the sixth line on no case
                // matches.
                switch(++lineNumber){
                    case 1:
                        holder.setParemeterIdentifier(readLine.trim());
                        break;
                    case 2:
                        holder.setParemeterPassword(readLine.trim());
                        break;
                    case 3:
                        // After trimming, line 3 must exactly match a MetodoFirmaEnum constant
                        // name. Otherwise valueOf throws IllegalArgumentException, which reaches
                        // the caller.
                        holder.setParemeterMetodo(MetodoFirmaEnum.valueOf(readLine.trim()));
                        break;
                    case 4:
                        holder.setParemeterUrl(readLine.trim());
                        break;        
                    case 5:
                        holder.setParemeterSistema(readLine.trim());
                        break;                                
                }
            }
        } catch (IOException ioe) {
            // Read failures, including a missing file, are logged here rather than thrown, so the
            // caller gets the lines read so far.
            logger.log(Level.SEVERE, "IOException " , ioe);
        } finally {
            // The reader is closed on every path, and a failing close is only logged.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    logger.log(Level.SEVERE, "IOException ", e);
                }
            }
        }
        return lines;
    }
    

}
