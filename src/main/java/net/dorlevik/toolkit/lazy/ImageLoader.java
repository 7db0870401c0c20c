/*
 * Fills ImageViews with images through a chain of sources: bytes already held by the LazyImage,
 * then an in-memory cache keyed by toFileName(), then a background fetch. A single worker thread
 * pops requests from a shared stack, loads each one from the file cache or the network in
 * getBitmap, and stores the result in the memory cache. The imageViews map records the key each
 * view last asked for, and the worker posts a result to the UI thread only while that key still
 * matches, so a reused view never shows an image meant for an earlier request. The worker starts
 * with the first queued request and ends when stopThread interrupts it.
 */
package net.dorlevik.toolkit.lazy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import net.dorlevik.toolkit.ImageUtil;

public class ImageLoader
{
	private static final String				TAG					= "ImageLoader";
	private MemoryCache						memoryCache;
	private FileCache						fileCache;
	/**
	 * Synchronized because the UI thread writes it and the worker reads it; weak keys let views
	 * that are no longer referenced drop out of the map.
	 */
	private Map<ImageView, String>			imageViews;
	private PhotosQueue						photosQueue;
	private PhotosLoaderThread				photoLoaderThread	= new PhotosLoaderThread();
	private int								defaultImageResId;

	public ImageLoader (Context context,int defaultImageResId)
	{
		photoLoaderThread.setPriority( Thread.NORM_PRIORITY - 1 );
		memoryCache = new MemoryCache();
		fileCache = new FileCache( context );
		imageViews = Collections
				.synchronizedMap( new WeakHashMap<ImageView, String>() );
		photosQueue = new PhotosQueue();
		this.defaultImageResId = defaultImageResId;
	}

	/**
	 * 显示图片，默认保存在SD卡上
	 * @param lazyImage
	 * @param imageView
	 */
	public void displayImage (LazyImage lazyImage, ImageView imageView)
	{
		displayImage(lazyImage,imageView,true);
	}
	
	/**
	 * 显示图片
	 * @param lazyImage
	 * @param imageView
	 * @param saveDisk 是否保存在SD卡上
	 */
	public void displayImage (LazyImage lazyImage, ImageView imageView,boolean saveDisk)
	{
		// The key is recorded before any branch so that the worker discards results from older
		// requests for this same view.
		imageViews.put( imageView, lazyImage.toFileName() );
		if( lazyImage.getImage() != null )
		{
			imageView.setImageBitmap( lazyImage.getImage() );
			Log.d( TAG, "----LazyImage cache:" + lazyImage.toFileName() );
		}
		else
		{
			Bitmap bitmap = memoryCache.get( lazyImage.toFileName() );
			if( bitmap != null )
			{
				lazyImage.setImage( bitmap );
				imageView.setImageBitmap( bitmap );
				Log.d( TAG, "----MEMORY cache:" + lazyImage.toFileName() );
			}
			else
			{
				// A placeholder is shown while loading; a resource id of 0 or less clears the
				// image instead.
				if( defaultImageResId>0 )
					imageView.setImageResource( defaultImageResId );
				else
					imageView.setImageBitmap(null);
				// Without a URL, no fetch is queued and the placeholder stays.
				if( lazyImage.getImage_url() != null )
					queuePhoto( lazyImage, imageView,saveDisk );
			}
		}
	}

	private void queuePhoto (LazyImage lazyImage, ImageView imageView,boolean saveDisk)
	{
		// Drops any pending requests for this view first, so a view that is reused in a list waits
		// only on its newest image.
		photosQueue.clean( imageView );
		PhotoToLoad photosToLoad = new PhotoToLoad( lazyImage, imageView ,saveDisk);
		synchronized( photosQueue.photosToLoadStack )
		{
			photosQueue.photosToLoadStack.push( photosToLoad );
			// Wakes the worker if it is waiting on an empty stack.
			photosQueue.photosToLoadStack.notifyAll();
		}

		// A Java thread can be started only once, so it is started only while it is still in the
		// NEW state; later calls just push onto the stack.
		if( photoLoaderThread.getState() == Thread.State.NEW )
			photoLoaderThread.start();
	}

