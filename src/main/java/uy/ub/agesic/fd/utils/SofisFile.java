package uy.ub.agesic.fd.utils;

/**
 * A file of the signing process, known by the name it was made with.
 */
public class SofisFile {

    private final String nombre;

    public SofisFile(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
}
