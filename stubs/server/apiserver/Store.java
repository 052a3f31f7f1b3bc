// Stand-in for the API servers' content store (loaded from apiserver/data.json) and user store (in memory).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Builds every article, page, issue, album and user from the bundled data.json once in the
 * constructor, keeping them only in in-memory maps keyed by string ids. It then answers client
 * calls through answer(), which parses the JSON parameter, picks a handler in reply() by the act
 * name, and serializes the result under a result key with a status_info code that is 100 on
 * success. Likes, comments, favourites, subscriptions, SMS codes and new accounts change only
 * these maps. answer() is synchronized, while the package-visible readers such as find, likes and
 * comments are not.
 */
final class Store {

	static final class M extends LinkedHashMap<String, Object> {
		M with(String key, Object value) {
			put(key, value);
			return this;
		}
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final JsonObject data;
	final String files, audioFiles;
	final int audioBytes;
	private final List<M> issues = new ArrayList<M>(), mags = new ArrayList<M>(), albums = new ArrayList<M>(), users = new ArrayList<M>();
	private final List<M> feedback = new ArrayList<M>();
	private final Map<String, M> art = new HashMap<String, M>(), pages = new HashMap<String, M>(), magIssues = new HashMap<String, M>();
	private final Map<String, String> kind = new HashMap<String, String>(), content = new HashMap<String, String>(), years = new HashMap<String, String>();
	private final Map<String, List<M>> lists = new HashMap<String, List<M>>(), comments = new HashMap<String, List<M>>();
	private final Map<String, List<String>> likes = new HashMap<String, List<String>>();
	final Map<String, String> sms = new HashMap<String, String>();
	private final Random random = new Random();
	private int nextUser = 20001;

	Store() {
		data = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("/apiserver/data.json"), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
		files = data.get("files").getAsString();
		audioFiles = data.get("audio_files").getAsString();
		audioBytes = data.get("audio_bytes").getAsInt();
		loadNewspaper(data.getAsJsonObject("newspaper"));
		loadNews(data.getAsJsonObject("news"));
		loadMagazines(data.getAsJsonObject("magazine"));
		loadAudio(data.getAsJsonObject("audio"));
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			M user = user(s(u, "user_id"), s(u, "user_name"), s(u, "mobile"), s(u, "password"), s(u, "nick_name"), "");
			for (JsonElement id : u.getAsJsonArray("subscriptions")) set(user, "subs").add(id.getAsString());
			for (JsonElement id : u.getAsJsonArray("favorites")) set(user, "favs").add(id.getAsString());
		}
		for (JsonElement e : data.getAsJsonArray("comments")) {
			JsonObject c = e.getAsJsonObject();
			for (int n = c.get("count").getAsInt(); n > 0; n--)
				list(comments, s(c, "article_id")).add(m("headpic", files + "avatar-guest.png", "nick_name", s(c, "nick_name"),
						"create_time", String.format("2024-06-20 08:%02d", n), "content", "#" + n + " " + s(c, "content")));
		}
	}

	// ---------- loading ----------

	private void loadNewspaper(JsonObject np) {
		JsonArray pageNames = np.getAsJsonArray("pages"), tpl = np.getAsJsonArray("articles");
		for (JsonElement e : np.getAsJsonArray("issues")) {
			JsonObject is = e.getAsJsonObject();
			String item = s(is, "item_id"), vol = s(is, "volume"), date = s(is, "pub_date");
			String name = s(np, "name") + vol.substring(vol.indexOf("第"));
			issues.add(m("item_id", item, "volume", vol, "pub_date", date));
			for (int p = 1; p <= pageNames.size(); p++)
				list(lists, "pages" + item).add(put(pages, item + p, m("page_id", item + p, "page_name", pageNames.get(p - 1).getAsString(),
						"page_number", p + "", "cover_img", files + "page-" + item + p + ".png", "item_id", item, "item_name", name,
						"volume", vol, "pub_date", date, "resource_id", item)));
			for (int k = 0; k < tpl.size(); k++) {
				JsonObject t = tpl.get(k).getAsJsonObject();
				int id = Integer.parseInt(item) * 100 + k + 1, page = t.get("page").getAsInt(), style = t.get("style").getAsInt();
				boolean audio = t.has("audio");
				M a = m("magazine_article_id", id, "title", s(t, "title"), "vicetitle", "", "author", s(t, "author"),
						"pdf_page_num", page + "", "pdf_page_id", Integer.parseInt(item + page), "pub_date", date,
						"has_audio", audio ? 1 : 0, "mp3_http_file", audio ? audioFiles + "paper-" + id + ".mp3" : "", "subitem_id", 0,
						"view_count", 0, "introduction", s(t, "introduction"), "resource_id", Integer.parseInt(item),
						"item_id", Integer.parseInt(item), "item_name", name, "item_volume", vol, "style_type_id", style,
						"page_name", pageNames.get(page - 1).getAsString(), "article_image_list", images(id, style));
				add("paper", id + "", a, s(t, "content"), "paper" + item, "page" + item + page);
			}
		}
	}

