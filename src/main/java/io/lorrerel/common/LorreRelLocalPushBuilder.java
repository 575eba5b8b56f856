/*
 * Collects the settings for one local push through chained setters. build() checks them and fills
 * in the defaults, then hands the same instance to LorreRelLocalAlarm. Unset values are marked by
 * -1 for the id and by empty strings or null for the rest.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Random;

public class LorreRelLocalPushBuilder {
    private Activity activity;
    /**
     * -1 marks an id that was never set; build() replaces it with a random value.
     */
    private int id = -1;
    private String title = "";
    private String message = "";
    // format = [yyyy-MM-dd HH:mm:ss]
    private String dateString = "";
    // 기본 클래스를 사용한다면, 등록 필요없는 정보
    private Class<?> receiverClass = null;

    /**
     * The activity is later used as the context for the broadcast intent and its PendingIntent.
     */
    public LorreRelLocalPushBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * 알람 식별값
     * 비워둔다면, 임의 정수값을 자동으로 할당한다.
     */
    public LorreRelLocalPushBuilder setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * 알람 제목
     * 비워두면, R.string.lorrerel_app_title 이 사용된다.
     */
    public LorreRelLocalPushBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 알람 내용
     */
    public LorreRelLocalPushBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * 알람 울리는 날짜
     * @param dateString format = [yyyy-MM-dd HH:mm:ss]
     */
    public LorreRelLocalPushBuilder setDateString(String dateString) {
        this.dateString = dateString;
        return this;
    }

    /**
     * 알람을 받을 리시버 클래스.
     * 기본 클래스를 사용한다면, 등록 필요 없다.
     */
    public LorreRelLocalPushBuilder setReceiverClass(Class<?> receiverClass) {
        this.receiverClass = receiverClass;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDateString() {
        return dateString;
    }

    public Class<?> getReceiverClass() {
        return receiverClass;
    }

    /**
     * Returns null on the first failed check and logs the reason; on success it writes the
     * defaults into this builder's own fields and returns this.
     */
    public LorreRelLocalPushBuilder build() {
        // The context is checked first because the default title below is read from its resources.
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return null;
        }
        if (activity == null) {
            LorreRelLog.e("activity is null");
            return null;
        }
        // TextUtils.isEmpty treats null and "" alike, so both are rejected here.
        if (TextUtils.isEmpty(message)) {
            LorreRelLog.e("message is null");
            return null;
        }
        if (TextUtils.isEmpty(dateString)) {
            LorreRelLog.e("dateString is null");
            return null;
        }
        // Parses with the same strict pattern LorreRelLocalAlarm uses, so a string accepted here
        // also parses there.
        SimpleDateFormat sdf = new SimpleDateFormat(LorreRelLocalAlarm.DATE_FORMAT);
        sdf.setLenient(false);
        try {
            sdf.parse(dateString);
        } catch (ParseException e) {
            LorreRelLog.e("format of dateString was wrong! valid format is [" + LorreRelLocalAlarm.DATE_FORMAT + "]", e);
            return null;
        }
        // Both null and "" titles are replaced with the app-title string resource.
        if (TextUtils.isEmpty(title)) {
            LorreRelLog.i("title is null. so use 'R.string.lorrerel_app_title'");
            title = LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_app_title);
        }
        // An explicit setId(-1) is also treated as unset. nextInt(Integer.MAX_VALUE) returns 0 to
        // Integer.MAX_VALUE - 1, so the generated id can never be -1 again.
        if (id == -1) {
            LorreRelLog.i("id is not set. so use random value");
            id = new Random().nextInt(Integer.MAX_VALUE);
        }

        // Must match the class passed to LorreRelLocalAlarm.cancel, whose null default is the same
        // receiver.
        if (receiverClass == null) {
            LorreRelLog.i("receiverClass is not set. so use default receiver class(LorreRelLocalReceiver)");
            receiverClass = LorreRelLocalReceiver.class;
        }

        // Because the defaults are stored in the fields, calling build() again keeps the same
        // random id instead of drawing a new one.
        return this;
    }

    @Override
    public String toString() {
        return "LorreRelLocalPushBuilder{" +
                "activity=" + activity +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", dateString='" + dateString + '\'' +
                ", receiverClass=" + receiverClass +
                '}';
    }
}
