/*
 * An empty model: Gson decodes any JSON object into it but keeps no fields.
 */
package renteza.direksi.hras.model;

public class DataCreateReimbursement {
}