	private void loadNews(JsonObject news) {
		JsonArray tpl = news.getAsJsonArray("articles");
		JsonObject survey = news.getAsJsonObject("survey");
		for (JsonElement e : news.getAsJsonArray("categories")) {
			JsonObject c = e.getAsJsonObject();
			String cid = s(c, "category_id"), cname = s(c, "category_name");
			lists.put("class" + cid, new ArrayList<M>());
			if (cid.equals(s(survey, "category_id"))) {
				M a = newsItem(cid + "000", s(survey, "title"), cname, s(survey, "introduction"), "编辑部", cid, 1, "2");
				add("news", cid + "000", a.with("survey_url", s(survey, "survey_url")), "<p>" + s(survey, "introduction") + "</p>", "class" + cid);
			}
			for (int n = 1; n <= c.get("count").getAsInt(); n++) {
				JsonObject t = tpl.get((n - 1) % tpl.size()).getAsJsonObject();
				String id = (Integer.parseInt(cid) * 1000 + n) + "";
				add("news", id, newsItem(id, s(t, "title") + "（" + n + "）", cname, s(t, "introduction"), s(t, "author"), cid,
						t.get("style").getAsInt(), "1"), s(t, "content"), "class" + cid);
			}
		}
	}

	private M newsItem(String id, String title, String cname, String intro, String author, String cid, int style, String type) {
		return m("article_id", id, "title", title, "vice_title", cname, "introduction", intro, "add_time", "2024-06-20",
				"article_type", type, "category_id", cid, "author", author, "style_type_id", style, "comment_status", "1",
				"item_name", cname, "article_image_list", images(Integer.parseInt(id), style));
	}

	private void loadMagazines(JsonObject mg) {
		JsonArray is = mg.getAsJsonArray("issues"), tpl = mg.getAsJsonArray("articles");
		for (JsonElement e : mg.getAsJsonArray("magazines")) {
			JsonObject g = e.getAsJsonObject();
			int mid = g.get("magazine_id").getAsInt();
			String name = s(g, "magazine_name"), cls = s(g, "class_id");
			for (int i = 0; i < is.size(); i++) {
				JsonObject y = is.get(i).getAsJsonObject();
				int iid = mid * 100 + i + 1;
				String vol = s(y, "year") + "年第" + s(y, "no") + "期", image = files + "mag-" + iid + ".png";
				years.put(iid + "", s(y, "year"));
				list(lists, "mag" + mid).add(put(magIssues, iid + "", m("item_id", iid, "magazine_id", mid,
						"class_id", Integer.parseInt(cls), "volume", vol, "item_name", name, "image", image)));
				if (i == 0)
					mags.add(m("magazine_id", mid + "", "magazine_name", name, "class_id", cls, "lastest_id", iid + "",
							"lastest_volume", vol, "lastest_image", image, "lastest_update_time", s(y, "year"), "description", "最新一期：" + vol));
				for (int k = 0; k < tpl.size(); k++) {
					JsonObject t = tpl.get(k).getAsJsonObject();
					int id = iid * 10 + k + 1, style = t.get("style").getAsInt();
					add("mag", id + "", m("magazine_article_id", id, "item_id", iid, "magazne_id", mid, "total_num", is.size(),
							"style_type_id", style, "app_display_image", style == 0 ? 1 : 0,
							"app_display_image_path", style == 0 ? files + "art-" + id + "-1.png" : "", "title", s(t, "title"),
							"author", s(t, "author"), "introduction", s(t, "introduction"), "item_name", name, "item_volume", vol,
							"category_id", Integer.parseInt(cls), "view_count", 0, "article_image_list", images(id, style)),
							s(t, "content"), "magissue" + iid, "all_mag");
				}
			}
		}
	}

