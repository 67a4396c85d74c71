// Stand-in for the app's backend: the replies of each path, computed from the catalogue and the
// in-memory state of Server. Field names are those the app's beans read.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static server.Server.*;

/**
 * Builds the JSON reply for each path the app calls from Server's catalogue tables and the
 * per-user lists it keeps. answer() first fills an empty lb_id or xmlb_id with project "1" for
 * Home's and the question bank's paths. It then makes an Api holding the request's parameters, its
 * uploads and the user row named by user_id, and run() switches on the path. Paths that need a
 * login go through me(), which throws Refuse with code 101 when that row is missing. Besides the
 * app's own paths, it answers WeChat's OAuth and a VOD service's GetPlayInfo in those services'
 * own reply shapes.
 */
final class Api {
  final Server sv;
  final Map<String, String> p;
  final Map<String, byte[]> up;
  final JsonObject me;

  private Api(Server sv, Map<String, String> p, Map<String, byte[]> up) {
    this.sv = sv;
    this.p = p;
    this.up = up;
    this.me = sv.users.get(q("user_id"));
  }

  /** Home's lists and the question bank's: before a project is picked they send an empty lb_id while Home shows the default project's tabs. */
  static final Set<String> HOME = Set.of("recommend_courses", "recommend_live", "course_list", "learning", "teacher_list", "subject_classes", "question_subjects", "paper_list", "question_rank");

  static JsonObject answer(Server sv, String path, Map<String, String> p, Map<String, byte[]> up) {
    if (HOME.contains(path)) for (String k : new String[]{"lb_id", "xmlb_id"}) p.replace(k, "", "1"); // HomeFragment's default project
    return new Api(sv, p, up).run(path);
  }

  String q(String k) {
    return p.getOrDefault(k, "");
  }

  /** The logged-in user sending the request. */
  JsonObject me() {
    if (me == null) throw new Refuse("101", "请先登录");
    return me;
  }

  String uid() {
    return s(me(), "user_id");
  }

  JsonArray my(String kind) {
    return sv.mine(kind, uid());
  }

  /** Whether the current user (if any) holds a row with this id in a list. */
  boolean holds(String kind, String field, String id) {
    return me != null && find(sv.mine(kind, s(me, "user_id")), field, id) != null;
  }

