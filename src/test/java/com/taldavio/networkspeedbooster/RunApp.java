package com.taldavio.networkspeedbooster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host (mvn test -Dtest=RunApp -Dfile_url=...) and prints
 * what the screen shows once the first measurement has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Also stops when there is no connection, since the button then stays disabled. There is
        // no time limit.
        while (app.isConnectionExist && !app.fab.isEnabled()) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The same two seconds as in MainActivityTest, so the circles' animation runs out first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.printf("%s%nDownload: %s %.1f Kb/s%nUpload: %s %.1f Kb/s%n",
                app.txtInternetStatus.getText(), app.txtDownload.getText(), app.downloadSpeed,
                app.txtUpload.getText(), app.uploadSpeed);
    }
}
