/*
 * Checks the app's startup and launcher screens, and its reaction to the host file manager being
 * installed or removed. installHost registers a package named Package.DEPENDENCE.MAIN with the
 * shadow package manager. App.onCreate enables Guide only while that package is absent, and
 * Guide's text and link follow the same check. A package broadcast about the host ends the
 * process, while one about another package does not.
 */
package com.evdario.dirtag.skydrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** App's start, the launcher's Guide, Info, and the package watch that follows the host app. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * The manifest's application class is App, so the cast holds under Robolectric.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    private void installHost() {
        PackageInfo host = new PackageInfo();
        host.packageName = Package.DEPENDENCE.MAIN;
        shadowOf(app.getPackageManager()).installPackage(host);
    }

    private int guideState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, Guide.class));
    }

    @Test
    public void appEnablesGuideOnlyWhileTheHostIsMissing() {
        // Robolectric has already run App.onCreate without the host, leaving Guide enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, guideState());
        installHost();
        // Called again after installing the host so that App re-checks and disables Guide.
        app.onCreate();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, guideState());
    }

    @Test
    public void guideWithoutTheHostShowsTheInstallLink() {
        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        assertEquals(app.getString(R.string.guide_msg_2), ((TextView) guide.findViewById(R.id.msg)).getText().toString());
        TextView link = (TextView) guide.findViewById(R.id.link);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("Install the file manager", link.getText().toString());
    }

    @Test
    public void guideWithTheHostPointsToIt() {
        installHost();
        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        assertEquals(app.getString(R.string.guide_msg_1), ((TextView) guide.findViewById(R.id.msg)).getText().toString());
        assertEquals(View.GONE, guide.findViewById(R.id.link).getVisibility());
    }

    @Test
    public void infoShowsTheVersionAndTheText() throws Exception {
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        assertEquals("1.0", ((TextView) info.findViewById(R.id.version)).getText().toString());
        try (InputStream is = app.getResources().openRawResource(R.raw.info)) {
            // The \A delimiter matches only at the start of input, so next returns the whole raw
            // file.
            String text = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
            assertEquals(text, ((TextView) info.findViewById(R.id.text)).getText().toString());
        }
    }

    @Test
    public void aChangeOfTheHostPackageEndsTheProcess() {
        // A change to an unrelated package is ignored and the process keeps running.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Removing the host package makes the app kill its own process.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + Package.DEPENDENCE.MAIN)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
