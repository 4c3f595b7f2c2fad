package com.cyvolio.cloud.util;

import java.math.BigDecimal;

/**
 * Utility to format file size string.
 *
 */
public final class SizeFormatter {
	
	/**
	 * Convert a string to long data type.
	 * @param longString the string to be converted
	 * @return the long converted, 0 will be returned by default
	 */
	public static long toLong(String longString) {
		// Any parse failure, including null, non-numeric text or overflow, yields 0.
		long longValue = 0l;
		try {
			longValue = Long.parseLong(longString);
		} catch (Exception e) {
			new StringBuilder("get invalid params, string = ")
					.append(longString);
		}
		return longValue;
	}

	/**
	 * Format file size to string.
	 * @param size - Input size
	 * @return formatted string
	 */
	public static String formatSize(long size)
	  {
	    // Thresholds and divisors differ: 1,000,000,000 bytes stays below the GB threshold of
	    // 1.048576e9, and 1000 bytes gives 1000/1024 = 0.9KB. setScale mode 1 truncates rather
	    // than rounds. Negative sizes fall through to the byte form.
	    return size / 1.048576E+009D >= 1.0D ? Double.toString(new BigDecimal(size / 1.073741824E+009D).setScale(2, 1).doubleValue()) + "GB" : size / 1024000.0D >= 1.0D ? Double.toString(new BigDecimal(size / 1048576.0D).setScale(1, 1).doubleValue()) + "MB" : size / 1000.0D >= 1.0D ? Double.toString(new BigDecimal(size / 1024.0D).setScale(1, 1).doubleValue()) + "KB" : String.valueOf(size) + "B";
	  }
	  
	public static String formatSizeWithPrecision(long size, int precision)
	  {
	    double initSize = (double)size;
	    long tempSize = size;
	    int num = 0;
	    // Counts whole powers of 1024, capped at 4, so anything from 1 TiB up is shown in TB.
	    while (tempSize / 1024L > 0L) {
	    	tempSize /= 1024L;
	    	num++;
	    	if (num == 4) {
	    		break;
	    	}
	    }
	    tempSize = 1024L;
	    String unit;
	    switch(num) {
		    case 0: 
		    	unit = "B";
		    	tempSize = 1L;
		    	break;
		    case 1:
		    	unit = "KB";
		    	break;
		    case 2:
		    	unit = "MB";
		    	tempSize = 1048576L;
		    	break;
		    case 3:
		    	unit = "GB";
		    	tempSize = 1073741824L;
		    	break;
		    default:
		    	unit = "TB";
		    	tempSize = 1099511627776L;
	    }
	    
	    // Rounding mode 4 rounds half up: 1536 with precision 0 gives 1.5, rounded to 2, which
	    // prints as "2KB".
	    String unitValue = Double.toString(new BigDecimal(initSize).divide(new BigDecimal(tempSize), precision, 4).doubleValue());
	    if (precision == 0) {
	    	int dotIndex = unitValue.indexOf('.');
	    	if (-1 == dotIndex)
	    		return String.valueOf(unitValue) + unit;
	    	return unitValue.substring(0, dotIndex) + unit;
	    }
	    
	    // Bytes never show a fraction. KB keeps exactly one digit after the dot, so 1536 with
	    // precision 2 gives "1.5KB".
	    if (unit.equals("B"))
	      unitValue = unitValue.substring(0, unitValue.indexOf('.'));
	    if (unit.equals("KB")) {
	      int dotIndex = unitValue.indexOf('.');
	      if (-1 != dotIndex) {
	    	  unitValue = unitValue.substring(0, dotIndex + 2);
	      } else {
	    	  unitValue += ".0";
	      }	    
	    }
	    return unitValue + unit;
	  }
	  
	public static String formatSizeShort(long size, boolean shouldTruncate) {
	    String str = null;
	    // Same thresholds, divisors and truncation as formatSize.
	    if (size / 1.048576E+009D >= 1.0D)
	      str = Double.toString(new BigDecimal(size / 1.073741824E+009D).setScale(2, 1).doubleValue()) + "GB";
	    else if (size / 1024000.0D >= 1.0D)
	      str = Double.toString(new BigDecimal(size / 1048576.0D).setScale(1, 1).doubleValue()) + "MB";
	    else if (size / 1000.0D >= 1.0D)
	      str = Double.toString(new BigDecimal(size / 1024.0D).setScale(1, 1).doubleValue()) + "KB";
	    else {
	      str = String.valueOf(size) + "B";
	      shouldTruncate = false;
	    }
	    // Keeps the first four characters and the two-letter unit, dropping a dangling dot. So
	    // "12.34GB" becomes "12.3GB" and "100.5KB" becomes "100KB". Byte strings are never
	    // shortened.
	    if ((shouldTruncate) && (str.length() >= 7)) {
	      String startStr = str.substring(0, 4);
	      if (startStr.endsWith("."))
	        startStr = startStr.substring(0, 3);
	      String endStr = str.substring(str.length() - 2, str.length());
	      str = startStr + endStr;
	    }
	    return str;
	}
	
	/**
	 * Convert a string to integer.
	 * @param integerString the string to be converted
	 * @return the integer converted, 0 will be returned by default
	 */
	public static int toInt(String integerString) {
		int intValue = 0;
		try {
			// Any parse failure, including null, non-numeric text or overflow, yields 0.
			intValue = Integer.parseInt(integerString);
		} catch (Exception e) {
			new StringBuilder("get invalid params, string = ")
					.append(integerString);
		}
		return intValue;
	}
	
	/**
	 * Format download/upload speed to string.
	 * @param speed - Data speed in bytes
	 * @return a string array, containing the value followed by unit
	 */
	public static String[] formatSpeed(long speed){
		String[] arr = new String[2];
		String temp = SizeFormatter.formatSizeWithPrecision(speed, 0);
		String head_unit = Character.isLetter(temp.charAt(temp.length() - 2)) ? temp.substring(temp.length() - 2, temp.length() - 1) : temp.substring(temp.length() - 1);
		String head = temp.substring(0, temp.lastIndexOf(head_unit));
		arr[0] = head;
		if (head_unit.equals("B")){
			arr[1] = head_unit+"/s";
		} else {
			arr[1] = head_unit+"B/s";
		}
		return arr;
	}
}
