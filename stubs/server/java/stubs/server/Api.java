// Stand-in for the app's API server (not part of the app): the store and one answer per API method.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server: a store loaded from the JSON data file (see data.json) and one answer
 * per method that http/ApplicationAPI.java and http/SystemAPI.java post, in the shape their parsers read.
 * Store rows keep the answer's key names where they can; pictures are names served under /pic/.
 */
class Api {
	static final String PICS = ",avatar,defaultpic,defaultpic2,pic,trendpic,aroundmsgpic,";
	static final String FRD = "frdid=userid,frdname,isonline,isopenloc,isfrd,sex,sign,avatar,time,lng,lat,msg,msgtime,livecity";

	final JsonObject db;
	final String base;
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>(), pics = new HashMap<String, byte[]>();
	long seq = 10000, last;
	Map<String, String> q;
	JsonObject me;

	Api(JsonObject db, String base) {
		this.db = db;
		this.base = base;
		fixTimes(db, System.currentTimeMillis());
	}

	/** "ago" (minutes) becomes timelong; a show's "day" (from today) and "at" become time and timelong. */
	static void fixTimes(JsonElement e, long now) {
		if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) fixTimes(x, now);
		if (!e.isJsonObject()) return;
		JsonObject o = e.getAsJsonObject();
		if (o.has("ago")) o.addProperty("timelong", now - o.remove("ago").getAsLong() * 60000);
		if (o.has("day")) {
			Calendar c = Calendar.getInstance();
			String[] at = s(o, "at").split(":");
			c.add(Calendar.DATE, o.remove("day").getAsInt());
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(at[1]));
			o.addProperty("timelong", c.getTimeInMillis());
			o.addProperty("time", fmt(c.getTimeInMillis()));
		}
		for (Map.Entry<String, JsonElement> x : o.entrySet()) fixTimes(x.getValue(), now);
	}

	// ---------------------------------------------------------------- helpers

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	String p(String k) {
		String v = q.get(k);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	static boolean blank(String v) {
		return v == null || v.isEmpty() || v.equals("null");
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	static long tl(JsonObject o) {
		return (long) num(s(o, "timelong"));
	}

	long now() {
		return last = Math.max(System.currentTimeMillis(), last + 1);
	}

	String next() {
		return String.valueOf(++seq);
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else o.addProperty((String) kv[i], v == null ? "" : v instanceof Double ? fix((Double) v) : String.valueOf(v));
		}
		return o;
	}

	static String fix(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static JsonObject st(String status, Object... kv) {
		JsonObject o = obj(kv);
		o.addProperty("status", status);
		return o;
	}

	static JsonObject ok(Object... kv) {
		return st("2000", kv);
	}

	static JsonObject none(String what) {
		return st("4004", "response", "no such " + what);
	}

	/** Copies keys ("out=in" renames) as text; picture names become URLs of this server. */
	JsonObject pick(JsonObject src, String keys) {
		JsonObject o = new JsonObject();
		for (String k : keys.split(",")) {
			String[] kk = k.split("=");
			String v = s(src, kk[kk.length - 1]);
			o.addProperty(kk[0], PICS.contains("," + kk[0] + ",") ? url(v) : v);
		}
		return o;
	}

	/** Copies request keys ("field=key" renames) into a store row, skipping keys not sent. */
	void set(JsonObject o, String keys) {
		for (String k : keys.split(",")) {
			String[] kk = k.split("=");
			String v = p(kk[kk.length - 1]);
			if (!v.isEmpty()) o.addProperty(kk[0], v.equals("set_null") ? "" : v);
		}
	}

	String url(String name) {
		return blank(name) || name.startsWith("http") ? name : base + (name.startsWith("/") ? "" : "/pic/") + name;
	}

	JsonArray arr(JsonObject o, String k) {
		if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	List<JsonObject> all(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : arr(o, k)) l.add(e.getAsJsonObject());
		return l;
	}

	List<JsonObject> all(String k) {
		return all(db, k);
	}

	JsonObject find(String list, String key, String id) {
		for (JsonObject o : all(list)) if (s(o, key).equals(id)) return o;
		return null;
	}

	static boolean in(JsonObject o, String k, String v) {
		return o.has(k) && o.get(k).isJsonArray() && o.getAsJsonArray(k).contains(new JsonPrimitive(v));
	}

	void add(JsonObject o, String k, String v) {
		if (!in(o, k, v)) arr(o, k).add(v);
	}

	void del(JsonObject o, String k, String v) {
		arr(o, k).remove(new JsonPrimitive(v));
	}

	static <T> List<T> filter(List<T> l, Predicate<T> f) {
		List<T> r = new ArrayList<T>();
		for (T t : l) if (f.test(t)) r.add(t);
		return r;
	}

	static List<JsonObject> newest(List<JsonObject> l) {
		l.sort(Comparator.comparingLong(Api::tl).reversed());
		return l;
	}

	String[] ids(String k) {
		return p(k).split("\\s*[,;]\\s*");
	}

	/** The list layout: total over all pages, items.item holding the page that count and 1-based sid pick. */
	JsonObject page(List<JsonObject> rows, Function<JsonObject, JsonObject> f) {
		int count = (int) num(p("count")), sid = Math.max(1, (int) num(p("sid")));
		int from = Math.min(sid - 1, rows.size()), to = count <= 0 ? rows.size() : Math.min(from + count, rows.size());
		JsonArray a = new JsonArray();
		for (JsonObject o : rows.subList(from, to)) a.add(f.apply(o));
		return ok("total", rows.size(), "items", obj("item", a));
	}

	JsonObject page(List<JsonObject> rows, String keys) {
		return page(rows, o -> pick(o, keys));
	}

	static boolean eq(String want, String have) {
		return blank(want) || want.equals(have);
	}

	static boolean kw(String want, JsonObject o, String keys) {
		if (blank(want)) return true;
		for (String k : keys.split(",")) if (s(o, k).contains(want)) return true;
		return false;
	}

	static boolean cityOk(String want, String have) {
		return blank(want) || !have.isEmpty() && (want.startsWith(have) || have.startsWith(want));
	}

	/** Range filters: the request sends the index of a range (-1 = any); the ranges are in the data file. */
	boolean range(String name, double v) {
		int i = (int) num(p(name).isEmpty() ? "-1" : p(name));
		JsonArray r = db.has("ranges") ? db.getAsJsonObject("ranges").getAsJsonArray(name) : null;
		if (i < 0 || r == null || i >= r.size()) return true;
		JsonArray lh = r.get(i).getAsJsonArray();
		return v >= lh.get(0).getAsDouble() && v <= lh.get(1).getAsDouble();
	}

	static double dist(double lng1, double lat1, double lng2, double lat2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 12742000 * Math.asin(Math.sqrt(a));
	}

	static double dist(JsonObject o, double[] c) {
		return blank(s(o, "lng")) ? 1e9 : dist(c[0], c[1], num(s(o, "lng")), num(s(o, "lat")));
	}

	double[] centre() {
		return blank(p("centerlng")) || blank(p("centerlat")) ? null : new double[] { num(p("centerlng")), num(p("centerlat")) };
	}

	/** Where the caller is: the request's fix, else the user's last known place, else the first city. */
	double[] here() {
		if (!blank(p("lng")) && !blank(p("lat"))) return new double[] { num(p("lng")), num(p("lat")) };
		JsonObject o = blank(s(me, "lng")) ? all("cities").get(0) : me;
		return new double[] { num(s(o, "lng")), num(s(o, "lat")) };
	}

	/** Keeps rows within radius metres of the centre (when both are sent), nearest first. */
	List<JsonObject> near(List<JsonObject> l, double[] c) {
		if (c == null) return l;
		double r = num(p("radius"));
		l = filter(l, o -> r <= 0 || dist(o, c) <= r);
		l.sort(Comparator.comparingDouble(o -> dist(o, c)));
		return l;
	}

	JsonObject nearest(List<JsonObject> l, double[] c) {
		return l.stream().min(Comparator.comparingDouble(o -> dist(o, c))).orElse(null);
	}

	JsonObject city(double[] c) {
		return nearest(all("cities"), c);
	}

	JsonObject nearAddr(double[] c) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject ci : all("cities")) l.addAll(all(ci, "addresses"));
		return nearest(l, c);
	}

	/** Saves an uploaded picture (base64) and gives its name under /pic/. */
	String save(String b64, String name) {
		String n = "up" + next() + "_" + (blank(name) ? "pic.png" : name.replaceAll("[^\\w.]", ""));
		uploads.put(n, Base64.getMimeDecoder().decode(b64));
		return n;
	}

	// ---------------------------------------------------------------- users

	JsonObject user(String id) {
		return find("users", "userid", id);
	}

	String id(JsonObject u) {
		return s(u, "userid");
	}

	String name(String id) {
		JsonObject n = me.getAsJsonObject("notes"), u = user(id);
		return n != null && n.has(id) ? s(n, id) : u != null ? s(u, "nickname") : "";
	}

	/** The caller, known by imsi; a new imsi is registered as a new user. Its fix is kept as its place. */
	JsonObject login() {
		String imsi = p("imsi");
		JsonObject u = find("users", "imsi", imsi);
		if (u == null) {
			String id = next();
			u = obj("userid", id, "imsi", imsi, "linfoid", id, "nickname", "用户" + id, "sign", "", "sex", "0", "age", "",
					"marry", "0", "constellation", "0", "livecity", "", "description", "", "isopenloc", "1", "isonline", "1",
					"tel", "", "email", "", "avatar", "u" + id + ".png", "regdate", fmt(now()).substring(0, 10), "ranking", "0",
					"usertype", "0", "lng", "", "lat", "");
			arr(db, "users").add(u);
		}
		if (!blank(p("lng")) && !blank(p("lat"))) {
			u.addProperty("lng", p("lng"));
			u.addProperty("lat", p("lat"));
			u.addProperty("timelong", now());
		}
		return u;
	}

	boolean isFrd(JsonObject a, String bid) {
		return in(a, "friends", bid);
	}

	List<JsonObject> users(List<String> ids) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String i : ids) if (user(i) != null) l.add(user(i));
		return l;
	}

	List<String> strs(JsonObject o, String k) {
		List<String> l = new ArrayList<String>();
		for (JsonElement e : arr(o, k)) l.add(e.getAsString());
		return l;
	}

	/** A row of a friend list: the person, their place and their latest post, seen by the caller. */
	JsonObject frdRow(JsonObject u) {
		JsonObject post = lastPost(id(u));
		JsonObject o = pick(u, FRD);
		o.addProperty("frdname", name(id(u)));
		o.addProperty("isfrd", isFrd(me, id(u)) ? "1" : "0");
		o.addProperty("time", tl(u) == 0 ? "" : fmt(tl(u)));
		o.addProperty("msg", s(post, "msgcontent"));
		o.addProperty("msgtime", post == null ? "" : fmt(tl(post)));
		return o;
	}

	// ---------------------------------------------------------------- messages

	JsonObject msg(String id) {
		return find("messages", "msgid", id);
	}

	/** Follows a notice (ref) to the post it is about. */
	JsonObject post(String id) {
		JsonObject m = msg(id);
		return m != null && !blank(s(m, "ref")) ? msg(s(m, "ref")) : m;
	}

	boolean isPost(JsonObject m) {
		return blank(s(m, "to")) && blank(s(m, "group"));
	}

	JsonObject lastPost(String uid) {
		List<JsonObject> l = newest(filter(all("messages"), m -> s(m, "from").equals(uid) && "2".equals(s(m, "msgtype"))));
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a message from the caller; "to" a user, "group" a group, or neither: a post for the sender's friends. */
	JsonObject send(String type, String sub, Object... kv) {
		JsonObject m = obj(kv);
		m.addProperty("msgid", next());
		m.addProperty("from", id(me));
		m.addProperty("msgtype", type);
		m.addProperty("msgsubtype", sub);
		m.addProperty("timelong", now());
		if (!blank(p("picbase64"))) m.addProperty("pic", save(p("picbase64"), p("picname")));
		arr(db, "messages").add(m);
		return m;
	}

	/** Where a post was sent from: its locinfo, else its sender's place (null if neither is known). */
	double[] place(JsonObject m) {
		String[] loc = s(m, "locinfo").split("#");
		JsonObject u = user(s(m, "from"));
		return loc.length == 3 ? new double[] { num(loc[0]), num(loc[1]) } : blank(s(u, "lng")) ? null : new double[] { num(s(u, "lng")), num(s(u, "lat")) };
	}

	/**
	 * Whether a message reaches user u: sent to u, posted in u's group, or a post by tofrdtype (SendAroundActivity):
	 * 0 everyone (friends and the people around the post's place), 2 the people around who are not friends, else friends.
	 * Around: the people-around list's radius (LinfoFriendsMap's 2000 m); the app sends none with a post.
	 */
	boolean reaches(JsonObject m, JsonObject u) {
		String uid = id(u);
		if (s(m, "from").equals(uid) || in(m, "del", uid)) return false;
		if (!blank(s(m, "to"))) return s(m, "to").equals(uid);
		if (!blank(s(m, "group"))) {
			JsonObject g = group(s(m, "group"));
			return g != null && in(g, "members", uid);
		}
		double[] c = place(m);
		boolean frd = isFrd(u, s(m, "from")), near = c != null && dist(u, c) <= 2000;
		return "0".equals(s(m, "tofrdtype")) ? frd || near : "2".equals(s(m, "tofrdtype")) ? near && !frd : frd;
	}

	List<JsonObject> inbox() {
		return newest(filter(all("messages"), m -> reaches(m, me)));
	}

	/** A message as syncMsg sends it; a group message comes from its group (HeartBeatUtilNew, MyMsgActivity). */
	JsonObject syncRow(JsonObject m) {
		JsonObject o = pick(m, "msgid,msgcontent,fromfrdid=from,msgtype,msgsubtype,timelong,extra,pic");
		o.addProperty("fromfrdname", name(s(m, "from")));
		if (!blank(s(m, "group"))) {
			o.addProperty("fromfrdid", s(m, "group"));
			o.addProperty("fromfrdname", s(group(s(m, "group")), "groupname"));
		}
		o.add("originfo", blank(s(m, "originfo")) ? JsonNull.INSTANCE : new JsonPrimitive(s(m, "originfo")));
		o.add("locinfo", blank(s(m, "locinfo")) ? JsonNull.INSTANCE : new JsonPrimitive(s(m, "locinfo")));
		return o;
	}

	JsonObject boxRow(JsonObject m) {
		JsonObject o = pick(m, "msgid,msgtitle,fromfrdid=from,msgtype,msgsubtype,msgcontent");
		o.addProperty("msgstatus", in(m, "read", id(me)) ? "1" : "0");
		o.addProperty("fromfrdname", name(s(m, "from")));
		o.addProperty("time", fmt(tl(m)));
		return o;
	}

	// ---------------------------------------------------------------- groups, pois, shows, houses

	JsonObject group(String id) {
		return find("groups", "groupid", id);
	}

	String role(JsonObject g, String uid) {
		return s(g, "ownerid").equals(uid) ? "2" : in(g, "members", uid) ? "1" : "0";
	}

	JsonObject groupRow(JsonObject g) {
		JsonObject o = pick(g, "groupid,groupname,groupsign,createtime,ownerid");
		o.addProperty("ownername", name(s(g, "ownerid")));
		o.addProperty("membercount", "" + arr(g, "members").size());
		o.addProperty("membertype", role(g, id(me)));
		return o;
	}

	JsonObject coupon(JsonObject poi) {
		return find("coupons", "poiid", s(poi, "poiid"));
	}

	JsonObject poiRow(JsonObject o) {
		JsonObject r = pick(o, "poiid,poiname,addr,defaultpic,lng,lat,avgscore,price,likenum,unlikenum");
		JsonObject c = coupon(o);
		r.addProperty("couponid", s(c, "couponid"));
		r.addProperty("coupontitle", s(c, "coupontitle"));
		return r;
	}

	/** A watchable item: a show for catid 10, else a POI. */
	JsonObject item(String catid, String id) {
		return "10".equals(catid) ? find("shows", "showid", id) : find("pois", "poiid", id);
	}

	JsonObject review(String id) {
		for (JsonObject poi : all("pois")) for (JsonObject r : all(poi, "reviews")) if (s(r, "reviewid").equals(id)) return r;
		return null;
	}

	JsonObject district(String id) {
		return find("districts", "districtid", id);
	}

	/** A house with what it leaves out taken from its district. */
	JsonObject house(JsonObject h) {
		JsonObject d = district(s(h, "districtid")), o = h.deepCopy();
		o.addProperty("districtname", s(d, "districtname"));
		for (String k : "addr,tel,lng,lat,city,region,fluctuation,trendpic,avgprice".split(","))
			if (blank(s(o, k))) o.addProperty(k, s(d, k));
		return o;
	}

	int houses(String did, String type) {
		return filter(all("houses"), h -> s(h, "districtid").equals(did) && s(h, "housetype").equals(type)).size();
	}

	JsonObject sns(String type, String email) {
		for (JsonObject a : all("sns")) if (s(a, "type").equals(type) && s(a, "email").equals(email)) return a;
		return null;
	}

	/** The SNS account the request names, or null when the e-mail or password is wrong. */
	JsonObject account(String type) {
		JsonObject a = sns(type, p("email"));
		return a != null && s(a, "password").equals(p("password")) ? a : null;
	}

	/** A list's refusal still names a total, one that is not "0" (NotLinfoUserActivity takes "0" for an empty list). */
	static JsonObject refused() {
		return st("1105", "total", "", "response", "帐号或密码错误");
	}

	byte[] splash() {
		return pic(s(db.getAsJsonObject("app"), "splash"));
	}

	/** An uploaded picture, or a placeholder: one solid colour that the name picks (a splash_* one is screen-sized). */
	byte[] pic(String name) {
		if (uploads.containsKey(name)) return uploads.get(name);
		return pics.computeIfAbsent(name, n -> {
			boolean big = n.startsWith("splash");
			BufferedImage im = new BufferedImage(big ? 320 : 64, big ? 480 : 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D gr = im.createGraphics();
			gr.setColor(Color.getHSBColor((n.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
			gr.fillRect(0, 0, im.getWidth(), im.getHeight());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(im, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		});
	}

	static String md5(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int cmpVer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (int) num(i < x.length ? x[i] : "0") - (int) num(i < y.length ? y[i] : "0");
			if (d != 0) return d;
		}
		return 0;
	}

	// ---------------------------------------------------------------- the methods

	JsonObject call(String m, Map<String, String> params) {
		q = params;
		me = login();
		String uid = id(me);
		JsonObject app = db.getAsJsonObject("app"), o, u, g;
		List<JsonObject> l;
		switch (m) {
		// ---- system
		case "startClient":
			// the start dialog's choice: 0 公开, 1 不公开我的位置 (LogonActivity.showOpenLoc)
			set(me, "isopenloc");
			o = ok("userid", uid, "username", s(me, "nickname"), "tel", s(me, "tel"), "usertype", s(me, "usertype"));
			for (String k : "desc,updatetype,version,hotkeywords,smstargets".split(",")) o.addProperty(k, s(app, k));
			// a download address only when the app is older than the stored version (LogonActivity: null goes on)
			o.add("downloadurl", cmpVer(p("ver"), s(app, "version")) < 0 ? new JsonPrimitive(url(s(app, "downloadurl"))) : JsonNull.INSTANCE);
			if (!blank(s(app, "splash")) && !s(app, "splash").equals(p("splash")))
				o.addProperty("splashurl", url(s(app, "splash")) + "#" + md5(splash()));
			return o;
		case "getLoc":
			if (!blank(p("city")) || !blank(p("address"))) {
				for (JsonObject c : all("cities")) {
					if (!cityOk(p("city"), s(c, "cityname"))) continue;
					if (blank(p("address"))) return ok("lng", s(c, "lng"), "lat", s(c, "lat"), "iscurrent", "0", "addr", s(c, "cityname"));
					for (JsonObject a : all(c, "addresses"))
						if (s(a, "addr").contains(p("address")) || p("address").contains(s(a, "addr")))
							return ok("lng", s(a, "lng"), "lat", s(a, "lat"), "iscurrent", "0", "addr", s(a, "addr"));
				}
				return st("2001", "lng", "", "lat", "", "iscurrent", "0", "addr", "");
			}
			double[] h = here();
			return ok("lng", h[0], "lat", h[1], "iscurrent", "1", "addr", s(nearAddr(h), "addr"));
		case "getCity":
			o = city(here());
			return ok("cityfid", s(o, "cityfid"), "cityname", s(o, "cityname"));
		case "addGuestMessage":
			// feedback with no text is refused (ContactUsActivity sends an empty one as it is)
			if (blank(p("msgcontent"))) return st("4001", "response", "内容不能为空");
			arr(db, "guestbook").add(obj("userid", uid, "msgcontent", p("msgcontent"), "timelong", now()));
			return ok();
		case "editUserInfo":
			set(me, "nickname,isopenloc,isonline,age,sex,tel,marry,description,constellation,sign,livecity");
			if (!blank(p("avatarbase64"))) me.addProperty("avatar", save(p("avatarbase64"), "avatar.png"));
			return ok();
		case "getUserInfo":
			return ok("items", pick(me, "linfoid,nickname,sign,sex,userid,age,regdate,marry,constellation,livecity,description,isopenloc,isonline,avatar,tel"));
		case "getUserIndex": {
			// friends' doings; type as UserIndexListActivity reads it: 0 post (refid msgid), 4 review (poiid), 20 group talk (groupid)
			l = new ArrayList<JsonObject>();
			for (JsonObject x : all("messages"))
				if (isFrd(me, s(x, "from")) && ("2".equals(s(x, "msgtype")) || !blank(s(x, "group"))))
					l.add(obj("frdid", s(x, "from"), "msg", s(x, "msgcontent"), "type", blank(s(x, "group")) ? "0" : "20",
							"refid", blank(s(x, "group")) ? s(x, "msgid") : s(x, "group"), "timelong", tl(x)));
			for (JsonObject poi : all("pois"))
				for (JsonObject r : all(poi, "reviews"))
					if (isFrd(me, s(r, "userid")))
						l.add(obj("frdid", s(r, "userid"), "msg", s(poi, "poiname") + " " + s(r, "content"), "type", "4",
								"refid", s(poi, "poiid"), "timelong", tl(r)));
			o = page(newest(l), x -> obj("msg", s(x, "msg"), "frdid", s(x, "frdid"), "frdname", name(s(x, "frdid")),
					"msgtime", fmt(tl(x)), "type", s(x, "type"), "refid", s(x, "refid")));
			for (String k : "userid,sign,avatar,ranking,sex".split(",")) o.add(k, pick(me, k).get(k));
			o.addProperty("username", s(me, "nickname"));
			o.addProperty("frdcount", "" + arr(me, "friends").size());
			return o;
		}
		case "sendCoupon":
			if ((o = find("coupons", "couponid", p("couponid"))) == null) return none("coupon");
			arr(o, "sent").add(obj("from", uid, "tel", p("tel"), "timelong", now()));
			return ok();
		case "syncMessage": {
			Map<String, Integer> n = new TreeMap<String, Integer>();
			for (JsonObject x : inbox()) if (!in(x, "read", uid)) n.merge(s(x, "msgtype"), 1, Integer::sum);
			JsonArray a = new JsonArray();
			n.forEach((k, v) -> a.add(obj("msgtype", k, "msgtotal", v, "desc", v + "条新消息")));
			double[] c = here();
			return ok("total", a.size(), "lng", c[0], "lat", c[1], "items", obj("item", a));
		}
		// ---- places, coupons, shows
		case "getPoiList":
			// catid "00": any category (SearchActivity's 不限)
			l = filter(all("pois"), x -> (eq(p("catid"), s(x, "catid")) || p("catid").equals("00")) && cityOk(p("city"), s(x, "city")) && kw(p("keyword"), x, "poiname,addr,desc,dish"));
			return page(near(l, centre()), this::poiRow);
		case "getPoi": {
			if ((o = find("pois", "poiid", p("poiid"))) == null) return none("poi");
			JsonObject r = poiRow(o), c = coupon(o);
			for (String k : "defaultpic2,dish,tel,time,desc".split(",")) r.add(k, pick(o, k).get(k));
			// no number: null, which POISearchDetail reads as "null" (暂无电话)
			if (blank(s(o, "tel"))) r.add("tel", JsonNull.INSTANCE);
			for (String k : "coupontime,desctitle".split(",")) r.addProperty(k, s(c, k));
			JsonArray a = new JsonArray();
			for (JsonObject x : newest(all(o, "reviews")).subList(0, Math.min(5, arr(o, "reviews").size())))
				a.add(obj("reviewtime", fmt(tl(x)), "reviewusername", name(s(x, "userid")), "reviewuserid", s(x, "userid"),
						"reviewrank", s(x, "rank"), "reviewcontent", s(x, "content")));
			r.add("reviewlist", obj("review", a));
			return ok("items", r);
		}
		case "getCommentList":
			if ((o = find("pois", "poiid", p("poiid"))) == null) return none("poi");
			return page(newest(filter(all(o, "reviews"), x -> !blank(s(x, "content")))),
					x -> obj("cmtcontent", s(x, "content"), "cmtdate", fmt(tl(x)), "username", name(s(x, "userid"))));
		case "reviewPoi": {
			if ((o = find("pois", "poiid", p("poiid"))) == null) return none("poi");
			String rid = next(), rank = p("reviewrank");
			arr(o, "reviews").add(obj("reviewid", rid, "userid", uid, "rank", rank, "content", p("reviewcontent"), "timelong", now()));
			if (rank.equals("0") || rank.equals("1")) {
				String k = rank.equals("0") ? "likenum" : "unlikenum";
				o.addProperty(k, "" + ((int) num(s(o, k)) + 1));
			}
			// friends learn of it as 6/1 (LinfoFriMsgActivity opens the place from originfo's poiid)
			send("6", "1", "msgcontent", s(o, "poiname") + " " + p("reviewcontent"),
					"originfo", uid + "#" + s(me, "nickname") + "#" + s(o, "poiid"), "extra", s(o, "catid") + "," + s(o, "poiid"));
			return ok("id", rid);
		}
		case "watchPoi":
			if ((o = item(p("catid"), p("poiid"))) == null) return none("item");
			add(o, "watch", uid);
			return ok();
		case "goPoi":
			arr(me, "goes").add(obj("usergoid", next(), "catid", p("catid"), "poiid", p("poiid"), "poiname", p("poiname"),
					"lng", p("poilng"), "lat", p("poilat"), "timelong", now()));
			// the text POISearchDetail shows
			return ok("response", "签到成功：" + p("poiname"));
		case "getUserGoList":
			u = blank(p("frdid")) ? me : user(p("frdid"));
			if (u == null) return none("user");
			return page(newest(all(u, "goes")), x -> obj("usergoid", s(x, "usergoid"), "catid", s(x, "catid"),
					"poiid", s(x, "poiid"), "poiname", s(x, "poiname"), "time", fmt(tl(x))));
		case "editUgcPoi":
			o = obj("poiid", next(), "avgscore", "0", "price", "", "likenum", "0", "unlikenum", "0", "userid", uid,
					"defaultpic", blank(p("picbase64")) ? "poi.png" : save(p("picbase64"), p("picname")));
			set(o, "catid,poiname,tel,addr,lng=poilng,lat=poilat");
			o.addProperty("city", s(city(new double[] { num(s(o, "lng")), num(s(o, "lat")) }), "cityname"));
			arr(db, "pois").add(o);
			return ok();
		case "getCouponList": {
			l = new ArrayList<JsonObject>();
			for (JsonObject c : all("coupons")) {
				JsonObject poi = find("pois", "poiid", s(c, "poiid")), x = c.deepCopy();
				for (String k : "poiname,lng,lat,likenum".split(",")) x.addProperty(k, s(poi, k));
				l.add(x);
			}
			// type 0 nearby, 1 new, 2 hot (bean/LinfoConstants.java)
			if (p("type").equals("0")) l = near(l, centre() != null ? centre() : here());
			else if (p("type").equals("1")) l.sort(Comparator.comparingDouble(x -> -num(s(x, "couponid"))));
			else if (p("type").equals("2")) l.sort(Comparator.comparingDouble(x -> -num(s(x, "likenum"))));
			return page(l, "couponid,coupontime,coupontitle,couponcontent,poiid,poiname,ishassms");
		}
		case "getShowList": {
			// time: 0 any, 1 three days, 2 seven days, 3 one month, 4 three months (ShowSearchActivity)
			int[] days = { 36500, 3, 7, 30, 90 };
			long t = now() + days[Math.min(4, Math.max(0, (int) num(p("time"))))] * 86400000L;
			double[] c = centre() != null ? centre() : here();
			l = filter(all("shows"), x -> cityOk(p("city"), s(x, "city")) && (eq(p("subcate"), s(x, "cateid")) || p("subcate").equals("0"))
					&& kw(p("keyword"), x, "showname,showplace") && tl(x) <= t);
			l.sort(Comparator.comparingLong(Api::tl));
			l = near(l, centre());
			if (l.isEmpty()) return st("2002", "total", "0", "items", obj("item", new JsonArray()));
			return page(l, x -> {
				JsonObject r = pick(x, "defaultpic,lng,lat,showid,showname,showplace,time,showstatus");
				r.addProperty("distance", "" + Math.round(dist(x, c)));
				r.addProperty("gonum", "" + arr(x, "watch").size());
				return r;
			});
		}
		case "getShowCategorys": {
			JsonArray a = new JsonArray();
			for (JsonObject c : all("showcats")) {
				int n = filter(all("shows"), x -> cityOk(p("city"), s(x, "city")) && s(x, "cateid").equals(s(c, "cateid"))).size();
				if (n > 0) a.add(obj("count", n, "cateid", s(c, "cateid"), "catename", s(c, "catename")));
			}
			return a.size() == 0 ? st("2002", "total", "0") : ok("total", a.size(), "items", obj("item", a));
		}
		case "getShow": {
			if ((o = find("shows", "showid", p("showid"))) == null) return none("show");
			JsonObject r = pick(o, "showid,addr,defaultpic,desc,lat,lng,price,showname,showplace,tel,time,showstatus");
			if (blank(s(o, "tel"))) r.add("tel", JsonNull.INSTANCE); // as getPoi's (ShowDetail)
			JsonArray a = new JsonArray();
			List<String> fr = new ArrayList<String>();
			for (JsonObject w : users(strs(o, "watch"))) {
				a.add(obj("userid", id(w), "username", name(id(w))));
				if (isFrd(me, id(w))) fr.add(name(id(w)));
			}
			r.addProperty("gofriends", String.join(",", fr));
			r.addProperty("gonum", "" + a.size());
			r.addProperty("gostatus", in(o, "watch", uid) ? "1" : "0");
			r.add("watchlist", obj("watch", a));
			return ok("items", r);
		}
		// ---- bookmarks
		case "editBm":
			o = find("bookmarks", "bmid", p("bmid"));
			if (o == null || !s(o, "userid").equals(uid)) arr(db, "bookmarks").add(o = obj("bmid", next(), "userid", uid));
			set(o, "bmname,bmnote,lng=poilng,lat=poilat,desc,tel,poiid,catid,defaultpic,addr,time");
			return ok("id", s(o, "bmid"));
		case "getBmList":
			return page(filter(all("bookmarks"), x -> s(x, "userid").equals(uid) && eq(p("catid"), s(x, "catid"))),
					"bmid,bmname,lng,lat,addr,defaultpic,catid,time,poiid");
		case "getBm":
			if ((o = find("bookmarks", "bmid", p("bmid"))) == null) return none("bookmark");
			return ok("items", pick(o, "bmid,bmname,bmnote,lng,lat,addr,defaultpic,desc,tel,catid,poiid"));
		case "editShowBm":
			o = find("showbookmarks", "showbmid", p("showbmid"));
			if (o == null || !s(o, "userid").equals(uid)) arr(db, "showbookmarks").add(o = obj("showbmid", next(), "userid", uid));
			set(o, "showname,showplace,note,lng=showlng,lat=showlat,addr,desc,tel,showid=fid,price,time,defaultpic");
			o.addProperty("showstatus", s(find("shows", "showid", s(o, "showid")), "showstatus"));
			return ok("id", s(o, "showbmid"));
		case "getShowBmList":
			return page(filter(all("showbookmarks"), x -> s(x, "userid").equals(uid)), "showbmid,showname,showplace,time,defaultpic,lng,lat,addr,showstatus");
		case "getShowBm":
			if ((o = find("showbookmarks", "showbmid", p("showbmid"))) == null) return none("bookmark");
			return ok("items", pick(o, "showbmid,showname,showplace,note,time,defaultpic,lng,lat,tel,addr,price,desc,showstatus,showid"));
		case "deleteBmList":
		case "deleteShowBmList": {
			String list = m.equals("deleteBmList") ? "bookmarks" : "showbookmarks", key = list.equals("bookmarks") ? "bmid" : "showbmid";
			for (String i : ids(key + "list")) if ((o = find(list, key, i)) != null && s(o, "userid").equals(uid)) arr(db, list).remove(o);
			return ok();
		}
		// ---- friends
		case "getFrdList": {
			// type (FriendParamter): 2 people around, 3 my friends, 4 may know (friends' friends), else everybody (search)
			String t = p("type");
			List<String> pool = new ArrayList<String>();
			if (t.equals("3")) pool = strs(me, "friends");
			else if (t.equals("4")) {
				for (JsonObject f : users(strs(me, "friends"))) for (String i : strs(f, "friends")) if (!isFrd(me, i) && !i.equals(uid) && !pool.contains(i)) pool.add(i);
			} else for (JsonObject x : all("users")) if (!id(x).equals(uid)) pool.add(id(x));
			l = filter(users(pool), x -> kw(p("keyword"), x, "nickname,sign,linfoid") && eq(p("linfoid"), s(x, "linfoid"))
					&& eq(p("sex"), s(x, "sex")) && eq(p("marry"), s(x, "marry")) && eq(p("constellation"), s(x, "constellation"))
					&& kw(p("area"), x, "livecity") && (!t.equals("1") || kw(p("city"), x, "livecity")) && (blank(p("age")) || range("age", num(s(x, "age")))));
			if (t.equals("2")) l = near(filter(l, x -> !blank(s(x, "lng"))), centre() != null ? centre() : here());
			return page(l, this::frdRow);
		}
		case "getFrdFrdList":
			if ((u = user(p("frdid"))) == null) return none("user");
			return page(users(strs(u, "friends")), this::frdRow);
		case "getFrd": {
			if ((u = user(p("frdid"))) == null) return none("user");
			String fid = id(u);
			JsonObject r = frdRow(u), post = lastPost(fid);
			for (String k : "linfoid,age,marry,constellation".split(",")) r.addProperty(k, s(u, k));
			r.addProperty("desc", s(u, "description"));
			r.addProperty("addr", blank(s(u, "lng")) ? "" : s(nearAddr(new double[] { num(s(u, "lng")), num(s(u, "lat")) }), "addr"));
			boolean asked = !filter(all("messages"), x -> s(x, "from").equals(uid) && s(x, "to").equals(fid) && "02".equals(s(x, "msgtype") + s(x, "msgsubtype"))).isEmpty();
			r.addProperty("frdapplystatus", asked && !isFrd(me, fid) ? "1" : "0");
			r.addProperty("aroundmsgtype", s(post, "msgsubtype"));
			r.addProperty("aroundmsg", s(post, "msgcontent"));
			r.addProperty("aroundmsgtime", post == null ? "" : fmt(tl(post)));
			r.addProperty("aroundmsgpic", url(s(post, "pic")));
			r.addProperty("issubs", in(me, "subs", fid) ? "1" : "0");
			List<String> gifts = new ArrayList<String>();
			if (u.has("gifts")) for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("gifts").entrySet()) gifts.add(e.getKey() + "#" + e.getValue().getAsJsonArray().size());
			r.addProperty("giftinfo", String.join(",", gifts));
			int subs = filter(all("users"), x -> in(x, "subs", fid)).size();
			r.addProperty("subscount", "" + subs);
			r.addProperty("subsrank", subs >= 10 ? "3" : subs >= 3 ? "2" : "1");
			r.addProperty("ranking", s(u, "ranking"));
			r.addProperty("frdcount", "" + arr(u, "friends").size());
			r.addProperty("usergocount", "" + arr(u, "goes").size());
			l = new ArrayList<JsonObject>();
			for (JsonObject poi : all("pois"))
				for (JsonObject x : all(poi, "reviews"))
					if (s(x, "userid").equals(fid))
						l.add(obj("reviewtime", fmt(tl(x)), "reviewpoiname", s(poi, "poiname"), "reviewpoiid", s(poi, "poiid"),
								"reviewrank", s(x, "rank"), "reviewcontent", s(x, "content"), "reviewcateid", s(poi, "catid"), "timelong", tl(x)));
			newest(l);
			JsonArray a = new JsonArray(), gs = new JsonArray();
			l.forEach(a::add);
			r.addProperty("reviewcount", "" + l.size());
			r.add("reviewlist", obj("review", a));
			r.add("lastreview", l.isEmpty() ? JsonNull.INSTANCE : l.get(0));
			for (JsonObject x : all("groups"))
				if (in(x, "members", fid) || s(x, "ownerid").equals(fid))
					gs.add(obj("groupid", s(x, "groupid"), "groupname", s(x, "groupname"), "membertype", role(x, fid), "membercount", arr(x, "members").size()));
			r.addProperty("ishavegroup", filter(all("groups"), x -> s(x, "ownerid").equals(fid)).isEmpty() ? "0" : "1");
			r.add("grouplist", gs.size() == 0 ? new JsonPrimitive("") : obj("group", gs));
			return ok("items", r);
		}
		case "deleteFrdList":
			for (String i : ids("frdidlist")) {
				del(me, "friends", i);
				if ((u = user(i)) != null) del(u, "friends", uid);
			}
			return ok();
		case "editFrdRelation":
			// relationtype: 0 ask (MsgSendActivity "add"), 2 agree, 1 refuse (MsgDetailActivity)
			if ((u = user(p("frdid"))) == null) return none("user");
			if (p("relationtype").equals("0") && !isFrd(me, id(u)))
				send("0", "2", "to", id(u), "msgtitle", "好友申请", "msgcontent", p("msgcontent"));
			if (p("relationtype").equals("2")) {
				add(me, "friends", id(u));
				add(u, "friends", uid);
				send("0", "1", "to", id(u), "msgtitle", "好友申请", "msgcontent", s(me, "nickname") + "同意了你的好友申请");
			}
			return ok();
		case "editFrdNote":
			if (!me.has("notes")) me.add("notes", new JsonObject());
			me.getAsJsonObject("notes").addProperty(p("frdid"), p("nickname"));
			return ok();
		case "sendGift": {
			if ((u = user(p("frdid"))) == null) return none("user");
			if (!u.has("gifts")) u.add("gifts", new JsonObject());
			JsonObject gifts = u.getAsJsonObject("gifts");
			if (in(gifts, p("type"), uid)) return st("2001", "response", "already sent");
			add(gifts, p("type"), uid);
			return ok();
		}
		case "subsUser":
			if (user(p("frdid")) == null) return none("user");
			if (in(me, "subs", p("frdid"))) return st("2001");
			add(me, "subs", p("frdid"));
			return ok();
		case "unsubsUser":
			del(me, "subs", p("frdid"));
			return ok();
		case "syncContacts": {
			// the numbers of users only, relation 1 a user, 2 a friend; the app takes the rest as not users (util/ParseContactUtil.java)
			l = new ArrayList<JsonObject>();
			for (String tel : ids("mobiles")) {
				String d = tel.replaceAll("\\D", "");
				if (d.isEmpty()) continue;
				u = null;
				for (JsonObject x : all("users")) if (!blank(s(x, "tel")) && d.endsWith(s(x, "tel").replaceAll("\\D", ""))) u = x;
				if (u != null) l.add(obj("tel", tel, "relation", isFrd(me, id(u)) ? "2" : "1", "linfoid", s(u, "userid"), "frdname", s(u, "nickname")));
			}
			return page(l, x -> x);
		}
		case "syncSnsContacts":
		case "inviteSnsContacts": {
			// type: 0 MSN, 2 Sina (NotLinfoUserActivity)
			JsonObject a = account(p("type").equals("2") ? "sina" : "msn");
			if (a == null) return refused();
			if (m.equals("inviteSnsContacts")) {
				arr(a, "invited").add(obj("friends", p("friends"), "text", p("text"), "timelong", now()));
				return ok();
			}
			return page(all(a, "contacts"), c -> {
				JsonObject x = filter(all("users"), y -> !blank(s(y, "email")) && s(y, "email").equals(s(c, "email"))).stream().findFirst().orElse(null);
				return obj("snsid", s(c, "snsid"), "email", s(c, "email"), "snsname", s(c, "snsname"), "group", s(c, "group"),
						"relation", x == null ? "0" : isFrd(me, id(x)) ? "2" : "1", "linfoid", s(x, "userid"), "frdname", s(x, "nickname"));
			});
		}
		case "shareMsn":
		case "shareSinawb": {
			JsonObject a = account(m.equals("shareMsn") ? "msn" : "sina");
			if (a == null) return refused();
			// Sina: type 1 a review's id (ShareToSNSActivity), else a message's
			String text = m.equals("shareMsn") ? p("sharecontent") : p("type").equals("1") ? s(review(p("contentid")), "content")
					: s(msg(p("contentid")), "msgcontent");
			arr(a, "shared").add(obj("content", text, "contentid", p("contentid"), "type", p("type"), "timelong", now()));
			return ok("response", "分享成功");
		}
		case "getAccounts":
			o = filter(all("sns"), x -> s(x, "type").equals("msn") && s(x, "owner").equals(uid)).stream().findFirst().orElse(null);
			return ok("msnemail", s(o, "email"), "msnpass", s(o, "password"));
		case "getLinfoDownloadUrl":
			return ok("response", url(s(app, "downloadurl")));
		// ---- messages
		case "getMsgList":
			l = filter(inbox(), x -> blank(p("msgtype")) || p("msgtype").equals("-1") || p("msgtype").equals(s(x, "msgtype")));
			o = page(l, this::boxRow);
			o.addProperty("unreadtotal", "" + filter(l, x -> !in(x, "read", uid)).size());
			return o;
		case "getMsg": {
			if ((o = msg(p("msgid"))) == null || !reaches(o, me) && !s(o, "from").equals(uid)) return none("message");
			add(o, "read", uid);
			JsonObject r = boxRow(o);
			u = user(s(o, "from"));
			r.addProperty("fromfrdisonline", s(u, "isonline"));
			r.addProperty("detailtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(tl(o))));
			return ok("items", r);
		}
		case "deleteMsgList":
			for (String i : ids("msgidlist")) if ((o = msg(i)) != null) add(o, "del", uid);
			return ok();
		case "deleteAllMsg":
			for (JsonObject x : inbox()) add(x, "del", uid);
			return ok();
		case "editMsg":
			if (user(p("tofrdid")) == null) return none("user");
			send("0", "0", "to", p("tofrdid"), "msgtitle", p("msgtitle"), "msgcontent", p("msgcontent"));
			return ok();
		case "replyMsg":
			if ((o = msg(p("msgid"))) == null) return none("message");
			send("0", "0", "to", s(o, "from"), "msgtitle", p("replytitle"), "msgcontent", p("replycontent"), "ref", s(o, "msgid"));
			return ok();
		case "sendAroundMsg": {
			// a post: msgtype 2, subtype its kind 0-4 (LookHistoryActivity); tofrdtype: whom it reaches (see reaches)
			if (blank(p("msgcontent")) && blank(p("picbase64"))) return st("3001", "response", "内容不能为空");
			double[] c = here();
			o = send("2", p("msgtype"), "msgtitle", p("msgtitle"), "msgcontent", p("msgcontent"), "tofrdtype", p("tofrdtype"),
					"locinfo", fix(c[0]) + "#" + fix(c[1]) + "#" + s(nearAddr(c), "addr"));
			return ok("msgid", s(o, "msgid"));
		}
		case "fwdMsg": {
			JsonObject src = post(p("msgid"));
			if (src == null) return none("message");
			String[] orig = (s(src, "originfo") + "##").split("#", -1);
			String oid = blank(orig[0]) ? s(src, "from") : orig[0];
			o = send("6", "0", "msgtitle", s(src, "msgtitle"), "msgcontent", s(src, "msgcontent"), "pic", s(src, "pic"),
					"locinfo", s(src, "locinfo"), "tofrdtype", p("tofrdtype"), "ref", s(src, "msgid"),
					"originfo", oid + "#" + s(user(oid), "nickname") + "#" + (blank(orig[2]) ? "0" : orig[2]));
			return ok("msgid", s(o, "msgid"));
		}
		case "syncMsg": {
			long since = (long) num(p("latesttimelong"));
			double[] c = here();
			o = page(filter(inbox(), x -> tl(x) > since), this::syncRow);
			o.addProperty("lng", fix(c[0]));
			o.addProperty("lat", fix(c[1]));
			o.addProperty("city", s(city(c), "cityname"));
			return o;
		}
		case "getLaunchList": {
			// the user's posts (2/x) and forwards (6/0)
			String fid = blank(p("frdid")) ? uid : p("frdid");
			l = newest(filter(all("messages"), x -> s(x, "from").equals(fid) && isPost(x)
					&& ("2".equals(s(x, "msgtype")) || "60".equals(s(x, "msgtype") + s(x, "msgsubtype")))));
			return page(l, x -> {
				JsonObject r = pick(x, "msgid,msgtype,msgsubtype,msgcontent,msgtitle,timelong,pic");
				r.addProperty("cmtcount", "" + arr(x, "cmts").size());
				r.add("locinfo", blank(s(x, "locinfo")) ? JsonNull.INSTANCE : new JsonPrimitive(s(x, "locinfo")));
				return r;
			});
		}
		case "getLaunchCmtList": {
			JsonObject pm = post(p("msgid"));
			if (pm == null) return none("message");
			// cmttime as epoch milliseconds: PublishDetailActivity shows new Date(Long.valueOf(cmttime))
			o = page(newest(all(pm, "cmts")), x -> obj("cmtcontent", s(x, "cmtcontent"), "cmttime", tl(x), "frdname", name(s(x, "frdid")), "frdid", s(x, "frdid")));
			// the header as getLaunchCmtList reads it, "msgtitle " with its trailing space (AppJsonParse.java:597)
			JsonObject r = syncRow(pm);
			o.addProperty("msgtitle ", s(pm, "msgtitle"));
			for (String k : "msgid,timelong,msgsubtype,msgtype,msgcontent,pic,locinfo,fromfrdname,fromfrdid".split(",")) o.add(k, r.get(k));
			o.addProperty("cmtcount", "" + arr(pm, "cmts").size());
			return o;
		}
		case "editLaunchCmt": {
			JsonObject pm = post(p("msgid"));
			if (pm == null) return none("message");
			arr(pm, "cmts").add(obj("frdid", uid, "cmtcontent", p("content"), "timelong", now()));
			// the poster hears of it as 0/7, which opens the post (MyMsgActivity)
			if (!s(pm, "from").equals(uid)) send("0", "7", "to", s(pm, "from"), "msgcontent", p("content"), "ref", s(pm, "msgid"));
			return ok();
		}
		// ---- groups
		case "getGroupList":
			// type 2: hot groups (most members); frdid: the groups of that user
			l = filter(all("groups"), x -> kw(p("keyword"), x, "groupname,groupsign") && (blank(p("frdid")) || in(x, "members", p("frdid"))));
			if (p("type").equals("2")) l.sort(Comparator.comparingInt(x -> -arr(x, "members").size()));
			return page(l, this::groupRow);
		case "getGroup":
			if ((g = group(p("groupid"))) == null) return none("group");
			return ok("total", "1", "items", groupRow(g));
		case "editGroup":
			if ((g = group(p("groupid"))) == null) {
				g = obj("groupid", next(), "ownerid", uid, "createtime", fmt(now()));
				add(g, "members", uid);
				arr(db, "groups").add(g);
			} else if (!role(g, uid).equals("2")) return st("3001", "response", "只有群主可以修改");
			set(g, "groupname,groupsign");
			return ok("id", s(g, "groupid"), "response", "");
		case "getGroupMemberList": {
			if ((g = group(p("groupid"))) == null) return none("group");
			// the owner first: GroupMemberListDelete takes the first row for the owner's
			String owner = s(g, "ownerid");
			l = users(strs(g, "members"));
			l.sort(Comparator.comparing(x -> !id(x).equals(owner)));
			return page(l, this::frdRow);
		}
		case "editGroupRelation":
			// type: 0 join, 1 quit, 2 become owner of a group without one (GroupMsgListActivity)
			if ((g = group(p("groupid"))) == null) return none("group");
			if (p("type").equals("0")) add(g, "members", uid);
			if (p("type").equals("1")) {
				del(g, "members", uid);
				if (s(g, "ownerid").equals(uid)) g.addProperty("ownerid", "");
			}
			if (p("type").equals("2")) {
				if (!blank(s(g, "ownerid")) || !in(g, "members", uid)) return st("3001", "response", "不能成为群主");
				g.addProperty("ownerid", uid);
			}
			return ok();
		case "manageGroupMember": {
			// type: 1 remove members, else invite them (0 from FriendDetail: into the caller's own group;
			// 2 from the group's board names nobody: the caller's friends)
			g = blank(p("groupid")) ? filter(all("groups"), x -> s(x, "ownerid").equals(uid)).stream().findFirst().orElse(null) : group(p("groupid"));
			if (g == null) return none("group");
			for (String i : blank(p("frdidlist")) ? strs(me, "friends").toArray(new String[0]) : ids("frdidlist")) {
				if (user(i) == null) continue;
				if (p("type").equals("1") && role(g, uid).equals("2")) del(g, "members", i);
				else if (!p("type").equals("1") && !in(g, "members", i))
					send("0", "5", "to", i, "extra", s(g, "groupid"), "msgtitle", "群邀请", "msgcontent", s(me, "nickname") + "邀请你加入" + s(g, "groupname"));
			}
			return ok();
		}
		case "editGroupMsg":
			if ((g = group(p("groupid"))) == null) return none("group");
			// to the members as a group message (5 with a subtype other than 0, HeartBeatUtilNew); 5/0 is a reminder
			send("5", "1", "group", s(g, "groupid"), "msgcontent", p("content"));
			return ok();
		case "getGroupMsgList": {
			if ((g = group(p("groupid"))) == null) return none("group");
			String gid = s(g, "groupid");
			o = page(newest(filter(all("messages"), x -> s(x, "group").equals(gid))), x -> obj("msgid", s(x, "msgid"),
					"msgcontent", s(x, "msgcontent"), "fromfrdid", s(x, "from"), "fromfrdname", name(s(x, "from")), "time", fmt(tl(x))));
			for (Map.Entry<String, JsonElement> e : groupRow(g).entrySet()) o.add(e.getKey(), e.getValue());
			return o;
		}
		// ---- districts and houses
		case "getDistrictList": {
			double[] c = centre() != null ? centre() : here();
			l = filter(all("districts"), x -> cityOk(p("cityname"), s(x, "city")) && eq(p("region"), s(x, "region"))
					&& kw(p("keyword"), x, "districtname,addr") && range("avgprice", num(s(x, "avgprice"))));
			return page(near(l, centre()), x -> {
				JsonObject r = pick(x, "districtid,districtname,addr,avgprice,tel,lng,lat");
				long d = Math.round(dist(x, c));
				r.addProperty("housecount", "" + houses(s(x, "districtid"), "0"));
				r.addProperty("renthousecount", "" + houses(s(x, "districtid"), "1"));
				r.addProperty("distance", d < 1000 ? d + "米" : String.format("%.1f公里", d / 1000.0));
				r.addProperty("distancenum", "" + d);
				return r;
			});
		}
		case "getDistrict":
			if ((o = district(p("districtid"))) == null) return none("district");
			o = pick(o, "districtid,districtname,addr,tel,fluctuation,avgprice,desc,region,trendpic,lng,lat");
			o.addProperty("housecount", "" + houses(p("districtid"), "0"));
			o.addProperty("renthousecount", "" + houses(p("districtid"), "1"));
			return ok("items", o);
		case "getDistrictPicUrls":
		case "getHousePicList":
			o = m.equals("getHousePicList") ? find("houses", "houseid", p("houseid")) : district(p("districtid"));
			if (o == null) return none("item");
			l = new ArrayList<JsonObject>();
			for (String n : strs(o, "pics")) l.add(obj("pic", url(n)));
			return page(l, x -> x);
		case "getHouseList": {
			// housetype 0 second-hand, 1 rent (HouseSearchActivity); price ranges by type
			l = new ArrayList<JsonObject>();
			for (JsonObject x : all("houses")) l.add(house(x));
			l = filter(l, x -> eq(p("districtid"), s(x, "districtid")) && eq(p("housetype"), s(x, "housetype"))
					&& cityOk(p("cityname"), s(x, "city")) && eq(p("region"), s(x, "region")) && kw(p("keyword"), x, "housename,addr,districtname")
					&& range("room", num(s(x, "layout").replaceAll("\\D.*", ""))) && range("area", num(s(x, "area")))
					&& range("avgprice", num(s(x, "avgprice"))) && range(s(x, "housetype").equals("1") ? "rentprice" : "totalprice", num(s(x, "price"))));
			return page(near(l, centre()), "houseid,housename,fitment,area,price,floor,layout,districtid,districtname,addr,tel,lng,lat");
		}
		case "getHouse":
			if ((o = find("houses", "houseid", p("houseid"))) == null) return none("house");
			return ok("items", pick(house(o), "houseid,housename,fitment,area,desc,price,floor,layout,agentname,estatetype,districtid,"
					+ "districtname,addr,tel,fluctuation,lng,lat,trendpic,avgprice,evalprice,houseage,direction"));
		default:
			return none("method " + m);
		}
	}

	// ---------------------------------------------------------------- the news page (MainActivityNew.startNewsActivity)

	/** Posts around the city, each with a link that opens its author (##u=) and one that forwards it (##f=), as BrowserActivity reads them. */
	String news(Map<String, String> params) {
		q = params;
		String city = p("city");
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>身边新闻 " + esc(city) + "</title></head><body><h3>身边新闻</h3><ul>");
		for (JsonObject m : newest(filter(all("messages"), x -> "2".equals(s(x, "msgtype")) && isPost(x)))) {
			JsonObject u = user(s(m, "from"));
			double[] c = place(m);
			if (!blank(city) && (c == null || !cityOk(city, s(city(c), "cityname")))) continue;
			sb.append("<li><a href=\"index.jsp##u=").append(s(u, "userid")).append("\">").append(esc(s(u, "nickname"))).append("</a>：")
					.append(esc(s(m, "msgcontent"))).append(" <a href=\"index.jsp##f=").append(s(m, "msgid")).append("\">转发</a></li>");
		}
		return sb.append("</ul></body></html>").toString();
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
