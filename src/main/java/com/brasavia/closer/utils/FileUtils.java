/*
 * Saves bitmaps as JPEG files under a storage root, creates missing folders and files, deletes
 * files on a background task, and picks that storage root. getStoragePath supplies the root to
 * both saveBitmapTo and createFile. saveBitmapTo calls createFile first, so the folders of a
 * relative name like "pics/a.jpg" exist before the stream opens.
 */
package com.brasavia.closer.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class FileUtils {
	/**
	 * @param mBitmap  转换的位图文件
	 * @param imgName  文件名称
	 * */
	public static String saveBitmapTo(String imgName,Bitmap mBitmap) {
		 
		// Builds any missing parent folders of imgName under the storage root; an IOException here
		// is only printed and the save still goes on.
		try {
			createFile(imgName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String filePath = getStoragePath();
		filePath = filePath + "/" + imgName;
		
		File imageFile = new File(filePath);
		if (imageFile.exists()) {
			imageFile.delete();
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			// Quality 100 is the highest JPEG setting; the boolean result of compress is not read,
			// and the path is returned either way.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			return filePath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return filePath;
	}
	
	/**
	 * 创建不存在的文件<br>
	 * @param filePath 文件的路径，可以为相对路径（相对SD卡的根目录）
	 * */
	public static void createFile(String filePath) throws IOException {
		// Every segment but the last is a folder: "a/b/c.jpg" creates root/a and then root/a/b one
		// level at a time, and finally the empty file root/a/b/c.jpg.
		String[] names = filePath.split("/");
		StringBuilder sb  = new StringBuilder();
		sb.append(getStoragePath());
		for (int i = 0; i < names.length-1; i++) {
			sb.append("/").append(names[i]);
			File file = new File(sb.toString());
			if (!file.exists()) {
				file.mkdir();
			}
		}
		sb.append("/").append(names[names.length-1]);
		
		File file = new File(sb.toString());
		if (!file.exists()) {
			file.createNewFile();
		}
	}
	
	/**
	 * 删除指定的文件
	 * 
	 * @param filePaths
	 *            文件的绝对路径
	 * */
	public static void deleteFiles(String... filePaths) {

		// doInBackground runs the loop on a worker thread, so the caller is not blocked by file
		// IO; paths that do not exist are skipped and delete results are ignored.
		class DeleteFileTask extends AsyncTask<String, Integer, Integer> {

			@Override
			protected Integer doInBackground(String... params) {

				for (String filePath : params) {
					File file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
				}
				return null;
			}

		}

		DeleteFileTask deleteFileTask = new DeleteFileTask();
		deleteFileTask.execute(filePaths);
	}
	
	
	/**
	 * 获取存储卡的路径
	 * */
	public static String getStoragePath(){
		// mkdirs returns true only when it had to create the directory, so an already existing
		// external storage directory falls through to the reflection branch below.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(path);
		
		if (file.mkdirs()) {
			return path;
		}
		
		Class<?> classType = null;  
        Class<?> classEnv = null;  
        try {  
            // Any failure to find or call these methods lands in the catch blocks, which fall back
            // to external storage.
            classType = Class.forName("android.os.SystemProperties");  
            classEnv = Class.forName("android.os.Environment");  
            Method mGetInt = classType.getMethod("getInt", String.class,int.class); 
            Method mget = classEnv.getDeclaredMethod("getInternalStorageDirectory", null);
         
            int mid = 0 ;   
            // The property is read with a default of 0; 0 selects the path from
            // getInternalStorageDirectory, and any other value keeps external storage.
            int mEmmcid = (Integer)mGetInt.invoke(null,"persist.sys.emmcsdcard.enabled",mid); 
            if(mEmmcid==0){ 
            	path =  mget.invoke(null).toString(); 
            }else{
            		path = Environment.getExternalStorageDirectory().toString();
            }
        } catch (NoSuchMethodException e) {  
            path = Environment.getExternalStorageDirectory().toString(); 
        } catch (Exception e) {  
        	path = Environment.getExternalStorageDirectory().toString(); 
        }

        return path;
	}
}
