package uy.ub.agesic.fd.business.validation;

import uy.ub.agesic.fd.holder.ProcesoHolder;

public class UtilsValidation {

    private UtilsValidation() {
    }

    /**
     * True when the process came from an external system: a process file named one on its fifth
     * line.
     */
    public static boolean isSistemasExternos() {
        String sistema = ProcesoHolder.getInstance().getParemeterSistema();
        return sistema != null && !sistema.isEmpty();
    }
}
