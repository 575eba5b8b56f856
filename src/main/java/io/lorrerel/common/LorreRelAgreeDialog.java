/*
 * Builds a full-screen, non-cancelable dialog entirely in code and moves through its steps by
 * clearing and refilling one vertical panel. The steps are agree, then age when the builder asks
 * for it, then guardian e-mail. Because each step rebuilds its views from scratch, only the shared
 * info object carries choices from one step to the next. The builder decides which push rows and
 * steps appear and can replace texts. The e-mail send and code check go through the LorreRel
 * singleton, and their results reach the screen through runOnUiThread.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The native terms agreement dialog: the agree step (all, terms, privacy, push, night push; start once terms and privacy
 * are checked), then, when the builder shows it, the age step and, for players under age, the guardian e-mail step.
 * It ends only in the listener's onSuccess with the choices made.
 */
class LorreRelAgreeDialog extends Dialog {
    private final Activity activity;
    private final LorreRelAgreeBuilder builder;
    private final LorreRelListener<LorreRelAgreeInfo> listener;
    /**
     * One instance is kept for the whole dialog, so fields set by the agree step are still present
     * when the age or e-mail step calls finish.
     */
    private final LorreRelAgreeInfo info = new LorreRelAgreeInfo();
    /**
     * Every step starts with removeAllViews on this container, so no view or listener from an
     * earlier step stays on screen.
     */
    private final LinearLayout panel;