  JsonObject run(String path) {
    switch (path) {
      // ---- start-up and account ----
      case "agree_privacy": if (me != null) me.addProperty("is_agree", "1"); return ok("已同意");
      case "app_version": return ok("", "data", sv.db.get("version"));
      case "sms_code": {
        String phone = q("user_phone");
        need(phone.matches("1\\d{10}"), "请输入正确的手机号");
        String code = String.format("%06d", sv.random.nextInt(1000000));
        sv.sms.put(phone, code);
        // No text message goes out: the code is only stored in sv.sms, printed and set as a system
        // property, where a phone-verification service would text it to the number.
        System.setProperty("server.sms." + phone, code);
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
      }
      case "register": case "wechat_register": {
        String phone = q("user_phone");
        need(phone.matches("1\\d{10}"), "请输入正确的手机号");
        need(user(phone) == null, "该手机号已注册");
        need(q("user_password").length() >= 6, "密码至少6位");
        checkCode(phone);
        JsonObject u = obj("user_id", sv.next(), "user_phone", phone, "user_password", q("user_password"),
            "user_nickname", "学员" + phone.substring(7), "user_pic", "", "balance", "0.00", "ywls", q("ywls"),
            "tjr_id", q("tjr_id"), "openid", q("openid"), "unionid", q("unionid"), "add_time", now());
        if (set(q("nickname"))) u.addProperty("user_nickname", q("nickname"));
        if (set(q("headimgurl"))) u.addProperty("user_pic", q("headimgurl"));
        sv.users.put(s(u, "user_id"), u);
        return ok("注册成功", "data", pub(u));
      }
      case "login": {
        JsonObject u = user(q("user_phone"));
        need(u != null, "该手机号未注册");
        need(s(u, "user_password").equals(q("user_password")), "密码错误");
        return login(u);
      }
      case "reset_password": {
        JsonObject u = user(q("user_phone"));
        need(u != null, "该手机号未注册");
        need(q("new_pwd").length() >= 6, "密码至少6位");
        need(q("new_pwd").equals(q("confirm_pwd")), "两次输入的密码不一致");
        checkCode(q("user_phone"));
        u.addProperty("user_password", q("new_pwd"));
        return ok("密码重置成功");
      }
      case "change_password":
        need(s(me(), "user_password").equals(q("old_pwd")), "原密码错误");
        need(q("new_pwd").length() >= 6, "密码至少6位");
        me.addProperty("user_password", q("new_pwd"));
        return ok("密码修改成功");
      case "user_info": return ok("", "data", pub(me()));
      case "edit_nickname":
        need(!q("user_nickname").trim().isEmpty(), "请输入昵称");
        me().addProperty("user_nickname", q("user_nickname").trim());
        return ok("修改成功", "data", pub(me));
      case "upload_avatar": case "upload_signature": {
        byte[] file = up.get("uploadfile");
        need(file != null && file.length > 0, "请选择图片");
        String name = path + "_" + uid() + "_" + sv.next() + ".png";
        sv.files.put(name, file);
        if (path.equals("upload_avatar")) me.addProperty("user_pic", sv.host + "files/" + name);
        else my("signed").add(obj("id", q("contract_id"), "xid", q("xid"), "pic", sv.host + "files/" + name));
        return ok("上传成功", "user_pic", sv.host + "files/" + name, "status", path.equals("upload_avatar") ? "1" : "3");
      }
      case "check_phone": return user(q("user_phone")) != null ? ok("该手机号已注册") : reply("101", "该手机号未注册");
      case "check_wechat": {
        for (JsonObject u : sv.users.values())
          if ((set(q("openid")) && s(u, "openid").equals(q("openid"))) || (set(q("unionid")) && s(u, "unionid").equals(q("unionid")))) return login(u);
        return reply("101", "微信未绑定");
      }
      case "bind_wechat":
        for (String k : new String[]{"openid", "unionid", "nickname", "headimgurl"}) me().addProperty(k, q(k));
        return ok("绑定成功");
      case "unbind_wechat": me().addProperty("openid", ""); me.addProperty("unionid", ""); return ok("解绑成功");
      case "scan_login": me(); need(q("qrcodeuid").matches("[0-9a-fA-F]{32}"), "二维码无效"); return ok("登录成功");
      case "server_time": return ok("", "time", System.currentTimeMillis() / 1000);
      case "real_name_info": return ok("", "data", my("real_name").size() == 0 ? obj("status", "0") : my("real_name").get(0));
      case "real_name_auth": {
        need(my("real_name").size() == 0, "已认证");
        String card = q("card_num").toUpperCase();
        need(!q("name").trim().isEmpty(), "请输入姓名");
        need(idCard(card), "身份证号有误");
        JsonObject r = obj("id", sv.next(), "user_id", uid(), "name", q("name").trim(), "phone", s(me, "user_phone"), "card_num", card,
            "sex", (card.charAt(16) - '0') % 2 == 1 ? "男" : "女", "birth", card.substring(6, 14), "status", "1", "del", "0", "created_at", now());
        my("real_name").add(r);
        me.addProperty("is_certification", "1");
        return ok("认证成功", "data", r);
      }
      // WeChat's OAuth (api.weixin.qq.com): a code names a row of wechat_users ("code" or "code-n") and is taken once
      case "sns/oauth2/access_token": {
        JsonObject w = null;
        for (JsonObject o : rows(sv.table("wechat_users"))) if (q("code").equals(s(o, "code")) || q("code").startsWith(s(o, "code") + "-")) w = o;
        // A used code stays refused for as long as this Server lives, and an unused one never
        // lapses, whereas WeChat also lets a code expire five minutes after it is issued.
        if (w == null || sv.mine("wx_code", q("code")).size() > 0) return obj("errcode", 40029, "errmsg", "invalid code");
        sv.mine("wx_code", q("code")).add(q("code"));
        String token = "wxtoken" + sv.next();
        sv.mine("wx_token", token).add(w);
        // expires_in says 7200 seconds, but the token stored under wx_token is never dropped, so
        // sns/userinfo keeps accepting it, while WeChat rejects a token after that time; no path
        // here takes the refresh token either.
        return obj("access_token", token, "expires_in", 7200, "refresh_token", "r" + token, "openid", s(w, "openid"), "scope", "snsapi_userinfo", "unionid", s(w, "unionid"));
      }
      case "sns/userinfo": {
        JsonArray t = sv.mine("wx_token", q("access_token"));
        if (t.size() == 0 || !s(t.get(0).getAsJsonObject(), "openid").equals(q("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid");
        JsonObject u = t.get(0).getAsJsonObject().deepCopy();
        u.remove("code");
        return u;
      }
      case "splash": return ok("", "data", sv.db.get("splash"));
      case "activity_icons": return reply("101", "暂无活动");
      case "share_record": case "app_platform":
        sv.mine(path, "all").add(obj("user_id", q("user_id"), "params", p.toString(), "add_sj", now()));
        return ok("");
      case "subject_classes": {
        JsonArray l = new JsonArray();
        for (JsonObject k : rows(where(sv.table("classes"), eq("lb_id", q("lb_id"))))) l.add(obj("id", s(k, "id"), "class_name", s(k, "pic")));
        return ok("", "list", l);
      }
      case "report_comment":
        need(anyRow("comments:", q("chat_id")) != null, "内容不存在");
        sv.mine("reports", "all").add(obj("user_id", uid(), "kc_id", q("kc_id"), "chat_id", q("chat_id"), "add_sj", now()));
        return ok("举报成功");
      case "im_sign": return ok("", "list", "usersig-" + Forms.md5(uid()));
      case "sts":
        // These are fixed placeholder credentials with a far-off expiry, returned alike on every
        // call, where an STS service issues short-lived ones per request.
        return ok("", "data", obj("AccessKeyId", "STS.local", "AccessKeySecret", "local", "SecurityToken", "local",
            "Expiration", "2099-01-01T00:00:00Z", "RequestId", sv.next(), "Arn", "", "AssumedRoleId", ""));
      // the VOD service's play info, asked by the player of the host serving the file: a lesson video's qualities and length (s)
      case "vod/GetPlayInfo": {
        JsonObject l = video(q("VideoId"));
        need(l != null, "视频不存在");
        JsonArray streams = new JsonArray();
        // PlayURL carries the video id itself, where a real GetPlayInfo reply gives a playable
        // address for each definition.
        for (String d : s(l, "qualities").split(",")) streams.add(obj("Definition", d, "PlayURL", q("VideoId"), "Duration", s(l, "sc")));
        return obj("VideoBase", obj("VideoId", q("VideoId"), "Title", s(l, "bt"), "Duration", s(l, "sc")), "PlayInfoList", obj("PlayInfo", streams));
      }

      // ---- projects, home, courses ----
      case "projects": return ok("", "data", sv.table("projects"));
      case "majors": {
        JsonObject pr = project(q("lb_id"));
        if (pr == null) return reply("999", "请先选择项目");
        return ok("", "data", pr.get("kmzy"));
      }
      case "banners": return ok("", "banner_list", where(sv.table("banners"), eq("lb_id", q("lb_id"))));
      case "recommend_courses": return ok("", "vods_list", page(courses(eq("lb_id", q("lb_id"))), p));
      case "recommend_live":
        return ok("", "sy_ggao", sv.db.get("advert"), "kclx_data", sv.table("course_types"),
            "msk_data", faces(eq("lb_id", q("lb_id"))), "zbk_data", lives(eq("lb_id", q("lb_id")).and(l -> state(l) < 2)));
      case "course_list": case "learning": {
        JsonArray l = courses(eq("lb_id", q("lb_id")).and(eq("kclx", q("kclx"))).and(eq("kmzy", q("kmzy"))));
        if (q("sort").equals("1")) l = sorted(l, "xx_rs");
        return ok("", "list", page(l, p), "kclx_list", sv.table("course_types"), "kmzy_list", subjects(q("lb_id")));
      }
      case "course_detail": {
        JsonObject c = course(q("kc_id"));
        return ok("", "kc_info", info(c), "zb_kc", lives(eq("lb_id", s(c, "lb_id"))));
      }
      case "live_face_detail": {
        boolean face = q("lx").equals("lbk"); // a face course's page (its rows open the player with lx lbk)
        JsonObject l = byId(sv.table(face ? "face_courses" : "lives"), q("id"));
        need(l != null, "课程不存在");
        JsonObject rec = playable(s(l, "id"));
        String url = media(lessonField(rec, firstLesson(rec), "url")); // its recording's
        JsonObject i = face ? obj("id", s(l, "id"), "bt", s(l, "title"), "kclx", s(l, "ms_lx"), "kmlb", s(l, "km"), "kc_jj", s(l, "brief"), "pic", s(l, "ms_xcimg"),
            "xc_pic", s(l, "ms_xcimg"), "teacher", s(l, "ms_ls"), "teacher_pic", s(l, "ls_pic"), "ls_jj", s(l, "ls_jj"), "lb_id", s(l, "lb_id"),
            "url", url, "price", "0", "is_pay", "1", "is_join", "1", "is_favor", "0", "xx_rs", s(l, "msyy"), "kcml_num", "1", "total", "1")
          : obj("id", s(l, "id"), "bt", s(l, "bt"), "kclx", s(l, "zb_kclx"), "kmlb", s(l, "zb_km"), "kc_jj", s(l, "zb_kcjj"), "pic", s(l, "zb_xcimg"),
            "xc_pic", s(l, "zb_xcimg"), "teacher", s(l, "zb_ls"), "teacher_pic", s(l, "teacher_pic"), "ls_jj", s(l, "ls_jj"), "lb_id", s(l, "lb_id"),
            "url", url, "price", s(l, "zb_price"), "is_pay", "1", "is_join", "1", "is_favor", "0", "xx_rs", s(l, "zb_rs"), "kcml_num", "1", "total", "1");
        for (String k : new String[]{"rank", "htg_zt", "tip_bt", "tip_msg", "zl_url", "yp_url", "pt_url"}) i.addProperty(k, k.equals("htg_zt") ? "0" : ""); // as a course's page
        i.addProperty("is_mskc", face ? "1" : "0");
        i.addProperty("kc_pj", s(l, "kc_pj"));
        return ok("", "kc_info", i, "zb_kc", face ? new JsonArray() : lives(eq("id", s(l, "id"))));
      }
      case "catalogue": case "catalogue_flat": {
        JsonObject c = playable(q("kc_id"));
        JsonArray kcml = new JsonArray(), flat = new JsonArray();
        int xh = 0;
        for (JsonObject ch : rows(c.getAsJsonArray("chapters"))) {
          JsonObject chapter = lesson(c, ch, "0", ++xh, "0");
          JsonArray child = new JsonArray();
          int k = 0;
          for (JsonObject ls : rows(ch.getAsJsonArray("lessons"))) {
            JsonObject row = lesson(c, ls, s(ch, "id"), ++k, "1");
            child.add(row);
            flat.add(row);
          }
          chapter.add("child", child);
          kcml.add(chapter);
        }
        return ok("", "kcml", path.equals("catalogue") ? kcml : flat);
      }
      case "related_courses": return ok("", "related_kc", courses(eq("lb_id", q("lb_id"))));
      case "command_course": {
        JsonObject c = course(q("id"));
        return ok("", "data", obj("pic", s(c, "pic"), "bt", s(c, "bt"), "teacher", s(c, "teacher").replaceFirst("老师$", ""), "kc_id", s(c, "id"))); // the dialog adds 老师
      }
      case "favorite": {
        JsonObject c = course(q("kc_id"));
        String kj = q("kj_id");
        JsonObject row = obj("id", sv.next(), "vod_id", s(c, "id"), "kj_id", kj, "bt", s(c, "bt"), "kj_bt", lessonTitle(c, kj), "pic", s(c, "pic"),
            "price", s(c, "price"), "teacher", s(c, "teacher"), "is_sy", s(c, "is_sy"), "updatetime", s(c, "updatetime"), "xx_rs", s(c, "xx_rs"), "key", s(c, "id") + "/" + kj);
        String in = toggle(my("favor"), "key", s(c, "id") + "/" + kj, row) ? "1" : "0";
        return ok(in.equals("1") ? "收藏成功" : "取消收藏", "is_favor", in, "kj_favor", in);
      }
      case "collection_list": return ok("", "list", page(reversed(my("favor")), p));
      case "remove_collection": my("favor").remove(byId(my("favor"), q("id"))); return ok("已取消收藏");
      case "join_course": {
        JsonObject c = course(q("kc_id"));
        need(num(s(c, "price"), 0) == 0 || holds("courses", "id", s(c, "id")), "请先购买课程");
        if (!holds("courses", "id", s(c, "id"))) my("courses").add(obj("id", s(c, "id"), "add_sj", now()));
        return ok("加入成功");
      }
      case "my_courses": {
        JsonArray lbs = new JsonArray(), vods = new JsonArray();
        for (JsonObject m : rows(my("courses"))) {
          JsonObject c = byId(sv.table("courses"), s(m, "id"));
          if (c == null) continue;
          if (find(lbs, "id", s(c, "lb_id")) == null) lbs.add(obj("id", s(c, "lb_id"), "lb", s(project(s(c, "lb_id")), "lb")));
          if (eq("lb_id", q("lb_id")).test(c)) vods.add(bought(c));
        }
        return reply(vods.size() == 0 ? "101" : "100", vods.size() == 0 ? "暂无已购课程" : "", "lb_arr", lbs, "vods", vods);
      }
      case "bought_more": {
        JsonArray vods = new JsonArray();
        for (JsonObject m : rows(my("courses"))) {
          JsonObject c = byId(sv.table("courses"), s(m, "id"));
          if (c != null && eq("lb_id", q("lb_id")).and(eq("kclx", q("kclx"))).and(eq("kmzy", q("kmzy"))).test(c)
              && (!set(q("vod_lx")) || vodType(c).equals(q("vod_lx")))) vods.add(bought(c));
        }
        return ok("", "kmzy", subjects(q("lb_id")), "kclx", sv.table("course_types"), "vods_list", page(vods, p));
      }
      case "play_progress": {
        JsonObject c = playable(q("kc_id"));
        JsonArray plays = my("plays");
        String kj = lessonId(c, q("kj_id")), jd = watched(c, q("kj_jd"));
        if (byId(sv.table("courses"), s(c, "id")) != null) { // the play records open their rows as courses
          plays.remove(find(plays, "kc_id", s(c, "id")));
          rows(plays).forEach(o -> o.addProperty("is_last", "0"));
          plays.add(obj("kc_id", s(c, "id"), "kj_id", kj, "bt", s(c, "bt"), "pic", s(c, "pic"), "kclx", s(c, "kclx"), "lb_id", s(c, "lb_id"),
              "jd", jd, "kj_jd", q("kj_jd"), "is_last", "1", "time", now()));
        }
        JsonArray seen = my("lessons_seen"); // each lesson's state, as the catalogue rows show it
        JsonObject was = find(seen, "kj_id", kj);
        if (was != null && s(was, "is_xx").equals("已学习") && !q("kj_zt").equals("1")) return ok(""); // a lesson played to its end stays learned (the player starts it again when it is the last)
        seen.remove(was);
        seen.add(obj("kj_id", kj, "jd", jd, "is_xx", q("kj_zt").equals("1") ? "已学习" : "学习中"));
        return ok("");
      }
      case "play_records": {
        JsonArray l = new JsonArray();
        for (JsonObject o : rows(where(reversed(my("plays")), eq("lb_id", q("lb_id"))))) l.add(played(o));
        return ok("", "list", page(l, p));
      }
      case "comment_list": {
        JsonArray l = new JsonArray();
        for (JsonObject c : rows(reversed(sv.mine("comments", q("kc_id"))))) l.add(liked(c, "comment_likes"));
        return ok("", "total", l.size(), "kc_chat", page(l, p));
      }
      case "add_comment": {
        need(!q("chat_nr").trim().isEmpty(), "请输入内容");
        JsonObject c = obj("id", sv.next(), "vod_id", q("kc_id"), "chat_nr", q("chat_nr").trim(), "agree_num", "0", "add_time", now(),
            "user_id", uid(), "user_nickname", s(me, "user_nickname"), "user_pic", s(me, "user_pic"), "chat_hf", "", "chat_hf_er", "");
        sv.mine("comments", q("kc_id")).add(c);
        return ok("发表成功", "data", liked(c, "comment_likes"));
      }
      case "comment_like": return like(anyRow("comments:", q("chat_id")), "comment_likes", "agree_num");

      // ---- teachers ----
      case "teachers": case "class_teachers": {
        String lb = path.equals("class_teachers") ? s(byId(sv.table("classes"), q("class_id")), "lb_id") : q("lb_id");
        return ok("", "list", page(teachers(eq("lb_id", lb)), p));
      }
      case "teacher_list": return ok("", "list", page(teachers(eq("lb_id", q("lb_id")).and(eq("kmzy", q("kmzy")))), p), "kmzy_list", subjects(q("lb_id")), "lb_arr", new JsonArray());
      case "collect_teacher": {
        JsonObject t = byId(sv.table("teachers"), q("ls_id"));
        need(t != null, "老师不存在");
        return ok("", "is_favor", toggle(my("teachers"), "id", s(t, "id"), obj("id", s(t, "id"))) ? "1" : "0");
      }
      case "my_teachers": return ok("", "list", page(teachers(t -> holds("teachers", "id", s(t, "id"))), p));
      case "teacher_courses": return ok("", "kc_list", page(courses(eq("teacher_id", q("ls_id")).and(eq("lb_id", q("lb_id")))), p));
      case "leave_messages": {
        JsonArray l = new JsonArray();
        for (JsonObject m : rows(reversed(sv.mine("msgs", q("ls_id"))))) if (s(m, "is_gk").equals("0") || s(m, "user_id").equals(q("user_id"))) l.add(liked(m, "msg_likes"));
        return ok("", "msgs_list", page(l, p));
      }
      case "leave_message": {
        need(!q("msgs_nr").trim().isEmpty(), "请输入留言内容");
        JsonObject m = obj("id", sv.next(), "user_id", uid(), "ls_id", q("ls_id"), "msgs_nr", q("msgs_nr").trim(), "add_sj", now(), "msgs_hf", "",
            "msgs_hf_er", "", "msgs_hf_sj", "", "is_gk", set(q("is_gk")) ? q("is_gk") : "0", "user_nickname", s(me, "user_nickname"), "user_pic", s(me, "user_pic"), "agree_num", "0");
        sv.mine("msgs", q("ls_id")).add(m);
        return ok("留言成功", "data", liked(m, "msg_likes"));
      }
      case "leave_message_like": return like(anyRow("msgs:", q("msg_id")), "msg_likes", "agree_num");

      // ---- lives and face courses ----
      case "live_list": return ok("", "list", page(lives(eq("lb_id", q("lb_id")).and(l -> q("lx").equals("1") == (state(l) == 2))), p));
      case "live_detail": {
        JsonObject l = live(byId(sv.table("lives"), q("id")));
        if (!l.has("admin_id")) l.addProperty("admin_id", "");
        return ok("", "data", l);
      }
      case "reserve": {
        String kind = q("lx").equals("2") ? "reserve_face" : "reserve_live";
        JsonObject row = obj("id", q("id"), "add_sj", now());
        boolean in = find(my(kind), "id", q("id")) != null;
        if (in != q("is_yy").equals("0")) toggle(my(kind), "id", q("id"), row);
        String now = find(my(kind), "id", q("id")) != null ? "1" : "0";
        return ok(now.equals("1") ? "预约成功" : "已取消预约", "is_yy", now);
      }
      case "join_live": case "exit_live": {
        JsonObject l = find(sv.table("lives"), "group_id", q("group_id"));
        if (l == null) l = byId(sv.table("lives"), q("id"));
        if (l != null && path.equals("join_live") && me != null) {
          my("seen").remove(byId(my("seen"), s(l, "id")));
          my("seen").add(obj("id", s(l, "id")));
        }
        return ok("");
      }
      case "live_history": {
        JsonArray l = new JsonArray();
        for (JsonObject o : rows(reversed(my("seen")))) {
          JsonObject v = live(byId(sv.table("lives"), s(o, "id")));
          v.addProperty("is_last", l.size() == 0 ? "1" : "0");
          if (eq("lb_id", q("lb_id")).test(v)) l.add(v);
        }
        return ok("", "list", page(l, p));
      }
      case "set_admin": return ok("");
      case "default_setting": return ok("", "data", s(sv.db, "live_tab"));
      case "live_hot_words": case "question_hot_words": return ok("", "list", sv.table("hot_words"));
      case "live_search": return found(lives(eq("lb_id", q("lb_id")).and(has(q("keyword"), "bt", "zb_ls", "zb_km"))), "kmzy", subjects(q("lb_id")), "kmzy_list");
      case "face_list": { // by class time: sort "1" earliest first, "2" latest first
        JsonArray l = sorted(faces(eq("lb_id", q("lb_id")).and(eq("kmzy", q("km")))), "ms_start");
        if (q("sort").equals("1")) l = reversed(l);
        return ok("", "list", page(l, p), "kmzy_list", subjects(q("lb_id")));
      }
      case "face_search": return found(faces(eq("lb_id", q("lb_id")).and(has(q("keyword"), "title", "ms_ls", "km", "xm"))), "kmzy", subjects(q("lb_id")), "kmzy_list");
      case "face_detail": return ok("", "data", face(byId(sv.table("face_courses"), q("id"))));
      case "my_face_courses": {
        JsonArray l = new JsonArray();
        for (JsonObject f : rows(faces(o -> holds("reserve_face", "id", s(o, "id"))))) {
          boolean over = num(s(f, "ms_end"), 0) < System.currentTimeMillis() / 1000;
          if (over != q("type").equals("2")) continue;
          l.add(obj("user_id", uid(), "user_name", s(me, "user_nickname"), "xm_name", s(f, "xm"), "title", s(f, "title"), "ms_sj", s(f, "ms_sj"), "ms_ls", s(f, "ms_ls"),
              "ms_start", s(f, "ms_start"), "ms_end", s(f, "ms_end"), "course_id", s(f, "id"), "is_sign", holds("signs", "id", s(f, "id")) ? "1" : "0", "xm", s(f, "xm"),
              "class_name", s(f, "class_name"), "sex", "", "teacher", s(f, "ms_ls"), "skrq", s(f, "skrq"), "address", s(f, "address")));
        }
        return ok("", "data", page(l, p));
      }
      case "face_sign_state": return ok("", "is_sign", holds("signs", "id", q("course_id")) ? "1" : "0");
      case "sign_in_info": {
        JsonObject f = null;
        for (JsonObject o : rows(sv.table("face_courses"))) if (q("qrcodeuid").equals(s(o, "id")) || q("qrcodeuid").equalsIgnoreCase(Forms.md5(s(o, "id")))) f = o;
        need(f != null, "二维码无效");
        JsonObject site = byId(sv.table("face_sign"), s(f, "id"));
        need(site != null, "该面授课无需签到");
        double metres = distance(s(site, "position"), q("position"));
        boolean in = metres <= num(s(site, "limits"), 0);
        JsonArray sj1 = new JsonArray();
        for (JsonObject t : rows(site.getAsJsonArray("sessions"))) {
          JsonObject signed = signed(s(f, "id"), s(t, "xh"));
          sj1.add(obj("id", s(f, "id") + "-" + s(t, "xh"), "xh", s(t, "xh"), "title", s(t, "title"), "courseid", s(f, "id"), "course_time", s(t, "start") + "-" + s(t, "end"),
              "course_time1", today(), "start_time", today() + " " + s(t, "start"), "end_time", today() + " " + s(t, "end"),
              "sign_time", signed == null ? "0" : s(signed, "time").substring(11), "add_time", "", "del", "0", "operator", ""));
        }
        return reply("100", "面授签到", "hd_id", s(f, "id"), "signbg", s(f, "ms_img"), "time_range", s(f, "ms_sj"),
            "position", obj("address", s(f, "address"), "distance", in ? "当前位置在签到范围内" : "当前位置不在签到范围内", "limits", s(site, "limits"),
                "position", s(site, "position"), "range", Math.round(metres)),
            "kc_info", obj("name", s(f, "title"), "sj1", sj1),
            "xy_info", obj("company", s(f, "company"), "ls", s(f, "ms_ls"), "name", s(me(), "user_nickname"), "xy_img", s(me, "user_pic")));
      }
      case "sign_in":
        need(byId(sv.table("face_sign"), q("courseid")) != null, "课程不存在");
        need(signed(q("courseid"), q("xh")) == null, "已签到");
        my("signs").add(obj("id", q("courseid"), "xh", q("xh"), "position", q("position"), "time", now()));
        return ok("签到成功");

      // ---- search ----
      case "search": {
        String kw = keyword(rows(sv.table("projects")).stream().map(g -> s(g, "title")).toArray(String[]::new));
        JsonArray lbs = new JsonArray();
        for (JsonObject g : rows(sv.table("projects"))) for (JsonObject c : rows(g.getAsJsonArray("children"))) if (has(kw, "lb").test(c)) lbs.add(obj("id", s(c, "id"), "lb", s(c, "lb"), "lb2", s(g, "title")));
        JsonArray zb = lives(has(kw, "bt", "zb_ls", "zb_km")), ms = faces(has(kw, "title", "ms_ls", "km")), vods = courses(has(kw, "bt", "teacher", "kmlb"));
        if (lbs.size() + zb.size() + ms.size() + vods.size() == 0) return reply("101", "没有搜索结果");
        return ok("", "lb_arr", lbs, "zb_vods", zb, "ms_vods", ms, "vods", page(vods, p));
      }
      case "search_tabs": {
        JsonArray l = new JsonArray();
        l.add(obj("id", "0", "lb", "推荐", "lb2", "", "child", sv.table("hot_words")));
        int i = 0;
        for (JsonObject g : rows(sv.table("projects"))) l.add(obj("id", String.valueOf(++i), "lb", s(g, "title"), "lb2", "", "child", g.get("children")));
        return ok("", "list", l);
      }
      case "course_hot_words":
        return ok("", "datas", List.of(obj("id", "1", "lb", "推荐", "child", sv.table("hot_words")), obj("id", "2", "lb", s(project(q("lb_id")), "lb"), "child", subjects(q("lb_id")))));
      case "course_search":
        return found(courses(eq("lb_id", q("lb_id")).and(has(keyword(s(project(q("lb_id")), "lb")), "bt", "teacher", "kmlb"))), "kclx", sv.table("course_types"), "kclx_list");

      // ---- class packages and orders ----
      case "class_info": {
        JsonObject k = copy(klass(q("class_id")));
        for (JsonObject m : rows(k.getAsJsonArray("major_list"))) m.addProperty("is_buy", holds("class_majors", "id", q("class_id") + "/" + s(m, "id")) ? "1" : "0");
        return ok("", "data", k);
      }
      case "class_courses": {
        JsonObject k = klass(q("class_id"));
        return ok("", "list", page(courses(eq("lb_id", s(k, "lb_id")).and(eq("kmzy", q("major_id")))), p));
      }
      case "create_order": {
        JsonObject c = course(q("classes_id"));
        need(!holds("courses", "id", s(c, "id")), "已购买该课程");
        JsonObject o = order(s(c, "bt"), s(c, "pic"), s(c, "price"), s(c, "lb"), s(c, "id"), "0");
        o.addProperty("y_price", s(c, "y_price"));
        return ok("下单成功", "data", obj("order_id", s(o, "id"), "order", s(o, "order"), "money", s(o, "money")));
      }
      case "create_class_order": {
        JsonObject k = klass(q("class_id"));
        String[] majors = q("major_id").split(",");
        int price = Math.min(num(s(k, "total_price"), 0), num(s(k, "major_price"), 0) * majors.length);
        JsonObject o = order(s(k, "title"), s(k, "pic"), String.valueOf(price), "报班课", s(k, "id"), "1");
        o.addProperty("majors", q("major_id"));
        o.addProperty("y_price", s(k, "y_price"));
        return ok("下单成功", "data", obj("bt", s(k, "title"), "pic", s(k, "pic"), "price", String.valueOf(price), "orderno", s(o, "order"),
            "class_id", s(k, "id"), "user_id", uid(), "y_price", s(k, "y_price"), "order_id", num(s(o, "id"), 0)));
      }
      case "order_list": return ok("", "list", page(where(reversed(my("orders")), o -> q("state").isEmpty() || s(o, "state").equals(q("state"))), p));
      case "order_detail": return ok("", "data", myOrder(q("order_id")));
      case "cancel_order": {
        JsonObject o = byId(my("orders"), q("order_id"));
        if (o == null) return reply("105", "订单已取消");
        need(s(o, "state").equals("0"), "订单已支付，不能取消");
        my("orders").remove(o);
        return ok("订单已取消");
      }
      case "check_coupon": {
        JsonObject o = myOrder(q("order_id")), c = find(sv.table("coupons"), "code", q("coupon"));
        // rate is the amount taken off (the app shows price - rate); an invalid code leaves the full price
        double price = Double.parseDouble(s(o, "price")), last = c == null ? price : price * Double.parseDouble(s(c, "rate"));
        o.addProperty("coupon", c == null ? "" : q("coupon"));
        o.addProperty("rate", String.format("%.2f", price - last));
        o.addProperty("money", String.format("%.2f", last));
        need(c != null, "优惠码无效");
        return ok("优惠码可用", "rate", s(o, "rate"), "last_amount", s(o, "money"));
      }
      case "ali_pay": case "fee_pay": {
        JsonObject o = path.equals("ali_pay") ? myOrder(q("order_id")) : byId(sv.table("fees"), q("order_id"));
        need(o != null, "订单不存在");
        String money = path.equals("ali_pay") ? s(o, "money") : s(o, "amount"), no = path.equals("ali_pay") ? s(o, "order") : s(o, "orderno");
        // The string is only the order number, amount and subject, unsigned, whereas Alipay's app
        // payment needs an order string that also carries app_id, method, biz_content and a sign.
        return ok("", "data", "out_trade_no=" + no + "&total_amount=" + money + "&subject=" + (path.equals("ali_pay") ? s(o, "bt") : s(o, "xm")));
      }
      case "wechat_pay": {
        JsonObject o = find(my("orders"), "order", q("order"));
        need(o != null, "订单不存在");
        // appid, partnerid and sign are left empty and the prepay id is made from the order
        // number, whereas WeChat Pay's app call needs ids issued by WeChat and a sign computed
        // over the other fields.
        return ok("", "prepay_order", obj("appid", "", "partnerid", "", "prepayid", "prepay-" + s(o, "order"), "noncestr", sv.next(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""));
      }
      case "balance_pay": {
        JsonObject o = myOrder(q("order_id"));
        need(s(o, "state").equals("0"), "订单已支付");
        double balance = Double.parseDouble(s(me, "balance")), money = Double.parseDouble(s(o, "money"));
        need(balance >= money, "余额不足");
        me.addProperty("balance", String.format("%.2f", balance - money));
        paid(o);
        return ok("支付成功", "balance", s(me, "balance"));
      }
      case "pay_notify": { // AppApi.reportPaySuccess: trade_no is the payment's, out_trade_no the order number
        JsonObject o = find(my("orders"), "order", q("out_trade_no"));
        if (o != null) { paid(o); return ok("支付成功"); }
        JsonObject f = find(sv.table("fees"), "orderno", q("out_trade_no"));
        need(f != null, "订单不存在");
        my("fees_paid").add(obj("id", s(f, "id")));
        return ok("支付成功");
      }
      case "fees": {
        JsonArray l = new JsonArray();
        for (JsonObject f : rows(sv.table("fees"))) {
          JsonObject v = copy(f);
          v.addProperty("state", holds("fees_paid", "id", s(f, "id")) ? "1" : "0");
          if (!set(q("is_pay")) && v.get("state").getAsString().equals("0") || q("is_pay").equals(s(v, "state"))) l.add(v);
        }
        l = page(l, p); // an empty page is no data (the list shows its empty view for that)
        return l.size() == 0 ? reply("101", "暂无缴费记录") : ok("", "list", l);
      }
      case "fee_detail": {
        JsonObject f = copy(byId(sv.table("fees"), q("order_id")));
        f.addProperty("state", holds("fees_paid", "id", s(f, "id")) ? "1" : "0");
        f.addProperty("name", s(me(), "user_nickname"));
        return ok("", "data", f);
      }
      case "my_shifts": {
        JsonArray l = new JsonArray();
        for (JsonObject h : rows(sv.table("shifts"))) {
          JsonObject v = copy(h), signed = byId(my("signed"), s(h, "id"));
          v.addProperty("xieyi_status", signed == null ? 0 : 3);
          v.addProperty("xieyi_url", s(signed, "pic"));
          l.add(v);
        }
        return ok("", "list", page(l, p));
      }
      case "agreement": {
        JsonObject h = byId(sv.table("shifts"), q("ht_id"));
        need(h != null, "协议不存在");
        JsonObject a = copy(find(sv.table("agreements"), "xid", s(h, "xid")));
        a.addProperty("name", s(me(), "user_nickname"));
        return ok("", "data", a);
      }

      // ---- question bank ----
      case "question_subjects": {
        JsonArray types = new JsonArray();
        int i = 0;
        for (JsonElement t : sv.table("paper_types")) types.add(obj("id", String.valueOf(++i), "lb", t.getAsString(), "name", t.getAsString(), "Android", "1", "ios", "1", "Android_on", "1", "ios_on", "1"));
        return ok("", "list", subjects(q("xmlb_id")), "sjlx", types);
      }
      case "paper_list": case "paper_search": {
        JsonArray l = papers(eq("lb_id", q("xmlb_id")).and(eq("kmlb", q("kmlb"))).and(eq("sj_lx", q("sj_lx"))).and(has(q("keyword"), "sj_name")));
        if (q("px").equals("0")) l = reversed(l);
        JsonArray types = new JsonArray();
        for (JsonElement t : sv.table("paper_types")) types.add(obj("id", t.getAsString(), "lb", t.getAsString()));
        return ok("", "list", page(l, p), "sjlx", types);
      }
      case "paper_detail": {
        JsonObject sj = paper(q("shijuan_id"));
        List<JsonObject> done = attempts(sj, true);
        double avg = done.stream().mapToDouble(a -> Double.parseDouble(s(a, "df"))).average().orElse(0);
        return ok("", "list", obj("id", s(sj, "id"), "sj_name", s(sj, "sj_name"), "fz", total(sj), "hgbz", (int) (Double.parseDouble(total(sj)) * 0.6),
            "kmlb", s(sj, "kmlb"), "lb_id", s(sj, "lb_id"), "num", total(sj), "sc", s(sj, "sc"), "sczt", holds("papers", "id", s(sj, "id")) ? 1 : 0,
            "user_id", me == null ? "" : uid(), "user_nickname", s(me, "user_nickname"), "user_pic", s(me, "user_pic"), "usernum", String.valueOf(done.size()),
            "userpjf", avg, "ztnum", num(count(sj), 0)));
      }
      case "paper_collect": {
        JsonObject sj = paper(q("shijuan_id"));
        my("papers").remove(byId(my("papers"), s(sj, "id")));
        if (q("sczt").equals("1")) my("papers").add(obj("id", s(sj, "id"), "add_sj", now()));
        return ok(q("sczt").equals("1") ? "收藏成功" : "取消收藏");
      }
      case "paper_collection_list": {
        JsonArray l = new JsonArray();
        for (JsonObject o : rows(reversed(my("papers")))) {
          JsonObject v = paperRow(paper(s(o, "id")));
          v.addProperty("scnum", String.valueOf(where(my("questions"), eq("sj_id", s(o, "id"))).size()));
          v.addProperty("zxsj", s(o, "add_sj"));
          l.add(v);
        }
        return ok("", "list", page(l, p));
      }
      case "paper_questions": case "exam_record": {
        JsonObject sj = paper(q("shijuan_id"));
        JsonObject a = path.equals("exam_record") ? attempt(q("xl_id")) : unfinished(sj);
        if (a == null) {
          a = obj("id", sv.next(), "sj_id", s(sj, "id"), "answers", new JsonObject(), "add_sj", now(), "ys", "0", "df", "0", "done", "0");
          my("attempts").add(a);
        }
        int xh = Math.max(1, num(q("xh"), 1));
        JsonObject qv = question(sj, a, xh);
        JsonObject card = obj("cailiao", new JsonArray(), "danxuan", new JsonArray(), "duoxuan", new JsonArray());
        JsonArray xhlist = new JsonArray();
        int i = 0;
        for (JsonObject st : qs(sj)) {
          String kind = s(st, "tx").equals("1") ? "danxuan" : s(st, "tx").equals("2") ? "duoxuan" : "cailiao";
          card.getAsJsonArray(kind).add(obj("id", s(st, "id"), "xh", String.valueOf(++i), "tx", s(st, "tx"), "dct", s(a.getAsJsonObject("answers").getAsJsonObject(String.valueOf(i)), "dc"), "isSelect", false));
          xhlist.add(String.valueOf(i));
        }
        qv.add("dtk", obj("danxuan", "单选题", "duoxuan", "多选题", "cailiao", "材料题", "xuhao", card));
        qv.add("xhlist", xhlist);
        qv.addProperty("ztnum", String.valueOf(i));
        qv.addProperty("dtyysj", s(a, "ys"));
        qv.addProperty("sj_sc", s(sj, "sc"));
        return ok("", "list", qv);
      }
      case "question": {
        if (set(q("st_id")) && !set(q("xl_id"))) {
          JsonObject[] found = questionById(q("st_id"));
          need(found != null, "试题不存在");
          JsonObject v = question(found[0], answered(s(found[0], "id"), s(found[1], "xh")), num(s(found[1], "xh"), 1));
          return ok("", "list", v);
        }
        JsonObject sj = paper(q("shijuan_id"));
        return ok("", "list", question(sj, attempt(q("xl_id")), Math.max(1, num(q("xh"), 1))));
      }
      case "save_answer": {
        JsonObject sj = paper(q("shijuan_id")), a = attempt(q("xl_id"));
        need(a != null, "答题记录不存在");
        int xh = num(q("xh"), 0);
        need(xh >= 1 && xh <= qs(sj).size(), "题号错误");
        JsonObject st = qs(sj).get(xh - 1);
        boolean right = letters(q("da")).equals(letters(s(st, "da")));
        a.getAsJsonObject("answers").add(String.valueOf(xh), obj("da", q("da"), "dc", right ? "对" : "错", "df", right ? s(st, "fz") : "0"));
        if (!q("ys").isEmpty()) a.addProperty("ys", q("ys"));
        if (!right && !holds("wrong", "st_id", s(st, "id")))
          my("wrong").add(obj("id", sv.next(), "st_id", s(st, "id"), "lb_id", s(sj, "lb_id"), "kmlb", s(sj, "kmlb"), "add_sj", now(),
              "xinxi", obj("id", s(st, "id"), "nr", s(st, "nr"), "tx", s(st, "tx"), "sj_id", s(sj, "id"), "sj_name", s(sj, "sj_name"))));
        return ok("保存成功");
      }
      case "used_time": { JsonObject a = attempt(q("xl_id")); if (a != null) a.addProperty("ys", q("ys")); return ok(""); }
      case "submit_paper": {
        JsonObject sj = paper(q("shijuan_id")), a = attempt(q("xl_id"));
        need(a != null, "答题记录不存在");
        if (!q("ys").isEmpty()) a.addProperty("ys", q("ys"));
        int right = 0, wrong = 0, i = 0;
        double df = 0;
        JsonArray card = new JsonArray();
        for (JsonObject st : qs(sj)) {
          JsonObject an = a.getAsJsonObject("answers").getAsJsonObject(String.valueOf(++i));
          if (an != null && s(an, "dc").equals("对")) { right++; df += Double.parseDouble(s(an, "df")); } else if (an != null) wrong++;
          card.add(obj("id", s(st, "id"), "sj_id", s(sj, "id"), "xh", String.valueOf(i), "tx", s(st, "tx"), "user_id", uid(), "dct", an == null ? "" : s(an, "dc"), "isSelect", false));
        }
        String zql = i == 0 ? "0" : String.valueOf(right * 100 / i);
        a.addProperty("df", String.format("%.1f", df));
        a.addProperty("zql", zql);
        a.addProperty("done", "1");
        a.addProperty("jjsj", now());
        double avg = attempts(sj, false).stream().mapToDouble(x -> Double.parseDouble(s(x, "df"))).average().orElse(df);
        return ok("交卷成功", "list", obj("id", s(a, "id"), "df", s(a, "df"), "sjzf", total(sj), "duinum", String.valueOf(right), "cuonum", String.valueOf(wrong),
            "zql", zql, "ys", s(a, "ys"), "userpjf", avg, "mznum", i - right - wrong, "datika", card));
      }
      case "question_records": {
        JsonArray l = new JsonArray();
        for (JsonObject a : rows(reversed(my("attempts")))) {
          JsonObject sj = paper(s(a, "sj_id"));
          if (a.getAsJsonObject("answers").size() == 0) continue;
          if (!eq("lb_id", q("xmlb_id")).and(eq("kmlb", q("kmlb"))).and(eq("sj_lx", q("sj_lx"))).test(sj)) continue;
          l.add(obj("id", s(a, "id"), "sj_id", s(sj, "id"), "bt", s(sj, "sj_name"), "df", s(a, "df"), "zf", total(sj), "z_ts", count(sj), "kmlb", s(sj, "kmlb"),
              "sj_lx", s(sj, "sj_lx"), "add_sj", s(a, "add_sj"), "rq", s(a, "add_sj").substring(0, 10), "jjsj", s(a, "jjsj"), "dyxh", String.valueOf(a.getAsJsonObject("answers").size())));
        }
        if (q("px").equals("0")) l = reversed(l);
        return ok("", "list", page(l, p));
      }
      case "wrong_list": {
        JsonArray xmlb = new JsonArray();
        for (JsonObject g : rows(sv.table("projects"))) for (JsonObject c : rows(g.getAsJsonArray("children"))) xmlb.add(obj("lb_id", s(c, "id"), "name", s(c, "lb"), "kmlb", c.get("kmzy")));
        return ok("", "list", page(where(reversed(my("wrong")), eq("lb_id", q("xmlb_id")).and(eq("kmlb", q("kmlb")))), p), "xmlb", xmlb);
      }
      case "delete_wrong": my("wrong").remove(byId(my("wrong"), q("id"))); return ok("删除成功");
      case "collect_question": {
        JsonObject[] found = questionById(q("st_id"));
        need(found != null, "试题不存在");
        my("questions").remove(find(my("questions"), "st_id", q("st_id")));
        if (!q("sczt").equals("1")) return ok("取消收藏");
        my("questions").add(obj("id", sv.next(), "st_id", q("st_id"), "sj_id", s(found[0], "id"), "add_sj", now(),
            "xinxi", obj("id", q("st_id"), "nr", s(found[1], "nr"), "tx", s(found[1], "tx"), "sj_id", s(found[0], "id"), "sj_name", s(found[0], "sj_name"))));
        return ok("收藏成功");
      }
      case "collect_question_list": return ok("", "list", page(where(reversed(my("questions")), eq("sj_id", q("sj_id"))), p));
      case "error_correction":
        need(!q("nr").trim().isEmpty(), "请输入纠错内容");
        sv.mine("corrections", "all").add(obj("user_id", uid(), "sj_id", q("sj_id"), "st_id", q("st_id"), "jclb", q("jclb"), "nr", q("nr"), "add_sj", now()));
        return ok("提交成功，感谢您的反馈");
      case "question_rank": case "today_rank": {
        JsonArray l = ranks(q("xmlb_id"), true);
        return ok("", "list", path.equals("today_rank") ? page(l, p) : l);
      }
      case "today_rank_mine": {
        JsonArray l = ranks(q("xmlb_id"), true);
        JsonObject mine = find(l, "user_id", uid());
        return ok("", "list", obj("umc", mine == null ? "0" : s(mine, "mc"), "ujrzdf", mine == null ? "0" : s(mine, "zdf"), "zql", mine == null ? "0" : s(mine, "zql")));
      }

      // ---- my: addresses, clock-in, feedback, help, notices, share ----
      case "address_list": {
        JsonArray l = my("address");
        return l.size() == 0 ? reply("101", "暂无收货地址") : ok("", "data", l.get(0));
      }
      case "add_address": case "edit_address": {
        need(!q("uname").trim().isEmpty() && !q("utel").trim().isEmpty() && !q("address").trim().isEmpty(), "请填写完整的收货信息");
        JsonObject a = obj("id", path.equals("edit_address") ? q("id") : sv.next());
        for (String k : new String[]{"uname", "utel", "email", "city", "address", "dw_address"}) a.addProperty(k, q(k));
        my("address").remove(byId(my("address"), s(a, "id")));
        my("address").add(a);
        return ok("保存成功");
      }
      case "clock_in":
        need(!holds("clock", "date", today()), "今日已打卡");
        my("clock").add(obj("date", today()));
        return ok("打卡成功");
      case "clock_in_days": {
        String[] ym = q("date").split("-");
        need(ym.length >= 2, "日期错误");
        String month = String.format("%d-%02d-", num(ym[0], 0), num(ym[1], 0));
        return ok("", "data", days(month));
      }
      case "clock_in_detail": {
        JsonArray quotes = sv.table("quotes");
        return ok("", "data", obj("days", String.valueOf(my("clock").size()), "is_clockIn", holds("clock", "date", today()) ? "1" : "0",
            "info", quotes.get(my("clock").size() % quotes.size())));
      }
      case "feedback":
        need(!q("nr").trim().isEmpty(), "请输入反馈内容");
        need(q("nr").length() <= 200, "反馈内容不能超过200字");
        sv.mine("feedback", "all").add(obj("user_id", uid(), "ask_type", q("ask_type"), "lx", q("lx"), "nr", q("nr"), "add_sj", now()));
        return ok("提交成功，感谢您的反馈");
      case "help_list": return ok("", "list", page(sv.table("help"), p));
      case "notices": return ok("", "data", page(sv.table("notices"), p));
      case "share_info": {
        JsonObject sh = sv.db.getAsJsonObject("share");
        String title = s(sh, "title");
        JsonObject c = byId(q("category").equals("直播") ? sv.table("lives") : q("category").equals("题库") ? sv.table("papers") : sv.table("courses"), q("data_id"));
        if (c != null && !q("category").equals("APP")) title = s(c, q("category").equals("题库") ? "sj_name" : "bt");
        return ok("", "url", s(sh, "url") + "/" + q("category") + "/" + q("data_id") + "/" + q("user_id"), // the app appends "?linkPage=" and its short link
            "list", obj("title", title, "describe", s(sh, "describe"), "img", s(sh, "img")));
      }
      case "share_poster": return ok("", "img", s(sv.db.getAsJsonObject("share"), "img"));

      // ---- IM service: its login callback; a user's class groups (owned by the head teacher) and the head teachers as friends ----
      case "im_account": {
        me();
        JsonArray groups = new JsonArray(), friends = new JsonArray();
        for (JsonObject h : rows(sv.table("shifts"))) {
          JsonObject t = find(sv.table("teachers"), "teacher", s(h, "ywls"));
          String owner = "teacher_" + s(t, "id");
          groups.add(obj("id", "CLASS_" + s(h, "id"), "name", s(h, "bt"), "owner", owner));
          friends.add(obj("id", owner, "nick", s(t, "teacher"), "face", s(t, "pic")));
        }
        return ok("", "groups", groups, "friends", friends);
      }
      default: return reply("404", "接口不存在：" + path);
    }
  }

  // ---- account ----

  JsonObject user(String phone) {
    for (JsonObject u : sv.users.values()) if (s(u, "user_phone").equals(phone)) return u;
    return null;
  }

  void checkCode(String phone) {
    need(!q("smscode").isEmpty() && q("smscode").equals(sv.sms.get(phone)), "验证码错误");
    sv.sms.remove(phone);
  }

  static JsonObject pub(JsonObject u) {
    JsonObject c = u.deepCopy();
    c.remove("user_password");
    return c;
  }

  static JsonObject login(JsonObject u) {
    return ok("登录成功", "data", pub(u));
  }

  // ---- catalogue views ----

  JsonObject project(String id) {
    for (JsonObject g : rows(sv.table("projects"))) { JsonObject c = byId(g.getAsJsonArray("children"), id); if (c != null) return c; }
    return null;
  }

  JsonArray subjects(String lbId) {
    JsonObject pr = project(lbId);
    return pr == null ? new JsonArray() : pr.getAsJsonArray("kmzy");
  }

  JsonObject course(String id) {
    JsonObject c = byId(sv.table("courses"), id);
    need(c != null, "课程不存在");
    return c;
  }

  /** A course, or a live or face course with its recording as a course's chapters (none before it is held). */
  JsonObject playable(String id) {
    JsonObject l = byId(sv.table("lives"), id);
    if (l == null) l = byId(sv.table("face_courses"), id);
    if (l == null) return course(id);
    l = copy(l);
    if (!l.has("chapters")) l.add("chapters", new JsonArray());
    return l;
  }

  JsonObject klass(String id) {
    JsonObject k = byId(sv.table("classes"), id);
    need(k != null, "班级不存在");
    return k;
  }

  /** A course row for lists: the catalogue fields without chapters. */
  JsonObject lite(JsonObject c) {
    JsonObject v = copy(c);
    v.remove("chapters");
    v.addProperty("kj_id", firstLesson(c));
    v.addProperty("kj_bt", lessonTitle(c, firstLesson(c)));
    return v;
  }

  JsonArray courses(java.util.function.Predicate<JsonObject> f) {
    JsonArray r = new JsonArray();
    for (JsonObject c : rows(where(sv.table("courses"), f))) r.add(lite(c));
    return r;
  }

  boolean owns(JsonObject c) {
    return holds("courses", "id", s(c, "id"));
  }

  JsonObject info(JsonObject c) {
    JsonObject v = lite(c);
    int lessons = 0;
    for (JsonObject ch : rows(c.getAsJsonArray("chapters"))) lessons += ch.getAsJsonArray("lessons").size();
    JsonObject play = me == null ? null : find(my("plays"), "kc_id", s(c, "id"));
    v.addProperty("is_pay", owns(c) || num(s(c, "price"), 0) == 0 ? "1" : "0");
    v.addProperty("is_join", owns(c) ? "1" : "0");
    v.addProperty("is_favor", holds("favor", "key", s(c, "id") + "/") ? "1" : "0");
    v.addProperty("kcml_num", String.valueOf(lessons));
    v.addProperty("total", String.valueOf(lessons));
    v.addProperty("vod_rs", s(c, "xx_rs"));
    v.addProperty("add_sj", s(c, "updatetime"));
    v.addProperty("jd", play == null ? "0" : s(play, "jd"));
    if (play != null) v.addProperty("kj_id", s(play, "kj_id"));
    v.addProperty("url", media(lessonField(c, s(v, "kj_id"), "url")));
    for (String k : new String[]{"rank", "htg_zt", "is_mskc", "tip_bt", "tip_msg", "zl_url", "yp_url", "pt_url"}) v.addProperty(k, k.equals("htg_zt") || k.equals("is_mskc") ? "0" : "");
    v.addProperty("kclx", s(byId(sv.table("course_types"), s(c, "kclx")), "lb"));
    v.addProperty("ls_jj", s(byId(sv.table("teachers"), s(c, "teacher_id")), "ls_jj"));
    return v;
  }

  JsonObject lesson(JsonObject c, JsonObject l, String parent, int xh, String level) {
    String paid = owns(c) || num(s(c, "price"), 0) == 0 ? "1" : "0";
    JsonObject seen = me == null ? null : find(my("lessons_seen"), "kj_id", s(l, "id"));
    int sc = num(s(l, "sc"), 0);
    return obj("id", s(l, "id"), "p_id", parent, "xh", String.valueOf(xh), "kclx", s(c, "kclx"), "bt", s(l, "bt"), "jd", seen == null ? "0%" : s(seen, "jd"), "free", level.equals("0") ? "1" : s(l, "free"),
        "is_xx", seen == null ? "未学习" : s(seen, "is_xx"), "is_pay", paid, "is_logo", "0", "is_ad", "0", "url", media(s(l, "url")), "yp_url", "",
        "sc", String.format("%02d:%02d", sc / 60, sc % 60), "kj_pic", s(c, "pic"), "kj_favor", holds("favor", "key", s(c, "id") + "/" + s(l, "id")) ? "1" : "0", "kj_jd", 0, "mp3_size", 0, "mp4_size", s(l, "url").isEmpty() ? 0 : sv.files.get(s(l, "url") + ".mp4").length,
        "kc_id", s(c, "id"), "jb", level, "is_join", owns(c) ? "1" : "0", "stlx", where(sv.table("lesson_quizzes"), eq("kj_id", s(l, "id"))), "child", new JsonArray());
  }

  /** The lesson (of a course, or a live's or face course's recording) whose file a video id is. */
  JsonObject video(String vid) {
    for (String table : new String[]{"courses", "lives", "face_courses"})
      for (JsonObject c : rows(where(sv.table(table), o -> o.has("chapters"))))
        for (JsonObject ch : rows(c.getAsJsonArray("chapters")))
          for (JsonObject l : rows(ch.getAsJsonArray("lessons"))) if (vid.equals(media(s(l, "url")))) return l;
    return null;
  }

  static String firstLesson(JsonObject c) {
    for (JsonObject ch : rows(c.getAsJsonArray("chapters"))) for (JsonObject l : rows(ch.getAsJsonArray("lessons"))) return s(l, "id");
    return "";
  }

  static String lessonField(JsonObject c, String id, String field) {
    for (JsonObject ch : rows(c.getAsJsonArray("chapters"))) { JsonObject l = byId(ch.getAsJsonArray("lessons"), id); if (l != null) return s(l, field); }
    return "";
  }

  static String lessonTitle(JsonObject c, String id) {
    return lessonField(c, id, "bt");
  }

  /** The kind of a bought course: 1 video course (the default), 2 live replay, 3 face-to-face replay. */
  static String vodType(JsonObject c) {
    return set(s(c, "vod_lx")) ? s(c, "vod_lx") : "1";
  }

  JsonObject bought(JsonObject c) {
    int lessons = 0;
    for (JsonObject ch : rows(c.getAsJsonArray("chapters"))) lessons += ch.getAsJsonArray("lessons").size();
    return obj("id", s(c, "id"), "bt", s(c, "bt"), "kclx", s(c, "kclx"), "kmlb", s(c, "kmlb"), "lb", s(c, "lb"), "lb_id", s(c, "lb_id"), "pic", s(c, "pic"),
        "teacher", s(c, "teacher"), "vod_lx", vodType(c), "ml_num", String.valueOf(lessons), "xx_num", find(my("plays"), "kc_id", s(c, "id")) == null ? "0" : "1");
  }

  JsonArray teachers(java.util.function.Predicate<JsonObject> f) {
    JsonArray r = new JsonArray();
    for (JsonObject t : rows(where(sv.table("teachers"), f))) {
      JsonObject v = copy(t);
      v.addProperty("ls_id", s(t, "id"));
      v.addProperty("is_favor", holds("teachers", "id", s(t, "id")) ? "1" : "0");
      r.add(v);
    }
    return r;
  }

  static int state(JsonObject l) {
    long now = System.currentTimeMillis() / 1000;
    return now < l.get("zb_start").getAsLong() ? 0 : now < l.get("zb_end").getAsLong() ? 1 : 2;
  }

  JsonObject live(JsonObject l) {
    need(l != null, "直播不存在");
    JsonObject v = copy(l);
    v.addProperty("state", state(l));
    if (!l.has("zt")) v.addProperty("zt", String.valueOf(state(l)));
    v.addProperty("zb_id", s(l, "id"));
    v.addProperty("is_yy", holds("reserve_live", "id", s(l, "id")) ? "1" : "0");
    return v;
  }

  JsonArray lives(java.util.function.Predicate<JsonObject> f) {
    JsonArray r = new JsonArray();
    for (JsonObject l : rows(where(sv.table("lives"), f))) r.add(live(l));
    return r;
  }

  JsonObject face(JsonObject f) {
    need(f != null, "面授课不存在");
    JsonObject v = copy(f);
    v.addProperty("is_yy", holds("reserve_face", "id", s(f, "id")) ? "1" : "0");
    return v;
  }

  JsonArray faces(java.util.function.Predicate<JsonObject> f) {
    JsonArray r = new JsonArray();
    for (JsonObject o : rows(where(sv.table("face_courses"), f))) r.add(face(o));
    return r;
  }

  static JsonArray reversed(JsonArray a) {
    JsonArray r = new JsonArray();
    for (int i = a.size() - 1; i >= 0; i--) r.add(a.get(i));
    return r;
  }

  static JsonArray sorted(JsonArray a, String field) {
    List<JsonObject> l = rows(a);
    l.sort((x, y) -> num(s(y, field), 0) - num(s(x, field), 0));
    JsonArray r = new JsonArray();
    l.forEach(r::add);
    return r;
  }

  JsonArray days(String month) {
    JsonArray r = new JsonArray();
    for (JsonObject o : rows(my("clock"))) if (s(o, "date").startsWith(month)) r.add(obj("date", s(o, "date"), "sign", "已打卡"));
    return r;
  }

  // ---- likes ----

  /** A row by id in any stored list whose key starts with prefix (comments and messages are kept per course/teacher). */
  JsonObject anyRow(String prefix, String id) {
    for (Map.Entry<String, JsonArray> e : sv.store.entrySet()) if (e.getKey().startsWith(prefix) && byId(e.getValue(), id) != null) return byId(e.getValue(), id);
    return null;
  }

  JsonObject liked(JsonObject row, String kind) {
    JsonObject v = copy(row);
    v.addProperty("is_agree", holds(kind, "id", s(row, "id")) ? "1" : "0");
    return v;
  }

  JsonObject like(JsonObject row, String kind, String countField) {
    need(row != null, "内容不存在");
    boolean in = toggle(my(kind), "id", s(row, "id"), obj("id", s(row, "id")));
    row.addProperty(countField, String.valueOf(num(s(row, countField), 0) + (in ? 1 : -1)));
    return ok(in ? "点赞成功" : "已取消点赞", "is_agree", in ? "1" : "0", countField, s(row, countField));
  }

  // ---- orders ----

  JsonObject order(String bt, String pic, String price, String lb, String itemId, String isTc) {
    String id = sv.next();
    JsonObject o = obj("id", id, "order", "D" + System.currentTimeMillis() + id, "bt", bt, "pic", pic, "price", price, "money", price, "lb", lb,
        "state", "0", "create_time", now(), "order_sj", now(), "classes_id", itemId, "is_tc", isTc, "coupon", "", "rate", "0");
    my("orders").add(o);
    return o;
  }

  JsonObject myOrder(String id) {
    JsonObject o = byId(my("orders"), id);
    need(o != null, "订单不存在");
    return o;
  }

  void paid(JsonObject o) {
    o.addProperty("state", "1");
    if (s(o, "is_tc").equals("1")) {
      JsonObject k = klass(s(o, "classes_id"));
      for (String m : s(o, "majors").split(",")) {
        my("class_majors").add(obj("id", s(k, "id") + "/" + m));
        for (JsonObject c : rows(where(sv.table("courses"), eq("lb_id", s(k, "lb_id")).and(eq("kmzy", m)))))
          if (!owns(c)) my("courses").add(obj("id", s(c, "id"), "add_sj", now()));
      }
    } else if (!holds("courses", "id", s(o, "classes_id"))) my("courses").add(obj("id", s(o, "classes_id"), "add_sj", now()));
  }

  // ---- papers ----

  JsonObject paper(String id) {
    JsonObject sj = byId(sv.table("papers"), id);
    need(sj != null, "试卷不存在");
    return sj;
  }

  JsonObject attempt(String xlId) {
    return me == null ? null : byId(my("attempts"), xlId);
  }

  List<JsonObject> attempts(JsonObject sj, boolean mineOnly) {
    List<JsonObject> r = new ArrayList<>();
    for (Map.Entry<String, JsonArray> e : sv.store.entrySet())
      if (e.getKey().startsWith("attempts:") && (!mineOnly || me != null && e.getKey().equals("attempts:" + uid())))
        for (JsonObject a : rows(e.getValue())) if (s(a, "sj_id").equals(s(sj, "id")) && s(a, "done").equals("1")) r.add(a);
    return r;
  }

  /** A paper's questions in the order of their numbers (xh from 1): single, multiple, then material, as the app's answer card groups them. */
  static List<JsonObject> qs(JsonObject sj) {
    List<JsonObject> l = rows(sj.getAsJsonArray("questions"));
    l.sort(Comparator.comparing(st -> s(st, "tx")));
    return l;
  }

  static String count(JsonObject sj) {
    return String.valueOf(sj.getAsJsonArray("questions").size());
  }

  static String total(JsonObject sj) {
    double t = 0;
    for (JsonObject st : rows(sj.getAsJsonArray("questions"))) t += Double.parseDouble(s(st, "fz"));
    return String.valueOf((int) t);
  }

  JsonObject paperRow(JsonObject sj) {
    List<JsonObject> done = attempts(sj, true);
    JsonObject open = me == null ? null : unfinished(sj);
    return obj("id", s(sj, "id"), "sj_name", s(sj, "sj_name"), "num", count(sj), "fz", total(sj), "sjnd", sj.get("sjnd").getAsInt(), "add_sj", s(sj, "add_sj"),
        "sc", s(sj, "sc"), "kmlb", s(sj, "kmlb"), "lb_id", s(sj, "lb_id"), "utzt", open != null && open.getAsJsonObject("answers").size() > 0 ? "0" : done.isEmpty() ? "" : "1", "zql", done.isEmpty() ? "" : s(done.get(done.size() - 1), "zql"));
  }

  JsonArray papers(java.util.function.Predicate<JsonObject> f) {
    JsonArray r = new JsonArray();
    for (JsonObject sj : rows(where(sv.table("papers"), f))) r.add(paperRow(sj));
    return r;
  }

  /** Question xh (from 1) of a paper, with the user's answer of an attempt. */
  JsonObject question(JsonObject sj, JsonObject a, int xh) {
    List<JsonObject> qs = qs(sj);
    need(xh <= qs.size(), "题号错误");
    JsonObject st = qs.get(xh - 1);
    JsonObject an = a == null ? null : a.getAsJsonObject("answers").getAsJsonObject(String.valueOf(xh));
    StringBuilder options = new StringBuilder();
    for (JsonElement o : st.getAsJsonArray("stxx")) options.append(o.getAsString(), 0, 1);
    return obj("id", s(st, "id"), "sj_id", s(sj, "id"), "xl_id", a == null ? "0" : s(a, "id"), "lb_id", s(sj, "lb_id"), "kmlb", s(sj, "kmlb"),
        "nr", s(st, "nr"), "jx", s(st, "jx"), "da", s(st, "da"), "uda", an == null ? "" : s(an, "da"), "options", options.toString(), "tx", s(st, "tx"),
        "sczt", holds("questions", "st_id", s(st, "id")) ? 1 : 0, "xh", String.valueOf(xh), "tzt", an == null ? 0 : 1, "fz", s(st, "fz"),
        "pic", new JsonArray(), "stxx", st.get("stxx"), "cuonum", "0", "duinum", "0", "ztnum", count(sj));
  }

  /** The paper and question (with its xh) of a question id. */
  JsonObject[] questionById(String stId) {
    for (JsonObject sj : rows(sv.table("papers"))) {
      int i = 0;
      for (JsonObject st : qs(sj)) {
        i++;
        if (s(st, "id").equals(stId)) { JsonObject v = copy(st); v.addProperty("xh", String.valueOf(i)); return new JsonObject[]{sj, v}; }
      }
    }
    return null;
  }

  static String letters(String answer) {
    char[] c = answer.replaceAll("[^A-Za-z]", "").toUpperCase().toCharArray();
    Arrays.sort(c);
    return new String(c);
  }

  /** Users ranked by their best score on the project's papers (today only when asked). */
  JsonArray ranks(String lbId, boolean today) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonObject u : sv.users.values()) {
      double best = -1;
      int zql = 0;
      for (JsonObject a : rows(sv.mine("attempts", s(u, "user_id")))) {
        JsonObject sj = byId(sv.table("papers"), s(a, "sj_id"));
        if (sj == null || !s(a, "done").equals("1") || !eq("lb_id", lbId).test(sj) || today && !s(a, "jjsj").startsWith(today())) continue;
        if (Double.parseDouble(s(a, "df")) > best) { best = Double.parseDouble(s(a, "df")); zql = num(s(a, "zql"), 0); }
      }
      if (best >= 0) l.add(obj("user_id", s(u, "user_id"), "user_name", s(u, "user_nickname"), "user_pic", s(u, "user_pic"), "lb_id", lbId,
          "zdf", String.valueOf(best), "zql", String.valueOf(zql), "zszt", 0, "user_zt", 0));
    }
    l.sort((x, y) -> Double.compare(Double.parseDouble(s(y, "zdf")), Double.parseDouble(s(x, "zdf"))));
    JsonArray r = new JsonArray();
    for (int i = 0; i < l.size(); i++) { l.get(i).addProperty("mc", i + 1); r.add(l.get(i)); }
    return r;
  }

  // ---- real name ----

  /** An 18-character ID number with its GB 11643 check digit. */
  static boolean idCard(String c) {
    if (!c.matches("\\d{17}[\\dX]")) return false;
    int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    int sum = 0;
    for (int i = 0; i < 17; i++) sum += (c.charAt(i) - '0') * w[i];
    return "10X98765432".charAt(sum % 11) == c.charAt(17);
  }

  // ---- lesson files ----

  /** The URL under files/ of the small file served for a lesson's video id (the VOD service's part). */
  String media(String vid) {
    if (vid.isEmpty()) return "";
    sv.files.computeIfAbsent(vid + ".mp4", k -> {
      byte[] b = new byte[64 * 1024];
      new Random(vid.hashCode()).nextBytes(b);
      return b;
    });
    return sv.host + "files/" + vid + ".mp4";
  }

  /** The lesson id of a kj_id the app sends: a lesson id, or the lesson's video (its file URL). */
  String lessonId(JsonObject c, String kj) {
    for (JsonObject ch : rows(c.getAsJsonArray("chapters")))
      for (JsonObject l : rows(ch.getAsJsonArray("lessons"))) if (kj.equals(s(l, "id")) || kj.equals(media(s(l, "url")))) return s(l, "id");
    return kj;
  }

  // ---- face-course sign-in ----

  /** The user's sign of one session of a face course, or null. */
  JsonObject signed(String courseId, String xh) {
    for (JsonObject o : rows(my("signs"))) if (s(o, "id").equals(courseId) && s(o, "xh").equals(xh)) return o;
    return null;
  }

  /** Metres between two "lat,lng" positions (haversine); unknown positions are far away. */
  static double distance(String a, String b) {
    try {
      String[] x = a.split(","), y = b.split(",");
      double la1 = Math.toRadians(Double.parseDouble(x[0])), la2 = Math.toRadians(Double.parseDouble(y[0]));
      double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(y[1]) - Double.parseDouble(x[1]));
      double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
      return 2 * 6371000 * Math.asin(Math.sqrt(h));
    } catch (RuntimeException e) {
      return Double.MAX_VALUE;
    }
  }

