/*
 * Lazily creates one shared instance and forwards models to native code in the ocsdecrypt library,
 * which loads when the class initializes. Both public methods pass the caller's own model to a
 * native call, ignore the int it returns, and hand back that same object.
 */
package com.mitalia.makerx.hjdecrypt.sdk;

import com.mitalia.makerx.hjdecrypt.sdk.model.JNIDecryptModel;

public class HJDecrypt {
    private static HJDecrypt mHJDecrypt;

    static {
        System.loadLibrary("ocsdecrypt");
    }

    public static HJDecrypt getInstance(){
        if(mHJDecrypt == null){
            mHJDecrypt = new HJDecrypt();
        }
        return mHJDecrypt;
    }

    /**
     * The native status code is dropped, so any outcome must be read from the model's fields.
     */
    public JNIDecryptModel doDecrypt(JNIDecryptModel mJniDecryptModel){
        HJDCDoDecrypt(mJniDecryptModel);
        return mJniDecryptModel;
    }

    public JNIDecryptModel generatePubKey(JNIDecryptModel mJniDecryptModel){
        HJDCGenerateKey(mJniDecryptModel);
        return mJniDecryptModel;
    }


    private static native int HJDCGenerateKey(JNIDecryptModel mJniDecryptModel);

    private static native int HJDCDoDecrypt(JNIDecryptModel mOutJni);

    private static native void test(JNIDecryptModel mOutJni);
}
