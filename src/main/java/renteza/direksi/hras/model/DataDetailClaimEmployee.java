package renteza.direksi.hras.model;

/**
 * The employee who filed a claim: the same keys as Employee.
 */
public class DataDetailClaimEmployee extends Employee {}
