/*
 * Methods: the work behind each web-service method of the stand-in (WebServiceStub), one case per method
 * name the app sends, over the in-memory Store. call() returns the JSON text
 * for <METHOD>Result, or null for an empty (failed) result.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

final class Methods {

	static final String[] NATURE = {"不限", "外资", "合资", "国企", "民营公司", "外企代表处", "政府机关", "事业单位", "非营业机构", "其他性质"};
	static final String[] SCALE = {"不限", "少于50人", "50-150人", "150-500人", "500-1000人", "1000-5000人", "5000-10000人", "10000人以上"};
	private static final String OK = "{\"mac\":1}", FAIL = "{\"mac\":0}";
	private static final String[] GZJY = {"companyname", "xingzhi", "guimo", "trade", "bumen", "starttime", "endtime", "zhiwei", "gzms"};
	private static final String[] JYJL = {"schoolname", "starttime", "endtime", "education", "zhuanye", "zyms"};
	private static final String[] PXJL = {"companyname", "address", "starttime", "endtime", "pxkc", "shzs", "pxms"};
	private static final String[] YYNL = {"yuyan", "duxie", "tingshuo", "dengji"};

	private final Store s;

	Methods(Store store) {
		s = store;
	}

	String call(String m, JSONObject q) {
		synchronized (s) {
			switch (m) {
				// ---- account ----
				case "userlogin": return userlogin(q);
				case "phone": return phoneCode(q);
				case "register": return register(q);
				case "passwordcode": {
					JSONObject u = byPhone(str(q, "phone"));
					if (u == null) return FAIL;
					String code = s.digits(6);
					s.sms(u.getString("phone"), "验证码", code);
					return json(o("mac", 1, "code", Integer.parseInt(code), "phone", u.getIntValue("id")));
				}
				case "msgpassword": {
					JSONObject u = byPhone(str(q, "phone"));
					if (u == null) return FAIL;
					String pw = s.digits(6);
					u.put("password", Store.md5Upper(pw));
					s.sms(u.getString("phone"), "新密码", pw);
					return OK;
				}
				case "password": {
					JSONObject u = s.user(num(q, "userid"));
					if (u == null || !str(q, "outpassword").equalsIgnoreCase(u.getString("password")) || str(q, "password").isEmpty()) return FAIL;
					u.put("password", str(q, "password").toUpperCase());
					return OK;
				}
				case "uphone": {
					JSONObject u = s.user(num(q, "userid"));
					if (u == null) return null;
					String code = s.digits(6);
					s.sms(str(q, "phone").isEmpty() ? u.getString("phone") : str(q, "phone"), "验证码", code);
					return json(o("mac", 1, "code", Integer.parseInt(code)));
				}
				case "subuphone": {
					JSONObject u = s.user(num(q, "userid"));
					String phone = str(q, "uphone");
					JSONObject other = byPhone(phone);
					if (u == null || phone.isEmpty() || (other != null && other != u)) return FAIL;
					u.put("phone", phone);
					return OK;
				}
				case "getuserinfo": return userInfo(q);
				case "saveuserinfo": return saveUserInfo(q);
				case "userlogo": {
					JSONObject u = s.user(num(q, "userid"));
					String path = "logo/" + s.newName("u") + ".jpg";
					if (u == null || !s.savePicture(path, str(q, "bytes"))) return json(o("status", 0));
					u.put("logo", path);
					return json(o("status", 1, "logo", s.url(path)));
				}
				case "createuserphoto": {
					int uid = num(q, "userid");
					JSONArray out = new JSONArray();
					for (Object b64 : arr(q, "images")) {
						String name = s.newName("p");
						if (s.user(uid) != null && s.savePicture("photo/" + name + ".jpg", String.valueOf(b64))) {
							s.savePicture("photo/min_" + name + ".jpg", String.valueOf(b64));
							out.add(photo(s.insert("photos", "id", o("userid", uid, "name", name)), 1));
						} else {
							out.add(o("id", 0, "userid", uid, "images", "", "mac", 0));
						}
					}
					return json(out);
				}
				case "getuserphoto": {
					JSONArray out = new JSONArray();
					for (JSONObject p : Store.page(s.where("photos", r -> r.getIntValue("userid") == num(q, "id")), num(q, "page"), num(q, "pagesize"))) {
						out.add(photo(p, 1));
					}
					return json(out);
				}
				case "deluserphoto": {
					JSONObject p = s.first("photos", r -> r.getIntValue("id") == num(q, "id") && r.getIntValue("userid") == num(q, "userid"));
					if (p == null) return FAIL;
					s.t("photos").remove(p);
					s.dropFile("photo/" + p.getString("name") + ".jpg");
					s.dropFile("photo/min_" + p.getString("name") + ".jpg");
					return OK;
				}

				// ---- jobs ----
				case "searchjob": return searchJob(q);
				case "searchjianzhi": return searchPart(q);
				case "getjianzhi": {
					JSONObject p = s.byId("parttimes", "id", num(q, "id"));
					return p == null ? null : json(partRow(p, dbl(q, "lat_x"), dbl(q, "lng_y")));
				}
				case "getjob": return job(q);
				case "createcollectjob": {
					int uid = num(q, "userid"), jid = num(q, "recruitmentid");
					if (s.user(uid) == null || s.byId("jobs", "id", jid) == null) return FAIL;
					if (collected(uid, jid) == null) s.t("collectjobs").add(o("userid", uid, "recruitmentid", jid, "createtime", Store.now()));
					return OK;
				}
				case "delcollectjob":
					return s.t("collectjobs").removeIf(r -> r.getIntValue("userid") == num(q, "userid") && r.getIntValue("recruitmentid") == num(q, "recruitmentid")) ? OK : FAIL;
				case "mycollectjob":
					return list(newest(s.where("collectjobs", r -> r.getIntValue("userid") == num(q, "userid")), "createtime"), q, "page", "pagesize", r -> {
						JSONObject j = s.byId("jobs", "id", r.getIntValue("recruitmentid"));
						return j == null ? null : o("recruitmentid", j.getIntValue("id"), "title", j.getString("title"),
								"skill", s.skillNames(j.getJSONArray("skill"), "、"), "createtime", r.getString("createtime"), "companyname", companyName(j));
					});
				case "regjob": {
					int uid = num(q, "userid"), jid = num(q, "id");
					if (s.user(uid) == null || s.byId("jobs", "id", jid) == null) return json(o("status", "申请失败"));
					long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
					if (s.first("applies", r -> r.getIntValue("userid") == uid && r.getIntValue("recruitment") == jid && Store.time(r.getString("createtime")) > weekAgo) != null) {
						return json(o("status", "同一个职位一周内只能投递一次"));
					}
					s.insert("applies", "id", o("userid", uid, "recruitment", jid, "createtime", Store.now(), "status", 1));
					return json(o("status", "申请成功"));
				}
				case "get_regjob_all":
					return list(newest(applies(num(q, "userid")), "createtime"), q, "page", "pagesize", r -> {
						JSONObject j = s.byId("jobs", "id", r.getIntValue("recruitment"));
						return j == null ? null : o("recruitment", j.getIntValue("id"), "title", j.getString("title"), "companyname", companyName(j),
								"createtime", r.getString("createtime"), "areastr", s.area(j.getIntValue("county") / 100 * 100) + s.area(j.getIntValue("county")));
					});
				case "REGISTFLOW":
					return list(newest(applies(num(q, "userId")), "createtime"), q, "pageIndex", "pageSize", r -> {
						JSONObject j = s.byId("jobs", "id", r.getIntValue("recruitment"));
						return o("ID", r.getIntValue("id"), "position", j == null ? "" : j.getString("title"), "times", r.getString("createtime"),
								"company", j == null ? "" : companyName(j), "status", r.getIntValue("status"), "recruitmentId", r.getIntValue("recruitment"), "userId", r.getIntValue("userid"));
					});
				case "OnBoard": return step(q, 4);
				case "Dimission": return step(q, 6);
				case "tuijianzhaopin": {
					JSONObject u = s.user(num(q, "id"));
					if (u == null) return "[]";
					JSONArray out = new JSONArray();
					for (JSONObject j : recommended(u)) {
						out.add(o("id", j.getIntValue("id"), "title", j.getString("title"), "moeny", Store.code(Store.SALARY, j.getIntValue("moneytype")),
								"companyname", companyName(j), "skill", s.skillNames(j.getJSONArray("skill"), "、"),
								"distance", Store.km(u.getDoubleValue("lat_x"), u.getDoubleValue("lng_y"), j.getDoubleValue("lat_x"), j.getDoubleValue("lng_y"))));
					}
					return json(out);
				}

				// ---- companies ----
				case "getcompany": {
					JSONObject c = s.byId("companies", "id", num(q, "id"));
					if (c == null) return null;
					c.put("look", c.getIntValue("look") + 1);
					return json(o("mac", 1, "id", c.getIntValue("id"), "companyname", c.getString("companyname"), "logo", s.url(c.getString("logo")),
							"contents", c.getString("contents"), "contactname", c.getString("contactname"), "phone", c.getString("phone"),
							"address", c.getString("address"), "carestatus", cares(num(q, "userid"), c.getIntValue("id")) ? 1 : 0));
				}
				case "getcompanyjoblist":
					return list(newest(s.where("jobs", j -> j.getIntValue("company") == num(q, "id")), "updatetime"), q, "page", "pagesize",
							j -> o("recruitment", j.getIntValue("id"), "title", j.getString("title"), "number", j.getString("number"),
									"address", j.getString("address"), "updatetime", j.getString("updatetime")));
				case "createcarecompany": {
					int uid = num(q, "userid"), cid = num(q, "company");
					if (s.user(uid) == null || s.byId("companies", "id", cid) == null) return FAIL;
					if (!cares(uid, cid)) s.t("carecompanies").add(o("userid", uid, "company", cid));
					return OK;
				}
				case "delcarecompany":
					return s.t("carecompanies").removeIf(r -> r.getIntValue("userid") == num(q, "userid") && r.getIntValue("company") == num(q, "company")) ? OK : FAIL;
				case "getcarecompany": {
					double lat = dbl(q, "lat_x"), lng = dbl(q, "lng_y");
					List<JSONObject> rows = new ArrayList<>();
					for (JSONObject r : s.where("carecompanies", r -> r.getIntValue("userid") == num(q, "userid"))) {
						JSONObject c = s.byId("companies", "id", r.getIntValue("company"));
						if (c != null) rows.add(o("company", c.getIntValue("id"), "companyname", c.getString("companyname"),
								"distance", dist(c, lat, lng), "area", s.area(c.getIntValue("county"))));
					}
					rows.sort(Comparator.comparingDouble(r -> r.getDoubleValue("distance")));
					return list(rows, q, "page", "pagesize", r -> r);
				}
				case "hotcompany": {
					double lat = dbl(q, "lat_x"), lng = dbl(q, "lng_y");
					List<JSONObject> rows = nearest(s.where("companies", c -> c.getBooleanValue("hot") && inCity(c, str(q, "arer"))), lat, lng, "look");
					return list(rows, q, "page", "pagesize", c -> o("id", c.getIntValue("id"), "companyname", c.getString("companyname"),
							"logo", s.url(c.getString("logo")), "distance", dist(c, lat, lng), "xingzhi", Store.code(NATURE, c.getIntValue("xingzhi")),
							"guimo", Store.code(SCALE, c.getIntValue("guimo")), "look", c.getIntValue("look")));
				}

				// ---- work circle ----
				case "queryzphc": {
					double lat = dbl(q, "lat_x"), lng = dbl(q, "lng_y");
					int area = num(q, "area");
					List<JSONObject> rows = nearest(s.where("fairs", f -> (area == 0 || Store.inArea(f.getIntValue("county"), area)) && inCity(f, str(q, "city"))), lat, lng, "starttime");
					return list(rows, q, "page", "pagesize", f -> o("id", f.getIntValue("id"), "title", f.getString("title"), "distance", dist(f, lat, lng),
							"starttime", f.getString("starttime"), "endtime", f.getString("endtime"), "address", f.getString("address")));
				}
				case "get_zphc": {
					JSONObject f = s.byId("fairs", "id", num(q, "id"));
					return f == null ? null : json(o("mac", 1, "id", f.getIntValue("id"), "title", f.getString("title"), "lng_y", f.getDoubleValue("lng_y"),
							"lat_x", f.getDoubleValue("lat_x"), "address", f.getString("address"), "contents", f.getString("contents"),
							"starttime", f.getString("starttime"), "endtime", f.getString("endtime")));
				}
				case "get_talents": {
					double lat = dbl(q, "lat_x"), lng = dbl(q, "lng_y");
					List<JSONObject> rows = nearest(s.where("users", u -> u.getIntValue("id") != num(q, "userid")
							&& Store.known(u.getDoubleValue("lat_x"), u.getDoubleValue("lng_y")) && sameCityOrAny(u.getString("cityname"), str(q, "city"))), lat, lng, "id");
					return list(rows, q, "page", "pagesize", u -> o("userid", u.getIntValue("id"), "username", u.getString("username"), "sex", u.getIntValue("sex"),
							"education", u.getIntValue("education"), "userzhiye", u.getString("userzhiye"), "qiuzhistatus", u.getIntValue("qiuzhistatus"),
							"years", u.getIntValue("years"), "usercontent", u.getString("usercontent"), "logo", s.url(u.getString("logo")), "distance", dist(u, lat, lng)));
				}
				case "createcollectuser": {
					int me = num(q, "myuserid"), you = num(q, "youuserid");
					if (me == you || s.user(me) == null || s.user(you) == null) return FAIL;
					if (!follows(me, you)) s.t("collectusers").add(o("myuserid", me, "youuserid", you));
					return OK;
				}
				case "delcollectuser":
					return s.t("collectusers").removeIf(r -> r.getIntValue("myuserid") == num(q, "myuserid") && r.getIntValue("youuserid") == num(q, "youuserid")) ? OK : FAIL;
				case "mycollectuser": {
					JSONObject me = s.user(num(q, "myuserid"));
					return list(s.where("collectusers", r -> r.getIntValue("myuserid") == num(q, "myuserid")), q, "page", "pagesize", r -> {
						JSONObject u = s.user(r.getIntValue("youuserid"));
						return u == null ? null : o("userid", u.getIntValue("id"), "username", u.getString("username"), "logo", s.url(u.getString("logo")),
								"usercontents", u.getString("usercontent"), "distance", me == null ? 0 : dist(u, me.getDoubleValue("lat_x"), me.getDoubleValue("lng_y")));
					});
				}

				// ---- shares and comments ----
				case "get_sharelist": {
					double lat = dbl(q, "lat_x"), lng = dbl(q, "lng_y");
					List<JSONObject> rows = nearest(s.where("shares", r -> sameCityOrAny(r.getString("city"), str(q, "city"))), lat, lng, "createtime");
					return list(rows, q, "page", "pagesize", r -> share(r, lat, lng));
				}
				case "create_share": return createShare(q);
				case "get_myshare": {
					JSONObject me = s.user(num(q, "userid"));
					return list(newest(s.where("shares", r -> r.getIntValue("userid") == num(q, "userid")), "createtime"), q, "page", "pagesize",
							r -> share(r, me == null ? 200 : me.getDoubleValue("lat_x"), me == null ? 200 : me.getDoubleValue("lng_y")));
				}
				case "yousharelist":
					return list(newest(s.where("shares", r -> r.getIntValue("userid") == num(q, "userid")), "createtime"), q, "page", "pagesize",
							r -> share(r, dbl(q, "lat_x"), dbl(q, "lng_y")));
				case "getcaresharelist":
					return list(newest(s.where("shares", r -> caresShare(num(q, "userid"), r.getIntValue("id"))), "createtime"), q, "page", "pagesize",
							r -> share(r, dbl(q, "lat_x"), dbl(q, "lng_y")));
				case "delete_share": {
					int id = num(q, "id");
					JSONObject sh = s.first("shares", r -> r.getIntValue("id") == id && r.getIntValue("userid") == num(q, "userid"));
					if (sh == null) return FAIL;
					s.t("shares").remove(sh);
					for (Object path : sh.getJSONArray("images")) s.dropFile((String) path);
					s.t("comments").removeIf(r -> r.getIntValue("shareid") == id);
					s.t("careshares").removeIf(r -> r.getIntValue("shareid") == id);
					return OK;
				}
				case "createcareshare": {
					int uid = num(q, "userid"), id = num(q, "id");
					if (s.user(uid) == null || s.byId("shares", "id", id) == null) return FAIL;
					if (!caresShare(uid, id)) s.t("careshares").add(o("userid", uid, "shareid", id));
					return OK;
				}
				case "delcareshare":
					return s.t("careshares").removeIf(r -> r.getIntValue("userid") == num(q, "userid") && r.getIntValue("shareid") == num(q, "id")) ? OK : FAIL;
				case "get_commentlist": {
					JSONObject sh = s.byId("shares", "id", num(q, "shareid"));
					if (sh == null) return null;
					if (num(q, "page") <= 1) sh.put("looknum", sh.getIntValue("looknum") + 1);
					JSONArray comments = new JSONArray();
					for (JSONObject c : Store.page(s.where("comments", c -> c.getIntValue("shareid") == sh.getIntValue("id")), num(q, "page"), num(q, "pagesize"))) {
						comments.add(comment(c));
					}
					return json(o("mac", 1, "carestatus", caresShare(num(q, "userid"), sh.getIntValue("id")) ? 1 : 0, "comment", comments));
				}
				case "create_comment": {
					if (s.user(num(q, "userid")) == null || s.byId("shares", "id", num(q, "shareid")) == null || str(q, "contents").isEmpty()) return null;
					JSONObject c = s.insert("comments", "id", o("shareid", num(q, "shareid"), "userid", num(q, "userid"),
							"usernametwo", str(q, "usernametwo").isEmpty() ? "0" : str(q, "usernametwo"),
							"commentid", str(q, "commentid").isEmpty() ? "0" : str(q, "commentid"), "contents", str(q, "contents"), "createtime", Store.now()));
					JSONObject out = comment(c);
					out.put("mac", 1);
					return json(out);
				}
				case "delete_comment": {
					JSONObject c = s.byId("comments", "id", num(q, "id"));
					JSONObject sh = c == null ? null : s.byId("shares", "id", c.getIntValue("shareid"));
					int uid = num(q, "userid");
					if (c == null || (c.getIntValue("userid") != uid && (sh == null || sh.getIntValue("userid") != uid))) return FAIL;
					s.t("comments").remove(c);
					return OK;
				}

				// ---- Me tab ----
				case "get_lookresume": {
					JSONObject r = s.byId("resumes", "id", num(q, "resumeid"));
					JSONObject me = r == null ? null : s.user(r.getIntValue("userid"));
					return list(newest(s.where("looks", l -> l.getIntValue("resumeid") == num(q, "resumeid")), "createtime"), q, "page", "pagesize", l -> {
						JSONObject c = s.byId("companies", "id", l.getIntValue("company"));
						return c == null ? null : o("company", c.getIntValue("id"), "companyname", c.getString("companyname"), "createtime", l.getString("createtime"),
								"distance", me == null ? 0 : dist(c, me.getDoubleValue("lat_x"), me.getDoubleValue("lng_y")), "guimo", c.getIntValue("guimo"),
								"xingzhi", c.getIntValue("xingzhi"), "trade", c.getIntValue("trade"), "resumeid", l.getIntValue("resumeid"), "comment", l.getIntValue("comment"));
					});
				}
				case "get_hrmsg_list":
					return list(newest(s.where("hrmsgs", h -> h.getIntValue("userid") == num(q, "userid")), "createtime"), q, "page", "pagesize", this::letter);
				case "get_hrmsg_detail": {
					JSONObject h = s.byId("hrmsgs", "emailID", num(q, "emailID"));
					return h == null ? FAIL : json(letter(h));
				}

				// ---- resume ----
				case "get_resume_status": {
					JSONObject r = s.byId("resumes", "id", num(q, "resumeid"));
					if (r == null) return FAIL;
					int id = r.getIntValue("id");
					boolean grxx = !r.getString("name").isEmpty() && !r.getString("phone").isEmpty() && r.getIntValue("qzzt") > 0;
					return json(o("mac", 1, "resumeid", id, "status_grxx", grxx ? 1 : 0, "status_gzjy", rows("gzjy", id).isEmpty() ? 0 : 1,
							"status_jyjl", rows("jyjl", id).isEmpty() ? 0 : 1, "status_qzyx", rows("qzyx", id).isEmpty() ? 0 : 1,
							"status_pxjl", rows("pxjl", id).isEmpty() ? 0 : 1, "status_yynl", rows("yynl", id).isEmpty() ? 0 : 1));
				}
				case "get_resume_updatetime": {
					JSONObject r = s.byId("resumes", "id", num(q, "resumeid"));
					String today = new SimpleDateFormat("yyyy/M/d").format(new Date());
					if (r == null || today.equals(r.getString("refreshed"))) return FAIL;
					r.put("refreshed", today);
					return OK;
				}
				case "getresume_grxx": return resume(q);
				case "editeresume_grxx": return editResume(q);
				case "get_resume_gzjy_all": return json(rows("gzjy", num(q, "resumeid")));
				case "get_resume_gzjy": return row("gzjy", q);
				case "create_resume_gzjy": return create("gzjy", q, GZJY, 3);
				case "edit_resume_gzjy": return edit("gzjy", q, GZJY);
				case "delete_resume_gzjy": return delete("gzjy", q);
				case "get_resume_jyjl_all": return json(rows("jyjl", num(q, "resumeid")));
				case "get_resume_jyjl": return row("jyjl", q);
				case "create_resume_jyjl": return create("jyjl", q, JYJL, 0);
				case "edit_resume_jyjl": return edit("jyjl", q, JYJL);
				case "delete_resume_jyjl": return delete("jyjl", q);
				case "get_resume_pxjlall": return json(rows("pxjl", num(q, "resumeid")));
				case "get_resume_pxjl": return row("pxjl", q);
				case "create_resume_pxjl": return create("pxjl", q, PXJL, 0);
				case "edit_resume_pxjl": return edit("pxjl", q, PXJL);
				case "delete_resume_pxjl": return delete("pxjl", q);
				case "get_resume_yynlall": return json(rows("yynl", num(q, "resumeid")));
				case "get_resume_yynl": return row("yynl", q);
				case "create_resume_yynl": return create("yynl", q, YYNL, 0);
				case "edit_resume_yynl": return edit("yynl", q, YYNL);
				case "delete_resume_yynl": return delete("yynl", q);
				case "get_resume_qzyx": { // every resume has its intention section, blank until first saved
					int rid = num(q, "resumeid");
					List<JSONObject> rows = rows("qzyx", rid);
					if (rows.isEmpty() && s.byId("resumes", "id", rid) == null) return FAIL;
					return json(rows.isEmpty() ? o("id", 0, "resumeid", rid, "gzlx", 0, "area", 0, "hangye", 0, "zhiwei", "", "qwxs", 0, "dgsj", 0,
							"zwpj", "", "mac", 1, "istrue", 0) : rows.get(0));
				}
				case "edit_resume_qzyx": {
					int rid = num(q, "resumeid");
					if (s.byId("resumes", "id", rid) == null) return FAIL;
					List<JSONObject> rows = rows("qzyx", rid);
					JSONObject r = rows.isEmpty() ? s.insert("qzyx", "id", o("resumeid", rid)) : s.byId("qzyx", "id", rows.get(0).getIntValue("id"));
					for (String k : new String[] {"gzlx", "area", "hangye", "qwxs", "dgsj"}) r.put(k, num(q, k));
					r.put("zhiwei", str(q, "zhiwei"));
					r.put("zwpj", str(q, "zwpj"));
					r.put("istrue", 1);
					return OK;
				}
				case "createvideo": {
					JSONObject r = s.byId("resumes", "id", num(q, "resumeid"));
					String path = "video/" + s.newName("v") + ".mp4";
					if (r == null || !s.savePicture(path, str(q, "bytes"))) return FAIL;
					r.put("video", path);
					return OK;
				}

				// ---- rewards, bank card, referrals ----
				case "MyBonus": {
					JSONObject u = s.user(num(q, "userId"));
					if (u == null) return FAIL;
					JSONArray lots = new JSONArray();
					for (JSONObject b : Store.page(newest(s.where("bonuses", b -> b.getIntValue("userId") == u.getIntValue("id")), "createtime"), num(q, "pageIndex"), num(q, "pageSize"))) {
						lots.add(json(o("BonusID", b.getIntValue("BonusID"), "oneBonus", b.getDoubleValue("oneBonus"), "createtime", b.getString("createtime"))));
					}
					return json(o("mac", 1, "totalBonus", u.getDoubleValue("balance"), "bankCardNo", bank(u).getString("bankCardNo"), "LotsOfBonus", lots));
				}
				case "delOneMyBonus":
					return s.t("bonuses").removeIf(b -> b.getIntValue("BonusID") == num(q, "BonusID")) ? OK : FAIL;
				case "withdrawsLog":
					return list(newest(s.where("withdraws", w -> w.getIntValue("userId") == num(q, "userId")), "times"), q, "pageIndex", "pageSize",
							w -> o("logId", w.getIntValue("logId"), "status", w.getIntValue("status"), "money", w.getDoubleValue("money"), "times", w.getString("times")));
				case "DelWithdraws":
					return s.t("withdraws").removeIf(w -> w.getIntValue("logId") == num(q, "logId")) ? OK : FAIL;
				case "WithdrawsCash": {
					JSONObject u = s.user(num(q, "userId"));
					if (u == null || !q.containsKey("Money")) return FAIL;
					double money = dbl(q, "Money"), balance = u.getDoubleValue("balance");
					if (money <= 0 || money > balance + 1e-9) return json(o("mac", 0, "money", balance));
					balance = Math.round((balance - money) * 100) / 100.0;
					u.put("balance", balance);
					s.insert("withdraws", "logId", o("userId", u.getIntValue("id"), "money", money, "times", Store.now(), "status", 1));
					return json(o("mac", 1, "money", balance));
				}
				case "GetBankInfo": {
					JSONObject u = s.user(num(q, "UserID"));
					if (u == null) return FAIL;
					JSONObject b = bank(u);
					return json(o("mac", 1, "bank", b.getString("bank"), "bankCardNo", b.getString("bankCardNo"), "cardOwner", b.getString("cardOwner"), "branch", b.getString("branch")));
				}
				case "SaveBankInfo": {
					JSONObject u = s.user(num(q, "userID"));
					if (u == null) return FAIL;
					JSONObject b = o("bank", str(q, "bank"), "bankCardNo", str(q, "bankCardNo"), "cardOwner", str(q, "cardOwner"), "branch", str(q, "branch"));
					u.put("bank", b);
					JSONObject out = o("mac", 1);
					out.putAll(b);
					return json(out);
				}
				case "Complain": {
					JSONObject u = s.user(num(q, "UserID"));
					String no = str(q, "InviterNo").trim();
					if (u == null) return FAIL;
					if (!no.matches("\\d+")) return json(o("mac", 3));
					if (no.equals(u.getString("loginnum"))) return json(o("mac", 5));
					if (s.first("users", r -> no.equals(r.getString("loginnum"))) == null) return json(o("mac", 4));
					u.put("invierNum", no);
					return OK;
				}
				case "GetTopLevel": return referrals(q, 1);
				case "GetSubLevel": return referrals(q, 2);
				case "ThirdLevel": return referrals(q, 3);
				default:
					System.out.println("[call] unknown method " + m + ": empty result");
					return null;
			}
		}
	}

	// ---- accounts ----

	private String userlogin(JSONObject q) {
		JSONObject u = byPhone(str(q, "phone"));
		if (u == null) return json(o("mac", 5));
		if (!str(q, "password").equalsIgnoreCase(u.getString("password"))) return json(o("mac", 4));
		moveTo(u, q);
		return json(user(u, 3));
	}

	private String phoneCode(JSONObject q) {
		String phone = str(q, "phone");
		if (phone.isEmpty()) return json(o("phone", phone, "mac", 0, "code", 0));
		if (byPhone(phone) != null) return json(o("phone", phone, "mac", 6, "code", 0));
		String code = s.digits(6);
		s.sms(phone, "验证码", code);
		return json(o("phone", phone, "mac", 5, "code", Integer.parseInt(code)));
	}

	private String register(JSONObject q) {
		String phone = str(q, "phone"), pw = str(q, "password");
		if (phone.isEmpty() || pw.isEmpty() || byPhone(phone) != null) return null;
		JSONObject u = s.insert("users", "id", o("phone", phone, "password", pw.toUpperCase(), "username", "", "logo", "", "userzhiye", "",
				"qiuzhistatus", 0, "usercontent", "", "lat_x", 200, "lng_y", 200, "cityname", "", "province", 0, "city", 0, "county", 0,
				"years", 0, "education", 0, "sex", 0, "agetime", "0", "types", 0, "amount", 0, "now_skill_small", new JSONArray(),
				"invierNum", "", "balance", 0, "bank", new JSONObject(), "regtime", Store.now()));
		int id = u.getIntValue("id");
		u.put("loginnum", String.valueOf(100000 + id));
		JSONObject r = s.insert("resumes", "id", o("userid", id, "name", "", "sex", 0, "phone", phone, "email", "", "qzzt", 0, "education", 0,
				"gznx", 0, "jzd", "", "area", 0, "skill_small", new JSONArray(), "money", 0, "zwpj", "", "hukou", 0, "mqxz", 0, "cxrq", "",
				"keyword", "", "refreshed", ""));
		u.put("resumeid", r.getIntValue("id"));
		moveTo(u, q);
		return json(user(u, 1));
	}

	private void moveTo(JSONObject u, JSONObject q) {
		double lat = dbl(q, "lat_x"), lng = dbl(q, "lng_y");
		if (Store.known(lat, lng)) {
			u.put("lat_x", lat);
			u.put("lng_y", lng);
		}
		if (str(q, "city").isEmpty()) return;
		u.put("cityname", str(q, "city"));
		int city = s.areaId(str(q, "city"));
		if (city % 100 == 0 && city % 10000 != 0) { // a city of city.xml
			u.put("city", city);
			u.put("province", city / 10000 * 10000);
		}
	}

	/** The user object that login and registration answer. */
	private JSONObject user(JSONObject u, int mac) {
		int id = u.getIntValue("id");
		JSONObject r = s.byId("resumes", "id", u.getIntValue("resumeid"));
		JSONArray now = u.getJSONArray("now_skill_small");
		JSONArray resumeSkills = r == null ? null : r.getJSONArray("skill_small");
		JSONArray photos = new JSONArray();
		for (JSONObject p : s.where("photos", p -> p.getIntValue("userid") == id)) {
			photos.add(json(photo(p, 0)));
		}
		return o("mac", mac, "id", id, "username", u.getString("username"), "loginnum", u.getString("loginnum"), "phone", u.getString("phone"),
				"amount", u.getIntValue("amount"), "logo", s.url(u.getString("logo")), "userzhiye", u.getString("userzhiye"),
				"qiuzhistatus", u.getIntValue("qiuzhistatus"), "usercontent", u.getString("usercontent"), "resumeid", u.getIntValue("resumeid"),
				"lng_y", u.getDoubleValue("lng_y"), "lat_x", u.getDoubleValue("lat_x"), "years", u.getIntValue("years"), "education", u.getIntValue("education"),
				"msgnum", s.where("hrmsgs", h -> h.getIntValue("userid") == id).size(), "sqzwnum", applies(id).size(),
				"lookresumenum", s.where("looks", l -> l.getIntValue("resumeid") == u.getIntValue("resumeid")).size(),
				"carecompanynum", s.where("carecompanies", c -> c.getIntValue("userid") == id).size(), "zhaopinnum", recommended(u).size(),
				"types", u.getIntValue("types"), "sex", u.getIntValue("sex"), "agetime", u.getString("agetime"), "province", u.getIntValue("province"),
				"city", u.getIntValue("city"), "now_skill_small", now, "skill_small", resumeSkills == null || resumeSkills.isEmpty() ? now : resumeSkills,
				"photo", photos, "BankCardNo", bank(u).getString("bankCardNo"), "invierNum", u.getString("invierNum"));
	}

	private String userInfo(JSONObject q) {
		JSONObject u = s.user(num(q, "youuserid"));
		if (u == null) return null;
		int id = u.getIntValue("id");
		JSONArray photos = new JSONArray(), shareImages = new JSONArray();
		for (JSONObject p : s.where("photos", p -> p.getIntValue("userid") == id)) {
			photos.add(json(photo(p, 0)));
		}
		List<JSONObject> shares = newest(s.where("shares", r -> r.getIntValue("userid") == id), "createtime");
		for (JSONObject sh : shares) {
			for (Object img : sh.getJSONArray("images")) {
				shareImages.add(s.url((String) img));
			}
		}
		return json(o("mac", 1, "id", id, "username", u.getString("username"), "sex", u.getIntValue("sex"), "agetime", u.getString("agetime"),
				"area", s.area(u.getIntValue("city")) + s.area(u.getIntValue("county")), "zhiye", u.getString("userzhiye"),
				"contents", u.getString("usercontent"), "logo", s.url(u.getString("logo")), "qiuzhistatus", u.getIntValue("qiuzhistatus"),
				"loginnum", u.getIntValue("loginnum"), "education", Store.code(Store.EDUCATION, u.getIntValue("education")),
				"workyears", Store.code(Store.YEARS, u.getIntValue("years")), "usercontent", u.getString("usercontent"), "photo", photos,
				"shareimages", shareImages, "sharecontents", shares.isEmpty() ? "" : shares.get(0).getString("contents"),
				"now_skill_small", u.getJSONArray("now_skill_small"), "carestatus", follows(num(q, "myuserid"), id) ? 1 : 0));
	}

	private String saveUserInfo(JSONObject q) {
		JSONObject u = s.user(num(q, "userid"));
		if (u == null) return FAIL;
		if (q.containsKey("username")) u.put("username", str(q, "username"));
		if (q.containsKey("sex")) u.put("sex", num(q, "sex"));
		if (q.containsKey("agetime")) u.put("agetime", str(q, "agetime"));
		if (q.containsKey("qiuzhistatus")) u.put("qiuzhistatus", num(q, "qiuzhistatus"));
		if (q.containsKey("usercontent")) u.put("usercontent", str(q, "usercontent"));
		if (q.containsKey("now_small_skill")) {
			JSONArray ids = new JSONArray();
			for (Object id : arr(q, "now_small_skill")) ids.add(String.valueOf(id));
			u.put("now_skill_small", ids);
			u.put("userzhiye", s.skillNames(ids, "、"));
		}
		return json(o("mac", 1, "userid", u.getIntValue("id"), "username", u.getString("username"), "sex", u.getIntValue("sex"),
				"agetime", u.getString("agetime"), "qiuzhistatus", u.getIntValue("qiuzhistatus"), "usercontent", u.getString("usercontent"),
				"userzhiye", u.getString("userzhiye"), "education", u.getIntValue("education"), "years", u.getIntValue("years"),
				"now_small_skill", u.getJSONArray("now_skill_small")));
	}

	/** Photo entry: images is the min_ thumbnail URL. */
	private JSONObject photo(JSONObject p, int mac) {
		JSONObject e = o("id", p.getIntValue("id"), "userid", p.getIntValue("userid"), "images", s.url("photo/min_" + p.getString("name") + ".jpg"));
		if (mac != 0) e.put("mac", mac);
		return e;
	}

	private JSONObject byPhone(String phone) {
		return phone.isEmpty() ? null : s.first("users", u -> phone.equals(u.getString("phone")));
	}

	private JSONObject bank(JSONObject u) {
		JSONObject b = u.getJSONObject("bank");
		JSONObject out = o("bank", "", "bankCardNo", "", "cardOwner", "", "branch", "");
		if (b != null) out.putAll(b);
		return out;
	}

	private String referrals(JSONObject q, int depth) {
		JSONObject me = s.user(num(q, "userId"));
		List<String> level = new ArrayList<>();
		if (me != null) level.add(me.getString("loginnum"));
		List<JSONObject> found = new ArrayList<>();
		for (int d = 0; d < depth; d++) {
			List<String> nos = level;
			found = s.where("users", u -> nos.contains(u.getString("invierNum")));
			level = new ArrayList<>();
			for (JSONObject u : found) level.add(u.getString("loginnum"));
		}
		int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
		return list(found, q, "pageIndex", "pageSize", u -> {
			String birth = u.getString("agetime");
			int age = birth != null && birth.matches("\\d{4}-.*") ? year - Integer.parseInt(birth.substring(0, 4)) : 0;
			return o("userID", u.getIntValue("id"), "headShot", s.url(u.getString("logo")), "username", u.getString("username"),
					"beginTime", u.getString("regtime") == null ? "" : u.getString("regtime"), "education", Store.code(Store.EDUCATION, u.getIntValue("education")),
					"address", s.area(u.getIntValue("city")) + s.area(u.getIntValue("county")), "position", u.getString("userzhiye"),
					"age", age, "gender", u.getIntValue("sex"), "jobstatus", u.getIntValue("qiuzhistatus"));
		});
	}

	// ---- jobs ----

	private String searchJob(JSONObject q) {
		double lat = dbl(q, "lat_x"), lng = dbl(q, "lng_y");
		int county = num(q, "county"), money = num(q, "moneytype"), years = num(q, "workyears"), orders = num(q, "orders");
		List<Integer> skills = new ArrayList<>();
		for (Object id : arr(q, "skill")) {
			try {
				int v = Integer.parseInt(String.valueOf(id).trim());
				if (v > 0) skills.add(v);
			} catch (NumberFormatException ignored) {
				// not a skill id
			}
		}
		String[] words = words(str(q, "keyword"));
		List<JSONObject> rows = s.where("jobs", j -> (county != 0 ? Store.inArea(j.getIntValue("county"), county) : inCity(j, str(q, "city")))
				&& (money <= 1 || j.getIntValue("moneytype") == money)
				&& (years <= 1 || j.getIntValue("workyears") <= 1 || j.getIntValue("workyears") == years)
				&& (skills.isEmpty() || hasSkill(j.getJSONArray("skill"), skills))
				&& matches(words, j.getString("title"), companyName(j), j.getString("contents"), s.skillNames(j.getJSONArray("skill"), " ")));
		if (orders == 1) rows = newest(rows, "updatetime");
		else if (orders == 2) rows.sort(Comparator.comparingInt((JSONObject j) -> -j.getIntValue("reward")));
		else rows = nearest(rows, lat, lng, "updatetime");
		return list(rows, q, "page", "pagesize", j -> jobRow(j, lat, lng));
	}

	private static boolean hasSkill(JSONArray jobSkills, List<Integer> wanted) {
		for (int i = 0; jobSkills != null && i < jobSkills.size(); i++) {
			int k = jobSkills.getIntValue(i);
			// a level-2 id (skill_min / skill_min_nohot, e.g. 21) covers its skill_small ids (2101, 2102, ...)
			if (wanted.contains(k) || wanted.contains(k / 100)) return true;
		}
		return false;
	}

	private JSONObject jobRow(JSONObject j, double lat, double lng) {
		JSONObject c = company(j);
		return o("id", j.getIntValue("id"), "title", j.getString("title"), "companyname", companyName(j), "logo", c == null ? "" : s.url(c.getString("logo")),
				"label", j.getJSONArray("label"), "skill", s.skillNames(j.getJSONArray("skill"), "、"), "money", Store.code(Store.SALARY, j.getIntValue("moneytype")),
				"education", Store.code(Store.EDUCATION, j.getIntValue("education")), "years", Store.code(Store.YEARS, j.getIntValue("workyears")),
				"age", j.getString("age"), "xingzhi", c == null ? 0 : c.getIntValue("xingzhi"), "distance", dist(j, lat, lng),
				"updatetime", j.getString("updatetime"), "area", s.area(j.getIntValue("county")));
	}

	private String job(JSONObject q) {
		JSONObject j = s.byId("jobs", "id", num(q, "id"));
		if (j == null) return null;
		JSONObject c = company(j);
		return json(o("mac", 1, "id", j.getIntValue("id"), "title", j.getString("title"), "companyname", companyName(j), "company", j.getIntValue("company"),
				"lat_x", j.getDoubleValue("lat_x"), "lan_y", j.getDoubleValue("lng_y"), "skill", s.skillNames(j.getJSONArray("skill"), "、"),
				"number", j.getString("number"), "years", Store.code(Store.YEARS, j.getIntValue("workyears")),
				"education", Store.code(Store.EDUCATION, j.getIntValue("education")), "age", j.getString("age"),
				"money", Store.code(Store.SALARY, j.getIntValue("moneytype")), "updatetime", j.getString("updatetime"), "address", j.getString("address"),
				"contents", j.getString("contents"), "contactname", c == null ? "" : c.getString("contactname"), "phone", c == null ? "" : c.getString("phone"),
				"label", j.getJSONArray("label"), "xingzhi", c == null ? "" : Store.code(NATURE, c.getIntValue("xingzhi")),
				"guimo", c == null ? "" : Store.code(SCALE, c.getIntValue("guimo")), "collectstatus", collected(num(q, "userid"), j.getIntValue("id")) == null ? 0 : 1));
	}

	private String searchPart(JSONObject q) {
		double lat = dbl(q, "lat_x"), lng = dbl(q, "lng_y");
		int types = num(q, "types"), money = num(q, "moneytype");
		String[] words = words(str(q, "keyword"));
		List<JSONObject> rows = s.where("parttimes", p -> inCity(p, str(q, "city")) && (types <= 0 || p.getIntValue("types") == types)
				&& (money <= 0 || p.getIntValue("moneytype") == money)
				&& matches(words, p.getString("title"), p.getString("contents"), companyName(p), Store.at(Store.PART_TYPES, p.getIntValue("types") - 20)));
		rows = num(q, "orders") == 1 ? newest(rows, "updatetime") : nearest(rows, lat, lng, "updatetime");
		return list(rows, q, "page", "pagesize", p -> partRow(p, lat, lng));
	}

	private JSONObject partRow(JSONObject p, double lat, double lng) {
		return o("id", p.getIntValue("id"), "title", p.getString("title"), "number", p.getString("number"), "companyname", companyName(p),
				"company", p.getIntValue("company"), "types", Store.at(Store.PART_TYPES, p.getIntValue("types") - 20), "money", p.getString("money"),
				"moneytype", Store.at(Store.PART_MONEY, p.getIntValue("moneytype") - 36), "outtime", p.getString("outtime"), "address", p.getString("address"),
				"contact", p.getString("contact"), "phone", p.getString("phone"), "contents", p.getString("contents"), "distance", dist(p, lat, lng),
				"updatetime", p.getString("updatetime"));
	}

	private String step(JSONObject q, int from) {
		JSONObject a = s.byId("applies", "id", num(q, "applyID"));
		if (a == null || a.getIntValue("status") != from) return json(o("mac", 2, "status", a == null ? 0 : a.getIntValue("status")));
		a.put("status", from + 1);
		return json(o("mac", 1, "status", from + 1));
	}

	private List<JSONObject> applies(int uid) {
		return s.where("applies", a -> a.getIntValue("userid") == uid);
	}

	/** Jobs whose skills meet the user's resume or profile skills, nearest first. */
	private List<JSONObject> recommended(JSONObject u) {
		List<Integer> wanted = new ArrayList<>();
		JSONObject r = s.byId("resumes", "id", u.getIntValue("resumeid"));
		for (JSONArray ids : new JSONArray[] {u.getJSONArray("now_skill_small"), r == null ? null : r.getJSONArray("skill_small")}) {
			for (int i = 0; ids != null && i < ids.size(); i++) wanted.add(ids.getIntValue(i));
		}
		return nearest(s.where("jobs", j -> !wanted.isEmpty() && hasSkill(j.getJSONArray("skill"), wanted)), u.getDoubleValue("lat_x"), u.getDoubleValue("lng_y"), "updatetime");
	}

	private JSONObject collected(int uid, int jid) {
		return s.first("collectjobs", r -> r.getIntValue("userid") == uid && r.getIntValue("recruitmentid") == jid);
	}

	private JSONObject company(JSONObject row) {
		return s.byId("companies", "id", row.getIntValue("company"));
	}

	private String companyName(JSONObject row) {
		JSONObject c = company(row);
		return c == null ? "" : c.getString("companyname");
	}

	private boolean cares(int uid, int cid) {
		return s.first("carecompanies", r -> r.getIntValue("userid") == uid && r.getIntValue("company") == cid) != null;
	}

	private boolean follows(int me, int you) {
		return s.first("collectusers", r -> r.getIntValue("myuserid") == me && r.getIntValue("youuserid") == you) != null;
	}

	// ---- shares ----

	private String createShare(JSONObject q) {
		JSONObject u = s.user(num(q, "userid"));
		if (u == null) return null;
		JSONObject sh = s.insert("shares", "id", o("userid", u.getIntValue("id"), "contents", str(q, "contents"), "createtime", Store.appTime(str(q, "createtime")),
				"images", new JSONArray(), "lat_x", dbl(q, "lat_x"), "lng_y", dbl(q, "lng_y"), "city", str(q, "city"), "looknum", 0, "types", 0));
		int n = 0;
		for (Object b64 : arr(q, "images")) {
			String path = "share/s" + sh.getIntValue("id") + "_" + (++n) + ".jpg";
			if (s.savePicture(path, String.valueOf(b64))) sh.getJSONArray("images").add(path);
		}
		return json(share(sh, dbl(q, "lat_x"), dbl(q, "lng_y")));
	}

	/** Share post; images ["0"] when it has none. */
	private JSONObject share(JSONObject sh, double lat, double lng) {
		JSONObject u = s.user(sh.getIntValue("userid"));
		JSONArray images = new JSONArray();
		for (Object p : sh.getJSONArray("images")) images.add(s.url((String) p));
		if (images.isEmpty()) images.add("0");
		return o("id", sh.getIntValue("id"), "userid", sh.getIntValue("userid"), "username", u == null ? "" : u.getString("username"),
				"userlogo", u == null ? "" : s.url(u.getString("logo")), "userzhiye", u == null ? "" : u.getString("userzhiye"),
				"years", u == null ? 0 : u.getIntValue("years"), "distance", dist(sh, lat, lng), "contents", sh.getString("contents"),
				"createtime", sh.getString("createtime"), "images", images,
				"commentnum", s.where("comments", c -> c.getIntValue("shareid") == sh.getIntValue("id")).size(),
				"looknum", sh.getIntValue("looknum"), "mac", 1, "types", sh.getIntValue("types"));
	}

	private JSONObject comment(JSONObject c) {
		JSONObject u = s.user(c.getIntValue("userid"));
		return o("id", c.getIntValue("id"), "shareid", c.getIntValue("shareid"), "userid", c.getIntValue("userid"), "username", u == null ? "" : u.getString("username"),
				"userlogo", u == null ? "" : s.url(u.getString("logo")), "usernametwo", c.getString("usernametwo"), "commentid", c.getString("commentid"),
				"contents", c.getString("contents"), "createtime", c.getString("createtime"));
	}

	private boolean caresShare(int uid, int shareId) {
		return s.first("careshares", r -> r.getIntValue("userid") == uid && r.getIntValue("shareid") == shareId) != null;
	}

	private JSONObject letter(JSONObject h) {
		JSONObject c = s.byId("companies", "id", h.getIntValue("companyID"));
		return o("mac", 1, "emailID", h.getIntValue("emailID"), "companyID", h.getIntValue("companyID"), "companyname", c == null ? "" : c.getString("companyname"),
				"contents", h.getString("contents"), "createtime", h.getString("createtime"));
	}

	// ---- resume ----

	private String resume(JSONObject q) {
		JSONObject r = s.byId("resumes", "id", num(q, "resumeid"));
		if (r == null) return null;
		List<JSONObject> exp = rows("gzjy", r.getIntValue("id"));
		JSONObject out = o("mac", 1, "resumeid", r.getIntValue("id"), "companyname", exp.isEmpty() ? "" : exp.get(0).getString("companyname"));
		for (String k : new String[] {"name", "sex", "phone", "email", "qzzt", "education", "gznx", "jzd", "area", "skill_small", "money", "zwpj",
				"hukou", "mqxz", "cxrq", "keyword"}) {
			out.put(k, r.get(k));
		}
		return json(out);
	}

	private String editResume(JSONObject q) {
		JSONObject r = s.byId("resumes", "id", num(q, "resumeid"));
		if (r == null) return FAIL;
		for (String k : new String[] {"qzzt", "education", "gznx", "area", "money", "sex", "hukou", "mqxz"}) {
			if (q.containsKey(k)) r.put(k, num(q, k));
		}
		for (String k : new String[] {"phone", "jzd", "email", "zwpj", "name", "cxrq", "keyword"}) {
			if (q.containsKey(k)) r.put(k, str(q, k));
		}
		if (q.containsKey("skill_small")) {
			JSONArray ids = new JSONArray();
			for (Object id : arr(q, "skill_small")) ids.add(String.valueOf(id));
			r.put("skill_small", ids);
		}
		JSONObject u = s.user(r.getIntValue("userid"));
		if (u != null) {
			u.put("years", r.getIntValue("gznx"));
			u.put("education", r.getIntValue("education"));
		}
		return json(o("mac", 1, "gznx", r.getIntValue("gznx")));
	}

	/** Rows of a resume section, newest start date first, each with mac 1. */
	private List<JSONObject> rows(String table, int resumeid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : s.where(table, r -> r.getIntValue("resumeid") == resumeid)) {
			JSONObject c = r.clone();
			c.put("mac", 1);
			out.add(c);
		}
		out.sort(Comparator.comparingLong((JSONObject r) -> -ymd(r.getString("starttime"))));
		return out;
	}

	private static long ymd(String date) {
		try {
			String[] p = date.split("-");
			return Long.parseLong(p[0].trim()) * 10000 + Long.parseLong(p[1].trim()) * 100 + (p.length > 2 ? Long.parseLong(p[2].trim()) : 0);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private String row(String table, JSONObject q) {
		JSONObject r = s.byId(table, "id", num(q, "id"));
		if (r == null) return FAIL;
		JSONObject c = r.clone();
		c.put("mac", 1);
		return json(c);
	}

	private String create(String table, JSONObject q, String[] fields, int max) {
		int rid = num(q, "resumeid");
		if (s.byId("resumes", "id", rid) == null) return FAIL;
		if (max > 0 && s.where(table, r -> r.getIntValue("resumeid") == rid).size() >= max) return json(o("mac", 2));
		JSONObject r = o("resumeid", rid);
		for (String k : fields) r.put(k, value(q, k));
		s.insert(table, "id", r);
		return OK;
	}

	private String edit(String table, JSONObject q, String[] fields) {
		JSONObject r = s.byId(table, "id", num(q, "id")); // edit_resume_pxjl sends the row id as resumeid too: keep the stored one
		if (r == null) return FAIL;
		for (String k : fields) {
			if (q.containsKey(k)) r.put(k, value(q, k));
		}
		return OK;
	}

	private String delete(String table, JSONObject q) {
		return s.t(table).removeIf(r -> r.getIntValue("id") == num(q, "id")) ? OK : FAIL;
	}

	/** Codes stay numbers, texts stay strings. */
	private static Object value(JSONObject q, String k) {
		switch (k) {
			case "xingzhi": case "guimo": case "trade": case "education": case "yuyan": case "duxie": case "tingshuo": case "dengji":
				return num(q, k);
			default:
				return str(q, k);
		}
	}

	// ---- lists, places ----

	/** Pages rows (1-based) and maps them; rows mapped to null are left out. */
	private static String list(List<JSONObject> rows, JSONObject q, String pageKey, String sizeKey, Function<JSONObject, JSONObject> view) {
		JSONArray out = new JSONArray();
		for (JSONObject r : Store.page(rows, num(q, pageKey), num(q, sizeKey))) {
			JSONObject v = view.apply(r);
			if (v != null) out.add(v);
		}
		return json(out);
	}

	private static List<JSONObject> newest(List<JSONObject> rows, String timeKey) {
		rows.sort(Comparator.comparingLong((JSONObject r) -> -Store.time(r.getString(timeKey))));
		return rows;
	}

	/** Nearest first when the point is known (rows without a place last); ties, or an unknown point, by the tie key, newest/largest first. */
	private static List<JSONObject> nearest(List<JSONObject> rows, double lat, double lng, String tieKey) {
		Comparator<JSONObject> tie = Comparator.comparingLong((JSONObject r) -> {
			Object v = r.get(tieKey);
			return -(v instanceof Number ? ((Number) v).longValue() : Store.time(String.valueOf(v)));
		});
		Comparator<JSONObject> near = Comparator.comparingDouble((JSONObject r) ->
				Store.known(r.getDoubleValue("lat_x"), r.getDoubleValue("lng_y")) ? dist(r, lat, lng) : Double.MAX_VALUE);
		rows.sort(Store.known(lat, lng) ? near.thenComparing(tie) : tie);
		return rows;
	}

	private static double dist(JSONObject row, double lat, double lng) {
		return Store.km(lat, lng, row.getDoubleValue("lat_x"), row.getDoubleValue("lng_y"));
	}

	private static boolean inCity(JSONObject row, String city) {
		return sameCityOrAny(row.getString("city"), city);
	}

	private static boolean sameCityOrAny(String rowCity, String city) {
		return city == null || city.trim().isEmpty() || rowCity == null || rowCity.isEmpty() || Store.sameCity(rowCity, city);
	}

	private static String[] words(String keyword) {
		String k = keyword.trim();
		return k.isEmpty() ? new String[0] : k.split("[,，\\s]+");
	}

	/** True when there are no words or any word occurs in one of the texts. */
	private static boolean matches(String[] words, String... texts) {
		if (words.length == 0) return true;
		for (String w : words) {
			for (String t : texts) {
				if (t != null && t.toLowerCase().contains(w.toLowerCase())) return true;
			}
		}
		return false;
	}

	// ---- request / response helpers ----

	private static int num(JSONObject q, String k) {
		Object v = q.get(k);
		try {
			return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A coordinate or amount; 200 (the app's "no fix") when missing or not a number. */
	private static double dbl(JSONObject q, String k) {
		Object v = q.get(k);
		try {
			return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 200;
		}
	}

	private static String str(JSONObject q, String k) {
		Object v = q.get(k);
		return v == null ? "" : v.toString();
	}

	/** A JSON array value, also when the app sent it as JSON text. */
	private static JSONArray arr(JSONObject q, String k) {
		Object v = q.get(k);
		if (v instanceof JSONArray) return (JSONArray) v;
		if (v instanceof String && ((String) v).trim().startsWith("[")) {
			try {
				return JSON.parseArray((String) v);
			} catch (RuntimeException e) {
				return new JSONArray();
			}
		}
		return new JSONArray();
	}

	private static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static String json(Object o) {
		return JSON.toJSONString(o);
	}
}
