/*
 * Holds the dialog captions NewKeyHandler reads for titles and buttons; the fields are public,
 * static and not final, so any code can reassign them before a dialog is built.
 */
package com.cyvirix.legendofcelestial;

public class NewKeyStringResSet
{
	/* 头像获取 */
	public static String mSelectHeadPic = "头像获取";
	/* 相机 */
	public	static String mCamera = "相机";
	/* 相册 */
	public	static String mPhotoAlbum = "相册";
	/* 完成 */
	public	static String mFinish = "完成";
	/* 下一步 */
	public	static String mNext = "下一步";
	/* 退出游戏? */
	public	static String mExitText = "退出游戏?";
	/* 确定 */
	public	static String mExitButton = "确定";
	/* 取消 */
	public	static String mCancelButton = "取消";
}