  /** The user's latest attempt on a paper that answers question xh (the wrong book and favourites show that answer). */
  JsonObject answered(String sjId, String xh) {
    if (me == null) return null;
    for (JsonObject a : rows(reversed(my("attempts")))) if (s(a, "sj_id").equals(sjId) && a.getAsJsonObject("answers").has(xh)) return a;
    return null;
  }

  /** The user's unfinished attempt on a paper: the test and practice pages take it up again, with its answers and time used. */
  JsonObject unfinished(JsonObject sj) {
    for (JsonObject a : rows(reversed(my("attempts")))) if (s(a, "sj_id").equals(s(sj, "id")) && !s(a, "done").equals("1")) return a;
    return null;
  }

  /** A play record as its row shows it: the course type's name, the lesson watched in per cent (jd, kept by play_progress), the lesson's position as mm:ss. */
  JsonObject played(JsonObject o) {
    JsonObject c = course(s(o, "kc_id")), r = o.deepCopy();
    int ms = num(s(o, "kj_jd"), 0);
    r.addProperty("kclx", s(c, "lb"));
    r.addProperty("kj_jd", String.format("%02d:%02d", ms / 60000, ms / 1000 % 60));
    return r;
  }

  /** How far into its lesson a play position (ms) is, as the records show it: "30%". */
  String watched(JsonObject c, String kjJd) {
    String kj = lessonId(c, q("kj_id"));
    for (JsonObject ch : rows(c.getAsJsonArray("chapters")))
      for (JsonObject l : rows(ch.getAsJsonArray("lessons")))
        if (kj.equals(s(l, "id"))) return Math.min(100, num(kjJd, 0) / 10 / Math.max(1, num(s(l, "sc"), 0))) + "%";
    return "0%";
  }

  // ---- search ----

  /** The keyword less the title of the tab it was picked under: the app puts that tab's title in front of the word. */
  String keyword(String... tabs) {
    String kw = q("keyword").trim();
    for (String t : tabs) if (!t.isEmpty() && kw.startsWith(t) && kw.length() > t.length()) return kw.substring(t.length());
    return kw;
  }

  /** Search hits: those of the asked kind (field), and as tabs the kinds that have hits; none at all is the app's no-result reply. */
  JsonObject found(JsonArray hits, String field, JsonArray kinds, String tabs) {
    if (hits.size() == 0) return reply("101", "没有搜索结果");
    JsonArray shown = new JsonArray();
    for (JsonObject k : rows(kinds)) if (find(hits, field, s(k, "id")) != null) shown.add(k);
    return ok("", "list", page(where(hits, eq(field, q(field))), p), tabs, shown);
  }
}
