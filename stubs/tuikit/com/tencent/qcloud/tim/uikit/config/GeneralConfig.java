// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.config.GeneralConfig): default options.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
}
