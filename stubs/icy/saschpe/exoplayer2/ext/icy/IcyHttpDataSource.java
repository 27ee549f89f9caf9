/*
 * Stand-in for the ICY extension (saschpe.exoplayer2.ext.icy, not served): an HTTP data source over
 * ExoPlayer's DefaultHttpDataSource that asks the server for ICY metadata ("Icy-MetaData: 1"),
 * reports the icy- response headers, strips the metadata blocks that the server interleaves every
 * icy-metaint bytes, and reports each block's StreamTitle.
 */
package saschpe.exoplayer2.ext.icy;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IcyHttpDataSource implements HttpDataSource {

    private final HttpDataSource mUpstream;
    private final IcyHeadersListener mHeadersListener;
    private final IcyMetadataListener mMetadataListener;
    // Audio bytes between two metadata blocks (0: the stream carries none), and left until the next.
    private int mMetaInt;
    private int mBytesUntilMetadata;

    public IcyHttpDataSource(HttpDataSource upstream, IcyHeadersListener headersListener,
                             IcyMetadataListener metadataListener) {
        mUpstream = upstream;
        mHeadersListener = headersListener;
        mMetadataListener = metadataListener;
        mUpstream.setRequestProperty("Icy-MetaData", "1");
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        long length = mUpstream.open(dataSpec);
        Map<String, String> icy = new HashMap<>();
        for (Map.Entry<String, List<String>> header : mUpstream.getResponseHeaders().entrySet()) {
            String name = header.getKey() == null ? "" : header.getKey().toLowerCase(Locale.US);
            if (name.startsWith("icy-") && !header.getValue().isEmpty()) {
                icy.put(name, header.getValue().get(0));
            }
        }
        mMetaInt = 0;
        try {
            mMetaInt = Integer.parseInt(icy.containsKey("icy-metaint") ? icy.get("icy-metaint").trim() : "0");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mBytesUntilMetadata = mMetaInt;
        if (!icy.isEmpty() && mHeadersListener != null) {
            mHeadersListener.onIcyHeaders(new IcyHeaders(icy));
        }
        // With metadata in the body the audio length is not the body length.
        return mMetaInt > 0 ? C.LENGTH_UNSET : length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        if (mMetaInt <= 0) {
            return mUpstream.read(buffer, offset, length);
        }
        if (mBytesUntilMetadata == 0) {
            // A block: one length byte (in units of 16 bytes), then the text padded with zeros.
            byte[] size = new byte[1];
            if (!readFully(size, 1)) {
                return C.RESULT_END_OF_INPUT;
            }
            byte[] block = new byte[(size[0] & 0xFF) * 16];
            if (!readFully(block, block.length)) {
                return C.RESULT_END_OF_INPUT;
            }
            if (block.length > 0) {
                onMetadataBlock(new String(block, StandardCharsets.UTF_8));
            }
            mBytesUntilMetadata = mMetaInt;
        }
        int read = mUpstream.read(buffer, offset, Math.min(length, mBytesUntilMetadata));
        if (read > 0) {
            mBytesUntilMetadata -= read;
        }
        return read;
    }

    private boolean readFully(byte[] target, int count) throws HttpDataSourceException {
        int done = 0;
        while (done < count) {
            int read = mUpstream.read(target, done, count - done);
            if (read == C.RESULT_END_OF_INPUT) {
                return false;
            }
            done += read;
        }
        return true;
    }

    // "StreamTitle='Artist - Song';StreamUrl='';" -> "Artist - Song"
    private void onMetadataBlock(String text) {
        int start = text.indexOf("StreamTitle='");
        if (start < 0 || mMetadataListener == null) {
            return;
        }
        start += "StreamTitle='".length();
        int end = text.indexOf("';", start);
        // Only StreamTitle reaches the listener, and any StreamUrl or other field in the block is
        // dropped. This differs from the library's IcyMetadata, which also carries those fields.
        mMetadataListener.onIcyMetaData(new IcyMetadata(text.substring(start, end < 0 ? text.length() : end)));
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // The metadata is already stripped here, so the player must not strip it again.
        Map<String, List<String>> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : mUpstream.getResponseHeaders().entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("icy-metaint")) {
                headers.put(header.getKey(), header.getValue());
            }
        }
        return headers;
    }

    @Override
    public void close() throws HttpDataSourceException {
        mUpstream.close();
    }

    @Override
    public Uri getUri() {
        return mUpstream.getUri();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        mUpstream.addTransferListener(transferListener);
    }

    @Override
    public void setRequestProperty(String name, String value) {
        mUpstream.setRequestProperty(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        mUpstream.clearRequestProperty(name);
    }

    @Override
    public void clearAllRequestProperties() {
        mUpstream.clearAllRequestProperties();
        mUpstream.setRequestProperty("Icy-MetaData", "1");
    }

    @Override
    public int getResponseCode() {
        return mUpstream.getResponseCode();
    }

    /**
     * Makes ICY data sources for the player, each reporting to the two listeners.
     */
    public static class Factory implements HttpDataSource.Factory {
        private final DefaultHttpDataSource.Factory mUpstreamFactory = new DefaultHttpDataSource.Factory();
        private final IcyHeadersListener mHeadersListener;
        private final IcyMetadataListener mMetadataListener;

        public Factory(IcyHeadersListener headersListener, IcyMetadataListener metadataListener) {
            mHeadersListener = headersListener;
            mMetadataListener = metadataListener;
        }

        @Override
        public HttpDataSource createDataSource() {
            return new IcyHttpDataSource(mUpstreamFactory.createDataSource(), mHeadersListener, mMetadataListener);
        }

        @Override
        public RequestProperties getDefaultRequestProperties() {
            return mUpstreamFactory.getDefaultRequestProperties();
        }

        @Override
        public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> properties) {
            mUpstreamFactory.setDefaultRequestProperties(properties);
            return this;
        }
    }

    public interface IcyHeadersListener {
        void onIcyHeaders(IcyHeaders icyHeaders);
    }

    public interface IcyMetadataListener {
        void onIcyMetaData(IcyMetadata icyMetadata);
    }

    /**
     * The icy- response headers, by lower-case name (icy-name, icy-genre, icy-br, icy-metaint...).
     */
    public static class IcyHeaders {
        /**
         * The values are kept here, but no getter reads them back. The library's IcyHeaders
         * exposes them through getters.
         */
        private final Map<String, String> mHeaders;

        public IcyHeaders(Map<String, String> headers) {
            mHeaders = headers;
        }
    }

    public static class IcyMetadata {
        private final String mStreamTitle;

        public IcyMetadata(String streamTitle) {
            mStreamTitle = streamTitle;
        }

        public String getStreamTitle() {
            return mStreamTitle;
        }
    }
}
