// Host's part (stand-in for the system media session service): remembers every framework controller so
// that a session's metadata can reach its controllers.
package in.live.radiofm.host;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;

@Implements(MediaController.class)
public class ShadowTrackedMediaController extends ShadowMediaController {

    static final List<MediaController> CONTROLLERS = new CopyOnWriteArrayList<>();

    @RealObject
    MediaController mController;

    @Implementation
    @Override
    protected void __constructor__(Context context, MediaSession.Token token) {
        super.__constructor__(context, token);
        CONTROLLERS.add(mController);
    }
}
