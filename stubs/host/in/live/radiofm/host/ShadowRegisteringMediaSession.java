// Host's part (stand-in for the system media session service): remembers each session by its token so
// that ShadowRoutedTransportControls can reach it, and hands the session's metadata to its controllers.
package in.live.radiofm.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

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
        // Here a session goes into a static map by its token. Nothing in this shadow removes it,
        // so a released session can still be found. In Android, the system service drops a session
        // on release().
        SESSIONS.put(mSession.getSessionToken(), mSession);
    }

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        reflector(SessionReflector.class, mSession).setMetadata(metadata);
        for (MediaController controller : ShadowTrackedMediaController.CONTROLLERS) {
            if (controller.getSessionToken().equals(mSession.getSessionToken())) {
                ShadowMediaController shadow = Shadow.extract(controller);
                shadow.setMetadata(metadata);
                shadow.executeOnMetadataChanged(metadata);
            }
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setMetadata(MediaMetadata metadata);
    }

    static MediaSession find(MediaSession.Token token) {
        return SESSIONS.get(token);
    }
}
