package uy.ub.agesic.fd.enums;

/**
 * Signing methods: the identity card, the two USB tokens and a key file on disk.
 */
public enum MetodoFirmaEnum {
    CEDULA,
    TOKEN_ABITAB,
    TOKEN_CORREO,
    P12
}
