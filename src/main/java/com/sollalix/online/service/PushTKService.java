package com.sollalix.online.service;

import cn.jpush.android.service.c_2;

/**
 * Declares no members; all behaviour comes from the superclass.
 */
public class PushTKService extends c_2 {
}
