package renteza.direksi.hras.model;

/**
 * The employee of an attendance record: the same keys as Employee.
 */
public class DataEmployeeAttendance extends Employee {}
