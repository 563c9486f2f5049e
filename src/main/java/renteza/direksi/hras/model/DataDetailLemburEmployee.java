package renteza.direksi.hras.model;

/**
 * The employee who requested overtime: the same keys as Employee.
 */
public class DataDetailLemburEmployee extends Employee {}
