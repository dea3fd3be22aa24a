// The host's part: Android's package manager gives every installed app a native library folder
// (ApplicationInfo.nativeLibraryDir); Robolectric leaves it null, and SoLoader.init reads it.
package stubhost;

import android.app.LoadedApk;
import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLoadedApk;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@Implements(value = LoadedApk.class, isInAndroidSdk = false)
public class HostLoadedApk extends ShadowLoadedApk {
    @RealObject
    private LoadedApk loadedApk;

    @Implementation
    protected ApplicationInfo getApplicationInfo() {
        ApplicationInfo info = ReflectionHelpers.getField(loadedApk, "mApplicationInfo");
        if (info != null && info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(info.dataDir, "lib").getPath();
        }
        return info;
    }
}
