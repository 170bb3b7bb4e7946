// Stand-in for the FFD market H5 SDK (obfuscated, not served by any registry):
// its permission helper d; a(perms...) emits once whether every permission is granted (it does not ask the user).
package a.b.a.e;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class d {
    private final FragmentActivity activity;

    public d(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> a(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return Observable.just(false);
            }
        }
        return Observable.just(true);
    }
}
