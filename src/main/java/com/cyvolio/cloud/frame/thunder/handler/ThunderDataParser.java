/*
 * Turns JSON responses into model objects, with each instance bound to one response format by the
 * integer type given at construction. parse switches on that type and passes the object to a
 * single private reader. That reader walks the expected arrays and builds HomeSiteInfo,
 * ChannelItem, TaskRecord, MovieInfo, MovieItem, CardData or ListPage objects, often storing
 * response fields in general-purpose slots of those classes. The readers differ on failure: some
 * return null and set the inherited errorCode to 1000, the channel reader returns null without
 * touching it, and the rest return whatever was built before the exception. The only state
 * involved is the type field and errorCode.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import com.cyvolio.cloud.frame.thunder.CardData;
import com.cyvolio.cloud.frame.thunder.TaskRecord;
import com.cyvolio.cloud.frame.thunder.MovieInfo;
import com.cyvolio.cloud.frame.thunder.ChannelGroup;
import com.cyvolio.cloud.frame.thunder.ChannelItem;
import com.cyvolio.cloud.frame.thunder.HomeSiteInfo;
import com.cyvolio.cloud.frame.thunder.TemplateItem;
import com.cyvolio.cloud.frame.thunder.ListPage;
import com.cyvolio.cloud.model.MainListItem;
import com.cyvolio.cloud.movie.MovieCategory;
import com.cyvolio.cloud.movie.MovieItem;
import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThunderDataParser extends JsonParser {

	/**
	 * Selects which response format {@link #parse(JSONObject)} reads.
	 */
	private int type = 0;

	/**
	 * Fixes which reader parse uses for every call on this instance; values 1 to 11 select a
	 * reader, and any other value makes parse return null.
	 */
	public ThunderDataParser(int type) {
		super();
		this.type = type;
	}

	/**
	 * Leaves type at 0, which no case in parse handles, so parse on such an instance always
	 * returns null.
	 */
	public ThunderDataParser() {
		super();
	}

	/**
	 * Reads the version, next query time, server time, the res list and the site list in that
	 * order; an exception from any required key discards the whole result, returns null and sets
	 * errorCode to 1000.
	 */
	private Object parseHome(JSONObject data) {
		HomeDataResult hdr = null;
		try {
			hdr = new HomeDataResult();

			float version = (float) data.getDouble("version");
			long nextQueryTime = data.getLong("next_query_time");
			// server_time arrives in seconds and falls back to the local clock in seconds; it is
			// then scaled to milliseconds, e.g. 1500 becomes 1500000, and stamped on every channel
			// item and site.
			long serverTime = data.optLong("server_time",
					System.currentTimeMillis() / 1000);
			serverTime *= 1000;
			hdr.version = version;
			hdr.nextQueryTime = nextQueryTime;
			hdr.serverTime = serverTime;

			JSONObject res = data.getJSONObject("res");

			List<ChannelItem> allres = new ArrayList<ChannelItem>();
			JSONArray resList = res.getJSONArray("list");

			for (int j = 0; j < resList.length(); j++) {
				JSONObject jo = resList.getJSONObject(j);

				String img = jo.getString("img");
				// Title and description come from the enclosing res object, not the list entry, so
				// every channel item carries the same pair.
				ChannelItem r = new ChannelItem(jo.getString("name"), img, jo.getString("url"), jo.getLong("recom_time"), res.getString("title"), res.getString("descri"));

				r.onTop = res.optInt("ontop", 0);
				r.recomTime = serverTime;
				// res_type, package_name and version_code are read in order, and the first missing
				// one skips those after it without failing the response, leaving the skipped
				// fields as the constructor set them.
				try {
					r.resType = res.getInt("res_type");
					r.packageName = jo.getString("package_name");
					r.versionCode = jo.getString("version_code");
				} catch (Exception e) {

				}

				// app entries without a value are skipped
				if (r.resType == 2 && StringUtil.isEmpty(r.url))
					continue;
				allres.add(r);
			}

			// All kept items go into one inner list, so the ChannelGroup holds exactly one group.
			List<List<ChannelItem>> groups = new ArrayList<List<ChannelItem>>();
			groups.add(allres);

			hdr.resultGroup = new ChannelGroup(groups);

			List<HomeSiteInfo> sitelist = new ArrayList<HomeSiteInfo>();
			JSONObject site = data.getJSONObject("site");
			JSONArray sites = site.getJSONArray("list");

			for (int j = 0; j < sites.length(); j++) {
				JSONObject jo = sites.getJSONObject(j);
				String img = jo.getString("img");

				HomeSiteInfo si = new HomeSiteInfo(jo.getString("id"), jo.getString("name"),
						jo.getString("descri"), img, jo.getString("url"),
						jo.getInt("status"), jo.getLong("recom_time"), "");
				// bigtitle and ontop are optional, defaulting to empty and 0; every other site key
				// is required.
				si.extra = jo.optString("bigtitle", "");
				si.flags = jo.optInt("ontop", 0);
				si.timestamp = serverTime;
				sitelist.add(si);
			}

			hdr.sites = sitelist;

		} catch (Exception e) {
			hdr = null;
			errorCode = 1000;
		}

		return hdr;

	}

	/**
	 * Builds one HomeSiteInfo per subscription; a missing required key discards the whole list,
	 * returns null and sets errorCode to 1000.
	 */
	private Object parseSubscriptions(JSONObject data) {
		ArrayList<HomeSiteInfo> list = null;
		try {
			JSONArray array = data.getJSONArray("subscription");
			list = new ArrayList<HomeSiteInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				String img = jo.getString("img");
				JSONArray names = jo.getJSONArray("names");
				int newnum = jo.getInt("newnum");
				int ontop = jo.optInt("ontop", 0);
				int shape = jo.optInt("shape", 1);
				// shape caps how many names and posters are kept: 2 allows 2, 3 allows 4, and 1 or
				// any other value allows 3.
				int newmax = 3;
				if (shape == 2) {
					newmax = 2;
				} else if (shape == 3) {
					newmax = 4;
				}
				List<String> ns = new ArrayList<String>();
				// The count kept is the smallest of array length, newnum and the shape cap; e.g.
				// shape 3 (cap 4), newnum 2 and five names keeps two.
				for (int j = 0; j < names.length() && j < newnum
						&& j < newmax; j++) {
					ns.add(names.getString(j));
				}
				List<String> fs = new ArrayList<String>();
				String categroy = "";
				String code = "";
				int selection = 0;
				String sort = "";
				int restype = 0;
				int channelType = 0;
				// These keys are optional but read in order, so the first missing one leaves
				// itself and every later value at its default; a missing posters array leaves all
				// of them at defaults with no posters.
				try {
					JSONArray ias = jo.getJSONArray("posters");
					for (int j = 0; j < ias.length() && j < newnum
							&& j < newmax; j++) {
						fs.add(ias.getString(j));
					}
					categroy = jo.getString("categoryStr");
					code = jo.getString("code");
					selection = jo.getInt("selection");
					restype = jo.getInt("res_type");
					sort = jo.getString("defaultSort");
					channelType = jo.getInt("channelType");
				} catch (Exception e) {
				}

				HomeSiteInfo si = new HomeSiteInfo(jo.getString("id"), jo.getString("title"), ns,
						img, jo.getString("url"), jo.getInt("status"), newnum,
						jo.getString("big_title"), 0, 0, 0);
				// Subscription fields go into general HomeSiteInfo slots (category in author, code
				// in sourceUrl, selection in width, res_type in height, defaultSort in cover,
				// channelType in rank, recom_time in size), so readers of these objects must use
				// the same mapping.
				si.files = fs;
				si.size = jo.getLong("recom_time");
				si.author = categroy;
				si.sourceUrl = code;
				si.width = selection;
				si.height = restype;
				si.cover = sort;
				si.rank = channelType;
				si.flags = ontop;
				si.mode = shape;
				list.add(si);
			}

		} catch (Exception e) {
			list = null;
			errorCode = 1000;
		}
		return list;
	}

	/**
	 * Being static, it reports failure only by returning null and leaves errorCode untouched; only
	 * JSONException and ParseException are caught, so any other exception reaches the caller.
	 */
	private static Object parseChannels(JSONObject data) {
		ChannelListResult clr = new ChannelListResult();
		clr.channels = new ArrayList<HomeSiteInfo>();
		try {
			// begin and end are parsed with this pattern in the default time zone into epoch
			// milliseconds; text that cannot be parsed fails the whole list.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			JSONArray array = data.getJSONArray("ch_list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);
				String img = jo.getString("image_url");
				String title = jo.getString("name");
				String id = jo.getString("id");
				String url = jo.getString("url");
				String bigtitle = jo.getString("big_name");
				String begin = jo.getString("begin");
				long bt = format.parse(begin).getTime();

				String end = jo.getString("end");
				long et = format.parse(end).getTime();
				int shape = jo.optInt("shape", 1);
				int newmax = 3;
				if (shape == 2) {
					newmax = 2;
				} else if (shape == 3) {
					newmax = 4;
				}

				JSONArray displays = jo.getJSONArray("display");
				List<String> ds = new ArrayList<String>();
				// Unlike subscriptions, display texts and posters are capped by the shape limit
				// alone, with no count from the response.
				for (int j = 0; j < displays.length() && j < newmax; j++) {
					ds.add(displays.getString(j));
				}

				JSONArray ias = jo.getJSONArray("posters");
				List<String> ps = new ArrayList<String>();
				for (int j = 0; j < ias.length() && j < newmax; j++) {
					ps.add(ias.getString(j));
				}

				long size = jo.getLong("recomtime");

				int flags = jo.optInt("ontop", 0);

				String categroy = "";
				String code = "";
				int selection = 0;
				int restype = 0;
				String sort = "";
				int channelType = 0;
				// Same optional, in-order reads as for subscriptions: the first missing key leaves
				// it and all later ones at their defaults.
				try {
					categroy = jo.getString("categoryStr");
					code = jo.getString("code");
					selection = jo.getInt("selection");
					restype = jo.getInt("res_type");
					sort = jo.getString("defaultSort");
					channelType = jo.getInt("channelType");
				} catch (JSONException e) {
				}
				// Status and new count are passed as 0, the big title argument is empty and the
				// big name goes to extra instead, and the begin and end times fill the last two
				// arguments.
				HomeSiteInfo si = new HomeSiteInfo(id, title, ds, img, url, 0, 0, "", 1, bt, et);
				si.extra = bigtitle;
				si.files = ps;
				si.author = categroy;
				si.sourceUrl = code;
				si.width = selection;
				si.height = restype;
				si.cover = sort;
				si.rank = channelType;
				si.size = size;
				si.flags = flags;
				si.mode = shape;
				clr.channels.add(si);
			}
		} catch (JSONException e) {
			clr = null;
		} catch (ParseException e) {
			clr = null;
		}
		return clr;
	}

	/**
	 * Every field is optional, defaulting to empty strings or 0; on an exception the trace is
	 * printed and the entries built so far are returned, so the list is never null but may be
	 * partial.
	 */
	private static Object parseMainList(JSONObject data) {
		java.util.List<MainListItem> list = new ArrayList<MainListItem>();
		try {

			JSONArray array = data.getJSONArray("main_list");

			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);
				MainListItem compo = new MainListItem();
				compo.bigName = jo.optString("big_name", "");
				compo.imageUrl = jo.optString("image_url", "");
				compo.name = jo.optString("name", "");
				compo.detail = jo.optString("detail", "");
				compo.id = jo.optString("id", "");
				compo.url = jo.optString("url", "");
				String categroy = "";
				String code = "";
				int selection = 0;
				int channelType = 0;
				String sort = "";
				// categoryStr, code, selection and defaultSort are read in order and the first
				// missing one stops the rest; channelType uses optInt, so it is skipped only when
				// an earlier key is missing.
				try {
					categroy = jo.getString("categoryStr");
					code = jo.getString("code");
					selection = jo.getInt("selection");
					sort = jo.getString("defaultSort");
					channelType = jo.optInt("channelType");
				} catch (Exception e) {
				}
				compo.categoryStr = categroy;
				compo.code = code;
				compo.selection = selection;
				compo.defaultSort = sort;
				compo.channelType = channelType;

				list.add(compo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Each movie becomes a TaskRecord whose generic fields hold movie data: descri in directory,
	 * ontop in state, recomtime in createdTime, derector in author, mainactor in mimeType and mark
	 * in thumbnail.
	 */
	private static Object parseDatedMovies(JSONObject sContent) {
		List<TaskRecord> items = new ArrayList<TaskRecord>();
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			JSONArray array = sContent.getJSONArray("movie");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);
				String id = jo.getString("id");
				String name = jo.getString("name");
				String img = jo.getString("img");
				String date = jo.getString("date");

				String descri = jo.getString("descri");
				long recomtime = jo.getLong("recomtime");
				int ontop = jo.optInt("ontop", 0);
				String derector = jo.getString("derector");
				String mainactor = jo.getString("mainactor");
				String mark = jo.getString("mark");

				// date is yyyy-MM-dd read in the default time zone, giving the epoch milliseconds
				// of that day's midnight.
				TaskRecord cr = new TaskRecord(id, name, img, df.parse(date).getTime());
				cr.directory = descri;
				cr.state = ontop;
				cr.createdTime = recomtime;
				cr.author = derector;

				cr.mimeType = mainactor;
				cr.thumbnail = mark;

				items.add(cr);
			}
		} catch (Exception e) {
			// The records already added are returned and the remaining entries are dropped.
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Reads the same movie array as parseDatedMovies but keeps site, detail, down, type and modify
	 * in MovieInfo and parses no date; a failure returns the entries built so far.
	 */
	private static Object parseMovies(JSONObject sContent) {

		List<MovieInfo> items = new ArrayList<MovieInfo>();
		try {
			JSONArray array = sContent.getJSONArray("movie");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);
				String id = jo.getString("id");
				String name = jo.getString("name");
				String site = jo.getString("site");
				String img = jo.getString("img");
				String detail = jo.getString("detail");
				String down = jo.getString("down");
				int type = jo.getInt("type");
				String modify = jo.getString("modify");

				String descri = jo.getString("descri");
				long recomtime = jo.getLong("recomtime");
				int ontop = jo.optInt("ontop", 0);
				String derector = jo.getString("derector");
				String mainactor = jo.getString("mainactor");
				String mark = jo.getString("mark");

				MovieInfo cr = new MovieInfo(id, name, site, img, detail, down, type, modify);

				cr.description = descri;
				cr.onTop = ontop;
				cr.recomTime = recomtime;

				cr.director = derector;

				cr.mainActor = mainactor;
				cr.mark = mark;

				items.add(cr);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;

	}

	/**
	 * A null response yields null without touching errorCode; otherwise keys a to e become the
	 * card fields, each defaulting to an empty string.
	 */
	private Object parseCard(JSONObject result) {
		CardData cd = null;
		if (result != null) {
			cd = new CardData();

			try {
				cd.cardId = result.optString("a", "");
				cd.password = result.optString("b", "");
				cd.validDate = result.optString("c", "");
				cd.nextDate = result.optString("d", "");
				cd.other = result.optString("e", "");

				new StringBuilder("getCardData ").append(cd.toString());

			} catch (Exception e) {
				errorCode = 1000;
				cd = null;
			}
		}

		return cd;
	}

	/**
	 * Parses a movie category page together with its category tabs.
	 */
	private Object parseCategoryMovies(JSONObject result) {
		// The result is created before parsing and returned even when parsing fails midway, so it
		// is never null; fields not yet read keep 0, null or empty lists.
		CategoryResult categoryResult = new CategoryResult(this);
		try {
			// The response type is copied so a caller can tell a type 8 result from a type 9 one.
			categoryResult.type = type;
			categoryResult.category = result.getString("cat");
			categoryResult.tab = result.getString("tab");
			categoryResult.start = result.getInt("start");
			categoryResult.end = result.getInt("end");

			// Header keys come first, so a missing cat, tab, start or end leaves both lists empty;
			// a failure in the movie array keeps all categories and the movies already added.
			JSONArray catlist = result.getJSONArray("catlist");
			for (int i = 0; i < catlist.length(); i++) {
				JSONObject jo = catlist.optJSONObject(i);
				MovieCategory category = new MovieCategory(jo.getString("cat"),
						jo.getString("name"), jo.getInt("newtotal"),
						jo.getInt("futuretotal"));
				categoryResult.categories.add(category);
			}

			JSONArray array = result.getJSONArray("movie");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);

				String id = jo.getString("id");
				String name = jo.getString("name");
				String date = jo.getString("date");
				String marksrc = jo.getString("marksrc");
				float mark = (float) jo.getDouble("mark");
				int status = jo.getInt("status");
				int res = jo.getInt("res");
				String img = jo.getString("img");
				String detail = jo.getString("detail");
				String down = jo.getString("down");
				int want = jo.getInt("want");
				int is_updating = jo.getInt("is_updating");

				MovieItem mi = new MovieItem(id, name, date, marksrc, mark,
						status, res, img, detail, down, want, is_updating);
				categoryResult.movies.add(mi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryResult;
	}

	/**
	 * Returns a non-null result whatever happens; an exception is printed and the pages built
	 * before it are kept.
	 */
	private TempListResult parseTempList(JSONObject sContent) {
		TempListResult data = new TempListResult();
		data.templates = new ArrayList<ListPage>();
		try {
			long serverTime = sContent.optLong("server_time", System.currentTimeMillis() / 1000);
			// Top and bottom default to -1 when absent and, unlike serverTime, are stored
			// unscaled.
			long serverTimeTop = sContent.optLong("server_time_top", -1);
			long serverTimeBottom = sContent.optLong("server_time_bottom", -1);
			if (type == 10) {
				new StringBuilder().append(serverTime);
				new StringBuilder().append(serverTimeTop);
				new StringBuilder().append(serverTimeBottom);
			}
			data.serverTime = serverTime;
			data.serverTimeTop = serverTimeTop;
			data.serverTimeBottom = serverTimeBottom;
			JSONArray array = sContent.getJSONArray("templist");
			for (int i = 0; i < array.length(); i++) {
				ListPage listpage = new ListPage();
				JSONObject object = array.optJSONObject(i);
				// Inside this loop type is the entry's string and hides the parser's type field;
				// after the loop type again refers to the field.
				String type = object.getString("type");
				// The template kind fixes the page count: girl 2, newres 15, tv 14; any other kind
				// throws, and the outer catch then stops at this entry with earlier pages kept.
				if ("girl".equals(type)) {
					// 美女
					listpage.count = 2;
				} else if ("newres".equals(type)) {
					// 新片
					listpage.count = 15;
				} else if ("tv".equals(type)) {
					// 影视
					listpage.count = 14;
				} else {
					throw new IllegalArgumentException("wrong type str!");
				}

				listpage.url = object.getString("templet");
				listpage.bytes = object.getLong("recomtime");
				listpage.name = object.getString("id");

				listpage.flags = object.optInt("ontop", 0);

				listpage.status = object.getInt("iconshow");
				// server_time is in seconds, so it is scaled here; e.g. 1500 gives a timestamp of
				// 1500000.
				listpage.timestamp = 1000L * serverTime;

				listpage.size = serverTimeTop;
				listpage.offset = serverTimeBottom;

				JSONArray items = object.getJSONArray("sublist");

				listpage.items = new ArrayList<TemplateItem>();

				for (int j = 0; j < items.length(); j++) {
					JSONObject item = items.optJSONObject(j);
					TemplateItem ii = new TemplateItem();
					ii.title = item.getString("bigtitle");
					ii.image = item.getString("img");
					ii.url = item.getString("url");
					ii.playSupport = item.getInt("playsupport");
					// istoppic is an integer flag; any non-zero value marks a top picture.
					ii.topPic = item.getInt("istoppic") != 0;
					ii.resType = item.optInt("res_type", 0);
					ii.playUrl = item.getString("playurl");
					ii.playTag = item.optString("playtag", "");
					ii.playId = item.optString("playid", "");
					ii.collector = item.optInt("collector", 0);
					ii.category = item.optInt("category", 0);

					JSONArray subdes = item.getJSONArray("descri");

					// Up to three description lines are taken in order; extra entries are ignored
					// and missing ones leave the later fields unset.
					if (subdes.length() > 0) {
						ii.description1 = subdes.getString(0);

						if (subdes.length() > 1) {
							ii.description2 = subdes.getString(1);

							if (subdes.length() > 2) {
								ii.description3 = subdes.getString(2);
							}
						}
					}

					listpage.items.add(ii);
				}
				data.templates.add(listpage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (type == 10) {
			new StringBuilder("op res js size:").append(data.templates.size());
		} else {
			new StringBuilder("tv js size:").append(data.templates.size());
		}
		return data;
	}

	@Override
	public final Object parse(JSONObject jsonObject) {
		Object r = null;
		switch (type) {
		case 1:
			r = parseHome(jsonObject);
			break;

		case 2:
			r = parseSubscriptions(jsonObject);
			break;

		case 3:
			r = parseChannels(jsonObject);
			break;

		case 4:
			r = parseMainList(jsonObject);
			break;
		case 5:
			r = parseCard(jsonObject);
			break;
		case 6:
			r = parseDatedMovies(jsonObject);
			break;
		case 7:
			r = parseMovies(jsonObject);
			break;

		case 8:
		case 9:
			r = parseCategoryMovies(jsonObject);
			break;

		case 10:
		case 11:
			r = parseTempList(jsonObject);
			break;

		default:
			break;
		}

		return r;
	}
}
