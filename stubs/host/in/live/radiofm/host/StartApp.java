// The README's start: boots the app in its host (Robolectric) against the stand-in radio server and prints,
// at each screen it reaches, the activity and its visible texts. Run: mvn -B test -Dtest=StartApp
package in.live.radiofm.host;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.ui.activities.BottomNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so rows are laid out as on a phone
public class StartApp {

    @Test
    public void start() {
        AppHost.sOnScreen = StartApp::print;
        AppHost.startServer();
        BottomNavigationActivity home = AppHost.launch();
        RecyclerView stations = home.findViewById(R.id.id_home_language_list_rv);
        AppHost.waitUntil(() -> stations.getAdapter().getItemCount() > 0);
        AppHost.settle();
        System.out.println("(home data loaded)");
        print(home);
    }

    static void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
