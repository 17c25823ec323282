/*
 * Groups ImageItem entries under bucketName, and nothing here keeps count in step with imageList.
 */
package com.zaltevel.nalichi.multipicsend;

import java.util.List;

public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
