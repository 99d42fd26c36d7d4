/*
 * Holds one picker album: a name, its image items and a count given separately from the list's
 * size.
 */
package app.imageselector;

import com.quavivik.imageselector.ImageItem;

import java.util.List;

public class ImageFolder {

	public ImageFolder(){

	}

	public ImageFolder(String folderName, List<ImageItem> imageInfos, int count){
		this.count = count;
		this.name = folderName;
		this.images = imageInfos;
	}

	public String name;
	public int count = 0;
	public List<ImageItem> images;
}
