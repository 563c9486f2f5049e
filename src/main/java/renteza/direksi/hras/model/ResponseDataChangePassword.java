package renteza.direksi.hras.model;

/**
 * Answer to a password change: the same data {status, result} as ResponseForgetPassword.
 */
public class ResponseDataChangePassword extends ResponseForgetPassword {}
