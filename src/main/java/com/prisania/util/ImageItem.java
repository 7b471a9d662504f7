package com.prisania.util;

/**
 * One image, or one album (bucket) with its newest image, as read from MediaStore.
 */
public class ImageItem {
	/** Boxed: the thumbnail loader matches a view's tag to its request by identity. */
	public Long id;
	/** The file path (MediaStore _data). */
	public String path;
	public String displayName;
	public String bucketName;
	public int bucketId;
	public String dateModified;
	public String width;
	public String height;
	public String orientation;
	public int count;
}
