/*
 * Gson-mapped API reply with a numeric code, message, opaque data and status; only code and
 * message are exposed, and a code of 0 counts as success.
 */
package account.bi;

import com.google.gson.annotations.SerializedName;

public class ApiResponse
{
    @SerializedName("Code")
    private int mCode;
    @SerializedName("Message")
    private String mMessage;
    @SerializedName("Data")
    private Object mData;
    @SerializedName("Status")
    private int mStatus;

    public ApiResponse()
    {
    }

    public int getCode()
    {
        return mCode;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public boolean isSuccess()
    {
        return mCode == 0;
    }
}
