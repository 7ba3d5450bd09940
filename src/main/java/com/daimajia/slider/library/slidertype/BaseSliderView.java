/*
 * Holds one slider page's image source (type, uri or drawable resource id) and scale type, set
 * through chainable setters, and leaves building the page view to subclasses through getView. The
 * constructor takes a shared image loader and display options from the application singleton. A
 * subclass stores the source in the target ImageView's tag under slider_image_key and then calls
 * bindImageView. That method reads the tag back and chooses a loader by type: ImageUtil for the
 * web-style types and Drawable, and the shared loader with options for File, ContentProvider and
 * Assets.
 */
package com.daimajia.slider.library.slidertype;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class BaseSliderView {

    /**
     * 图片加载存储对象
     */
    private UILLoader imageLoader;
    /**
     * Display options passed with every imageLoader call in bindImageView.
     */
    private DisplayImageOptions options;

    public interface OnSliderClickListener{
        public void onSliderClick(BaseSliderView slider);
    }

    protected Context mContext;
    /**
     * These defaults (None, -1, null) mean no source is set, and subclasses skip binding in that
     * case.
     */
    protected Type type = Type.None;
    protected String uri = null;
    protected int drawable = -1;
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    protected BaseSliderView(Context context){
        mContext = context;
        // Read once per slider, so the AppContext singleton must already hold its loader and
        // options before any slider is constructed.
        imageLoader=AppContext.getInstance().getImageLoader();
        options=AppContext.getInstance().getImageOption();

    }

    public BaseSliderView type(Type t){
        this.type = t;
        return this;
    }

    public BaseSliderView scaleType(ImageView.ScaleType type){
        this.scaleType = type;
        return this;
    }

    /**
     * Stores a resource id; -1 is the unset marker that subclasses test for.
     */
    public BaseSliderView drawble(int drawable){
        this.drawable = drawable;
        return this;
    }

    public BaseSliderView uri(String uri){
        this.uri = uri;
        return this;
    }

    protected Context getContext(){
        return mContext;
    }

    public abstract View getView();

    protected  void bindImageView(View v, ImageView target, Type type){
            // Loading depends entirely on the tag, so a caller must set slider_image_key first;
            // without it the method returns before touching the loading bar or scale type.
            if (v == null || target == null || target.getTag(R.id.slider_image_key) == null)
                return;

            // The layout may have no loading_bar, so it is hidden only when present.
            if (v.findViewById(R.id.loading_bar) != null){
                v.findViewById(R.id.loading_bar).setVisibility(View.GONE);
            }

            target.setScaleType(scaleType);
 /**
  * 按类型加载图片
  */
            switch (type){
                case Web:
                    ImageUtil.lodimg(mContext,target, (String) target.getTag(R.id.slider_image_key),400,300);
                    break;
                case Drawable:
                    target.setImageBitmap(ImageUtil.readBitMap(mContext,(Integer) target.getTag(R.id.slider_image_key)));
                    break;
                case File:
                    imageLoader.file((String) target.getTag(R.id.slider_image_key), target, options);
                    break;
                case ContentProvider:
                    imageLoader.contentURI((String) target.getTag(R.id.slider_image_key), target, options);
                    break;
                case Assets:
                    imageLoader.assets((String) target.getTag(R.id.slider_image_key), target, options);
                    break;
                case Thesun:
                    ImageUtil.lodimg(mContext,target, (String) target.getTag(R.id.slider_image_key),300,400);

                    break;
                case Top:
                    ImageUtil.lodimg(mContext,target, (String) target.getTag(R.id.slider_image_key),500,300);
                    break;
                case Index:
                    ImageUtil.lodimg(mContext,target, (String) target.getTag(R.id.slider_image_key),500,200);

                    break;
                default:
                    break;
            }
    }
}
