/*
 * Parses a subjects JSON response into a list of SubjectData, each holding its title, poster, link
 * and the ChoiceResource list built from its res array. Parsing stops at the first missing key or
 * wrong type, and the subjects completed by then are returned.
 */
package com.cyvolio.cloud.frame.choice.subject.loader;

import com.cyvolio.cloud.frame.choice.subject.ChoiceResource;
import com.cyvolio.cloud.frame.choice.subject.SubjectData;
import com.cyvolio.cloud.net.http.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题列表的Json解析对象
 * */
public final class ChoiceJsonParser extends JsonParser {

    @Override
    public final Object parse(JSONObject json) {
        List<SubjectData> subjects = new ArrayList<SubjectData>();

        try {
            // A missing or non-array subjects key throws at once, and the empty list is returned.
            JSONArray subjectJsons = json.getJSONArray("subjects");
            for (int i = 0; i < subjectJsons.length(); i++) {
                // Each entry must be a JSONObject, because the cast throws otherwise and ends the
                // parse.
                JSONObject subjectJson = (JSONObject) subjectJsons.get(i);
                // getString and getJSONArray throw on absent keys, so every subject needs title,
                // poster, subjecturl and res, and every resource needs name, detailurl and img.
                String title = subjectJson.getString("title");
                String posterUrl = subjectJson.getString("poster");
                String subjectUrl = subjectJson.getString("subjecturl");
                JSONArray resourceJsons = subjectJson.getJSONArray("res");

                List<ChoiceResource> choiceResources = new ArrayList<ChoiceResource>();
                for (int j = 0; j < resourceJsons.length(); j++) {
                    JSONObject choiceItemJson = resourceJsons.getJSONObject(j);
                    String name = choiceItemJson.getString("name");
                    String detailUrl = choiceItemJson.getString("detailurl");
                    String imageUrl = choiceItemJson.getString("img");

                    ChoiceResource choiceResource = new ChoiceResource(name,
                            detailUrl, imageUrl);
                    choiceResources.add(choiceResource);
                }

                // A subject is added only after all of its resources have parsed, so a failure
                // midway drops that whole subject.
                SubjectData subjectData = new SubjectData(title, posterUrl,
                        subjectUrl, choiceResources);
                subjects.add(subjectData);
            }
        } catch (Exception e) {
            // The exception is only printed, and the caller receives the partial list with no
            // signal that parsing stopped.
            e.printStackTrace();
        }

        // Never null: an empty list means nothing was parsed.
        return subjects;
    }
}
