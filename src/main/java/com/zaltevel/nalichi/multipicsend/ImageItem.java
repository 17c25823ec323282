/*
 * Describes one image by an id and two paths, with a selection flag that starts false.
 */
package com.zaltevel.nalichi.multipicsend;

import java.io.Serializable;

public class ImageItem implements Serializable{

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
