/*
 * Checks that the launch intent the package manager gives for the package names LoginActivity, and
 * that the activity it builds shows the email and password fields.
 */
package orange.com.orange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import orange.com.orange.activities.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
    }

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        // Comes from the launcher entry the manifest declares, so the test follows that
        // declaration rather than assuming the first screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("orange.com.orange");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // Builds whatever class the launch intent names, passing the intent itself, instead of
        // building LoginActivity by name.
        Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(login.findViewById(R.id.email).isShown());
        assertTrue(login.findViewById(R.id.password).isShown());
    }
}
