package com.sollalix.online.Bean

/**
 * 直播间的一条聊天；isVip / isTeacher 为 "1" 或 "0"
 */
class LiveChatTKBean(
    var userID: String,
    var userName: String,
    var photo: String,
    var isVip: String,
    var isTeacher: String,
    var msg: String
)
