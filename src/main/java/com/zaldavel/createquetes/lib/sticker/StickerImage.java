/*
 * Shows one template image over the canvas background. The constructor keeps the template,
 * rectangle and frame the image was made for and sets proportional fitting. setImagePath then
 * fills the view. Because the load is synchronous, the call returns only once the bitmap is set or
 * the load has failed.
 */
package com.zaldavel.createquetes.lib.sticker;

import android.widget.ImageView;

import com.fenveto.textonphoto.MainActivityv2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldavel.createquetes.lib.entities.JRectangle;
import com.zaldavel.createquetes.lib.entities.SFrame;
import com.zaldavel.createquetes.lib.entities.STemplate;

/**
 * A fixed image of a template, shown over the canvas background in the area of its rectangle.
 * The caller places it at frame; the image is fitted inside that area keeping its proportions.
 */
public class StickerImage extends ImageView {

    /**
     * The template this image belongs to and the area it covers.
     */
    private final STemplate template;

    private final JRectangle rectangle;

    private final SFrame frame;

    private String imagePath;

    public StickerImage(MainActivityv2 activity, STemplate template, JRectangle rectangle, SFrame frame) {
        super(activity);
        this.template = template;
        this.rectangle = rectangle;
        this.frame = frame;

        // FIT_CENTER scales the bitmap evenly until it fits, then centres it. For example, a
        // 200x100 image in a 100x100 frame is drawn at 100x50, with 25 px bands above and below.
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Loads the image synchronously on the calling thread, like the canvas background, so it is in
     * place before the canvas is first drawn. The path is an ImageLoader URI ("assets://...",
     * "file:///..."); null or an image that cannot be loaded leaves the view empty.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        if (imagePath == null) {
            // Clears any earlier image, so a null path does not leave the previous picture
            // showing.
            setImageDrawable(null);
        } else {
            // Goes through the shared ImageLoader instance, which must already be initialised when
            // this runs.
            setImageBitmap(ImageLoader.getInstance().loadImageSync(imagePath));
        }
    }
}
