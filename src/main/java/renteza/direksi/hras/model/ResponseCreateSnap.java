package renteza.direksi.hras.model;

/**
 * Answer of the snap server to an upload, the same keys as DataStatusResult: status is the
 * outcome, result the message to show.
 */
public class ResponseCreateSnap extends DataStatusResult {}
