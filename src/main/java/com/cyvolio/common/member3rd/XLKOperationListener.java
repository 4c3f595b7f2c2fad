/*
 * Default listener whose login and logout callbacks ignore their arguments and return false.
 */
package com.cyvolio.common.member3rd;

public class XLKOperationListener {
	public boolean xlkOnLogin(int task_id, int error_code, String message, 
			XLKBaseType.UserInfo userInfo, Object user_data) {
		
		return false;
	}
	
	public boolean xlkOnLogout(int task_id, int error_code, String message, Object user_data) {
		
		return false;
	}
}
