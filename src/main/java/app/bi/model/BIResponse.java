/*
 * Gson-mapped reply holding a message from "msg" and an integer status from "flag", exposed only
 * through toString.
 */
package app.bi.model;

import com.google.gson.annotations.SerializedName;

public class BIResponse {

    @SerializedName("msg")
    private String mMessage;

    @SerializedName("flag")
    private int mCode;

    @Override
    public String toString() {
        return "code: " + mCode + ", message: " + mMessage;
    }

}
