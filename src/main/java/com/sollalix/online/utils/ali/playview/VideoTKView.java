/*
 * Overlay for a playback screen with a back image loaded by URL and a payment area offering audio
 * and video, each labelled with its size in megabytes. The owner sets a ControlListener and then
 * calls showMediaSizes with the two sizes as text. The audio and video labels pass taps to that
 * listener, and hidePayment or setBackVisible toggle parts of the overlay afterwards. The
 * constructor inflates the layout into this view and wires the clicks, so every method can rely on
 * the four child views being present.
 */
package com.sollalix.online.utils.ali.playview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollalix.online.R;
import com.sollalix.online.listener.ClickListener;

/**
 * 主要功能:ali回看(支付) View
 */
public class VideoTKView extends RelativeLayout {
    private ImageView backImage;
    private RelativeLayout paymentLayout;
    private TextView audioText, videoText;
    /**
     * Null until setOnListener is called; taps made before then are ignored.
     */
    private ControlListener listener;

    public VideoTKView(Context context) {
        super(context);
        initLayout();
    }


    private void setClickListeners() {
        audioText.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(android.view.View v) {
                if (listener != null) listener.onAudioClick();
            }
        });

        videoText.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(android.view.View v) {
                if (listener != null) listener.onVideoClick();
            }
        });
    }

    public void setBackVisible(boolean visible) {
        backImage.setVisibility(visible ? VISIBLE : GONE);
    }

    protected void findViews() {
        backImage = findViewById(R.id.Control_Back_Img);
        paymentLayout = findViewById(R.id.Control_Back_ToPayment);
        audioText = findViewById(R.id.Control_Back_Audio);
        videoText = findViewById(R.id.Control_Back_Video);

        setClickListeners();
    }

    public void hidePayment() {
        paymentLayout.setVisibility(GONE);
    }

    protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.control_view, this, true);
        findViews();
    }

    public void loadImage(String url) {
        Glide.with(getContext()).load(url).into(backImage);
    }

    @SuppressLint("SetTextI18n")
    public void showMediaSizes(String audioSize, String videoSize) {
        // Shown first, then hidden below when neither size is usable or a size string fails to
        // parse. Once the audio parse failure has hidden it, the video check never shows it again.
        paymentLayout.setVisibility(VISIBLE);
        // 音频与视频都不可用时隐藏支付布局
        int firstVisible = 0;
        try {
            if (null != audioSize && !audioSize.isEmpty() && Long.parseLong(audioSize) > 0) {
                audioText.setVisibility(VISIBLE);
                // Bytes are cut to whole mebibytes by integer division: 52428800 gives 50, so the
                // label reads 50M听音频. Any size under 1048576 shows 0M.
                audioText.setText(Long.parseLong(audioSize) / 1024 / 1024 + "M听音频");
            } else {
                firstVisible++;
                audioText.setVisibility(GONE);
            }
        } catch (NumberFormatException e) {
            paymentLayout.setVisibility(GONE);
        }
        try {
            if (null != videoSize && !videoSize.isEmpty() && Long.parseLong(videoSize) > 0) {
                videoText.setVisibility(VISIBLE);
                videoText.setText(Long.parseLong(videoSize) / 1024 / 1024 + "M看视频");
            } else {
                firstVisible++;
                videoText.setVisibility(GONE);
            }
            if (firstVisible == 2) paymentLayout.setVisibility(GONE);
        } catch (NumberFormatException e) {
            paymentLayout.setVisibility(GONE);
        }
    }

    public void setOnListener(ControlListener listener) {
        this.listener = listener;
    }


    public interface ControlListener {
        void onVideoClick();

        void onAudioClick();
    }
}
