/*
 * Carries one thumbnail job from ThumbnailLoader through a LoaderWorker to LoaderResultHandler. It
 * holds the target view, the image id checked against that view's tag, the thumbnail kind and
 * rotation to apply, and the bitmap the worker fills in.
 */
package com.prisania.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageRequest {
	private ImageView view;
	private Bitmap bitmap;
	/**
	 * Boxed id that the worker and the result handler compare with the view's tag by reference.
	 */
	private Long id;
	private int position;
	private int size;
	private int rotation;
	/**
	 * MediaStore thumbnail kind passed to getThumbnail unless the loader is in micro mode.
	 */
	private int kind;
	public int getKind(){
		return kind;
	}
	public void setKind(int kind){
		this.kind = kind;
	}
	
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	public void setView(ImageView view){
		this.view = view;
	}
	public void setImageId(Long id){
		this.id = id;
	}
	public int getRotation(){
		return rotation;
	}
	public void setPosition(int position){
		this.position = position;
	}
	public ImageView getView(){
		return this.view;
	}
	public void setSize(int size){
		this.size = size;
	}
	public Bitmap getBitmap(){
		return bitmap;
	}
	public void setRotation(int rotation){
		this.rotation = rotation;
	}
	public Long getImageId() {
		return id;
	}
}
