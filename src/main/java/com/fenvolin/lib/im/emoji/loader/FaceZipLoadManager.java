/*
 * Downloads emoji group zip archives through a FileLoader whose disk cache sits in FaceManager's
 * cache directory. Each archive is then either unzipped into a per-group folder or kept as a zip
 * named after the group for a later unzipFile call. Downloads and extraction are queued on
 * FaceManager's download thread, and extraction results are posted back through its main handler.
 * ZipDownloadListener links the two stages: it reports progress and, once a file arrives, starts
 * extraction or renames the zip. Every path is built by appending names directly to FaceManager's
 * cache directory path.
 */
package com.fenvolin.lib.im.emoji.loader;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.file.loader.Configuration;
import com.fenvolin.lib.file.loader.DefaultConfigurationFactory;
import com.fenvolin.lib.file.loader.FileLoader;
import com.fenvolin.lib.file.loader.LoadingErrorReason;
import com.fenvolin.lib.file.loader.LoadingFile;
import com.fenvolin.lib.file.loader.LoadingListener;
import com.fenvolin.lib.file.loader.cache.disk.DiskCache;
import com.fenvolin.lib.file.loader.cache.disk.impl.UnlimitedDiscCache;
import com.fenvolin.lib.file.loader.cache.disk.impl.ext.LruDiskCache;
import com.fenvolin.lib.file.loader.cache.disk.naming.Md5FileNameGenerator;
import com.fenvolin.lib.file.loader.download.BaseFileDownloader;
import com.fenvolin.lib.file.loader.util.QueueProcessingType;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FaceZipLoadManager {

	/**
	 * Volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile FaceZipLoadManager instance;
	private FileLoader mFileLoader;
	private DiskCache mFaceDiskCache;
	
	private FaceZipStateListener mCallback;
	
	private FaceZipLoadManager(){
		initFileLoader(IMHelper.getInstance().getAppContext());
	}
	
	public static FaceZipLoadManager getInstance(){
		if( instance == null ){
			synchronized (FaceZipLoadManager.class) {
				// The second check inside the lock keeps two threads that both passed the first
				// check from creating two instances.
				if( instance == null ){
					instance = new FaceZipLoadManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Each call builds a new cache, executor and loader and replaces mFileLoader and
	 * mFaceDiskCache.
	 */
	public void initFileLoader(Context context){
		
		int maxCacheSize = 500;
		long maxDiskCacheSize = 0;
		
		File file = new File(FaceManager.getInstance().getCacheDirPath());
		
		DiskCache diskCache = null;
		// If LruDiskCache construction throws, the exception is dropped and an unbounded cache
		// over the same directory is used instead.
		try {
			diskCache = new LruDiskCache(file, new Md5FileNameGenerator(), maxDiskCacheSize, maxCacheSize);
		} catch (Exception e) {
		}
		if( diskCache == null ){
			diskCache = new UnlimitedDiscCache(file);
		}
		
		mFaceDiskCache = diskCache;
		
		int threadPoolSize = 4;
		int threadPriority = Thread.NORM_PRIORITY;
		QueueProcessingType tasksProcessingType = QueueProcessingType.FIFO;
		
		int connectTimeout = 10 * 1000; // milliseconds
		int readTimeout = 50 * 1000; // milliseconds
		
		// Four download threads at normal priority take tasks in FIFO order.
		Executor executor = DefaultConfigurationFactory.createExecutor(threadPoolSize, threadPriority, tasksProcessingType);
		
		Configuration configuration = new Configuration.Builder()
		.setDownloadExecutor(executor)
		.setDiskCache(diskCache)
		.setDownloader(new BaseFileDownloader(context, connectTimeout, readTimeout))
		.build();
		
		mFileLoader = new FileLoader(configuration);
	}
	
	/**
	 * 下载表情zip压缩包
	 * @param faceGroupName
	 * @param faceZipUri
	 * @param isUnzip
	 * @param listener
	 */
	public void downloadZipFile(final String faceGroupName, final String faceZipUri,final boolean isUnzip,final FaceZipStateListener listener) {
		// When mFileLoader is null or faceZipUri is null, the task ends without calling the
		// listener, so the caller never receives onFail.
		FaceManager.getInstance().executeTaskInDownLoadThread(new Runnable() {
			
			@Override
			public void run() {
		
				if( mFileLoader == null ){
					Logger2.log("Face:in downloadZipFile fail,fileLoader is null");
					return;
				}
				if (faceZipUri != null) {
					Logger2.log("Face: in downloadZipFile to load:"+faceZipUri);
					// Each load gets its own ZipDownloadListener carrying the group name, the
					// unzip flag and the caller's listener.
					mFileLoader.load(faceZipUri, new ZipDownloadListener(isUnzip,faceGroupName,listener));
				}
			}
		});
	
	}
	
	/**
	 * 下载表情zip压缩包
	 * @param faceGroupName
	 * @param faceZipUri
	 * @param isUnzip
	 */
	public void downloadZipFile(final String faceGroupName, final String faceZipUri,final boolean isUnzip){
		// Without a listener, results and errors only reach the log.
		downloadZipFile(faceGroupName, faceZipUri, isUnzip, null);
	}
	
	public void unzipFile(String faceid,FaceZipStateListener listener){
		// Reads the zip that a download with isUnzip false left behind; for example, id "g1" gives
		// the cache path plus "g1.zip".
		String zipPath = FaceManager.getInstance().getCacheDirPath() + faceid + ".zip";
		File zipFile = new File(zipPath);
		unzipFile(zipFile ,faceid,listener);
	}
	
	private void unzipFile(final File zipFile,final String faceGroupName,final FaceZipStateListener listener){
		FaceManager.getInstance().executeTaskInDownLoadThread(new Runnable() {
			
			@Override
			public void run() {
				Logger2.log("Face:begin to unzip file...");
			    final boolean state = realUnzipFile(zipFile,faceGroupName);
				// Extraction runs on the download thread, but listener callbacks run on the main
				// handler.
				FaceManager.getInstance().getMainHandler().post(new Runnable() {
					
					@Override
					public void run() {
						if( !state && listener != null ){
							// A failed unzip reports progress 98 and then code 1002; download
							// failures use 1001.
							listener.onProgress(98);
							listener.onFail(1002);
							Logger2.log("Face:unzip file fail");
					    }else if( state && listener != null ){
					    	listener.onSuccess(true,faceGroupName);
					    }
					}
				});
			}
		});
	}
	
	private void unzipFile(final File zipFile,final String faceGroupName){
		unzipFile(zipFile, faceGroupName,null);
	}

	/**
	 * Extracts every entry into the cache directory, deletes the zip, then moves the archive's
	 * first directory to the group's folder. It returns false on any IOException during extraction
	 * or when the rename fails.
	 */
	private boolean realUnzipFile(File zipFile,String faceGroupName){
		
		String rootDirName = "";
		String dirPath = FaceManager.getInstance().getCacheDirPath();
		
		FileInputStream inStream = null; 
		
		ZipInputStream zipStream = null;  
		try {  
			// Creates the cache directory before any entry is written.
			dirChecker(dirPath,"");
			inStream = new FileInputStream(zipFile);  
			zipStream = new ZipInputStream(inStream);  
			ZipEntry zipEntry = null; 
			while ((zipEntry = zipStream.getNextEntry()) != null) {  
					// 跳过解压目标在缓存目录之外的条目
					if( !isInsideDir(dirPath, zipEntry.getName()) ){
						zipStream.closeEntry();
						continue;
					}
					/**
					 * 正常情况下，以目录方式路径创建文件夹
					 */
					if( zipEntry.isDirectory() ){
						dirChecker(dirPath,zipEntry.getName());
						// Only the first directory entry becomes rootDirName, such as "pack/";
						// later directory entries are only created.
						if( TextUtils.isEmpty(rootDirName)){
							rootDirName = zipEntry.getName();
						}
						continue;
					}
					
					FileOutputStream fout = null; 
					try {
						// Parent directories are not created here. They must come from earlier
						// directory entries, otherwise FileOutputStream throws and the whole unzip
						// returns false.
						fout = new FileOutputStream( dirPath + zipEntry.getName());  
						byte[] buffer = new byte[8192];  
						int counter;  
						// Copies in 8 KB chunks until read returns -1 at the end of the current
						// entry.
						while ((counter = zipStream.read(buffer)) != -1) {  
							fout.write(buffer, 0, counter);  
						}  
						fout.close();  
					}finally{
						if( fout != null ){
							fout.close();
						}
					}
					zipStream.closeEntry();  
				} 
		} catch (IOException ioException) {  
			// Files already extracted stay on disk, and the zip is not deleted on this path.
			Logger2.log("Face:unzip file fail:"+ioException.getMessage());
			return false;
		}finally {  
			if(zipStream != null) {  
				try {  
					zipStream.close();  
				} catch (IOException ioException) {  
					ioException.printStackTrace();
				}  
			}  
			if( inStream != null ){
				try {  
					inStream.close();  
				} catch(IOException e){
					e.printStackTrace();
				}
			}
		}  
		Logger2.log("Face:unzip file success , begin to delete zip file");
		// The zip is deleted once extraction succeeds, even if the rename below then fails.
		zipFile.delete();
		String path = dirPath + faceGroupName + "/";
		File file = new File(path);
		// When the archive's root folder already has the group name (root "g1/" for group "g1"),
		// both Files name the same directory and no rename is needed.
		if( file.equals(new File(dirPath + rootDirName)) ){
			return true;
		}
		// Any older folder for the group is removed first, so the rename has a free target.
		if( file.exists() && file.isDirectory()){
			Logger2.log("Face:realUnzipFile old filedir has exist,need to delete~");
			deleteFile(file);
			Logger2.log("Face:realUnzipFile old filedir has exist,delete success~");
		}
		// For example, root "pack_v2/" and group "g1" renames the cache's pack_v2 folder to g1.
		boolean state = renameDirFile(rootDirName,faceGroupName);
		if( !state ){
			Logger2.log("Face unzip file success,but changeName fail~");
		}
		return state;
	} 
	
	/**
	 * Canonical paths collapse ".." and resolve symlinks, and the appended separator requires the
	 * target to lie strictly below the root. An entry such as "../x" resolves above the root and
	 * yields false, and a sibling like "cacheX" never matches "cache".
	 */
	private boolean isInsideDir(String dirPath,String childPath) throws IOException {
		String root = new File(dirPath).getCanonicalPath() + File.separator;
		String target = new File(dirPath + childPath).getCanonicalPath();
		return target.startsWith(root);
	}
	
	private boolean renameDirFile(String originName,String targetName){
		String root = FaceManager.getInstance().getCacheDirPath();
		File origin = new File(root + originName);
		File target = new File(root + targetName);
		return origin.renameTo(target);
	}
	
	private void dirChecker(String dirPath,String chidPath) {  
		File f = new File(dirPath + chidPath);  
		// mkdirs also creates any missing parent directories.
		if(!f.isDirectory()) {  
			f.mkdirs();  
		}  
	}  
	
	/************************************公开方法***************************/
	/**
	 * 清除指定表情组的解压目录
	 * @param notClearFaceList
	 */
	public void clearZipFile(List<String> notClearFaceList){
		String dirPath = FaceManager.getInstance().getCacheDirPath();
		// Deletes the extracted folder of each listed id; ids with no folder are skipped, and a
		// null list throws NullPointerException.
		for(String faceid : notClearFaceList ){
			String filePath = dirPath + faceid + "/" ;
			File file = new File(filePath);
			if(file.exists()){
				deleteFile(file);
			}	
		}
	}
	
	public void clearZipFile(String faceid){
		List<String> notClearFaceList = new ArrayList<String>();
		notClearFaceList.add(faceid);
		clearZipFile(notClearFaceList);
	}
	
	/**
	 * Deletes recursively, children before the folder, because File.delete removes only empty
	 * directories.
	 */
	private void deleteFile(File file) {  
		if(file == null) {  
			return;  
		}  

		if(file.exists()) {  
			if(file.isFile()) {  
				file.delete();  
			} else if(file.isDirectory()) {  
				File files[] = file.listFiles();  
				if(files != null && files.length > 0) {  
					// 把此文件夹里面的所有文件都删除  
					int length = files.length;  
					for(int i = 0; i < length; i++) {  
						deleteFile(files[i]);  
					}  
				}  
				file.delete();  
			}  
		}  
	} 
	
	/**
	 * Progress values are percentages; onSuccess carries whether the content was unzipped plus the
	 * group id; onFail carries 1001 for download or 1002 for unzip.
	 */
	public interface FaceZipStateListener{
		public void onProgress(int progress);
		public void onSuccess(boolean unzip,String...faceIdlist);
		public void onFail(int errorCode);
	}
	
	/**
	 * An inner class, so it can call the enclosing manager's unzipFile.
	 */
	public class ZipDownloadListener implements LoadingListener {
		
		private String faceGroupName;
		private boolean isUnzip;
		private FaceZipStateListener listener;

		public ZipDownloadListener(boolean isUnzip,String groupName,FaceZipStateListener listener){
			this.isUnzip = isUnzip;
			this.faceGroupName = groupName;
			this.listener = listener;
		}

			public void onLoadingStarted(String url) {
				Logger2.log("Face:download zip file begin~");
				if( listener != null ){
					// Start reports 30 plus FaceManager.getIntValue(10); completion reports 72
					// plus the same call.
					listener.onProgress(30+FaceManager.getInstance().getIntValue(10));
				}
			}

			@Override
			public void onLoadingCanceled(String url) {
			}

			@Override
			public void onLoadingFailed(String url, LoadingErrorReason reason) {
				// The exception is logged only when present; the listener gets 1001 either way.
				if( reason != null && reason.getException() != null)
				Logger2.log("Face:download zip file fail:"+reason.getException().toString());
				if( listener != null ){
					listener.onFail(1001);
				}
			}

			public void onLoadingCompleted(String url, LoadingFile loadedFile) {
				Logger2.log("Face:download zip file success");
				if( listener != null ){
					listener.onProgress(72+FaceManager.getInstance().getIntValue(10));
				}
				// If the loader returns no file, no further callback follows the progress update.
				if(loadedFile.hasFile() == true){
					if(isUnzip == true){
						File destFile = loadedFile.getFile(); 
						unzipFile(destFile,faceGroupName,listener);//进行解压缩
					}else{
						File file = loadedFile.getFile();
						// Keeps the zip at the path unzipFile(faceid, listener) reads, and
						// onSuccess(false, ...) tells the caller it is still zipped.
						file.renameTo(new File(FaceManager.getInstance().getCacheDirPath() + faceGroupName + ".zip"));
						if( listener != null ){
							listener.onSuccess(false, faceGroupName);
						}
					}
				}				
			}
		}
}
