package in.live.radiofm.remote.helper;

/**
 * Held by AppApplication; created once in onCreate.
 */
public class ApiDataHelper {
}
