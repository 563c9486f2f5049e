package renteza.direksi.hras.model;

/**
 * One employee of the birthday list, the same keys as EmployeeBirthdayDashboard; dob is the raw
 * date string.
 */
public class DataBirthday extends EmployeeBirthdayDashboard {}
