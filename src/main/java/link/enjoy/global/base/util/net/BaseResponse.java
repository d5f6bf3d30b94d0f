package link.enjoy.global.base.util.net;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * The server's reply: code "1000" is success and data goes to onResponse; an empty code means a
 * raw body such as the token reply.
 */
class BaseResponse {
    private String code;
    private JsonObject data;
    /**
     * Gson fills this from either "message" or "msg". When both are present, the last one read
     * wins.
     */
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;

    public String getCode() {
        return code;
    }

    public JsonObject getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
