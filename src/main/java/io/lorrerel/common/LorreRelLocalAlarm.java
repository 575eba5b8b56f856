/*
 * Builds the broadcast PendingIntent for a local push from a LorreRelLocalPushBuilder, checks the
 * builder's date string, and can cancel a matching PendingIntent later. registerRelativeTime
 * stores the builder and the sender in fields, and getId reads the stored builder back. The date
 * is parsed and logged, but no alarm is scheduled with it.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LorreRelLocalAlarm {
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    PendingIntent sender = null;
    LorreRelLocalPushBuilder builder = null;

    /**
     * dateString 을 검증만 하고, 실제 알람 예약은 더 이상 하지 않는다.
     */
    void registerRelativeTime(LorreRelLocalPushBuilder builder) {
        // A null builder returns early and leaves the stored builder and sender unchanged, so
        // getId keeps its previous answer.
        if (builder == null) return;
        // The builder is stored before any check, so getId returns its id even when the message is
        // empty or the date fails to parse.
        this.builder = builder;
        LorreRelLog.v("registerRelativeTime - "+builder.toString());
        sender = getSender(builder.getActivity(), builder.getId(), builder.getTitle(), builder.getMessage(), builder.getReceiverClass());
        if (sender == null) {
            LorreRelLog.w("sender null");
            return;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            sdf.setLenient(false);
            // Leniency is off, so an out-of-range field such as month 13 throws instead of rolling
            // into the next year; the catch below only logs it.
            Date date = sdf.parse(builder.getDateString());

            LorreRelLog.d("date - "+date+", "+date.getTime());

            // Parsing and logging is the whole effect; the sender built above is kept in the field
            // but not handed to any scheduler.
            LorreRelLog.d("local alarm are no longer supported");
        } catch (Exception e) {
            LorreRelLog.e("failed alarm!", e);
        }
    }

    /**
     * Returns null for an empty message, which the caller treats as a reason to stop; otherwise
     * the intent carries the "title" and "message" extras that LorreRelLocalReceiver reads.
     */
    private PendingIntent getSender(Activity activity, int id, String title, String message, Class<?> receiverClass) {
        if (TextUtils.isEmpty(message)) {
            LorreRelLog.w("message is empty");
            return null;
        }
        Intent intent = new Intent(activity, receiverClass);
        intent.putExtra("title", title);
        intent.putExtra("message", message);

        PendingIntent sender;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_UPDATE_CURRENT makes a second call with the same id and receiver replace the
            // extras of the existing PendingIntent; Android 12 and later also require an explicit
            // mutability flag, hence FLAG_IMMUTABLE.
            sender = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return sender;
    }

    public int getId() {
        if (builder == null) {
            // -1 means no builder has been registered on this instance yet.
            return -1;
        }
        return builder.getId();
    }

    /**
     * 해당 정보로 등록된 PendingIntent 가 있다면, 취소한다.
     * @param cls 알람으로 호출될 클래스. 등록때와 일치해야한다. null 이면 기본 클래스 사용
     */
    void cancel(Activity activity, int id, Class<?> cls) {
        LorreRelLog.v("cancel - "+id);
        try {
            // The system matches a PendingIntent by request code and intent component, not by
            // extras, so id and cls must be the same as at creation; a null cls falls back to the
            // default receiver used by the builder.
            Intent intent = new Intent(activity, cls == null ? LorreRelLocalReceiver.class : cls);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // FLAG_CANCEL_CURRENT cancels an existing match before creating a new one; the
                // cancellation is the wanted effect, and the new PendingIntent is not kept.
                PendingIntent.getBroadcast(activity, id, intent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
        } catch(Exception e) {
            LorreRelLog.e("failed to cancel alarm!", e);
        }
    }

}
