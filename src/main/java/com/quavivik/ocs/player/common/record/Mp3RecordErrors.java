/*
 * Names the MP3 recording failures, each with an int code, and maps codes back to constants and to
 * description strings.
 */
package com.quavivik.ocs.player.common.record;

public enum Mp3RecordErrors {

    ERROR_UNEXPECTED(0),

    ERROR_GET_MIN_BUFFERSIZE(1),

    ERROR_CREATE_FILE(2),

    ERROR_REC_START(3),

    ERROR_AUDIO_RECORD(4),

    ERROR_AUDIO_ENCODE(5),

    ERROR_WRITE_FILE(6),

    ERROR_CLOSE_FILE(7);

    /**
     * toIntValue returns this code, and toString uses it to index the descriptions.
     */
    private int errorValue = 0;

    private static final String[] ERROR_DESC = {
            "缓冲区异常,采样率手机不支持(1)", "创建文件异常(2)",
            "初始化录音器异常(3)", "录音的时候出错(4)",
            "编码时异常(5)", "写文件异常(6)",
            "关闭文件流异常(7)", "未知错误(8)"
    };

    private Mp3RecordErrors(int errorValue) {
        this.errorValue = errorValue;
    }

    /**
     * Overloads Enum.valueOf(String) with an int lookup; codes outside 0 to 7, such as 9 or -1,
     * fall back to ERROR_UNEXPECTED.
     */
    public static Mp3RecordErrors valueOf(int value) {
        switch (value) {
            case 0:
                return ERROR_UNEXPECTED;
            case 1:
                return ERROR_GET_MIN_BUFFERSIZE;
            case 2:
                return ERROR_CREATE_FILE;
            case 3:
                return ERROR_REC_START;
            case 4:
                return ERROR_AUDIO_RECORD;
            case 5:
                return ERROR_AUDIO_ENCODE;
            case 6:
                return ERROR_WRITE_FILE;
            case 7:
                return ERROR_CLOSE_FILE;
            default:
                return ERROR_UNEXPECTED;
        }
    }

    public int toIntValue() {
        return this.errorValue;
    }

    public String toString() {
        // descriptions are numbered from 1; the last one describes the unexpected error
        if (this.errorValue == 0) {
            // Code 0 takes the last entry, index 7.
            return ERROR_DESC[ERROR_DESC.length - 1];
        }
        // Example: ERROR_CREATE_FILE has code 2 and reads index 1, the entry tagged (2).
        return ERROR_DESC[this.errorValue - 1];
    }
}
