/*
 * Writes a PKCS#11 provider configuration file for a token, holding its name, library and, when
 * one is found, a slot, and loads the first candidate native library that works. createConfigFile
 * picks the operating system and reads semicolon-separated candidate paths from ConfigurationUtil.
 * For each readable path it calls writeFile and then checkPath. writeFile asks slotInfo for a
 * slot, which loads the library. The file is rewritten for each candidate tried, so it names the
 * last library attempted.
 */
package uy.ub.agesic.fd.store.pkcs11;

import eu.bitwalker.useragentutils.OperatingSystem;
import eu.bitwalker.useragentutils.UserAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import sun.security.pkcs11.wrapper.CK_SLOT_INFO;
import sun.security.pkcs11.wrapper.PKCS11;

import uy.ub.agesic.fd.application.AppViewer;
import uy.ub.agesic.fd.config.ConfigurationUtil;

public class PKCS11ConfigFile {

    private static final Logger logger = Logger.getLogger(AppViewer.class.getName());
	private ConfigurationUtil cfgUtil;

    static final String PATHS_SEPARATOR = ";";

	public PKCS11ConfigFile(ConfigurationUtil cfgUtil) {
		this.cfgUtil = cfgUtil;
	}
	
	/**
	 * Utilidad/Ayuda necesaria al usar la implementación SUN de JCP para utilizar PKCS#11
	 * @param path filesystem path to the configuration file
	 * @param token token name
	 * @param userAgent system operating system & browser info
	 * @return the loaded PKCS#11 driver, or null if none could be loaded
	 * @throws IOException if the configuration file cannot be created or written
	 */
	public PKCS11 createConfigFile(String path, String token, UserAgent userAgent) throws IOException {
		// os.name is consulted only when the user agent's operating system group is UNKNOWN;
		// otherwise the user agent alone decides the branch below.
		boolean isWindows = false;
		if (userAgent.getOperatingSystem().getGroup().equals(OperatingSystem.UNKNOWN)) {
			String os = System.getProperty("os.name");
			if ((os != null) && (os.toLowerCase().indexOf("win") >= 0)) {       	
				isWindows = true;
			} else {
				isWindows = false;
			}
		}

		// An existing file is deleted and recreated; if deletion fails, writeFile's FileWriter
		// still truncates and overwrites it.
		File f = new File(path);
		if (!f.exists()) {
			logger.log(Level.INFO, "Creando archivo de configuraci\u00f3n para {0} en {1}", new Object[]{token,path});
			f.createNewFile();
		} else {
		    logger.log(Level.INFO, "Eliminando archivo de configuraci\u00f3n para {0} en {1}", new Object[]{token,path});
			boolean deleted = f.delete();
			if (deleted) {
	            logger.log(Level.INFO, "Creando archivo de configuraci\u00f3n para {0} en {1}", new Object[]{token,path});
				f.createNewFile();
			}
			else
                logger.log(Level.INFO, "No se pudo eliminar el archivo de configuraci\u00f3n para {0} en {1}", new Object[]{token,path});
		}
		String paths;
		// Off Windows, the LINUX group reads the _LIN key and every other group, including UNKNOWN
		// on a non-Windows host, reads _MAC; e.g. token aladdin on Linux asks for ALADDIN and
		// ALADDIN_LIN.
		if (!isWindows && !userAgent.getOperatingSystem().getGroup().equals(OperatingSystem.WINDOWS)) {
			if (userAgent.getOperatingSystem().getGroup().equals(OperatingSystem.LINUX)) {
				paths = this.cfgUtil.getDriverPath(token.toUpperCase(),token.toUpperCase()+"_LIN");
			}
			else {
				paths = this.cfgUtil.getDriverPath(token.toUpperCase(),token.toUpperCase()+"_MAC");
			}
			for (String dllPath : paths.split(PATHS_SEPARATOR)) {
				dllPath = dllPath.trim();
				if (dllPath.length() > 0) {
					File flib = new File(dllPath);
					if (flib.exists() && flib.canRead()) {
						writeFile(f, token, dllPath, false, "",userAgent);
						PKCS11 tokDriver = checkPath(dllPath,token);
						if (tokDriver != null) {
						    return tokDriver;
                        }
					} else {
					    // When the exact path is missing or unreadable, its lower-cased form is
					    // tried, and only on this non-Windows branch.
					    dllPath = dllPath.toLowerCase();
						flib = new File(dllPath);
            			if (flib.exists() && flib.canRead()) {
							writeFile(f, token, dllPath, false, "",userAgent);
                            PKCS11 tokDriver = checkPath(dllPath,token);
                            if (tokDriver != null) {
                                return tokDriver;
                            }
						}
					}
				}
			}
		} else {
			paths = this.cfgUtil.getDriverPath(token.toUpperCase(),token.toUpperCase()+"_WIN");
	        for (String dllPath : paths.split(PATHS_SEPARATOR)) {
	        	dllPath = dllPath.trim();
	        	if (dllPath.length() > 0) {
	        		File flib = new File(dllPath);
	            	if (flib.exists() && flib.canRead()) {
							writeFile(f, token, dllPath, false, null,userAgent);
                            PKCS11 tokDriver = checkPath(dllPath,token);
                            if (tokDriver != null) {
                                return tokDriver;
                            }
					}
	        	}
	        }

		}
	// Reached when no candidate path exists, is readable and loads.
	return null;
	}

