package io.lorrerel.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Codes are grouped by range: 0–7 for client-side checks, 3000s for the network module, 4000s for
 * server replies, 5000s for purchases, 5100–5300 for request URL, JSON and response errors, and
 * 6000 for voided data.
 */
public class LorreRelError {
    public static final int CODE_UNKNOWN_ERROR                  = 0;        // 알 수 없는 에러

    public static final int CODE_NOT_INITALIZE                  = 1;        // initialize 되지 않았을 경우
    public static final int CODE_INVALID_PARAM                  = 2;
    public static final int CODE_MEMBERID_IS_EMPTY              = 3;
    public static final int CODE_MEMBERPASS_IS_EMPTY            = 3;
    public static final int CODE_NOT_SIGNIN                     = 4;
    public static final int CODE_SOCIAL_INFO_NULL               = 5;
    public static final int CODE_USERNAME_IS_EMPTY              = 6;
    public static final int CODE_USER_CANCEL                    = 7;

    public static final int CODE_NETWORK_MODULE_NOT_INIT        = 3000;
    public static final int CODE_NETWORK_ERROR                  = 3001;

    public static final int CODE_SERVER_ERROR                   = 4000;
    public static final int CODE_SERVER_HTTP_ERROR              = 4001;
    public static final int CODE_SERVER_NETWORK_ERROR           = 4002;
    public static final int CODE_SERVER_PARSING_ERROR           = 4003;

    public static final int CODE_VOIDED_DATA_WRONG             = 6000;

    public static final int CODE_PURCHASE_UNKNOWN_ERROR         = 5000;
    public static final int CODE_PURCHASE_PRODUCTID_EMPTY       = 5001;
    public static final int CODE_PURCHASE_PRODUCTID_WRONG       = 5002;
    public static final int CODE_PURCHASE_CONSUME_ERROR         = 5003;
    public static final int CODE_PURCHASE_PARSING_ERROR         = 5004;
    public static final int CODE_PURCHASE_NOT_READY             = 5005;
    public static final int CODE_PURCHASE_TYPE_UNSUPPORTED      = 5006;      // 구글 결제 api 에 해당하는 타입이 아닐때
    public static final int CODE_PURCHASE_NOT_AVAILABLE         = 5007;      // 구글 결제를 지원하지 않을때
    public static final int CODE_PURCHASE_AUTHCODE_REQUIRED     = 5008;      // 인앱 결제시 잘못된 파라미터
    public static final int CODE_PURCHASE_PENDING_STATUS        = 5009;      // 카드 추가 등록 등의 이유로 구매 지연

    public static final int CODE_JSON_EXCEPTION                 = 5200;      // lorrerel common json exception
    public static final int CODE_SERVER_URL_ERROR               = 5100;      // lorrerel 리퀘스트 사용중 url 오류
    public static final int CODE_SERVER_RESPONSE_ERROR          = 5300;      // lorrerel 리퀘스트 사용중 응답메시지 확인불가 및 오류


    int code;
    String message;


    public LorreRelError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * get error code.
     *
     * @return  int lorrerel error code
     */
    public int getCode() {
        return this.code;
    }

    /**
     * get error message.
     *
     * @return  string lorrerel error message
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Serializes as {"code":…,"message":…}. If a put fails, the error is logged and whatever was
     * already added is returned, possibly "{}". With a null message, org.json leaves the "message"
     * key out.
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            LorreRelLog.e( "userinfo toJSONString fail!", e);
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "LorreRelError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
