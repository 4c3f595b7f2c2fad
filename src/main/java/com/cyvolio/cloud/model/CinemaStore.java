package com.cyvolio.cloud.model;

import android.content.Context;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.thunder.LinkInfo;
import com.cyvolio.cloud.frame.thunder.ListPage;
import com.cyvolio.cloud.frame.thunder.Node;
import com.cyvolio.cloud.frame.thunder.Segment;
import com.cyvolio.cloud.frame.thunder.HomeSiteInfo;
import com.cyvolio.cloud.frame.thunder.TaskRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The user centre's lists (favourite sites, activities, subscriptions, channel entries), kept in
 * memory and saved to a file in the app's files folder, so the lists show offline and before the
 * server answers. Items are keyed by url (sites) or id (the others); an item whose key is already
 * held is not added twice.
 */
public final class CinemaStore {
	private static final String FILE_NAME = "cinema_store.dat";
	private static CinemaStore instance;

	private ArrayList<PayItem> payItems = new ArrayList<PayItem>();
	private ArrayList<ActivityItem> activityItems = new ArrayList<ActivityItem>();
	private ArrayList<CinemaItem> cinemaItems = new ArrayList<CinemaItem>();
	private ArrayList<MainListItem> mainListItems = new ArrayList<MainListItem>();

	/** The thunder tab's recommendations (process memory: their payloads are not serializable). */
	private final ArrayList<Node> nodes = new ArrayList<Node>();
	/** "type:key" of every recommendation taken once (see markUrl). */
	private final LinkedHashSet<String> marks = new LinkedHashSet<String>();

	private CinemaStore() {
		refresh();
	}

	public static synchronized CinemaStore getInstance() {
		if (instance == null)
			instance = new CinemaStore();
		return instance;
	}

	private static File file() {
		Context context = BrothersApplication.getInstance();
		return new File(context.getFilesDir(), FILE_NAME);
	}