	/**
	 * 得到图片，默认先从本地取，如果本地没图片，再去服务端取。
	 * 
	 * @param lazyImage
	 * @param saveDisk
	 * @return
	 */
	private Bitmap getBitmap (LazyImage lazyImage,boolean saveDisk)
	{
		Bitmap bitMap = null;
		// Without saveDisk, the image is fetched directly through ImageUtil.returnBitMap, with no
		// file written and the LazyImage not updated here.
		if(!saveDisk){
			bitMap = ImageUtil.returnBitMap( lazyImage.getImage_url() );
		}else{
			// With saveDisk, the per-image cache file is decoded first, and the network is used
			// only when that decode yields null.
			File f = fileCache.getFile( lazyImage );
			//from file cache
			bitMap = ImageUtil.file2Bitmap( f );
			if( bitMap != null )
			{
				lazyImage.setImage( bitMap );
				Log.d( TAG, "----FILE cache:" + lazyImage.toFileName() );
			}
			else
			{
				// from web
				try
				{
					URL imageUrl = new URL( lazyImage.getImage_url() );
					HttpURLConnection conn = (HttpURLConnection) imageUrl
							.openConnection();
					// Allows 30 seconds each for connecting and reading.
					conn.setConnectTimeout( 30000 );
					conn.setReadTimeout( 30000 );
					InputStream is = conn.getInputStream();
					// The stream is written to the cache file and the image is then decoded from
					// that file, so the next call finds it on disk.
					ImageUtil.inputStream2File( is, f );
					lazyImage.setImage( ImageUtil.file2Bitmap( f ) );
					Log.d( TAG, "----WEB URL:" + lazyImage.toFileName() );
					// Any exception in the download skips this return and reaches the final return
					// with bitMap still null, so the displayer falls back to the default resource.
					return lazyImage.getImage();
				} catch( Exception e )
				{
				}
			}
		}
		return bitMap;
	}

	/**
	 * Task for the queue
	 */
	private class PhotoToLoad
	{
		/**
		 * One queued request; saveDisk is carried along so the worker can choose the loading path
		 * in getBitmap.
		 */
		public LazyImage	lazyImage;
		public ImageView	imageView;
		public boolean saveDisk;

		public PhotoToLoad (LazyImage lazyImage, ImageView imageView,boolean saveDisk)
		{
			this.lazyImage = lazyImage;
			this.imageView = imageView;
			this.saveDisk = saveDisk;
		}
	}

	class PhotosQueue
	{
		/**
		 * A stack is last in, first out, so the most recently requested image loads first; every
		 * access locks the stack object itself.
		 */
		private Stack<PhotoToLoad>	photosToLoadStack	= new Stack<PhotoToLoad>();

		public void clean (ImageView image)
		{
			synchronized( photosToLoadStack )
			{
				// The index moves on only when nothing is removed, because remove shifts the later
				// items down one place.
				for( int j = 0 ; j < photosToLoadStack.size(); )
					if( photosToLoadStack.get( j ).imageView == image )
						photosToLoadStack.remove( j );
					else
						++j;
			}
		}
	}

	class PhotosLoaderThread extends Thread
	{
		@Override
		public void run ()
		{
			try
			{
				while( true )
				{
					// Waits only on an empty stack, and queuePhoto's notifyAll wakes it. The check is
					// made under the lock, so a push cannot slip in between it and the wait.
					synchronized( photosQueue.photosToLoadStack )
					{
						if( photosQueue.photosToLoadStack.size() == 0 )
							photosQueue.photosToLoadStack.wait();
					}
					// Pops only when an item is present; the pop itself is done under the stack's
					// lock.
					if( photosQueue.photosToLoadStack.size() != 0 )
					{
						PhotoToLoad photoToLoad;
						synchronized( photosQueue.photosToLoadStack )
						{
							photoToLoad = photosQueue.photosToLoadStack.pop();
						}
						Bitmap bmp = getBitmap( photoToLoad.lazyImage ,photoToLoad.saveDisk);
						memoryCache.put( photoToLoad.lazyImage.toFileName(), bmp );

						// If the view has been asked for a different image since this request was
						// queued, the bitmap stays in the memory cache but is not shown.
						String tag = imageViews.get( photoToLoad.imageView );
						if( tag != null
								&& tag.equals( photoToLoad.lazyImage
										.toFileName() ) )
						{
							BitmapDisplayer bd = new BitmapDisplayer( bmp,
									photoToLoad.imageView );
							// The cast requires the view's context to be an Activity;
							// runOnUiThread is needed because views may only be changed on the UI
							// thread.
							Activity a = (Activity) photoToLoad.imageView
									.getContext();
							a.runOnUiThread( bd );
						}
					}
					// Thread.interrupted() also clears the flag; an interrupt during wait() throws
					// instead, and the catch outside the loop ends run in the same way.
					if( Thread.interrupted() )
						break;
				}
			} catch( InterruptedException e )
			{
			}
		}
	}

	class BitmapDisplayer implements Runnable
	{
		Bitmap		bitmap;
		ImageView	imageView;

		public BitmapDisplayer (Bitmap b, ImageView i)
		{
			bitmap = b;
			imageView = i;
		}

		public void run ()
		{
			// A failed load shows defaultImageResId, the same placeholder used while loading.
			if( bitmap != null )
				imageView.setImageBitmap( bitmap );
			else
				imageView.setImageResource( defaultImageResId );
		}
	}

	public void stopThread ()
	{
		// Ends the worker either while it waits or at its next check between requests.
		photoLoaderThread.interrupt();
	}

	/**
	 * 清空文件缓存和内存缓存。
	 */
	public void clearCache ()
	{
		memoryCache.clear();
		fileCache.clear();
	}
	/**
	 * 清空内存缓存。
	 */
	public void clearMemoryCache ()
	{
		memoryCache.clear();
	}
}
