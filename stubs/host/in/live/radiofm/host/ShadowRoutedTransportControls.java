// Stand-in for the phone's system media session service (host's part, not the app's): Robolectric has
// no system_server, so transport controls are routed here to the session that owns the token.
package in.live.radiofm.host;

import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Process;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(MediaController.TransportControls.class)
public class ShadowRoutedTransportControls {

    @RealObject
    MediaController.TransportControls real;

    private void dispatch(String method) {
        try {
            Field outer = MediaController.TransportControls.class.getDeclaredField("this$0");
            outer.setAccessible(true);
            MediaController controller = (MediaController) outer.get(real);
            MediaSession session = ShadowRegisteringMediaSession.find(controller.getSessionToken());
            if (session == null) {
                return;
            }
            Field stubField = MediaSession.class.getDeclaredField("mCbStub");
            stubField.setAccessible(true);
            Object stub = stubField.get(session);
            Method m = stub.getClass().getMethod(method, String.class, int.class, int.class);
            // Only play, pause and stop are routed this way. The call skips the system service and
            // goes straight to the session's callback stub. It passes this process's own pid and
            // uid as the caller.
            m.invoke(stub, controller.getPackageName(), Process.myPid(), Process.myUid());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    protected void play() {
        dispatch("onPlay");
    }

    @Implementation
    protected void pause() {
        dispatch("onPause");
    }

    @Implementation
    protected void stop() {
        dispatch("onStop");
    }
}
