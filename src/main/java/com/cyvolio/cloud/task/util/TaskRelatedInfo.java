package com.cyvolio.cloud.task.util;

import java.util.ArrayList;
import java.util.List;

/** Resources related to a task's file, shown under its details, and a link to more. */
public class TaskRelatedInfo {
	public List<RelatedItem> items = new ArrayList<RelatedItem>();
	public RelatedMoreLink moreLink;
}
