// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.config.CustomFaceConfig): no custom faces.
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
