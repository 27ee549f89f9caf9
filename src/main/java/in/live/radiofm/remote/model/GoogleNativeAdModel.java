package in.live.radiofm.remote.model;

/**
 * Marks the native ad row in a station list; adapters render it as an ad.
 */
public class GoogleNativeAdModel {
}
