package com.sollalix.online.Bean

/**
 * EventBus 消息：tag 1 跳到某题，2 切换题目，3 交卷，4 未读消息，5 视频答题，6 微信登录 code；obj 为附带数据
 */
class MessageTKEvent @JvmOverloads constructor(val tag: Int, val obj: Any? = null)
