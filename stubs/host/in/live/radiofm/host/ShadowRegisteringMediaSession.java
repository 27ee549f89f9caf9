// Host's part (stand-in for the system media session service): remembers each session by its token so
// that ShadowRoutedTransportControls can reach it.
package in.live.radiofm.host;

import android.content.Context;
import android.media.session.MediaSession;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(MediaSession.class)
public class ShadowRegisteringMediaSession extends ShadowMediaSession {

    private static final Map<MediaSession.Token, MediaSession> SESSIONS = new ConcurrentHashMap<>();

    @RealObject
    MediaSession mSession;

    // Every framework constructor ends in this one.
    @Implementation
    protected void __constructor__(Context context, String tag, Bundle sessionInfo) {
        Shadow.invokeConstructor(MediaSession.class, mSession, ClassParameter.from(Context.class, context),
                ClassParameter.from(String.class, tag), ClassParameter.from(Bundle.class, sessionInfo));
        SESSIONS.put(mSession.getSessionToken(), mSession);
    }

    static MediaSession find(MediaSession.Token token) {
        return SESSIONS.get(token);
    }
}
