/*
 * Groups three plain holder classes for playback-list results: a page of VodInfo items with its
 * counts, a batch operation summary, and the per-item outcome of an add request.
 */
package com.cyvolio.cloud.manager.data;

import com.cyvolio.cloud.model.VodInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class VodPlayData {
	/**
	 * Holds a list of VodInfo with record_num and record_max; the constructor stores the list
	 * reference as passed.
	 */
	public static class VodSpaceData implements Serializable,Cloneable {

		private static final long serialVersionUID = 6832766018581631183L;
		public List<VodInfo> list;
		public int record_num;
		public int record_max;
		public VodSpaceData(List<VodInfo> list, int record_num, int record_max) {
			super();
			this.list = list;
			this.record_num = record_num;
			this.record_max = record_max;
		}
		
		/**
		 * Clears the list in place instead of replacing it, so any other holder of the same list,
		 * including a clone, sees it empty; then zeroes both counts. A null list is skipped.
		 */
		public void reset(){
			if(list!=null)
				list.clear();
			this.record_max = 0;
			this.record_num = 0;
		}
		
		/**
		 * Shallow: the clone shares this object's list, and only the two counts are independent.
		 */
		@Override
		public VodSpaceData clone() {
			return new VodSpaceData(this.list, this.record_num, this.record_max);
		}

		
	}
	
	public static class StructBatchOperateRet {
		public int operate_num;
		public int success_num;
		public int real_num;
		public Map<Integer, VodAddRet> operate_res;

		public StructBatchOperateRet(int operate_num, int success_num,
				int real_num, Map<Integer, VodAddRet> operate_res) {
			super();
			this.operate_num = operate_num;
			this.success_num = success_num;
			this.real_num = real_num;
			this.operate_res = operate_res;
		}
	}

	public static class VodAddRet {
		public int add_result;
		public int add_m_ret;
		public String add_url;
		public String add_name;
		public String url_hash;
		public String gcid;
		public String cid;
		public long filesize;
		
		/**
		 * Only the four add_* fields are set here; url_hash, gcid and cid stay null and filesize
		 * stays 0 until assigned directly.
		 */
		public VodAddRet(int addResult, int addMRet, String addUrl,
				String addName) {
			super();
			this.add_result = addResult;
			this.add_m_ret = addMRet;
			this.add_url = addUrl;
			this.add_name = addName;
		}

		@Override
		public String toString() {
			return "VodAddRet [add_result=" + add_result + ", add_m_ret="
					+ add_m_ret + ", add_url=" + add_url + ", add_name="
					+ add_name + ", url_hash=" + url_hash + ", gcid=" + gcid
					+ ", cid=" + cid + ", filesize=" + filesize + "]";
		}
		
	}
}
