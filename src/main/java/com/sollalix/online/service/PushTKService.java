/*
 * Subclasses JPush's JCommonService unchanged, inheriting all of its behaviour.
 */
package com.sollalix.online.service;

import cn.jpush.android.service.JCommonService;

public class PushTKService extends JCommonService {
}
