package net.dorlevik.core.lazy;

import android.graphics.Bitmap;

import net.dorlevik.toolkit.ImageUtil;

public abstract class LazyImage {

    private static final long serialVersionUID = -516813856267475048L;

    private byte[] imageBytes;
    private long timestamp;
    private String image_url;

    /**
     * A null or zero-length array both count as not loaded.
     */
    public boolean hasLoadPhoto() {
        return imageBytes != null && imageBytes.length != 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public Bitmap getImage() {

        return ImageUtil.byteToBitmap(getImageBytes());

    }

    public void setImage(Bitmap image) {

        this.setImageBytes(ImageUtil.bitmap2Bytes(image));
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String toFileName() {

        String fileName = "";

        // A URL that is null or has no "/" yields an empty name, so the result is "" when the
        // timestamp is 0.
        if (getImage_url() != null && getImage_url().indexOf("/") != -1) {
            fileName = getImage_url().replaceAll("/", "_").replaceAll(":", "");
        }

        System.out.println("fileName=" + fileName + (timestamp == 0 ? "" : "_" + timestamp));

        return fileName + (timestamp == 0 ? "" : "_" + timestamp);
    }

}
