package renteza.direksi.hras.model;

/**
 * Answer to a claim upload: only errCode is read, as in ResponseGeneral.
 */
public class ResponseCreateReimbursement extends ResponseGeneral {}
