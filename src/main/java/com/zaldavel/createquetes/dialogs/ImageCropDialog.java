/*
 * Shows a crop dialog for one bitmap with rotate, mirror and crop buttons, and hands the result
 * back through CropCallback. The host builds it with the source bitmap and a callback, may call
 * setFixedAspect, and then shows it. onCreate then sizes a square CropImageView, loads the bitmap
 * and wires the buttons. The bitmap field is kept unmirrored and is rotated in step with the view,
 * while flipped records whether the view currently shows the mirrored copy made by flipBitmap.
 * Cropping passes the view's cropped image to onCropped and closes; the close button closes and
 * calls onDismissed.
 */
package com.zaldavel.createquetes.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.fenveto.textonphoto.R;
import com.edmodo.cropper.CropImageView;
import com.zaldavel.createquetes.lib.DensityUtils;

public class ImageCropDialog extends Dialog {
    private String buttonText;

    public interface CropCallback {
        public void onCropped(Bitmap bitmap);
        public void onDismissed();
    }

    private Context context;
    private Bitmap bitmap;
    public boolean flipped;
    private boolean cancelable;
    private CropCallback callback;
    private Button closeButton;
    private boolean fixedAspect;

    public ImageCropDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener, Bitmap bitmap, CropCallback callback) {
        // The super constructor always receives true. The cancelable argument is kept in the field
        // and reaches DensityUtils.setupDialog only in onCreate.
        super(context, true, cancelListener);
        this.context = context;
        this.bitmap = bitmap;
        this.callback = callback;
        this.cancelable = cancelable;
    }

    public ImageCropDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener, Bitmap bitmap, CropCallback callback, String btnText) {
        super(context, true, cancelListener);
        this.context = context;
        this.buttonText = btnText;
        this.bitmap = bitmap;
        this.callback = callback;
        this.cancelable = cancelable;
    }

    // type 1 flips vertically, type 2 horizontally; any other type gives null
    public static Bitmap flipBitmap(Bitmap src, int type) {
        Bitmap bmp = null;
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        // The matrix mirrors the whole source with filtering on, so the result has the same size
        // as src; 800x600 in gives 800x600 out.
        bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, true);
        return bmp;
    }

    /**
     * This is read only in onCreate, so it must be set before the dialog is first shown to take
     * effect.
     */
    public void setFixedAspect(boolean fixedAspect) {
        this.fixedAspect = fixedAspect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtils.setupDialog(this, cancelable);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_cropper);
        // This runs after setupDialog, so the dialog ends up cancelable whatever value was passed
        // in.
        setCancelable(true);

        final CropImageView cropImageView = findViewById(R.id.CropImageView);
        ViewGroup.LayoutParams params  = cropImageView.getLayoutParams();
        // Width and height both become the screen width minus dpToPx(50), which makes the crop
        // area square. If dpToPx returns 150 on a screen 1080 pixels wide, the view is 930 by 930.
        params.width = (int)(DensityUtils.getScreenWidth() - DensityUtils.dpToPx(50));
        params.height = (int)(DensityUtils.getScreenWidth() - DensityUtils.dpToPx(50));
        cropImageView.setLayoutParams(params);
        if (bitmap != null) {
            cropImageView.setImageBitmap(bitmap);
        }
        if (fixedAspect) {
            cropImageView.setFixedAspectRatio(true);
            // With a fixed ratio, the crop frame keeps a 6 by 9 shape, taller than it is wide.
            cropImageView.setAspectRatio(6, 9);
        }

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                    // dismiss runs before the callback, and a null callback just skips the
                    // notification.
                    if (callback != null) {
                        callback.onDismissed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        findViewById(R.id.Button_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    cropImageView.rotateImage(90);
                    Matrix matrix = new Matrix();
                    // bitmap stays unflipped: turning the mirrored view turns it the other way.
                    matrix.postRotate(flipped ? -90 : 90);
                    // The flip handler reloads the view from bitmap, so bitmap is rotated as well.
                    // Without this, a later flip would show the image without the rotations made
                    // so far.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.error_unknow), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.Button_flip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap toggles the mirror. bitmap itself is never mirrored: the view gets
                    // either a horizontally flipped copy or the original back.
                    flipped = !flipped;
                    if (flipped) {
                        cropImageView.setImageBitmap(flipBitmap(bitmap, 2));
                    } else {
                        cropImageView.setImageBitmap(bitmap);
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, context.getString(R.string.error_unknow), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        });

        findViewById(R.id.cropnow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The callback runs before dismiss, so if the crop or the callback throws, the
                    // error toast shows and the dialog stays open. A null callback also ends up in
                    // this catch.
                    callback.onCropped(cropImageView.getCroppedImage());
                    dismiss();
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.error_unknow), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        // Only the six-argument constructor sets buttonText, and it relabels the close button.
        if (buttonText != null) {
            closeButton.setText(buttonText);
        }
    }
}
