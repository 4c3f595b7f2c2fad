/*
 * Combines a local engine list with the advice engine list. The selected engine is the first one
 * in engineList whose isLayoutType3 is true, and the getters map it to an icon, thumbnail and
 * title, with fallbacks when none is found.
 */
package com.cyvolio.video.business.search.po;

import com.cyvolio.video.business.search.manager.AdviceEngine;
import com.cyvolio.video.framework.data.BasePo;

import java.util.ArrayList;

/**
 * 本地搜索引擎列表和建议搜索引擎列表的合并PO
 * */

public class AllEnginesPo extends BasePo{
	public String cfg_if_modified_since;
	
	public ArrayList<AdviceEngine> engineList;
	public AdviceEngineListPo adviceEngines;
	
	/**
	 * Stops at the first match in list order; engineList must be non-null.
	 */
	public AdviceEngine getSelectedEngine(){
		AdviceEngine selectedEngine = null;
		for (AdviceEngine engine : engineList) {
			if(engine.isLayoutType3()){
				selectedEngine = engine;
				break;
			}
		}
		return selectedEngine;
	}
	/**
	 * 获取图标的resId
	 * @return
	 */
	public int getSeletedEngineIconRes(){
		AdviceEngine e = getSelectedEngine();
		// When nothing is selected, this returns -1, the url getter returns "", and the title
		// getter returns a fixed not-found text.
		return null == e ? -1 : e.getIconResId();
	}
	
	public String  getSeletedEngineIconUrl(){
		AdviceEngine e = getSelectedEngine();
		return null == e ? "": e.thumbnail;
	}
	
	public String getSeletedEngineTitle(){
		AdviceEngine e = getSelectedEngine();
		return null == e ? "找不到引擎" : e.title;
	}
}
