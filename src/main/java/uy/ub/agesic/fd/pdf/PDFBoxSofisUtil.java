/*
 * Loads PDF bytes with PDFBox, and counts pages by loading the document, reading the count and
 * closing it.
 */
package uy.ub.agesic.fd.pdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFBoxSofisUtil {

	private static final Logger LOGGER = Logger.getLogger(PDFBoxSofisUtil.class.getName());

	/**
	 * Returns the loaded document, open: the caller closes it. Load failures are logged and give
	 * null.
	 */
	public static PDDocument transformarDocumento(byte[] bt) {
		try {
			return PDDocument.load(new ByteArrayInputStream(bt));
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Error en al convertir documento", e);
			return null;
		}
	}

	public static int numeroPaginasDeDocumento(byte[] bt) {
		PDDocument document = transformarDocumento(bt);
		if (document != null) {
			int paginas = document.getNumberOfPages();
			// Closed here because only the count leaves this method.
			IOUtils.closeQuietly(document);
			return paginas;
		} else {
			// A load failure, already logged, gives 0, the same as a document with no pages.
			return 0;
		}
	}

}
