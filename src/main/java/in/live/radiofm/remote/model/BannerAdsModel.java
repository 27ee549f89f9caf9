package in.live.radiofm.remote.model;

/**
 * Declared by HomeFragment as a field type only.
 */
public class BannerAdsModel {
}
