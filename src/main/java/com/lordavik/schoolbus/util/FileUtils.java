/*
 * Saves and loads Serializable objects in files in the app's private storage, and adds two helpers
 * that cut pieces out of path strings. saveObject writes with Java serialization under
 * Context.MODE_PRIVATE. readObject first asks isExistDataCache whether the file exists, and
 * returns null for a missing file or any read failure. Both close the object stream before the
 * underlying file stream.
 */
package com.lordavik.schoolbus.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * @Description 序列化工具类
 */
public class FileUtils {

    /**保存序列化对象*/
    public static boolean saveObject(Context ctx, Serializable ser, String file) {
        // Stays false unless writeObject and flush both complete; any exception is printed and
        // reported only through this return value.
        boolean result = false;
        
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            result = true;
            
        } catch (Exception e) {
        	e.printStackTrace();
        	
        } finally {
            // If openFileOutput or the stream constructor failed, oos or fos is still null and
            // close throws; the empty catches absorb that and any other close error.
            try {
                oos.close();
            } catch (Exception e) {
                
            }
            try {
                fos.close();
            } catch (Exception e) {
                
            }
        }
        
        return result;
    }
    
    /**读取序列化对象*/
    public static Serializable readObject(Context ctx, String file){
        
    	if(!isExistDataCache(ctx, file)) {
            return null;
        }
    	
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Serializable obj = null;
		try {
		    fis = ctx.openFileInput(file);
		    ois = new ObjectInputStream(fis);
		    obj = (Serializable) ois.readObject();
            
		} catch (Exception e) {
			e.printStackTrace();
			// InvalidClassException means the stored data no longer matches the class, for example
			// after a changed serialVersionUID. Deleting the file makes later calls return null
			// early instead of failing again.
			if(e instanceof InvalidClassException){
				File data = ctx.getFileStreamPath(file);
				data.delete();
			}
			
		} finally {
			try {
                ois.close();
            } catch (Exception e) {
                
            }
            try {
                fis.close();
            } catch (Exception e) {
                
            }
		}
		
		return obj;
    }
    
    public static boolean isExistDataCache(Context cxt, String cachefile) {
        // A null context counts as no file, which also makes readObject return null.
        if(cxt == null) {
            return false;
        }
        
        File data = cxt.getFileStreamPath(cachefile);
        boolean exist = false;
        if(data.exists()) {
            exist = true;
        }
        
        return exist;
    }

    /**
     * 获取文件的名称
     * @param path 文件的路径
     * @return 返回文件名称
     */
    public static String getFileName(String path) {
        if(StringUtils.isEmpty(path)) {
            return "";
        }
        
        // lastIndexOf gives -1 when there is no separator, so substring(0) returns the whole path:
        // "a/b.txt" gives "b.txt", and "b.txt" stays "b.txt".
        int startIndex = path.lastIndexOf(File.separator);
        return path.substring(startIndex + 1);
    }

    /**
     * 获取文件的后缀名,返回的不带 "."字符
     * @param path 文件的路径
     */
    public static String getFileFormat(String path) {
        if(StringUtils.isEmpty(path)) {
            return "";
        }

        // With no dot the whole path comes back. "photo.jpg" gives "jpg", and "a.b/c" gives "b/c"
        // because the last dot is searched anywhere in the path.
        int startIndex = path.lastIndexOf(".");
        return path.substring(startIndex + 1);
    }
}
