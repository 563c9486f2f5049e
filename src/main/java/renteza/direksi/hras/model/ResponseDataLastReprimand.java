package renteza.direksi.hras.model;

/**
 * Response envelope of an employee's latest reprimand, the same as ResponseDetailReprimand; data
 * is null when there is none.
 */
public class ResponseDataLastReprimand extends ResponseDetailReprimand {}
