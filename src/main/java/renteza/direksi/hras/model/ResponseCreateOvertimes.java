package renteza.direksi.hras.model;

/**
 * Answer to an overtime request: only errCode is read, as in ResponseGeneral.
 */
public class ResponseCreateOvertimes extends ResponseGeneral {}
