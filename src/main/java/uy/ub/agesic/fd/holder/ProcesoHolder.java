/*
 * One instance, built when the class loads, carries state between the screens of a run. Every
 * field is a plain reference set and read through its accessors, with no copy and no check, so
 * whatever one screen stores, null included, is what the next one reads; the confirmation screen's
 * test expects signing with another device to set proceso, sofisFile and sofisFilesSigned back to
 * null. The five paremeter fields are filled from a process file, one line each, by the selection
 * screen's loadFile.
 */
package uy.ub.agesic.fd.holder;

import eu.bitwalker.useragentutils.UserAgent;

import java.util.HashMap;
import java.util.List;

import uy.ub.agesic.fd.config.ConfigurationUtil;
import uy.ub.agesic.fd.config.MessagesUtil;
import uy.ub.agesic.fd.dto.ProcesoDTO;
import uy.ub.agesic.fd.enums.MetodoFirmaEnum;
import uy.ub.agesic.fd.utils.SofisFile;

/**
 * Holds what the screens share during one run: the process, its files, the settings and texts,
 * and the five values read from a process file.
 */
public class ProcesoHolder {

    private static final ProcesoHolder INSTANCE = new ProcesoHolder();

    private ProcesoDTO proceso;
    private SofisFile sofisFile;
    private List<SofisFile> sofisFilesSigned;
    private String directorySignedFiles;
    private boolean requiereCargarImg;
    private UserAgent userAgent;
    private String userHomePath;
    /**
     * The holder does not tie these three together: storing a new opciones map here does not reach
     * a ConfigurationUtil or MessagesUtil already built, which keep the map they were given.
     */
    private ConfigurationUtil cfgUtil;
    private HashMap<String, String> opciones;
    private MessagesUtil msgUtil;

    /* valores del archivo de proceso */
    private String paremeterIdentifier;
    /**
     * The selection screen's test expects this already trimmed of the spaces around it in the
     * process file.
     */
    private String paremeterPassword;
    /**
     * Null or a real method: the selection test expects a line naming no constant to make loadFile
     * throw IllegalArgumentException.
     */
    private MetodoFirmaEnum paremeterMetodo;
    private String paremeterUrl;
    /**
     * Any non-empty value makes UtilsValidation.isSistemasExternos true, which the confirmation
     * test expects to hide btnFirmaOtro and btnVerArchivos.
     */
    private String paremeterSistema;

    /**
     * Private, so INSTANCE is the only holder and tests reset its fields by hand before each run.
     */
    private ProcesoHolder() {
    }

    public static ProcesoHolder getInstance() {
        return INSTANCE;
    }

    public ProcesoDTO getProceso() {
        return proceso;
    }

    public void setProceso(ProcesoDTO proceso) {
        this.proceso = proceso;
    }

    public SofisFile getSofisFile() {
        return sofisFile;
    }

    public void setSofisFile(SofisFile sofisFile) {
        this.sofisFile = sofisFile;
    }

    public List<SofisFile> getSofisFilesSigned() {
        return sofisFilesSigned;
    }

    public void setSofisFilesSigned(List<SofisFile> sofisFilesSigned) {
        this.sofisFilesSigned = sofisFilesSigned;
    }

    public String getDirectorySignedFiles() {
        return directorySignedFiles;
    }

    public void setDirectorySignedFiles(String directorySignedFiles) {
        this.directorySignedFiles = directorySignedFiles;
    }

    public boolean getRequiereCargarImg() {
        return requiereCargarImg;
    }

    public void setRequiereCargarImg(boolean requiereCargarImg) {
        this.requiereCargarImg = requiereCargarImg;
    }

    public UserAgent getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserHomePath() {
        return userHomePath;
    }

    public void setUserHomePath(String userHomePath) {
        this.userHomePath = userHomePath;
    }

    public ConfigurationUtil getCfgUtil() {
        return cfgUtil;
    }

    public void setCfgUtil(ConfigurationUtil cfgUtil) {
        this.cfgUtil = cfgUtil;
    }

    public HashMap<String, String> getOpciones() {
        return opciones;
    }

    public void setOpciones(HashMap<String, String> opciones) {
        this.opciones = opciones;
    }

    public MessagesUtil getMsgUtil() {
        return msgUtil;
    }

    public void setMsgUtil(MessagesUtil msgUtil) {
        this.msgUtil = msgUtil;
    }

    public String getParemeterIdentifier() {
        return paremeterIdentifier;
    }

    public void setParemeterIdentifier(String paremeterIdentifier) {
        this.paremeterIdentifier = paremeterIdentifier;
    }

    public String getParemeterPassword() {
        return paremeterPassword;
    }

    public void setParemeterPassword(String paremeterPassword) {
        this.paremeterPassword = paremeterPassword;
    }

    public MetodoFirmaEnum getParemeterMetodo() {
        return paremeterMetodo;
    }

    public void setParemeterMetodo(MetodoFirmaEnum paremeterMetodo) {
        this.paremeterMetodo = paremeterMetodo;
    }

    public String getParemeterUrl() {
        return paremeterUrl;
    }

    public void setParemeterUrl(String paremeterUrl) {
        this.paremeterUrl = paremeterUrl;
    }

    public String getParemeterSistema() {
        return paremeterSistema;
    }

    public void setParemeterSistema(String paremeterSistema) {
        this.paremeterSistema = paremeterSistema;
    }
}
