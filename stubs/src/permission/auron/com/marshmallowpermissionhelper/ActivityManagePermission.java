// Stand-in for MarshmallowPermissionHelper (permission.auron.com.marshmallowpermissionhelper): an
// AppCompatActivity that asks for runtime permissions and reports the outcome to a PermissionResult.
package permission.auron.com.marshmallowpermissionhelper;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagePermission extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS = 0x4D50;
    private PermissionResult pendingResult;

    /** Answers at once when all are granted; otherwise asks for the missing ones. */
    public void askCompactPermissions(String[] permissions, PermissionResult result) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.permissionGranted();
            return;
        }
        pendingResult = result;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || pendingResult == null) {
            return;
        }
        PermissionResult result = pendingResult;
        pendingResult = null;
        boolean granted = grantResults.length == permissions.length && permissions.length > 0;
        boolean forever = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                forever |= !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        if (granted) {
            result.permissionGranted();
        } else if (forever) {
            result.permissionForeverDenied();
        } else {
            result.permissionDenied();
        }
    }
}