	private void loadAudio(JsonObject au) {
		int chapters = au.get("chapters").getAsInt(), minutes = au.get("chapter_minutes").getAsInt();
		for (JsonElement e : au.getAsJsonArray("albums")) {
			JsonObject a = e.getAsJsonObject();
			int id = a.get("item_id").getAsInt();
			String name = s(a, "item_name");
			albums.add(m("item_id", id, "item_name", name, "class_id", a.get("class_id").getAsInt(),
					"cover_image", files + "album-" + id + ".png", "broadcaster", s(a, "broadcaster"), "chapter_num", chapters + "",
					"click_count", a.get("click_count").getAsInt(), "share_count", 0, "downdload", 0, "subitem_num", chapters + "",
					"file_length", String.format("%d:%02d", chapters * minutes / 60, chapters * minutes % 60)));
			for (int c = 1; c <= chapters; c++)
				list(lists, "album" + id).add(m("chapter_id", id * 100 + c, "chapter_name", name + " 第" + c + "集",
						"http_file_name", audioFiles + "chapter-" + (id * 100 + c) + ".mp3", "file_size", audioBytes,
						"download_state", 2, "item_id", id, "item_name", name));
		}
	}

	private void add(String k, String id, M a, String html, String... in) {
		art.put(id, a);
		kind.put(id, k);
		content.put(id, html);
		for (String key : in) list(lists, key).add(a);
	}

	private List<M> images(int id, int style) {
		List<M> r = new ArrayList<M>();
		for (int i = 1; i <= (style == 3 ? 3 : style == 1 ? 0 : 1); i++)
			r.add(m("article_image_path", files + "art-" + id + "-" + i + ".png", "magazine_article_id", id));
		return r;
	}

	// ---------- acts ----------

	synchronized String answer(String act, String param) {
		JsonObject p = param == null || param.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(param).getAsJsonObject();
		M result = reply(act == null ? "" : act, p);
		if ("module.app.version.get".equals(act))
			return GSON.toJson(GSON.fromJson(data.get("version"), M.class).with("result", result));
		return GSON.toJson(m("result", result));
	}

