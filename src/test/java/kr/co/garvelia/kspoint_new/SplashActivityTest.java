package kr.co.garvelia.kspoint_new;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.garvelia.permissionlib.PermissionActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchWithoutPermissionsOpensPermissionScreenAndWipesHawk() {
        Hawk.put("NAME", "홍길동");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CAMERA},
                intent.getStringArrayExtra("permission"));
        assertEquals("없음", intent.getStringExtra("permission2"));
        assertEquals(true, intent.getStringExtra("permission1").contains("카메라"));
        assertFalse(Hawk.contains("NAME"));
    }
}
