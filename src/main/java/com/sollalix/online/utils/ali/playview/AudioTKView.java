/*
 * Shows a cover image for audio-only playback, inflated from a layout, with a text button that
 * asks to switch back to video through OnToVideoClickListener. The cover is resized as a square
 * for full or small screen.
 */
package com.sollalix.online.utils.ali.playview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.online.R;
import com.sollalix.online.listener.ClickListener;
import com.sollalix.online.utils.ali.dialog.AliyunScreenTKMode;

import app.device.ResourceUtils;
import app.device.image.ImageLoader2;

/**
 *
 * 描述：音频模式视图，可切回视频
 *
 */
public class AudioTKView extends RelativeLayout {
    private ImageView coverImage;
    private OnToVideoClickListener listener;

    public AudioTKView(Context context) {
        super(context);
        initView();
    }

    protected void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.control_audio, this, true);
        bindViews();
    }

    private void bindViews(){
        coverImage = (ImageView) findViewById(R.id.Control_Audio_Img);
        TextView toVideo = (TextView) findViewById(R.id.Control_Audio_toVideo);
        // Clicks go through ClickListener's onSingleClick and are ignored until a listener is set.
        toVideo.setOnClickListener(new ClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if(listener != null){
                    listener.onToVideoClick();
                }
            }
        });
    }

    public void setCoverUrl(String url){
        // The mipmap resource is passed to the loader along with the URL.
        ImageLoader2.load(getContext(),url, R.mipmap.tab_paly_bg,coverImage);
    }

    public void setOnTextClickListener(OnToVideoClickListener listener){
        this.listener = listener;
    }


    public void setScreenModeStatus(AliyunScreenTKMode mode){
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        int pixel ;
        // Full screen uses dp_180 and any other mode dp_80, applied to both width and height so
        // the cover stays square.
        if(mode == AliyunScreenTKMode.Full){
            pixel = R.dimen.dp_180;
        }else{
            pixel = R.dimen.dp_80;
        }
        layoutParams.width = ResourceUtils.getDimensionPx(pixel);
        layoutParams.height = ResourceUtils.getDimensionPx(pixel);
        coverImage.setLayoutParams(layoutParams);
    }


    public interface OnToVideoClickListener{
        void onToVideoClick();
    }
}
