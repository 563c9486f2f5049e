package renteza.direksi.hras.model;

/**
 * A person nested in an asset: its employee, or the origin and destination holder of a tracking
 * row. The same keys as Employee.
 */
public class DataDetailAssetsEmployee extends Employee {}
