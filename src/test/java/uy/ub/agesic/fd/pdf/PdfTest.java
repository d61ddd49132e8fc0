/*
 * Tests the signature-text layout and the PDF helpers. The signature test runs the JDK's keytool
 * to create a PKCS12 keystore whose certificate CN is one long unbroken word, loads that
 * certificate and asks FormatSign to fit the signer text into a 90 by 400 rectangle. The page test
 * builds a three-page PDF in memory and checks that the page count is read back and that the bytes
 * reopen.
 */
package uy.ub.agesic.fd.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfTest {

    /**
     * At 52 letters with no spaces, this word gives the layout no space to break at, so any split
     * must fall inside the word.
     */
    private static final String PALABRA_LARGA = "ABCDEFGHIJKLMNOPQRSTUVWXYZABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Test
    void textoFirmaCabeEnElRectanguloYParteLaPalabraMasAnchaQueEl(@TempDir Path dir) throws Exception {
        Path ks = dir.resolve("firma.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "firma", "-keyalg", "RSA", "-keysize", "2048", "-storetype", "PKCS12",
                "-keystore", ks.toString(), "-storepass", "secreto", "-dname", "CN=" + PALABRA_LARGA + ", O=Prueba")
                .inheritIO().start();
        // keytool must exit with 0, or the keystore file that the next lines load would not exist.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks.toFile())) {
            store.load(in, "secreto".toCharArray());
        }
        Certificate cert = store.getCertificate("firma");
        PDRectangle rect = new PDRectangle(90, 400);

        TextoFirmaResultado r = new FormatSign().calcularTextoFirma("Firmado por: ", "Fecha: ", cert, rect);

        // This is the height rule: line count times font size times 1.2 leading must fit in the
        // height minus an 8-point margin, so 10 lines at size 10 need 120 of the 392 points.
        assertTrue(r.lineas.size() * r.fontSize * 1.2f <= rect.getHeight() - 8);
        for (String linea : r.lineas) {
            // Helvetica widths are in thousandths of the font size, so dividing by 1000 and
            // multiplying by the size gives points, which must not exceed 82 (90 minus 8).
            assertTrue(PDType1Font.HELVETICA.getStringWidth(linea) / 1000 * r.fontSize <= rect.getWidth() - 8, linea);
        }
        String unido = String.join("", r.lineas);
        assertTrue(unido.contains(PALABRA_LARGA), unido);
        // With the previous assertion, this proves the word was split across lines with no letters
        // lost.
        assertTrue(r.lineas.stream().noneMatch(l -> l.contains(PALABRA_LARGA)));
    }

    @Test
    void numeroPaginasDeDocumento() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                doc.addPage(new PDPage());
            }
            doc.save(out);
        }
        assertEquals(3, PDFBoxSofisUtil.numeroPaginasDeDocumento(out.toByteArray()));
        // Bytes that are not a PDF yield 0 pages instead of an exception.
        assertEquals(0, PDFBoxSofisUtil.numeroPaginasDeDocumento("no es un PDF".getBytes()));
        // The reopened document must still save, and try-with-resources closes it.
        try (PDDocument abierto = PDFBoxSofisUtil.transformarDocumento(out.toByteArray())) {
            abierto.save(new ByteArrayOutputStream());
        }
    }
}
