package uy.ub.agesic.fd.dto;

import uy.ub.agesic.fd.enums.MetodoFirmaEnum;

/**
 * The signing process: its method and, when known, how many signers it expects and how many
 * signatures are already applied.
 */
public class ProcesoDTO {

    private MetodoFirmaEnum metodoFirma;
    /**
     * Null while the number of signers is unknown.
     */
    private Integer cantidadFirmantes;
    private int catidadFirmasAplicadas;

    public MetodoFirmaEnum getMetodoFirma() {
        return metodoFirma;
    }

    public void setMetodoFirma(MetodoFirmaEnum metodoFirma) {
        this.metodoFirma = metodoFirma;
    }

    public Integer getCantidadFirmantes() {
        return cantidadFirmantes;
    }

    public void setCantidadFirmantes(Integer cantidadFirmantes) {
        this.cantidadFirmantes = cantidadFirmantes;
    }

    public int getCatidadFirmasAplicadas() {
        return catidadFirmasAplicadas;
    }

    public void setCatidadFirmasAplicadas(int catidadFirmasAplicadas) {
        this.catidadFirmasAplicadas = catidadFirmasAplicadas;
    }
}
