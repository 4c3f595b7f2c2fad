/*
 * Parses a suggestion reply. On status 0 it first stores the third-party flag, name, icon and URL
 * in HotKeyWord's static fields. It then splits words and word_types on "!@!" and pairs them by
 * index into HotKeyWord objects. Any other status yields null.
 */
package com.cyvolio.cloud.model.protocol.search;

import android.text.TextUtils;

import com.cyvolio.cloud.net.http.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchConfigParser extends JsonParser {

	@Override
	public Object parse(JSONObject json) throws JSONException {
		int status = json.getInt("status");
		if (status == 0) {
			String words = json.getString("words");
			String wordTypes = json.getString("word_types");
			// All six fields are read before anything is stored, so a missing one throws and
			// leaves the earlier third-party settings unchanged.
			boolean thirdParty = json.getInt("third") == 1;
			String thirdName = json.getString("third_name");
			String thirdIcon = json.getString("third_icon");
			String thirdUrl = json.getString("url");

			HotKeyWord.setThirdParty(thirdParty);
			HotKeyWord.setThirdName(thirdName);
			HotKeyWord.setThirdIcon(thirdIcon);
			HotKeyWord.setThirdUrl(thirdUrl);

			List<HotKeyWord> dataList = null;
			// An empty words string returns null only after the third-party settings have been
			// updated.
			if (TextUtils.isEmpty(words)) {
				return null;
			}

			// Example: words "a!@!b!@!c" with word_types "5!@!7" gives type 5 to a and type 7 to
			// b, while c gets no type because it has no matching index.
			String[] word = words.split("!@!");
			String[] type = wordTypes.split("!@!");
			if ((word == null) || (word.length <= 0)) {
				return null;
			}

			dataList = new ArrayList<HotKeyWord>(word.length);

			for (int i = 0; i < word.length; i++) {
				String key = word[i];
				if (type != null && i < type.length && !TextUtils.isEmpty(type[i])) {
					// A non-numeric type throws NumberFormatException, which parse does not catch.
					int mType = Integer.parseInt(type[i]);
					dataList.add(new HotKeyWord(key, mType));
				} else {
					dataList.add(new HotKeyWord(key));
				}
			}

			return dataList;
		}
		return null;
	}
}
