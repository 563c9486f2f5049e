package renteza.direksi.hras.model;

/**
 * One employee of the GET /api/employees list: Employee's keys, of which callers read employeeID
 * and the names.
 */
public class DataEmploye extends Employee {}
