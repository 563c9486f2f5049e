package renteza.direksi.hras.model;

/**
 * The employee who approves a claim: the same keys as Employee.
 */
public class DataDetailClaimEmmployeeApprover extends Employee {}