	/** Reloads the lists from the saved file; with no file (or an unreadable one) they are empty. */
	@SuppressWarnings("unchecked")
	public synchronized void refresh() {
		File f = file();
		payItems = new ArrayList<PayItem>();
		activityItems = new ArrayList<ActivityItem>();
		cinemaItems = new ArrayList<CinemaItem>();
		mainListItems = new ArrayList<MainListItem>();
		if (!f.exists())
			return;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			payItems = (ArrayList<PayItem>) in.readObject();
			activityItems = (ArrayList<ActivityItem>) in.readObject();
			cinemaItems = (ArrayList<CinemaItem>) in.readObject();
			mainListItems = (ArrayList<MainListItem>) in.readObject();
		} catch (Exception e) {
			f.delete();
		}
	}

	private synchronized void save() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
			out.writeObject(payItems);
			out.writeObject(activityItems);
			out.writeObject(cinemaItems);
			out.writeObject(mainListItems);
		} catch (Exception e) {
			file().delete();
		}
	}

	public synchronized List<PayItem> getPayItems() {
		return new ArrayList<PayItem>(payItems);
	}

	public synchronized List<ActivityItem> getActivityItems() {
		return new ArrayList<ActivityItem>(activityItems);
	}

	public synchronized List<CinemaItem> getCinemaItems() {
		return new ArrayList<CinemaItem>(cinemaItems);
	}

	public synchronized List<MainListItem> getMainListItems() {
		return new ArrayList<MainListItem>(mainListItems);
	}

	/** Number of favourite sites held. */
	public synchronized int getItemCount() {
		return payItems.size();
	}

	public synchronized void setPayItems(List<PayItem> items) {
		payItems = new ArrayList<PayItem>(items);
		save();
	}

	public synchronized void setActivityItems(List<ActivityItem> items) {
		activityItems = new ArrayList<ActivityItem>(items);
		save();
	}

	public synchronized void setCinemaItems(List<CinemaItem> items) {
		cinemaItems = new ArrayList<CinemaItem>(items);
		save();
	}

	public synchronized boolean addPayItem(PayItem item) {
		if (item == null || item.url == null || indexOfPay(item.url) >= 0)
			return false;
		payItems.add(item);
		save();
		return true;
	}

	public synchronized boolean addActivityItem(ActivityItem item) {
		if (item == null || item.id == null || indexOfActivity(item.id) >= 0)
			return false;
		activityItems.add(item);
		save();
		return true;
	}

	public synchronized boolean addCinemaItem(CinemaItem item) {
		if (item == null || item.id == null || indexOfCinema(item.id) >= 0)
			return false;
		cinemaItems.add(item);
		save();
		return true;
	}

	/** Removes the site with this url from memory; the saved copy follows on onPayItemRemoved. */
	public synchronized boolean removePayItem(String url) {
		int i = indexOfPay(url);
		if (i < 0)
			return false;
		payItems.remove(i);
		return true;
	}

	public synchronized boolean removeActivityItem(String id) {
		int i = indexOfActivity(id);
		if (i < 0)
			return false;
		activityItems.remove(i);
		return true;
	}

	public synchronized boolean removeCinemaItem(String id) {
		int i = indexOfCinema(id);
		if (i < 0)
			return false;
		cinemaItems.remove(i);
		return true;
	}

	/**
	 * The server's answer to a site delete: 0 (deleted) writes the lists without the site; any
	 * other result leaves the saved copy as it is.
	 */
	public synchronized void onPayItemRemoved(int result, String url) {
		if (result == 0) {
			removePayItem(url);
			save();
		}
	}

	public synchronized void onActivityItemRemoved(String id) {
		removeActivityItem(id);
		save();
	}

	public synchronized void onCinemaItemRemoved(String id) {
		removeCinemaItem(id);
		save();
	}

	private int indexOfPay(String url) {
		if (url != null)
			for (int i = 0; i < payItems.size(); i++)
				if (url.equals(payItems.get(i).url))
					return i;
		return -1;
	}

	private int indexOfActivity(String id) {
		if (id != null)
			for (int i = 0; i < activityItems.size(); i++)
				if (id.equals(activityItems.get(i).id))
					return i;
		return -1;
	}

	private int indexOfCinema(String id) {
		if (id != null)
			for (int i = 0; i < cinemaItems.size(); i++)
				if (id.equals(cinemaItems.get(i).id))
					return i;
		return -1;
	}

	/**
	 * The key a recommendation is known by: a film's id, a link's url, a template page's id, a
	 * site's id (HomeSiteInfo title), else its title.
	 */
	private static String keyOf(Node node) {
		Object p = node.payload;
		if (p instanceof TaskRecord)
			return ((TaskRecord) p).id;
		if (p instanceof LinkInfo)
			return ((LinkInfo) p).url;
		if (p instanceof ListPage)
			return ((ListPage) p).name;
		if (p instanceof HomeSiteInfo)
			return ((HomeSiteInfo) p).title;
		return node.title;
	}

	private int indexOfNode(int id, String key) {
		for (int i = 0; i < nodes.size(); i++) {
			Node n = nodes.get(i);
			if (n.id == id && (key == null ? keyOf(n) == null : key.equals(keyOf(n))))
				return i;
		}
		return -1;
	}

	/** Keeps a recommendation; one of the same type and key is replaced, and it is marked as taken. */
	public synchronized void save(Node node) {
		String key = keyOf(node);
		int i = indexOfNode(node.id, key);
		if (i >= 0)
			nodes.set(i, node);
		else
			nodes.add(node);
		marks.add(node.id + ":" + key);
	}

	/** A held recommendation whose shown fields changed takes the place of the one held. */
	public synchronized void update(Node node) {
		int i = indexOfNode(node.id, keyOf(node));
		if (i >= 0)
			nodes.set(i, node);
	}

	/** The films among the recommendations (payload TaskRecord), in the order they came. */
	public synchronized List<Node> getNodes() {
		ArrayList<Node> films = new ArrayList<Node>();
		for (Node n : nodes)
			if (n.payload instanceof TaskRecord)
				films.add(n);
		return films;
	}

	/** The film recommendation with this id, or null. */
	public synchronized Node findNode(String id) {
		for (Node n : nodes)
			if (n.payload instanceof TaskRecord && id != null && id.equals(((TaskRecord) n.payload).id))
				return n;
		return null;
	}

	/** The link recommendation with this url, or null. */
	public synchronized Node findNodeByUrl(String url) {
		for (Node n : nodes)
			if (n.payload instanceof LinkInfo && url != null && url.equals(((LinkInfo) n.payload).url))
				return n;
		return null;
	}

	/** Marks a link (type 12) as taken, so it is not offered again once gone. */
	public synchronized void markUrl(String url) {
		marks.add("12:" + url);
	}

	/** Whether the recommendation of this type and key was taken once. */
	public synchronized boolean isMarked(String key, int type) {
		return marks.contains(type + ":" + key);
	}

	/**
	 * The recommendations taken once that the store no longer holds (the server need not send
	 * them again): index is the type, name the key.
	 */
	public synchronized List<Segment> getDeleted() {
		ArrayList<Segment> deleted = new ArrayList<Segment>();
		for (String mark : marks) {
			int colon = mark.indexOf(':');
			int type = Integer.parseInt(mark.substring(0, colon));
			String key = mark.substring(colon + 1);
			if (indexOfNode(type, key) < 0)
				deleted.add(new Segment(type, key, 0, 0));
		}
		return deleted;
	}
}
