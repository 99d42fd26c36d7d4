/*
 * Callback interface that receives a non-null Toast through onToast.
 */
package app.toast;

import android.widget.Toast;

import androidx.annotation.NonNull;

public interface ToastCallback {
    void onToast(@NonNull final Toast toast);
}
