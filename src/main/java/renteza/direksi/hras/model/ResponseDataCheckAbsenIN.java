package renteza.direksi.hras.model;

/**
 * Answer of the check-in / check-out look-ups: the same errCode and data {status, result} as
 * ResponseGeneralRequestAttendance.
 */
public class ResponseDataCheckAbsenIN extends ResponseGeneralRequestAttendance {}
