/*
 * Drives the fragment's loading from messages. Code 9210 carries a MediaFilterResult, 9220 ends a
 * refresh, 100 asks for the next option's data, and 101 shows a toast. The first 9210 result,
 * while items is still null, is taken as the option list. Each later result is taken as one
 * option's data and posts a 100 for currentIndex + 1, so the options load one after another until
 * the page ends. All state lives in the fragment's fields.
 */
package com.cyvolio.cloud.frame.channel.category;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.data.FilterGroup;
import com.cyvolio.cloud.model.protocol.data.MediaFilterResult;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class ChannelMessageHandler extends Handler {
    final ChannelFragment fragment;

    ChannelMessageHandler(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    public final void handleMessage(Message msg) {
        MediaFilterResult result = null;
        int start = 0;
        int end = 4;
        switch (msg.what) {
            case 9210:
                if (msg.obj instanceof MediaFilterResult) {
                    result = (MediaFilterResult) msg.obj;
                    // A null items value marks this result as the option list. Otherwise the
                    // result is one option's data.
                    if (fragment.items == null) {
                        if (result.selections != null && result.selections.size() > 0) {
                            // Only the first selection group supplies options.
                            FilterGroup group = result.selections.get(0);
                            fragment.items = group.options;
                            fragment.totalPage = 0;
                            if (fragment.items != null) {
                                // For example, 10 options give 10 / 4 = 2 with a remainder of 2,
                                // so totalPage is 3. 8 options give exactly 2.
                                int totalPageCnt = fragment.items.size() / 4;
                                // a partly filled last page counts as a page of its own
                                fragment.totalPage = (fragment.items.size() % 4 == 0 ? totalPageCnt : totalPageCnt + 1);
                            }
                            new StringBuilder("getTotalPage =").append(fragment.totalPage);
                            // Draws once before the network check, so the list is shown even
                            // offline.
                            fragment.showPage();
                            boolean net = NetworkUtil.isNetworkConnected(fragment.mActivity);
                            if (net) {
                                if (fragment.items != null) {
                                    fragment.currentPage = 0;
                                    new StringBuilder("getData pageNo=").append(fragment.currentPage);
                                    fragment.typeMap.clear();
                                    fragment.showPage();
                                    if (!fragment.typeStr.equals("")) {
                                        StatReporter2.reportUrl(fragment.typeStr, String.valueOf(LoginManager.getInstance().getUserId()));
                                    }
                                    // Starts the chain at option 0. The handler requests the
                                    // remaining options of page 0.
                                    fragment.loadItem(fragment.currentPage, 0);
                                } else {
                                    fragment.showNetworkError();
                                }
                            } else {
                                fragment.handler.sendMessageDelayed(fragment.handler.obtainMessage(101, fragment.getString(R.string.no_network_etecting)), 100);
                            }
                        } else {
                            fragment.showNetworkError();
                        }
                    } else {
                        // A result with a null or empty type is not stored, but the chain still
                        // moves on.
                        if ((result.type != null) && (!result.type.equals(""))) {
                            // A type that is already stored keeps its first result, and the list
                            // is not redrawn.
                            if (fragment.typeMap.get(result.type) == null) {
                                fragment.typeMap.put(result.type, result);
                                new StringBuilder("put type ").append(result.type).append(",into map");
                                fragment.showPage();
                            } else {
                                new StringBuilder().append(result.type).append(" type already exist!");
                            }
                        }
                        // Posted whether or not the result was stored, so one result leads to
                        // exactly one next request.
                        Message msgRefesh = fragment.handler.obtainMessage(100);
                        msgRefesh.arg1 = fragment.currentPage;
                        msgRefesh.arg2 = fragment.currentIndex + 1;
                        fragment.handler.sendMessage(msgRefesh);
                    }
                }
                break;
            // Stops the spinner, and shows the error view when the option list never arrived.
            case 9220:
                fragment.listView.onRefreshComplete();
                if (fragment.items == null) {
                    fragment.showNetworkError();
                }
                break;
            // Continues only for an index strictly inside the page. With 10 items and pageNo 1,
            // start is 4 and end is 8: itemNo 5 loads, and 8 stops the chain. The first option of
            // a page never passes this test, so the callers request it directly through loadItem.
            case 100:
                int pageNo = msg.arg1;
                int itemNo = msg.arg2;
                // This message is posted only after items is set, so items is non-null here.
                int itemCnt = fragment.items.size();
                if ((pageNo + 1) * 4 < itemCnt) {
                    end = (pageNo + 1) * 4;
                } else {
                    end = itemCnt;
                }
                start = pageNo * 4;
                new StringBuilder("pageNo=").append(pageNo).append(",itemNo=").append(itemNo).append(",start=").append(start).append(",end=")
                        .append(end);
                if (itemNo > start && itemNo < end) {
                    fragment.loadItem(msg.arg1, msg.arg2);
                } else {
                    fragment.listView.onRefreshComplete();
                }
                break;
            // Ends any refresh, hides the loading view, and shows msg.obj only when it is a
            // String.
            case 101:
                fragment.listView.onRefreshComplete();
                fragment.loadingView.setVisibility(View.GONE);
                if (msg.obj instanceof String) {
                    Context context = fragment.getApplicationContext();
                    ToastUtil.showToast(context, (String) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