	private M reply(String act, JsonObject p) {
		String uid = s(p, "user_id"), id = s(p, "article_id").isEmpty() ? s(p, "magazine_article_id") : s(p, "article_id");
		M u = find("user_id", uid), a = art.get(id);
		boolean news = "news".equals(kind.get(id));
		switch (act) {
		case "module.app.config.get":
			return ok("app_base_info", data.get("app_base_info"), "app_config_info", data.get("app_config_info"),
					"app_self_resource_config_info", data.get("app_self_resource_config_info"));
		case "module.app.version.get":
			return ok();
		case "module.app.centre.show":
			return ok("app_centre_info", data.get("app_centre_info"));
		case "module.app.ad.list2": {
			List<M> r = new ArrayList<M>();
			for (JsonElement e : data.getAsJsonArray("splash_ads")) {
				JsonObject ad = e.getAsJsonObject();
				r.add(m("ad_id", ad.get("ad_id").getAsInt(), "ad_url", files + s(ad, "image") + "-" + s(p, "display_standard") + ".png",
						"stay_time", ad.get("stay_time").getAsInt(), "ad_type", ad.get("ad_type").getAsInt(),
						"ad_category_type", ad.get("ad_category_type").getAsInt(), "ad_path", s(ad, "ad_path")));
			}
			return ok("ad_list", r);
		}
		case "module.app.index.position.ad.list":
		case "module.app.ad.position.ad.list": {
			String pos = s(p, "app_index_position_id").isEmpty() ? s(p, "ad_position_id") : s(p, "app_index_position_id");
			List<M> r = new ArrayList<M>();
			JsonArray ads = data.getAsJsonObject("banners").getAsJsonArray(pos);
			for (int i = 0; ads != null && i < ads.size(); i++) {
				M ad = GSON.fromJson(ads.get(i), M.class);
				String image = files + ad.remove("image") + ".png";
				r.add(ad.with("ad_image_path", image).with("ad_resource_path", image).with("ad_url", ad.get("ad_index_url")));
			}
			return ok("app_ad_list", r);
		}
		case "module.get.hot.keywords": {
			List<M> r = new ArrayList<M>();
			for (JsonElement e : data.getAsJsonArray("hot_keywords")) r.add(m("keyword_id", r.size() + 1 + "", "keywords", e.getAsString()));
			return ok("keywords", r);
		}
		// newspaper
		case "newspaper.all.page.img": {
			String item = s(p, "item_id").isEmpty() ? (String) issues.get(0).get("item_id") : s(p, "item_id");
			if (!lists.containsKey("pages" + item)) return fail(130, "没有这一期报纸");
			List<M> r = new ArrayList<M>();
			for (M page : lists.get("pages" + item)) r.add(copy(page).with("support_count", likes(page.get("page_id")) + ""));
			return ok("page_list_info", r);
		}
		case "newspaper.layout.article.list":
			return ok("newspaper_article_list", counted(lists.get("page" + s(p, "page_id")), uid));
		case "newspaper.latest.all.article": {
			String item = s(p, "item_id").isEmpty() ? (String) issues.get(0).get("item_id") : s(p, "item_id");
			return paged("magazine_article_list", counted(lists.get("paper" + item), uid), p, 10, 100);
		}
		case "newspaper.history.items.get":
			return paged("history_item_list", issues.subList(1, issues.size()), p, 10, 100);
		case "newspaper.news.class.list": {
			List<M> r = new ArrayList<M>();
			for (JsonElement e : data.getAsJsonObject("news").getAsJsonArray("categories"))
				r.add(m("category_id", s(e.getAsJsonObject(), "category_id"), "category_name", s(e.getAsJsonObject(), "category_name")));
			return ok("newspaper_news_class", r);
		}
		case "newspaper.news.article.list": {
			String cid = s(p, "category_id").isEmpty() ? s(p, "class_id") : s(p, "category_id");
			if (!lists.containsKey("class" + cid)) return fail(130, "没有这个分类");
			return paged("newspaper_news_title", counted(lists.get("class" + cid), uid), p, 12, 100);
		}
		case "newspaper.article.info.get":
			return "paper".equals(kind.get(id)) ? ok("newspaper_article_info", detail(id)) : fail(130, "文章不存在");
		case "newspaper.news.article.info":
			return news ? ok("newspaper_news_article_info", detail(id)) : fail(130, "文章不存在");
		case "magazine.item.article.info.get":
			return "mag".equals(kind.get(id)) ? ok("magazine_article_info", detail(id)) : fail(130, "文章不存在");
		case "newspaper.support":
			if ("1".equals(s(p, "is_article"))) {
				if (a == null || news) return fail(130, "文章不存在");
				return ok("support_resource_info", m("magazine_article_id", a.get("magazine_article_id"), "art_support_count", like(id, uid) + ""));
			}
			if (!pages.containsKey(s(p, "page_id"))) return fail(130, "版面不存在");
			String n = like(s(p, "page_id"), uid) + "";
			return ok("support_resource_info", copy(pages.get(s(p, "page_id"))).with("support_count", n).with("art_support_count", n));
		case "newspaper.article.support":
			if (!news) return fail(130, "文章不存在");
			return ok("support_info", m("article_id", id, "support_status", 1, "support_count", like(id, uid)));
		// comments and favourites
		case "module.app.comment.list":
		case "newspaper.localnews.comment.list":
			return paged("comment_list", list(comments, id), p, 10, 204);
		case "module.app.comment.add":
		case "newspaper.localnews.comment.add":
			if (u == null) return fail(122, "请先登录");
			if (a == null || news != act.startsWith("newspaper.")) return fail(130, "文章不存在");
			if (s(p, "content").trim().isEmpty()) return fail(110, "评论内容不能为空");
			list(comments, id).add(0, m("headpic", u.get("avatar"), "nick_name", u.get("nick_name"),
					"create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "content", s(p, "content")));
			return ok();
		case "member.user.favorites.add":
		case "newspaper.news.article.collect.add":
			if (u == null) return fail(122, "请先登录");
			if (a == null || news != act.startsWith("newspaper.")) return fail(130, "文章不存在");
			set(u, "favs").add(id);
			return ok();
		case "member.user.favorites.cancle":
		case "newspaper.news.article.collect.cancle":
			return u != null && set(u, "favs").remove(id) ? ok() : fail(131, "没有收藏这篇文章");
		case "member.user.favorites.check":
			return ok("article_favorites_info", m("favorites_status", u != null && set(u, "favs").contains(id) ? "1" : "0"));
		case "newspaper.news.article.collect.check":
			return ok("user_collect_info", u != null && set(u, "favs").contains(id) ? "1" : "0");
		case "member.user.favorites.new.list": {
			if (u == null) return fail(122, "请先登录");
			List<M> r = new ArrayList<M>();
			for (String f : set(u, "favs")) r.add(0, favorite(f));
			return paged("magazine_article_list", r, p, 10, 100);
		}
		// magazines and follows
		case "magazine.class.get":
			return ok("class", data.getAsJsonObject("magazine").get("classes"));
		case "magazine.class.items.get": {
			List<M> r = new ArrayList<M>();
			for (M g : mags)
				if (s(p, "class_id").isEmpty() || s(p, "class_id").equals(g.get("class_id")))
					r.add(copy(g).with("is_subcribe", u != null && set(u, "subs").contains(g.get("magazine_id")) ? 1 : 0));
			return paged("magazine_list", r, p, 10, 100);
		}
		case "magazine.push.list.get": {
			JsonObject col = data.getAsJsonObject("magazine").getAsJsonObject("columns").getAsJsonObject(s(p, "column_id"));
			if (col == null) return fail(130, "栏目不存在");
			List<M> r = new ArrayList<M>();
			for (JsonElement e : col.getAsJsonArray("magazines")) {
				M g = find(mags, "magazine_id", e.getAsString());
				r.add(m("item_id", g.get("magazine_id"), "item_name", g.get("magazine_name"), "lastest_id", g.get("lastest_id"),
						"lastest_image", g.get("lastest_image"), "lastest_volume", g.get("lastest_volume"), "category_id", g.get("class_id")));
			}
			M page = paged("columndetail", r, p, 6, 100);
			return page.with("column_info", m("column_id", s(p, "column_id"), "column_name", s(col, "column_name"), "columndetail", page.remove("columndetail")));
		}
		case "magazine.item.info.get":
			return magIssues.containsKey(s(p, "item_id")) ? ok("magazine_item_info", magIssues.get(s(p, "item_id"))) : fail(130, "没有这一期期刊");
		case "magazine.item.article.list":
			if (!magIssues.containsKey(s(p, "item_id"))) return fail(130, "没有这一期期刊");
			return paged("magazine_article_list", counted(lists.get("magissue" + s(p, "item_id")), uid), p, 10, 100);
		case "magazine.history.items.year.get": {
			Map<String, M> byYear = new LinkedHashMap<String, M>();
			for (M is : list(lists, "mag" + s(p, "magazine_id"))) {
				String year = years.get(is.get("item_id") + "");
				if (!byYear.containsKey(year)) byYear.put(year, m("item_year", year, "itemdetail", new ArrayList<M>()));
				((List<M>) byYear.get(year).get("itemdetail")).add(m("item_id", is.get("item_id") + "", "magazine_id", is.get("magazine_id") + "",
						"volume", is.get("volume"), "cover_image", is.get("image"), "item_name", is.get("item_name")));
			}
			return ok("history_item_list", new ArrayList<M>(byYear.values()));
		}
		case "member.user.subscribe.add":
			if (u == null || find(mags, "magazine_id", s(p, "resource_id")) == null) return fail(153, "关注失败");
			set(u, "subs").add(s(p, "resource_id"));
			return ok();
		case "member.user.subscribe.cancle":
			return u != null && set(u, "subs").remove(s(p, "resource_id")) ? ok() : fail(154, "没有关注这本期刊");
		case "member.user.check.subscribe":
			return ok("user_subscribe_resource_status", m("resource_id", s(p, "resource_id"),
					"resource_subscribe_status", u != null && set(u, "subs").contains(s(p, "resource_id")) ? "1" : "0"));
		case "member.user.subscribe.list": {
			if (u == null) return fail(122, "请先登录");
			List<M> r = new ArrayList<M>();
			for (String mid : set(u, "subs")) {
				M g = find(mags, "magazine_id", mid);
				r.add(0, m("subscribe_id", Integer.parseInt(mid), "category_id", 2, "resource_id", Integer.parseInt(mid),
						"item_id", Integer.parseInt((String) g.get("lastest_id")), "cover_image", g.get("lastest_image"),
						"resource_name", g.get("magazine_name"), "item_volume", g.get("lastest_volume"), "description", g.get("description")));
			}
			return paged("user_subscribe_list", r, p, 10, 105);
		}
		// audio
		case "audio.class.get":
			return ok("class", data.getAsJsonObject("audio").get("classes"));
		case "audio.class.items.get": {
			List<M> r = new ArrayList<M>();
			for (M al : albums) if (s(p, "class_id").equals(al.get("class_id") + "")) r.add(al);
			return paged("audio_list", r, p, 12, 100);
		}
		case "audio.item.chapter.list":
			if (!lists.containsKey("album" + s(p, "item_id"))) return fail(130, "没有这张专辑");
			return paged("audio_chapter_list", lists.get("album" + s(p, "item_id")), p, 10, 100);
		case "module.app.push.list": {
			List<M> r = new ArrayList<M>(albums);
			Collections.sort(r, new java.util.Comparator<M>() {
				public int compare(M x, M y) {
					return (Integer) y.get("click_count") - (Integer) x.get("click_count");
				}
			});
			M page = paged("columndetail", r, p, 3, 100);
			return page.with("column_info", m("columndetail", page.remove("columndetail")));
		}
		// search
		case "magazine.article.search.list":
			return paged("magazine_article_list", counted(matching(lists.get("all_mag"), "title", s(p, "keyword")), uid), p, 10, 139);
		case "magazine.item.search.list":
			return paged("magazine_list", matching(mags, "magazine_name", s(p, "keyword")), p, 10, 139);
		case "audio.item.search.list":
			return paged("audio_list", matching(albums, "item_name", s(p, "keyword")), p, 10, 139);
		// users
		case "member.special.user.register": {
			String imei = s(p, "imei").isEmpty() ? s(p, "device_code") : s(p, "imei");
			if (imei.isEmpty()) return fail(113, "设备号为空");
			M dev = find("imei", imei);
			if (dev == null) dev = user(nextUser++ + "", "dev" + imei, "", Long.toString(random.nextLong() & Long.MAX_VALUE, 36), "读者" + (nextUser - 1), imei);
			return ok("member_info", memberInfo(dev));
		}
		case "member.user.login": {
			M acc = find("user_name", s(p, "user_name"));
			if (acc == null) acc = find("mobile", s(p, "user_name"));
			if (acc == null) return fail(122, "该账号未注册");
			return acc.get("password").equals(s(p, "password")) ? ok("member_info", memberInfo(acc)) : fail(141, "账号和密码不匹配");
		}
		case "member.mobilenum.judge":
			if (!s(p, "mobile_num").matches("\\d{11}")) return fail(113, "手机号格式错误");
			return ok("mobilenum_info", m("mobilenum_status", find("mobile", s(p, "mobile_num")) == null ? 1 : 0));
		case "member.smscode.send": {
			if (!s(p, "mobile_num").matches("\\d{11}")) return fail(113, "手机号格式错误");
			String code = String.format("%06d", random.nextInt(1000000));
			sms.put(s(p, "mobile_num"), code);
			System.out.println("[apiserver] SMS code for " + s(p, "mobile_num") + ": " + code);
			return ok("sms_send_info", m("sms_send_status", 1));
		}
		case "member.user.register": {
			String phone = s(p, "mobile_num");
			if (!phone.matches("\\d{11}")) return fail(113, "手机号格式错误");
			if (find("mobile", phone) != null || find("user_name", phone) != null) return fail(163, "该手机号已注册");
			if (!s(p, "sms_code").equals(sms.get(phone))) return fail(116, "验证码错误或已过期");
			sms.remove(phone);
			return ok("member_info", memberInfo(user(nextUser++ + "", phone, phone, s(p, "password"), "读者" + phone.substring(7), "")));
		}
		case "member.user.find.password": {
			M acc = find("mobile", s(p, "mobile_num"));
			if (acc == null) return fail(122, "该账号未注册");
			if (!s(p, "sms_code").equals(sms.get(s(p, "mobile_num")))) return fail(116, "验证码错误或已过期");
			sms.remove(s(p, "mobile_num"));
			acc.put("password", s(p, "password"));
			return ok("find_password_status", m("change_status", 1));
		}
		case "member.password.change":
			if (u == null) return fail(122, "该账号未注册");
			if (!u.get("password").equals(s(p, "old_password"))) return fail(144, "旧密码错误");
			if (s(p, "first_new_password").isEmpty() || !s(p, "first_new_password").equals(s(p, "second_new_password")))
				return fail(145, "两次新密码不一致");
			u.put("password", s(p, "first_new_password"));
			return ok("change_password_status", m("change_status", 1));
		case "member.nickname.change":
			if (u == null) return fail(122, "该账号未注册");
			if (s(p, "nick_name").length() < 2 || s(p, "nick_name").length() > 8) return fail(150, "昵称长度不合法");
			u.put("nick_name", s(p, "nick_name"));
			return ok("change_nickname_status", 1);
		case "module.app.opinion.add":
			if (s(p, "content").trim().isEmpty()) return fail(110, "反馈内容不能为空");
			feedback.add(m("user_id", uid, "content", s(p, "content")));
			return ok("opinion_info", m("opinion_status", 1));
		case "module.app.code.activate":
		case "module.upload.user.info":
			return fail(171, "激活失败：授权服务器拒绝了本次激活");
		default:
			return fail(400, "未知的接口：" + act);
		}
	}

	// ---------- views ----------

	private List<M> counted(List<M> in, String uid) {
		List<M> r = new ArrayList<M>();
		for (M a : in == null ? Collections.<M>emptyList() : in) {
			String id = idOf(a);
			int n = likes(id), c = list(comments, id).size();
			M x = copy(a).with("art_support_count", n);
			if ("paper".equals(kind.get(id))) x.with("comment_count", c).with("pdf_support_count", likes(a.get("pdf_page_id")));
			else if ("news".equals(kind.get(id))) x.with("comment_count", c + "").with("support_count", n + "")
					.with("support_status", likes.containsKey(id) && !uid.isEmpty() && likes.get(id).contains(uid) ? "1" : "0");
			else x.with("comments", c);
			r.add(x);
		}
		return r;
	}

	private M detail(String id) {
		M a = art.get(id);
		List<M> img = (List<M>) a.get("article_image_list");
		String image = img.isEmpty() ? "" : (String) img.get(0).get("article_image_path");
		return m("article_id", Integer.parseInt(id), "magazine_article_id", Integer.parseInt(id), "title", a.get("title"),
				"author", a.get("author"), "content", content.get(id), "vicetitle", a.containsKey("vicetitle") ? a.get("vicetitle") : "",
				"create_time", "2024-06-20", "has_image", image.isEmpty() ? "0" : "1", "options", new ArrayList<M>(),
				"share_title", a.get("title"), "share_content", a.get("introduction"), "share_image", image,
				"article_type", a.containsKey("article_type") ? a.get("article_type") : "1",
				"survey_url", a.containsKey("survey_url") ? a.get("survey_url") : "");
	}

	private M favorite(String id) {
		M a = art.get(id);
		String k = kind.get(id);
		int style = (Integer) a.get("style_type_id");
		if (!"mag".equals(k) && style == 4) style = 0;
		List<M> img = new ArrayList<M>();
		for (M i : (List<M>) a.get("article_image_list")) img.add(m("is_zip", 0, "article_image_path", i.get("article_image_path")));
		return m("article_id", Integer.parseInt(id), "category_id", "paper".equals(k) ? 6 : "mag".equals(k) ? 2 : Integer.parseInt((String) a.get("category_id")),
				"style_type_id", style, "app_display_image", style == 0 ? 1 : 0,
				"app_display_image_path", img.isEmpty() ? "" : img.get(0).get("article_image_path"), "article_image_list", img,
				"has_audio", a.containsKey("has_audio") ? a.get("has_audio") + "" : "0", "mp3_http_file", a.containsKey("mp3_http_file") ? a.get("mp3_http_file") : "",
				"title", a.get("title"), "item_name", a.get("item_name"), "item_volume", a.containsKey("item_volume") ? a.get("item_volume") : "",
				"introduction", a.get("introduction"), "art_support_count", likes(id) + "", "comments", list(comments, id).size() + "");
	}

	private M memberInfo(M u) {
		String on = Boolean.TRUE.equals(u.get("activated")) ? "1" : "0";
		return m("user_id", u.get("user_id"), "user_name", u.get("user_name"), "password", u.get("password"), "avatar", u.get("avatar"),
				"nick_name", u.get("nick_name"), "card_timestamp", "", "buy_item_id", "", "buy_package_id", "", "psbc_status", "0",
				"login_status", "1", "journal_status", on, "issue_status", on, "self_resource_status", Integer.parseInt(on));
	}

	private M paged(String key, List<M> all, JsonObject p, int limit, int emptyCode) {
		if (all.isEmpty() && emptyCode != 100) return fail(emptyCode, "没有数据");
		int page = 1;
		if ("1".equals(s(p, "no_page_limit"))) limit = Math.max(1, all.size());
		else {
			page = i(p, "page_num", 1);
			limit = Math.max(1, i(p, "page_limit", limit));
		}
		int from = (page - 1) * limit;
		List<M> slice = page < 1 || from >= all.size() ? new ArrayList<M>() : new ArrayList<M>(all.subList(from, Math.min(all.size(), from + limit)));
		return ok(key, slice, "page_info", m("total_item_num", all.size(), "total_page_num", (all.size() + limit - 1) / limit,
				"current_page_num", page, "page_limit_num", limit));
	}

	// ---------- users and small helpers ----------

	private M user(String id, String name, String mobile, String password, String nick, String imei) {
		M u = m("user_id", id, "user_name", name, "mobile", mobile, "password", password, "nick_name", nick, "imei", imei,
				"avatar", files + "avatar-" + id + ".png", "activated", false, "favs", new LinkedHashSet<String>(), "subs", new LinkedHashSet<String>());
		users.add(u);
		return u;
	}

	M find(String key, String value) {
		return value.isEmpty() ? null : find(users, key, value);
	}

	List<String> feedback() {
		List<String> r = new ArrayList<String>();
		for (M f : feedback) r.add((String) f.get("content"));
		return r;
	}

	List<String> comments(String articleId) {
		List<String> r = new ArrayList<String>();
		for (M c : list(comments, articleId)) r.add((String) c.get("content"));
		return r;
	}

	int likes(Object id) {
		return list(likes, id + "").size();
	}

	private int like(String id, String uid) {
		List<String> who = list(likes, id);
		if (uid.isEmpty() || !who.contains(uid)) who.add(uid.isEmpty() ? "guest" + who.size() : uid);
		return who.size();
	}

	private List<M> matching(List<M> in, String key, String keyword) {
		List<M> r = new ArrayList<M>();
		for (M x : in) if (!keyword.trim().isEmpty() && ((String) x.get(key)).contains(keyword.trim())) r.add(x);
		return r;
	}

	private static String idOf(M a) {
		return (a.containsKey("article_id") ? a.get("article_id") : a.get("magazine_article_id")) + "";
	}

	private static M find(List<M> in, String key, String value) {
		for (M x : in) if (value.equals(x.get(key) + "")) return x;
		return null;
	}

	private static Set<String> set(M u, String key) {
		return (Set<String>) u.get(key);
	}

	private static <T> List<T> list(Map<String, List<T>> map, String key) {
		if (!map.containsKey(key)) map.put(key, new ArrayList<T>());
		return map.get(key);
	}

	private static M put(Map<String, M> map, String key, M value) {
		map.put(key, value);
		return value;
	}

	private static M copy(M a) {
		M r = new M();
		r.putAll(a);
		return r;
	}

	static M m(Object... kv) {
		M r = new M();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	private static M ok(Object... kv) {
		M r = m("status_info", m("status_code", 100, "status_message", "成功"));
		r.putAll(m(kv));
		return r;
	}

	private static M fail(int code, String message) {
		return m("status_info", m("status_code", code, "status_message", message));
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static int i(JsonObject o, String key, int def) {
		try {
			return Integer.parseInt(s(o, key));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
