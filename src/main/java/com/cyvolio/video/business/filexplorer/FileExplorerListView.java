/*
 * A ListView that either browses one directory at a time, with a header row showing the current
 * path, or shows a fixed list of file paths. showDirectory and showFileList set listType and call
 * setupAdapter, which builds dataList through getData and binds FolderAdapter to it. Each row is a
 * map whose "type" is 0 for a folder or the parent row and 1 for a file. A folder click rebuilds
 * dataList for that path. A file click hands a .torrent path to the listener and sends any other
 * file to FileHandler. currentPath is shared by navigation, listing and file opening.
 */
package com.cyvolio.video.business.filexplorer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件浏览器列表
 * @see android.widget.ListView
 */
public class FileExplorerListView extends ListView {
    /**
     * Display modes: listType picks the getData branch and decides whether the path header exists
     * and shifts click positions; showDirectory and showFileList set only the last two.
     */
    private static final int TYPE_FILEPATH = 1000;
    private static final int TYPE_FILEPATH_FILEFILTER = 1001;
    private static final int TYPE_FILEPATH_LIST = 1002;

    private int listType;
    /**
     * The directory being listed, but after a file click it holds that file's path, because the
     * click handler overwrites it before opening the file.
     */
    private String currentPath = SDCardUtil.getInstance().getExternalPath();
    private String fileFilter = null;
    private ArrayList<String> filePathList = null;
    /**
     * Set from a string resource in setupAdapter; it is both the parent row's name and what
     * bindHolder compares names against to show the back icon.
     */
    private String backLabel = null; // 用做标识，是否是返回上一级目录的文件夹；

    private FolderAdapter adapter;
    /**
     * Rewritten by getDataFromFilePath on every directory load; updatePathText reads it for the
     * header text.
     */
    private File curFile = new File(currentPath);

    private Context context = null;

    private TextView pathTextView;

    /**
     * Rows read directly by FolderAdapter; it is replaced on navigation and mutated by addFiles
     * and clearFiles, and each change is followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> dataList;

    private IOnTorrentFileClickListener torrentClickListener = null;

    public FileExplorerListView(Context context) {
        super(context);
        this.context = context;
    }

    public FileExplorerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FileExplorerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Returns the header path as last written by updatePathText, always ending in "/" once a
     * directory has been shown.
     */
    public String getmCurFilePath() {
        return curFilePath;
    }

    public void setmCurFilePath(String curFilePath) {
        this.curFilePath = curFilePath;
    }

    public File getmCurFile() {
        return curFile;
    }

    public void setmCurFile(File curFile) {
        this.curFile = curFile;
    }

    public void setShowFile(boolean showFile) {
        this.showFile = showFile;
    }

    private String curFilePath = SDCardUtil.getInstance().getExternalPath();
    /**
     * Only matters in filter mode with a non-null filter; while false, that mode lists folders
     * only and hides even matching files.
     */
    private boolean showFile = false;

    /**
     * 显示文件夹文件，filter不为空时只显示文件夹和（showFile为true时）该类文件
     */
    public void showDirectory(String currentPath, String filter) {
        // The filter is a case-sensitive suffix test on file names, e.g. ".torrent" keeps
        // "a.torrent" but not "a.TORRENT".
        listType = TYPE_FILEPATH_FILEFILTER;
        this.currentPath = currentPath;
        this.fileFilter = filter;
        setupAdapter();
    }

    /**
     * 显示文件列表
     */
    public void showFileList(ArrayList<String> fileList) {
        // fileList must be non-null, since getDataFromFilePathList iterates it; this mode has no
        // header and every row is a file.
        listType = TYPE_FILEPATH_LIST;
        this.filePathList = fileList;
        setupAdapter();
    }

