/*
 * Builds the visible signature text and picks the largest Helvetica size at which that text,
 * word-wrapped, fits inside a rectangle. The text joins the application text, the certificate
 * subject DN and the current time. calcularTextoFirma steps the size down and calls wrapText at
 * each size. wrapText measures each candidate line with getStringWidth and hands words wider than
 * a line to splitWord.
 */
package uy.ub.agesic.fd.pdf;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class FormatSign {

	/**
	 *
	 * @param pdfAppText Texto de aplicacion
	 * @param pdfAppDate Texto con fecha que antecede
	 * @param cert Certificado para obtener informacion del firmante
	 * @param rect Rectangulo donde se escribe
	 * @return Resultado con los textos de firma y el tamaño de fuente
	 */
	public TextoFirmaResultado calcularTextoFirma(String pdfAppText, String pdfAppDate, Certificate cert, PDRectangle rect) {
		StringBuilder sb = new StringBuilder();
		X509Certificate x509 = (X509Certificate) cert;
		sb.append(pdfAppText);
		sb.append(x509.getSubjectDN()).append("\n");
		SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		sb.append(pdfAppDate).append(dt.format(Calendar.getInstance().getTime()));

		String texto = sb.toString();

		PDFont font = PDType1Font.HELVETICA;
		float maxFontSize = 15;
		float minFontSize = 1.5f;
		float leadingFactor = 1.2f;
		float padding = 4;

		// Padding is removed on both sides, e.g. a 200 by 50 rectangle leaves a 192 by 42 area.
		float availableWidth = rect.getWidth() - 2 * padding;
		float availableHeight = rect.getHeight() - 2 * padding;

		List<String> bestLineas = new ArrayList<>();
		float bestFontSize = minFontSize;

		// Tries sizes 15, 13.5 and so on down to 1.5, ten sizes, all exact in float, and the first
		// that fits wins; if none fits, the result keeps size 1.5 with an empty line list.
		for (float fontSize = maxFontSize; fontSize >= minFontSize; fontSize -= minFontSize) {
			List<String> lineas = wrapText(font, texto, fontSize, availableWidth);
			// E.g. 3 lines at size 12 need 3 × 12 × 1.2 = 43.2 points of height.
			float totalHeight = lineas.size() * fontSize * leadingFactor;

			if (totalHeight <= availableHeight) {
				bestLineas = lineas;
				bestFontSize = fontSize;
				break;
			}
		}

		return new TextoFirmaResultado(bestFontSize, bestLineas);
	}

	private List<String> wrapText(PDFont font, String texto, float fontSize, float maxWidth) {
		List<String> lineas = new ArrayList<>();
		// Splitting on whitespace also drops the newline after the DN, so line breaks come only
		// from width.
		String[] palabras = texto.split("\\s+");
		StringBuilder lineaActual = new StringBuilder();

		for (String palabra : palabras) {
			String candidata;
			if (lineaActual.length() == 0) {
				candidata = palabra;
			} else {
				candidata = lineaActual + " " + palabra;
			}

			float ancho = getStringWidth(font, candidata, fontSize);

			if (ancho > maxWidth) {
				if (lineaActual.length() > 0) {
					lineas.add(lineaActual.toString());
					lineaActual = new StringBuilder();
				}

				// Si una sola palabra excede el maxWidth la dividimos
				if (getStringWidth(font, palabra, fontSize) > maxWidth) {
					// Pieces of an oversized word are added as full lines, and lineaActual stays
					// empty, so the next word starts a new line.
					lineas.addAll(splitWord(palabra, font, fontSize, maxWidth));
				} else {
					lineaActual = new StringBuilder(palabra);
				}
			} else {
				lineaActual = new StringBuilder(candidata);
			}
		}

		if (lineaActual.length() > 0) {
			lineas.add(lineaActual.toString());
		}

		return lineas;
	}

	private float getStringWidth(PDFont font, String text, float fontSize) { // NOSONAR
		try {
			// Font widths are in thousandths of the font size, e.g. 2500 at size 12 gives 30
			// points; a measuring error yields Float.MAX_VALUE, so the text counts as too wide.
			return font.getStringWidth(text) / 1000 * fontSize;
		} catch (IOException e) {
			return Float.MAX_VALUE;
		}
	}

	/**
	 * Adds characters until the piece overflows, then closes the piece without the last character
	 * and starts the next piece with it; a character wider than maxWidth still gets its own piece.
	 */
	private List<String> splitWord(String palabra, PDFont font, float fontSize, float maxWidth) {
		List<String> partes = new ArrayList<>();
		StringBuilder actual = new StringBuilder();

		for (char c : palabra.toCharArray()) {
			actual.append(c);
			if (getStringWidth(font, actual.toString(), fontSize) > maxWidth) {
				actual.setLength(actual.length() - 1);
				if (actual.length() > 0) partes.add(actual.toString());
				actual = new StringBuilder().append(c);
			}
		}

		if (actual.length() > 0) {
			partes.add(actual.toString());
		}

		return partes;
	}

}
