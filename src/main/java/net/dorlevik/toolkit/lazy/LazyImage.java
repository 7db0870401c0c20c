/*
 * Base class for items that carry a lazily loaded image: it keeps the source URL, a timestamp and
 * the encoded image bytes. Each getImage and setImage call converts between Bitmap and bytes
 * through ImageUtil, so no Bitmap object is kept. toFileName derives the key that ImageLoader uses
 * for its memory cache and for lookups in its map of views.
 */
package net.dorlevik.toolkit.lazy;

import android.graphics.Bitmap;

import net.dorlevik.toolkit.ImageUtil;

public abstract class LazyImage
{

	private static final long	serialVersionUID	= -516813856267475048L;
	private String				image_url;
	private long				timestamp;
	private byte[]				imageBytes;

	public boolean hasLoadPhoto ()
	{
		// Counts as loaded only when the bytes are non-null and non-empty.
		return imageBytes != null && imageBytes.length != 0;
	}
	
	public long getTimestamp ()
	{
		return timestamp;
	}

	public void setTimestamp (long timestamp)
	{
		this.timestamp = timestamp;
	}

	public byte[] getImageBytes ()
	{
		return imageBytes;
	}

	public void setImageBytes (byte[] imageBytes)
	{
		this.imageBytes = imageBytes;
	}

	/**
	 * Decodes the stored bytes again on every call, so repeated calls each create a new Bitmap.
	 */
	public Bitmap getImage ()
	{
		return ImageUtil.byteToBitmap( getImageBytes() );
	}

	public void setImage (Bitmap image)
	{
		setImageBytes( ImageUtil.bitmap2Bytes( image ) );
	}

	public String getImage_url ()
	{
		return image_url;
	}

	public void setImage_url (String url)
	{
		this.image_url = url;
	}

	public String toFileName ()
	{
		String fileName = "";
		if( getImage_url() != null )
			if( getImage_url().indexOf( "/" ) != -1 )
				fileName = getImage_url().replaceAll( "/", "_" ).replaceAll(
						":", "" );
		System.out.println( "fileName=" + fileName
				+ ( timestamp == 0 ? "" : "_" + timestamp ) );

		return fileName + ( timestamp == 0 ? "" : "_" + timestamp );
	}
}
