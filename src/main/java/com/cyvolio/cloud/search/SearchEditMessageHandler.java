/*
 * Applies results delivered as Messages to SearchEditView, choosing by msg.what which adapter and
 * list the suggestion list shows. Code 20001 installs the history adapter with the received
 * records. Codes 563344 and 563345 install the suggestion adapter with the received keywords. Each
 * path sets the adapter before its items, so the reply handled last decides what is shown.
 */
package com.cyvolio.cloud.search;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;
import com.cyvolio.cloud.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

final class SearchEditMessageHandler implements MessageListener {
    final SearchEditView editView;

    SearchEditMessageHandler(SearchEditView searchEditView) {
        this.editView = searchEditView;
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 20001:
                String str = editView.tag;
                new StringBuilder("handleMessage msg=SEARCH_RECORD,arg=").append(msg.arg1).append(",key=").append(editView.keyword);
                // A nonzero arg1 drops the reply and leaves the current list as it is.
                if (msg.arg1 != 0) {
                    return;
                }
                editView.historyItems = (List) msg.obj;
                editView.suggestionList.setAdapter(editView.historyAdapter);
                editView.historyAdapter.setItems(editView.historyItems);
                return;
            case 563344:
            case 563345:
                int token = msg.arg1;
                new StringBuilder("handleMessage msg=ASSOCIATE,key=").append(editView.keyword).append(",mToken=").append(editView.requestToken).append(",token=").append(token);
                // The reply is accepted only while a keyword is present and arg1 equals the latest
                // requestToken. For example, a reply carrying token 4 that arrives after token 5
                // was issued is dropped.
                if (!UrlUtil.isEmpty(editView.keyword) && token == editView.requestToken) {
                    editView.keyWords = (List) msg.obj;
                    if (editView.keyWords == null) {
                        editView.keyWords = new ArrayList<HotKeyWord>();
                    }
                    // When third-party search is on, a blank item marked clicked is appended, and
                    // SearchEditAdapter renders it as the search-in-third-party row.
                    if (HotKeyWord.isThirdParty()) {
                        HotKeyWord item = new HotKeyWord();
                        item.markClicked();
                        editView.keyWords.add(item);
                    }
                    editView.suggestionList.setAdapter(editView.suggestionAdapter);
                    editView.suggestionAdapter.setItems(editView.keyWords);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
