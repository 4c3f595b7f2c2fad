/*
 * Scrollable square screen showing a header and the hot resource group list, with data from
 * SquareDataProxy. The view registers as the proxy's listener, but onDataChanged only marks it
 * dirty. Its owner must call refreshIfDirty to re-read the groups and update the views. Clicks on
 * group rows, the header and SquareLink-tagged TextViews open screens or web pages and report
 * statistics.
 */
package com.cyvolio.cloud.frame.square.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.frame.square.SquareDataListener;
import com.cyvolio.cloud.frame.square.SquareDataProxy;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.square.SquareLink;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.resourcegroup.GroupListActivity;
import com.cyvolio.cloud.resourcegroup.ResourceGroupActivity;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;

import java.util.List;

public class SquareView extends ScrollView implements View.OnClickListener, SquareDataListener {

    private static final int smallPadding = DensityUtil.dip2px(BrothersApplication.instance, 8);//8dp
    private static final int mediumPadding = DensityUtil.dip2px(BrothersApplication.instance, 11);//11dp
    private static final int largePadding = DensityUtil.dip2px(BrothersApplication.instance, 16);//16dp
    private static final int itemHeight = DensityUtil.dip2px(BrothersApplication.instance, 48);//48dp

    private SquareDataProxy dataProxy;

    private LinearLayout contentLayout;
    private View headerView;
    private TextView titleText;
    private SquareListView listView;

    /**
     * Package-private because SquareAdapter reads it directly. A null or empty list hides the
     * header and the list.
     */
    List<GroupInfo> groups;

    private SquareAdapter adapter;

    /**
     * Set by onDataChanged and cleared only by refreshIfDirty.
     */
    private boolean dirty = false;

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadData();

        this.setFadingEdgeLength(0);

        contentLayout = (LinearLayout) View.inflate(this.getContext(), R.layout.square_content, null);
        // A ScrollView holds only one child, so all content lives inside this layout.
        this.addView(contentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        headerView = contentLayout.findViewById(R.id.square_content_header_view);
        headerView.setOnClickListener(this);
        listView = (SquareListView) contentLayout.findViewById(R.id.square_content_list_view);
        titleText = (TextView) contentLayout.findViewById(R.id.square_content_title_text);

        adapter = new SquareAdapter(this);
        listView.setAdapter(adapter);

        // Must run after the lookups above, because it touches headerView, listView and titleText.
        updateViews();
    }

    private void loadData() {
        // setListener replaces any earlier listener, so only the most recently loaded SquareView
        // is notified.
        dataProxy = SquareDataProxy.getInstance();
        dataProxy.setListener(this);

        groups = dataProxy.getResourceGroups();
    }

    private void updateViews() {
        if(groups == null || groups.size() == 0) {
            headerView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            titleText.setText(dataProxy.getHotGroupTitle());
            listView.setVisibility(View.VISIBLE);
            // Makes the adapter re-read the groups field, which may now be a different list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDataChanged() {
        dirty = true;
    }

    /**
     * Read by SquareAdapter, which needs both to be set before it shows any icons.
     */
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public final void setDisplayOptions(DisplayImageOptions options) {
        displayOptions = options;
    }

    public final void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public final void refreshIfDirty() {
        if(dirty) {
            loadData();
            updateViews();
            dirty = false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        dataProxy.setListener(null);
        super.finalize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.square_content_group_item:
            {
                Object tag = v.getTag();
                // Row tags are set to GroupInfo by SquareAdapter.getView.
                if(tag != null && tag instanceof GroupInfo) {
                    GroupInfo group = (GroupInfo)tag;
                    ResourceGroupActivity.startWithGroupId(this.getContext(), group.groupId, group.groupName);
                    StatReporter2.reportSquareGroup(String.valueOf(group.groupId), group.groupName);
                }
            }
                break;
            case R.id.square_content_header_view:
                GroupListActivity.launch(this.getContext());
                StatReporter2.reportSquareMore();
                break;
            default:
            {
                Object tag = v.getTag();
                // Any other view counts only if it is a TextView tagged with a SquareLink.
                if(tag != null && tag instanceof SquareLink && v instanceof TextView) {
                    SquareLink link = (SquareLink) tag;
                    WebLauncher.init();
                    WebLauncher.open(this.getContext(), link.url, true, WebPage.homepage);
                    StatReporter2.reportSquareSite(link.id);

                }
            }
                break;
        }
    }
}
