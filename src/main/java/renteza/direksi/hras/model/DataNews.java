package renteza.direksi.hras.model;

/**
 * One news article of the list: the same keys as DataDetailNews.
 */
public class DataNews extends DataDetailNews {}
