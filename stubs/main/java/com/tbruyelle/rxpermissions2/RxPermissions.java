// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): requests permissions through the
// activity's ActivityResultRegistry and emits one Permission per name, in order.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

public class RxPermissions {

    private static int nextKey;

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
            launcher.set(activity.getActivityResultRegistry().register("rxpermissions#" + nextKey++,
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        for (String name : permissions) {
                            boolean granted = Boolean.TRUE.equals(result.get(name))
                                    || ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
                            emitter.onNext(new Permission(name, granted, activity.shouldShowRequestPermissionRationale(name)));
                        }
                        emitter.onComplete();
                        launcher.get().unregister();
                    }));
            // Every name is requested, even one already granted; the real library answers granted
            // names at once without asking.
            launcher.get().launch(permissions);
        });
    }
}
