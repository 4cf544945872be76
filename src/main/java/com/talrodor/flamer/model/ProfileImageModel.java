/*
 * Holds one image's numeric id, index and URL as plain get/set properties with no checks. The ints
 * start at 0 and the URL at null until they are set.
 */
package com.talrodor.flamer.model;

//Model class for the image
public class ProfileImageModel {

	private int imageId;
	private int indexId;
	private String imageUrl;
	
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getIndexId() {
		return indexId;
	}
	public void setIndexId(int indexId) {
		this.indexId = indexId;
	}
	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
}
