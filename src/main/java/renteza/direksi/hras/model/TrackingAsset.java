package renteza.direksi.hras.model;

/**
 * One handover row in an asset's tracking list: the same keys as DataDetailAssetsAssetTracking.
 */
public class TrackingAsset extends DataDetailAssetsAssetTracking {}
