/*
 * Counts down on a verification-code button. Each tick makes the TextView unclickable and shows
 * the whole seconds left, with the disabled color and background; finishing restores the prompt
 * text, clickability and the enabled look. The caller starts it with CountDownTimer's start().
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import d.e.app.ColorRes;
import d.e.app.DrawableIds;

/**
 * 获取验证码计时器
 */
public class VerifyCodeTimer extends CountDownTimer {

    private TextView textView;
    private Activity activity;
    private int enabledBackground = DrawableIds.codeButtonEnabled;
    private int disabledBackground = DrawableIds.codeButtonDisabled;
    private int enabledTextColor = ColorRes.codeTextEnabled;
    private int disabledTextColor = ColorRes.codeTextDisabled;

    public VerifyCodeTimer(Activity activity, long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        textView.setText("获取验证码");
        // The enabled color is loaded as a color state list, while ticks use a plain color.
        textView.setTextColor(activity.getResources().getColorStateList(enabledTextColor));
        textView.setClickable(true);
        textView.setBackground(activity.getResources().getDrawable(enabledBackground));
    }

    @Override
    @SuppressLint({"NewApi", "SetTextI18n"})
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division floors the seconds, so 59500 ms left shows 59.
        textView.setText(millisUntilFinished / 1000 + "秒后获取");
        textView.setTextColor(activity.getResources().getColor(disabledTextColor));
        textView.setBackground(activity.getResources().getDrawable(disabledBackground));
    }
}
