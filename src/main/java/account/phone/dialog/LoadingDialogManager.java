/*
 * Keeps at most one full-screen translucent loading dialog through a shared instance. showLoading
 * drops a dialog that is showing before creating a new one, and dismissLoading closes it and
 * clears the field.
 */
package account.phone.dialog;

import android.app.Dialog;
import android.content.Context;

import com.quavivik.account.R;

public class LoadingDialogManager {
    public static LoadingDialogManager instance = new LoadingDialogManager();
    public Dialog dialog;
    public static LoadingDialogManager getInstance(){
        return instance;
    }
    public void showLoading(Context context){
        if(dialog !=null&&dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
        try {
            // The field is assigned before show, so if show throws, the field still holds that
            // dialog for dismissLoading.
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.login_loading_dialog);
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismissLoading(){
        try {
            if(dialog !=null){
                dialog.dismiss();
                dialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
