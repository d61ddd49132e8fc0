package uy.ub.agesic.fd.pdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFBoxSofisUtil {

	private static final Logger LOGGER = Logger.getLogger(PDFBoxSofisUtil.class.getName());

	/**
	 * Load failures are logged and give null.
	 */
	public static PDDocument transformarDocumento(byte[] bt) {
		try (PDDocument documentM = PDDocument.load(new ByteArrayInputStream(bt))) {
			return documentM;
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Error en al convertir documento", e);
			return null;
		}
	}

	/**
	 * Returns 0 when the bytes cannot be loaded as a PDF.
	 */
	public static int numeroPaginasDeDocumento(byte[] bt) {
		PDDocument document;
		document = transformarDocumento(bt);
		if (document != null) {
			return document.getNumberOfPages();
		} else {
			return 0;
		}
	}

}