	/**
	 * Lists only slots with a token present and returns the first one after logging its info; null
	 * when there are none.
	 */
	protected static Long slotInfo(String dllPksc11) throws Exception {
		PKCS11 p11 = PKCS11.getInstance(dllPksc11, "C_GetFunctionList", null, false);
		CK_SLOT_INFO info;
		long[] slots = p11.C_GetSlotList(true);
		for (long sl : slots) {
			info = p11.C_GetSlotInfo(sl);
			logger.log(Level.INFO, "[{0}] Slot info: {1}", new Object[]{dllPksc11,info.toString()});
			return sl;
		}
		return null;
	}

	private void writeFile(File f, String name, String lib, boolean slot, String slotId,UserAgent userAgent) throws IOException {
		boolean isWindows = false;
		if (userAgent.getOperatingSystem().getGroup().equals(OperatingSystem.UNKNOWN)) {
			String os = System.getProperty("os.name");
			if ((os != null) && (os.toLowerCase().indexOf("win") >= 0)) {       	
				isWindows = true;
			} else {
				isWindows = false;
			}
		}
		
		// libSinEscapar keeps the unescaped path for loading the native library.
		String libSinEscapar = lib;
		// Windows paths get doubled backslashes and surrounding quotes for the configuration
		// syntax, e.g. C:\drv\p11.dll is written as "C:\\drv\\p11.dll".
		if (isWindows || userAgent.getOperatingSystem().getGroup().equals(OperatingSystem.WINDOWS)) {
			lib = lib.replace("\\", "\\\\");
			lib = "\"" + lib + "\"";
		}
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(f));
			out.write("name = " + name);
			out.newLine();
			out.write("library= " + lib);
			out.newLine();
			
			Long slotDetectado = null;
			try {
				// Detecting the slot loads the library from the unescaped path; any failure is
				// only logged, and the file is then written without a slot line.
				slotDetectado = slotInfo(libSinEscapar);
			} catch (Exception ex) {//NOSONAR
				logger.info("No se pudo obtener informacion del slot para:"+name);
			}
			
			if (slotDetectado != null) {
				out.write("slot= " + slotDetectado);
				out.newLine();
			} else if (slot && name.equalsIgnoreCase("aladdin")) {
				out.write("slot= " + slotId);
				out.newLine();
			}
			out.flush();
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "IOException ", ex);
			throw ex;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				logger.log(Level.INFO, "IOException ", e);
			}
		}
	}
	
	/**
	 * Any load failure gives null, so createConfigFile moves on to the next candidate.
	 */
	public PKCS11 checkPath(String dllPath, String token) {
		try {
			return PKCS11.getInstance(dllPath, "C_GetFunctionList", null, false);
		} catch (Exception e) {
			return null;
		}
	}
}
