package in.live.radiofm.media;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import in.live.radiofm.host.ShadowRegisteringMediaSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class ScratchShadows {
    static final List<MediaController> CONTROLLERS = new CopyOnWriteArrayList<>();

    @Implements(MediaController.class)
    public static class TrackedController extends ShadowMediaController {
        @RealObject MediaController mController;

        @Implementation
        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            CONTROLLERS.add(mController);
        }
    }

    @Implements(MediaSession.class)
    public static class MetadataSession extends ShadowRegisteringMediaSession {
        @RealObject MediaSession mReal;

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            reflector(SessionReflector.class, mReal).setMetadata(metadata);
            for (MediaController c : CONTROLLERS) {
                if (c.getSessionToken().equals(mReal.getSessionToken())) {
                    ShadowMediaController sc = Shadow.extract(c);
                    sc.setMetadata(metadata);
                    sc.executeOnMetadataChanged(metadata);
                }
            }
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setMetadata(MediaMetadata metadata);
    }
}
