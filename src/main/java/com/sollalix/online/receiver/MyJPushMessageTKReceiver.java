package com.sollalix.online.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Each override only calls super, so every callback keeps the JPushMessageReceiver default
 * behaviour and this class adds none of its own.
 */
public class MyJPushMessageTKReceiver extends JPushMessageReceiver {

    @Override
    public void b(Context context, JPushMessage jPushMessage) {
        super.b(context,jPushMessage);

    }

    @Override
    public void m(Context context, JPushMessage jPushMessage) {
        super.m(context,jPushMessage);

    }

    @Override
    public void c(Context context, JPushMessage jPushMessage) {
        super.c(context,jPushMessage);

    }


    @Override
    public void g(Context context, JPushMessage jPushMessage) {
        super.g(context,jPushMessage);

    }






}