    private void setupAdapter() {
        // listType must already be set, because both the header and getData branch on it; the
        // header is added before setAdapter, which older Android versions require.
        addPathHeader();
        setFadingEdgeLength(0);
        setScrollingCacheEnabled(false);
        // Must be set before getData, because the parent row created in getDataFromFilePath is
        // named with it.
        backLabel = getContext().getString(R.string.back_directory);
        dataList = getData();
        adapter = new FolderAdapter();
        setAdapter(adapter);
        updatePathText();
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listType == TYPE_FILEPATH || listType == TYPE_FILEPATH_FILEFILTER) {
                    // In directory modes the header is position 0, so rows start at 1; a click on
                    // the header becomes -1 and is rejected by the range check below.
                    position--; // 由于增加ListView头，所以要用以获得正确位置；
                }
                if (position >= 0 && position < dataList.size()) {
                    // 文件路径
                    currentPath = (String) dataList.get(position).get("info");
                    if ((Integer) dataList.get(position).get("type") == 0) {
                        // 浏览文件夹
                        currentPath = (String) dataList.get(position).get("info");
                        dataList = getData();
                        updatePathText();
                        adapter.notifyDataSetChanged();
                    } else {
                        // 点击文件，检查文件类型，再选择Handler
                        String fileName = (String) dataList.get(position).get("fileName");
                        // Takes the text after the last dot, e.g. "movie.torrent" gives index 5
                        // and "torrent"; a name without a dot, or any other extension, falls
                        // through to openFile.
                        int index = fileName.lastIndexOf(".");
                        boolean isSpecialPost = false;
                        if (-1 != index) {
                            fileName = fileName.substring(index + 1);
                            // 目前仅 bt 文件执行下载
                            if (fileName.equals("torrent") && torrentClickListener != null) {
                                isSpecialPost = true;
                                torrentClickListener.onTorrentFileClick(currentPath);
                            }
                        }
                        if (!isSpecialPost) {
                            openFile();
                        }
                    }
                }
            }
        });
    }

    private void addPathHeader() {
        // The null check keeps repeated showDirectory calls from stacking a second header.
        if ((listType == TYPE_FILEPATH || listType == TYPE_FILEPATH_FILEFILTER) && pathTextView == null) {
            View pathView = LayoutInflater.from(context).inflate(R.layout.bt_file_explorer_filepath,
                    null);
            pathTextView = (TextView) pathView.findViewById(R.id.bt_file_explorer_cur_path);
            addHeaderView(pathView);
        }
    }

    private void openFile() {
        // FileHandler picks the app; both caught exceptions give the same "no app" toast.
        try {
            FileHandler.getInstance().openFile(currentPath, context);
        } catch (IllegalArgumentException e) {
            ToastUtil.showToast(getContext(), R.string.filehandler_not_app);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(getContext(), R.string.filehandler_not_app);
        }
    }

    /**
     * Returns null when listType matches no case.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = null;

        switch (listType) {
            case TYPE_FILEPATH:
                Log.d("gy", "TYPE_FILEPATH");
                list = getDataFromFilePath();
                break;
            case TYPE_FILEPATH_FILEFILTER:
                Log.d("gy", "TYPE_FILEPATH_FILEFILTER");
                list = getDataFromFilePathAndFilter();
                break;
            case TYPE_FILEPATH_LIST:
                Log.d("gy", "TYPE_FILEPATH_LIST");
                list = getDataFromFilePathList();
                break;
        }
        return list;
    }

    /**
     * 获取文件和文件夹
     */
    private List<Map<String, Object>> getDataFromFilePath() {
        // A parent row comes first unless the path is "/", then every directory (path with "/"
        // appended) and regular file in listFiles order. If listFiles returns null, only the
        // parent row is listed. Example: "/sdcard/Movies/" gets a parent row for "/sdcard/".
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        File file = new File(currentPath);
        curFile = file;
        File[] files = file.listFiles();
        if (!currentPath.equalsIgnoreCase("/")) {
            // getParent gives null for a root path; appendSlash passes that null through
            // unchanged.
            String backPath = file.getParent();
            backPath = appendSlash(backPath);
            Map<String, Object> map = createItem(backLabel, backPath, 0);
            list.add(map);
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    String dirPath = appendSlash(files[i].getPath());
                    Map<String, Object> map = createItem(files[i].getName(), dirPath, 0);
                    list.add(map);
                } else if (files[i].isFile()) {
                    Map<String, Object> map = createItem(files[i].getName(), files[i].getPath(), 1);
                    list.add(map);
                }
            }
        }
        return list;
    }

    /**
     * Null stays null; "/a" becomes "/a/", and "/a/" is left as is.
     */
    private String appendSlash(String originPath) {
        if (originPath != null && !originPath.endsWith("/")) {
            originPath += "/";
        }
        return originPath;
    }

    private Map<String, Object> createItem(String name, String info, int type) {
        // Title and fileName both hold the display name; info holds the path the click handler
        // navigates to or opens.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", name);
        map.put("info", info);
        map.put("fileName", name);
        map.put("type", type);
        return map;
    }

    /**
     * 过滤某类文件
     */
    private List<Map<String, Object>> getDataFromFilePathAndFilter() {
        // Index 0 is assumed to be the parent row whenever the path is not "/", the same condition
        // getDataFromFilePath uses to add it, so that row is always kept.
        List<Map<String, Object>> list = getDataFromFilePath();
        List<Map<String, Object>> filterList = null;
        if (fileFilter == null) {
            // A null filter keeps every row, files included, whatever showFile says.
            return list;
        }

        filterList = new ArrayList<Map<String, Object>>();
        int i = 0;
        if (!currentPath.equals("/")) {
            filterList.add(list.get(i));
            i++;
        }
        for (; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
            // 判断是否是文件夹
            if ((Integer) map.get("type") == 0) {
                filterList.add(map);
                continue;
            }
            if (showFile && ((String) map.get("fileName")).endsWith(fileFilter)) {
                filterList.add(map);
            }
        }
        return filterList;
    }

    /**
     * 获取文件列表
     */
    private List<Map<String, Object>> getDataFromFilePathList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String filePath : filePathList) {
            File file = new File(filePath);
            Map<String, Object> map = createItem(file.getName(), file.getPath(), 1);
            list.add(map);
        }
        return list;
    }

    /**
     * 向列表中添加文件
     */
    public void addFiles(ArrayList<String> newFiles) {
        // Needs a prior setupAdapter call, since dataList and adapter are used; a null list does
        // nothing, and the new rows go after the existing ones.
        File file;
        Map<String, Object> map;
        if (newFiles != null) {
            for (String path : newFiles) {
                file = new File(path);
                map = createItem(file.getName(), file.getPath(), 1);
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /** 清除所有数据 */
    public void clearFiles() {
        if (dataList != null) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void updatePathText() {
        // Only directory modes have pathTextView, so the list mode never touches it.
        if (listType == TYPE_FILEPATH || listType == TYPE_FILEPATH_FILEFILTER) {
            curFilePath = curFile.getPath();
            if (curFilePath != null && !curFilePath.endsWith("/")) {
                curFilePath = curFilePath + "/";
            }
            pathTextView.setText(curFilePath);
        }
    }

    /**
     * Item ids are just positions, so they change whenever dataList is rebuilt.
     */
    private class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;
            // A recycled row keeps its holder in the tag, so findViewById runs once per inflated
            // row.
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = LayoutInflater.from(context).inflate(R.layout.bt_item_local_file, null);
                holder.icon = (ImageView) rowView.findViewById(R.id.bt_item_local_file_icon);
                holder.name = (TextView) rowView.findViewById(R.id.bt_item_local_file_name);
                rowView.setTag(holder);
            } else {

                holder = (ViewHolder) rowView.getTag();
            }
            bindHolder(holder, dataList.get(position));
            return rowView;
        }

        /**
         * The icon follows the type, and a row whose name equals backLabel then gets the back icon
         * in its place.
         */
        private void bindHolder(ViewHolder holder, Map<String, Object> item) {
            String name = (String) item.get("fileName");
            holder.name.setText(name);
            if ((Integer) item.get("type") == 0) {
                holder.icon.setImageResource(R.drawable.bt_cm_folder_icon_large);
            } else {
                holder.icon.setImageResource(R.drawable.search_resource_btdigg_bt_poster_contain_video);
            }

            if (((String) item.get("fileName")).equals(backLabel)) {
                holder.icon.setImageResource(R.drawable.back);
            }
        }
    }

    public final class ViewHolder {
        public ImageView icon;
        public TextView name;
    }

    /**
     * Without a listener, .torrent files are opened through openFile like any other file.
     */
    public void setOnTorrentFileClickListener(IOnTorrentFileClickListener listener) {
        this.torrentClickListener = listener;
    }

    public interface IOnTorrentFileClickListener {
        /**
         * Receives the full path of the clicked .torrent file.
         */
        public void onTorrentFileClick(String path);
    }
}