    LorreRelAgreeDialog(Activity activity, LorreRelAgreeBuilder builder, LorreRelListener<LorreRelAgreeInfo> listener) {
        super(activity, R.style.DialogFullScreenTheme);
        this.activity = activity;
        this.builder = builder;
        this.listener = listener;
        // With this off, the back key and touches outside do nothing, so the dialog closes through
        // the step buttons that call finish.
        setCancelable(false);

        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Padding scales with screen density; for example, at density 2.0 this is 32 px.
        int padding = dp(16);
        panel.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(panel);
        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        // The scroll view has a fixed width of 360 dp and grows with its content, and the root
        // centres it on the full-screen theme.
        root.addView(scroll, new LinearLayout.LayoutParams(dp(360), LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // The panel must already be attached before this call, because agreeStep fills it
        // directly.
        agreeStep();
    }

    private void agreeStep() {
        panel.removeAllViews();
        ImageView icon = new ImageView(activity);
        icon.setImageResource(R.drawable.ic_stat_lorrerel_agree);
        panel.addView(icon);
        addText(builder.getText("title", R.string.agreeui_title));

        // The "all" box sits directly in the panel, while terms and privacy go into rows that also
        // hold a link to view the page.
        final CheckBox all = addCheck(panel, builder.getText("all", R.string.agreeui_all), R.drawable.lorrerel_checkbox_all_on);
        final CheckBox terms = addCheck(addRow("terms"), builder.getText("terms", R.string.agreeui_agree_1), R.drawable.lorrerel_checkbox_on);
        final CheckBox privacy = addCheck(addRow("privacy"), builder.getText("privacy", R.string.agreeui_privacy), R.drawable.lorrerel_checkbox_on);
        final CheckBox push = addCheck(panel, builder.getText("push", R.string.agreeui_push), R.drawable.lorrerel_checkbox_on);
        final CheckBox night = addCheck(panel, builder.getText("nightPush", R.string.agreeui_night), R.drawable.lorrerel_checkbox_on);
        // Hidden rows are set to GONE, and onCheck treats them as if they were satisfied.
        push.setVisibility(builder.isShowPush() ? View.VISIBLE : View.GONE);
        night.setVisibility(builder.isShowNightPush() ? View.VISIBLE : View.GONE);
        final CheckBox[] rows = {terms, privacy, push, night};

        final Button start = addButton(panel, builder.getText("start", R.string.agreeui_start), 0);
        start.setEnabled(false);
        // When "all" is clicked, its state is copied to every visible row. After that, "all" is
        // recomputed as true only if every visible row is checked. For example, with push hidden
        // and terms, privacy and night checked, "all" becomes checked. Start depends only on terms
        // and privacy.
        View.OnClickListener onCheck = view -> {
            boolean allChecked = true;
            for (CheckBox row : rows) {
                if (view == all && row.getVisibility() == View.VISIBLE) row.setChecked(all.isChecked());
                allChecked &= row.isChecked() || row.getVisibility() != View.VISIBLE;
            }
            all.setChecked(allChecked);
            start.setEnabled(terms.isChecked() && privacy.isChecked());
        };
        all.setOnClickListener(onCheck);
        for (CheckBox row : rows) row.setOnClickListener(onCheck);

        // A hidden row cannot be clicked and is skipped by "all", so it stays unchecked. Its flag
        // is then false and it never appears in checkedList.
        start.setOnClickListener(view -> {
            info.agree = true;
            info.agreePush = push.isChecked();
            info.agreeNight = night.isChecked();
            info.status = LorreRelAgreeInfo.STATUS_AGREED;
            // The names array follows the order of rows, so index i gives the key of rows[i].
            for (int i = 0; i < rows.length; i++) {
                if (rows[i].isChecked()) info.checkedList.add(new String[]{"terms", "privacy", "push", "night"}[i]);
            }
            // Without the age step, the result goes out with status STATUS_AGREED set just above.
            if (builder.isShowAge()) ageStep(); else finish();
        });
    }

    private void ageStep() {
        panel.removeAllViews();
        addText(LorreRelUtils.getStringByRes(R.string.agree_age_title));
        addText(LorreRelUtils.getStringByRes(R.string.agree_age_msg));
        // An over-age answer finishes at once, keeping the status recorded by the agree step.
        addButton(panel, LorreRelUtils.getStringByRes(R.string.agree_age_over_msg), 0).setOnClickListener(view -> finish());
        addButton(panel, LorreRelUtils.getStringByRes(R.string.agree_age_under_msg), 0).setOnClickListener(view -> emailStep());
        // The start button appends to checkedList each time it is pressed. The list is cleared
        // before agreeStep rebuilds fresh unchecked boxes, so a second pass does not add duplicate
        // keys.
        addButton(panel, LorreRelUtils.getStringByRes(R.string.agree_cancel), 0).setOnClickListener(view -> {
            info.checkedList.clear();
            agreeStep();
        });
    }

    private void emailStep() {
        panel.removeAllViews();
        addText(LorreRelUtils.getStringByRes(R.string.agree_email_title));
        addText(LorreRelUtils.getStringByRes(R.string.agree_email_description));
        final EditText email = new EditText(activity);
        email.setHint(R.string.agree_email_placeholder);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        panel.addView(email);
        addButton(panel, LorreRelUtils.getStringByRes(R.string.agree_email_send), 0).setOnClickListener(view -> {
            // The address is trimmed and matched against the platform e-mail pattern. An address
            // that does not match is refused with a shake and no request is sent.
            final String address = email.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                refuse(email, R.string.agree_email_format_validate_error);
                return;
            }
            // JSONObject.quote escapes quotes and backslashes in the address, so the string stays
            // valid JSON. The reply only shows a toast and changes no state.
            LorreRel.getInstance().sendAgreeEmail("{\"email\":" + org.json.JSONObject.quote(address) + "}", new LorreRelNetworkListener<String>() {
                @Override
                public void onSuccess(String result) {
                    toast(R.string.agree_email_send_success);
                }

                @Override
                public void onFailure(LorreRelError error) {
                    toast(R.string.agree_email_send_fail);
                }
            });
        });
        addText(LorreRelUtils.getStringByRes(R.string.agree_email_subdescription));
        final EditText code = new EditText(activity);
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        panel.addView(code);

        LinearLayout buttons = new LinearLayout(activity);
        panel.addView(buttons);
        // Going back rebuilds the age step, so the address and code typed here are lost.
        addButton(buttons, LorreRelUtils.getStringByRes(R.string.agree_email_back), R.drawable.ic_stat_lorrerel_email_cancel).setOnClickListener(view -> ageStep());
        addButton(buttons, LorreRelUtils.getStringByRes(R.string.agree_email_confirm), R.drawable.ic_stat_lorrerel_email_confirm).setOnClickListener(view -> {
            // The address is read again when Confirm is pressed. Only an empty code is refused
            // before the request is made.
            final String address = email.getText().toString().trim();
            if (code.getText().length() == 0) {
                refuse(code, R.string.agree_email_validate_fail);
                return;
            }
            LorreRel.getInstance().checkAgreeEmail(address, code.getText().toString(), new LorreRelNetworkListener<String>() {
                @Override
                public void onSuccess(String result) {
                    // The status change and finish are posted to the UI thread because finish
                    // dismisses the dialog.
                    activity.runOnUiThread(() -> {
                        info.status = LorreRelAgreeInfo.STATUS_GUARDIAN_AGREED;
                        info.emailVerified = address;
                        finish();
                    });
                }

                @Override
                public void onFailure(LorreRelError error) {
                    toast(R.string.agree_email_auth_fail);
                }
            });
        });
    }

    /**
     * The dialog is dismissed before the listener runs. The listener receives the shared info
     * object itself.
     */
    private void finish() {
        dismiss();
        listener.onSuccess(info);
    }

    private void refuse(View field, int messageResId) {
        // The shake animation marks which field was refused, and the toast explains why.
        field.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
        toast(messageResId);
    }

    private void toast(final int messageResId) {
        // Posting through runOnUiThread lets this be called from the network listeners as well as
        // from click handlers.
        activity.runOnUiThread(() -> Toast.makeText(activity, LorreRelUtils.getStringByRes(messageResId), Toast.LENGTH_SHORT).show());
    }

    private void addText(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setPadding(0, dp(4), 0, dp(4));
        panel.addView(view);
    }

    /** A row holding the check and the "show" link of the terms or privacy page. */
    private LinearLayout addRow(final String page) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The row is added to the panel at once. addCheck later inserts the check at index 0, so
        // the check appears before the link.
        panel.addView(row);
        TextView show = new TextView(activity);
        show.setText(R.string.agreeui_show);
        show.setTextColor(Color.BLUE);
        show.setPadding(dp(8), 0, 0, 0);
        show.setOnClickListener(view -> {
            // Any page value other than "terms" opens the privacy page.
            if (page.equals("terms")) LorreRel.getInstance().showTerms(activity);
            else LorreRel.getInstance().showPrivacy(activity);
        });
        row.addView(show);
        return row;
    }

