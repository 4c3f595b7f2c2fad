/*
 * Holds one playable item: its URL and source URL, content hashes, file name and size, folder and
 * BT data, and playback state. isCollected reads bit flags from playflag. Equality rests on
 * url_hash plus folder_id, so url_hash must be set before an instance is compared or hashed.
 */
package com.cyvolio.cloud.model;

import android.net.Uri;

import java.io.Serializable;

public class VodInfo implements Serializable
{
    private static final long serialVersionUID = 7034616534887489686L;

    public static final String DEFAULT_ERROR_URLHASH = "null";
    public static int VOD_TASK_NORMAL = 1;
    public static int VOD_TASK_FOLDER = 2;
    
    public String file_name;
    /**
     * Until a constructor sets it, url holds the DEFAULT_ERROR_URLHASH string.
     */
    public String url = DEFAULT_ERROR_URLHASH;
    public String src_url;
    public String url_hash;
    public String cid;
    public String gcid;
    public long file_size;
    
    //文件夹的目录id
    public long folder_id;
    
    public String bt_file_name; //种子名称
    public String info_hash;
    
    public String playtime_dis;
    public int playflag;
    public String playtime ;
    public long duration ;
    public String createtime ;
    public int sub_bt_index = -100;
    public boolean is_selected = false;    //判断该URL是否被选中
    public boolean is_bt = false;        //判断该URL是否为BT数据
    
    public int last_play_time = -1;
    public static final int PTIME_NONE = -1;
    public static final int PTIME_FAIL = -2;
    public int playtime_flag = 0;
    public int task_type;
    
    public VodInfo(){
        
    }
    
    /**
     * Unlike the two-argument constructor, this one Uri-encodes the file name. Both constructors
     * copy url into src_url.
     */
    public VodInfo(String url,String file_name ,String cid,String gcid,long file_size){
        this.url = url;
        this.file_name = Uri.encode(file_name);
        this.cid = cid;
        this.gcid = gcid;
        this.file_size = file_size;
        this.src_url = url;
    }

    public VodInfo(String url,String file_name){
        this.url = url;
        this.file_name = file_name;
        this.src_url = url;
    }
    
    /**
     * True when bit 0x08 or bit 0x02 of playflag is set: playflag 10 (0x0A) gives true, 4 gives
     * false.
     */
    public boolean isCollected() {
        int collect = playflag&0x08;
        int free_download = playflag&0x02;
        if (collect > 0 || free_download > 0) {
            return true;
        }
        
        return false;
    }

    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append(" url=").append(url).append("\t");
        sb.append(" src_url=").append(src_url).append("\t");
        sb.append(" url_hash=").append(url_hash).append("\t");
        sb.append(" file_name=").append(file_name).append("\t");
        sb.append(" cid=").append(cid).append("\t");
        sb.append(" gcid=").append(gcid).append("\t");
        sb.append(" file_size=").append(file_size).append("\t");
        return sb.toString();
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof VodInfo) {
            if (this == other) {
                return true;
            } else {
                // Two different instances match only when their url_hash hash codes are equal and
                // their folder_id matches, so the same url_hash in two folders counts as two
                // items.
                return (this.hashCode() == other.hashCode() && this.folder_id == ((VodInfo) other).folder_id);
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return url_hash.hashCode();

    }
}
