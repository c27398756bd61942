package com.EvdaNix.EvdaNix.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PictureUtils {
    private final static String NON_VALID_IMAGE_FORMAT_MESSAGE = "Available media formats are: jpg,jpeg,png, mp4";

    /**
     * Returns null when the file cannot be opened, because the null bitmap then passes through
     * rotateBitmap unchanged.
     */
    public static Bitmap getScaledDownBitmap(String sourcePath) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixel memory.
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, bitmapOptions);
        float pictureWidth = bitmapOptions.outWidth;
        float pictureHeight = bitmapOptions.outHeight;
        float desiredWidth = 1024;
        float desiredHeight = 768;

        int sampleSize = 1;

        // The sample size comes from the shorter side. A 4000x3000 image gives round(3000/768)=4,
        // so about 1000x750. A portrait 3000x4000 gives round(3000/1024)=3.
        if (pictureWidth > desiredWidth || pictureHeight > desiredHeight) {
            if (pictureWidth > pictureHeight) {
                sampleSize = Math.round(pictureHeight / desiredHeight);
            } else {
                sampleSize = Math.round(pictureWidth / desiredWidth);
            }
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // The decoder may round this down to a power of two.
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;

        Bitmap decodedBitmap = null;
        File image = new File(sourcePath);
        try (FileInputStream imageStream = new FileInputStream(image)) {
            decodedBitmap = BitmapFactory.decodeStream(imageStream, null, decodeOptions);
        } catch (IOException e) {
            Mint.logException(e);
        }
        // Applies the EXIF orientation, so the result is upright.
        return rotateBitmap(sourcePath,decodedBitmap);
    }

    public static File persistImage(String name, Bitmap bitmap, Context context) {
        File imageFile = new File(name);
        try {
            OutputStream os = new FileOutputStream(imageFile);
            // Always JPEG at quality 100, whatever extension the name has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (IOException exception) {
            Utils.centeredToast(context, "An issue has occurred while processing the image");
            Mint.logException(exception);
        }
        // Returned even when writing failed, so the file may be missing or partial.
        return imageFile;
    }

    public static Bitmap getThumnailFromBitmap(Bitmap bitmap) {
        boolean portrait = false;

        if (bitmap.getHeight() > bitmap.getWidth()) {
            portrait = true;
        }

        // A square bitmap counts as landscape. extractThumbnail scales and then crops around the
        // centre to the exact size.
        return portrait ? ThumbnailUtils.extractThumbnail(bitmap, 240, 320) : ThumbnailUtils.extractThumbnail(bitmap, 320, 240);
    }

    public static Bitmap getThumbnailFromPath(String sourcePath) {
        Bitmap pic = getScaledDownBitmap(sourcePath);
        // Null when the file cannot be decoded. The EXIF rotation is already applied.
        return pic == null ? null : getThumnailFromBitmap(pic);
    }

    /**
     * EXIF orientations 6, 3 and 8 map to 90, 180 and 270 degrees. Any other value leaves the
     * image unrotated. On any failure, including a null bitmap, the input is returned unchanged.
     */
    private static Bitmap rotateBitmap(String sourcePath,Bitmap myBitmap){
        try {
            ExifInterface exif = new ExifInterface(sourcePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true); // rotating bitmap
        }
        catch (Exception e) {
            Mint.logException(e);
        }
        return myBitmap;
    }

    public static String saveScaledDownImage(Context context,String imagePath){
        Bitmap pic = getScaledDownBitmap(imagePath);
        ContextWrapper cw = new ContextWrapper(context);

        // The path needs a "." after its last "/", or substring throws. Example: "/a/b/img.png"
        // becomes "img.jpg". Sources with the same base name overwrite each other.
        int beginIndex = imagePath.lastIndexOf("/");
        int endIndex = imagePath.lastIndexOf(".");
        String filename = imagePath.substring(beginIndex + 1, endIndex);

        filename = filename + ".jpg";
        // This is the app-private directory, and the platform adds an "app_" prefix to its name.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath=new File(directory, filename);

        try (FileOutputStream fos = new FileOutputStream(mypath)) {
            pic.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            // The scaled bitmap is recycled here and must not be used afterwards.
            pic.recycle();
        } catch (Exception e) {
            Mint.logException(e);
        }

        // Returned even when writing failed.
        return mypath.getAbsolutePath();
    }

    public static String decodeUri(Context context, Uri selectedImageUri) {
        final String[] filePathColumn = {MediaStore.Images.Media.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        // The extension is derived from the content URI's MIME type, not from its path.
        final String type = mime.getExtensionFromMimeType(contentResolver.getType(selectedImageUri));
        final String jpegImage = "jpeg";
        final String jpgImage = "jpg";
        final String pngImage = "png";
        final String mp4Video = "mp4";

        if (type == null) {
            Utils.centeredToast(context, NON_VALID_IMAGE_FORMAT_MESSAGE);
            return "";
        }

        // Only jpeg, jpg, png and mp4 are accepted. Other types show a toast and return "".
        if (type.equals(jpegImage) || type.equals(jpgImage) || type.equals(pngImage) || type.equals(mp4Video)) {
            final Cursor cursor = contentResolver.query(selectedImageUri, filePathColumn, null, null, null);

            // A null cursor returns "" without a toast. The path is read from the first row's DATA
            // column, and is "" when there is no row or no such column.
            if (cursor != null) {
                final boolean hasRow = cursor.moveToFirst();
                final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                final String imgDecodableString = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : "";
                cursor.close();
                return imgDecodableString;
            }
        } else {
            Utils.centeredToast(context, NON_VALID_IMAGE_FORMAT_MESSAGE);
        }

        return "";
    }


    /**
     * Deals with the condition that the file could be missing.
     */
    public static boolean fileCanBeRead(String path) {
        // A null path gives false.
        return path != null && new File(path).canRead();
    }
}
