package renteza.direksi.hras.model;

/**
 * The employee who approves overtime: the same keys as Employee.
 */
public class DataDetailLemburEmployeeApprover extends Employee {}
