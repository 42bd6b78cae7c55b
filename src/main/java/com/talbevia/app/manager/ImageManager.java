/*
 * Loads remote images into views through Glide and can save a downloaded image to the device
 * gallery. Each setImage overload starts one Glide request tied to the view's context and differs
 * only in adding a placeholder or a progress bar. saveImage decodes the image as a Bitmap and
 * hands it to a target that writes it out. onInit and onExit do nothing, so the class keeps no
 * state between calls.
 */
package com.talbevia.app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.util.AppUtils;

public class ImageManager implements BaseManager {

    @Override
    public void onInit() {}

    @Override
    public void onExit() {}
    
    /**
     * dontTransform stops Glide from applying the crop or fit transformation it would otherwise
     * pick from the ImageView's scale type, so the image is shown as decoded.
     */
    public void setImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
             .load(url)
             .dontTransform()
             .into(imageView);
    }

    /**
     * The placeholder resource is shown in the view until the loaded image replaces it.
     */
    public void setImage(ImageView imageView, String url, int placeholderResId) {
        Glide.with(imageView.getContext())
             .load(url)
             .placeholder(placeholderResId)
             .dontTransform()
             .into(imageView);
    }

    /**
     * The progress bar is hidden when the load ends, whether it succeeds or fails; making it
     * visible beforehand is up to the caller.
     */
    public void setImage(ImageView imageView, String url, ProgressBar progressBar) {
        Glide.with(imageView.getContext())
             .load(url)
             .listener(new ProgressRequestListener(progressBar))
             .dontTransform()
             .into(imageView);
    }

    /**
     * asBitmap yields a decoded Bitmap instead of a drawable, which is the type the gallery save
     * takes; nothing is shown on screen.
     */
    public void saveImage(Context context, String url) {
        Glide.with(context)
             .load(url)
             .asBitmap()
             .dontTransform()
             .into(new SaveImageTarget());
    }

    /**
     * Both callbacks only hide the progress bar and return false, so Glide still goes on to set
     * the image or the error drawable on the target as usual.
     */
    private class ProgressRequestListener implements RequestListener<String, GlideDrawable> {

        private ProgressBar mProgressBar;

        public ProgressRequestListener(ProgressBar progressBar) {
            mProgressBar = progressBar;
            return;
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            mProgressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            mProgressBar.setVisibility(View.GONE);
            return false;
        }

    }

    private class SaveImageTarget extends SimpleTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // Saves with the application instance as context, not with the Context that was passed
            // to saveImage.
            AppUtils.saveImageToGallery(BaseApplication.getInstance(), resource);
            return;
        }

    }

}
