/*
 * Names the three file-info fields that FileInfoViewHolder.setFieldText can fill.
 */
package com.cyvolio.cloud.qrcode.view;

public enum FileInfoField
{
	File_Size, File_Name, File_Url;
}
