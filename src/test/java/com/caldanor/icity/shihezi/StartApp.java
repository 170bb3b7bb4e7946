package com.caldanor.icity.shihezi;

import com.caldanor.icity.shihezi.modules.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in server, then the app from its launcher activity as a user would
 * on a first run, agrees to the privacy terms, pages through the guide, and prints each screen it reaches with its visible texts. The last
 * screen is saved to target/start.png. Not part of the test run (surefire leaves it out).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        try {
            app.locateAt(44.3058, 86.0806, "石河子市");
            app.launch();
            app.run(1000);
            System.out.println("SCREEN " + app.describe());
            if (app.top() != null && app.top().getClass().getSimpleName().equals("PrivacyRemindActivity")) {
                app.agreePrivacy();
                System.out.println("SCREEN " + app.describe());
            }
            app.passGuide();
            System.out.println("SCREEN " + app.describe());
            app.until(MainActivity.class, 30000);
            app.run(5000);
            System.out.println("SCREEN " + app.describe());
            app.screenshot("target/start.png");
            System.out.println("screenshot: target/start.png");
        } finally {
            app.close();
        }
    }
}
