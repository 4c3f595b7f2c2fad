package com.cyvolio.cloud.model;

import java.io.Serializable;

/**
 * A favourite site of the user centre: its name, icon and address; type 0 is kept on the phone
 * only, 1 (as the service lists them) on the account.
 */
public class PayItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int TYPE_LOCAL = 0;
	public static final int TYPE_REMOTE = 1;
	public String id;
	public String name;
	public String icon;
	public String url;
	public int type = TYPE_REMOTE;
	public boolean hasUpdate;

	/** How the statistics name where the favourite is kept. */
	public String getStatType() {
		return type == TYPE_LOCAL ? "local" : "remote";
	}
}
