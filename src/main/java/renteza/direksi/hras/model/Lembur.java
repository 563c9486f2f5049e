package renteza.direksi.hras.model;

/**
 * Overtime counts by status: the same keys as Cuti's.
 */
public class Lembur extends Cuti {}
