/*
 * Holds the font size and wrapped lines chosen by FormatSign.calcularTextoFirma.
 */
package uy.ub.agesic.fd.pdf;

import java.util.List;

public class TextoFirmaResultado {
	public List<String> lineas;
	public final float fontSize;

	public TextoFirmaResultado(float fontSize, List<String> lineas) {
		this.fontSize = fontSize;
		this.lineas = lineas;
	}
}
