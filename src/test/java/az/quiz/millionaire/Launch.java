package az.quiz.millionaire;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: runs the game-server stand-in, launches StartActivity as the launcher
 * does, follows the screens it opens and prints what each shows. Run by name only
 * (mvn -B test -Dtest=Launch); it writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Launch {

    @Test
    public void start() throws Exception {
        GameServer.start();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        show(start);
        SettingsActivity settings = TestSupport.next(start, SettingsActivity.class);
        show(settings);
        settings.onOk(null);
        MainActivity main = TestSupport.next(settings, MainActivity.class);
        // Lets the remote config, the login and the scores arrive.
        TestSupport.waitFor(() -> main.findViewById(R.id.tvTotal).getVisibility() == View.VISIBLE);
        show(main);

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : TestSupport.visibleTexts(activity.getWindow().getDecorView()))
            System.out.println("   " + text);
    }
}
