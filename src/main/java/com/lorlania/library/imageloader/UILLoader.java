package com.lorlania.library.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal-Image-Loader by source: web address, file path, content uri or asset name.
 */
public class UILLoader {

	public UILLoader(Context c) {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.destroy();
		}
		loader.init(ImageLoaderConfiguration.createDefault(c.getApplicationContext()));
	}

	public void web(String url, ImageView iv, DisplayImageOptions opts) {
		ImageLoader.getInstance().displayImage(url, iv, opts);
	}

	public void file(String path, ImageView iv, DisplayImageOptions opts) {
		ImageLoader.getInstance().displayImage("file://" + path, iv, opts);
	}

	public void contentURI(String uri, ImageView iv, DisplayImageOptions opts) {
		ImageLoader.getInstance().displayImage(uri, iv, opts);
	}

	public void assets(String name, ImageView iv, DisplayImageOptions opts) {
		ImageLoader.getInstance().displayImage("assets://" + name, iv, opts);
	}

	/**
	 * Images shown while loading, for an empty address and on failure (0 for none); cache keeps
	 * loaded images in memory and on disk.
	 */
	public DisplayImageOptions getOption(int loadingRes, int emptyUriRes, int failRes, boolean cache) {
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(emptyUriRes).showImageOnFail(failRes)
				.cacheInMemory(cache).cacheOnDisk(cache).build();
	}
}
