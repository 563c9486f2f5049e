package renteza.direksi.hras.model;

/**
 * The major under key "m" of a shared education item: the same keys as Major.
 */
public class MEmployeeShare extends Major {}