    private CheckBox addCheck(LinearLayout parent, String text, int checkedResId) {
        CheckBox check = new CheckBox(activity);
        StateListDrawable box = new StateListDrawable();
        // The checked state is added first. A StateListDrawable uses the first matching entry, and
        // the empty state set matches every state, so with the order reversed the unchecked image
        // would always show.
        box.addState(new int[]{android.R.attr.state_checked}, activity.getResources().getDrawable(checkedResId));
        box.addState(new int[]{}, activity.getResources().getDrawable(R.drawable.lorrerel_checkbox));
        check.setButtonDrawable(box);
        check.setText(text);
        check.setTextColor(Color.BLACK);
        // Inside a row, the check gets width 0 and weight 1, so it fills the space the link leaves
        // and pushes the link to the right edge.
        if (parent == panel) panel.addView(check);
        else parent.addView(check, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return check;
    }

    private Button addButton(LinearLayout parent, String text, int iconResId) {
        Button button = new Button(activity);
        button.setText(text);
        // An icon id of 0 leaves the button without a left icon.
        button.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        parent.addView(button);
        return button;
    }

    private int dp(int value) {
        // The result is rounded up, so small sizes never shrink. For example, 5 dp at density 1.3
        // is 6.5, which becomes 7 px.
        return (int) Math.ceil(value * activity.getResources().getDisplayMetrics().density);
    }
}
