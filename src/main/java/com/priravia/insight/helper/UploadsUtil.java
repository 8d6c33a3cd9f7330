/*
 * Lets an activity pick an image from the gallery or the camera, or pick documents through a file
 * picker, and hands the result to a listener as JPEG bytes or as file paths. The show and choose
 * methods store the listener in a static field and start an activity for result. The host activity
 * must forward its onActivityResult here, which turns the returned path into data, calls the
 * listener once and then clears it. The camera result is found through currentPhotoPath, which is
 * set when the output file is created. Because all state is static, only one request of each kind
 * can be pending, and a new request replaces the earlier listener.
 */
package com.priravia.insight.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.priravia.insight.R;

import droidninja.filepicker.FilePickerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UploadsUtil {
    private static final String Tag = "UploadsUtil";

    /**
     * Request codes matched in onActivityResult; ACTION_GALLERY_FORCE marks a gallery pick that is
     * scaled once to 1920 pixels instead of being shrunk until it fits MaxServerSize.
     */
    private static final int ACTION_GALLERY = 1000;
    private static final int ACTION_CAMERA = 1001;
    private static final int ACTION_GALLERY_FORCE = 1002;

    /**
     * Must equal the authority of a FileProvider declared in the manifest, or getUriForFile fails.
     */
    private static final String ProviderName = "com.priravia.insight.provider";

    /**
     * Starting longest side in pixels for the shrink loop, and the byte limit (51200) that the
     * encoded JPEG must stay under.
     */
    private static final int MaxImageSize = 180;
    private static final int MaxServerSize = 50 * 1024;

    /**
     * Absolute path of the latest camera output file, read when the ACTION_CAMERA result arrives.
     */
    private static String currentPhotoPath;
    /**
     * Pending listeners, one per kind of request; the request methods set them and they are
     * cleared after a result is delivered.
     */
    private static GetImageDataListener dataListener;
    private static GetFilePathListener fileListener;

    /**
     * Returns true for every request code this class starts, whether or not the user finished the
     * pick, so the caller knows the result was consumed; false lets the caller handle other codes.
     * The intent data is read only on RESULT_OK.
     */
    public static boolean onActivityResult(final Context context, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTION_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i(Tag, "Getting image from camera");
                    // The camera writes into the file prepared by createCameraImageFile, so the
                    // path comes from currentPhotoPath rather than from the result intent.
                    getImageAndSendToServer(currentPhotoPath);
                }
                return true;

            case ACTION_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i(Tag, "Getting image from gallery");
                    // getPath resolves the content URI to a file path; a null path makes
                    // getScaledImage return null, so no data reaches the listener.
                    getImageAndSendToServer(getPath(context, data.getData()));
                }
                return true;

            case ACTION_GALLERY_FORCE:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i(Tag, "Getting image from gallery");
                    getImageAndSendToServer(getPath(context, data.getData()), 1920);
                }
                return true;

            // result of the document picker started in chooseFile
            case 234:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> docPaths = new ArrayList<>();
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    if (docPaths.size() > 0) {
                        getFileAndSendToServer(docPaths);
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Item 0 opens the gallery and item 1 the camera. The listener is stored before the dialog
     * shows, so dismissing the dialog leaves it set until the next request.
     */
    public static void showImageChooser(final Activity activity, GetImageDataListener dataListener) {
        UploadsUtil.dataListener = dataListener;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
        builder.setTitle("Choose Image Source");

        builder.setItems(new CharSequence[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent chooseIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        Intent intent = Intent.createChooser(chooseIntent, "Choose a picture");
                        activity.startActivityForResult(intent, ACTION_GALLERY);
                        break;
                    case 1:
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // If the output file cannot be created, the error is logged and the camera
                        // is not started.
                        File photoFile = null;
                        try {
                            photoFile = createCameraImageFile(activity);
                        } catch (IOException ex) {
                            Log.e(Tag, ex.getMessage());
                        }

                        if (photoFile != null) {
                            // The camera app gets a content URI for the file rather than a raw
                            // path, and writes the photo there.
                            Uri photoURI = FileProvider.getUriForFile(activity, ProviderName, photoFile);
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            activity.startActivityForResult(takePicture, ACTION_CAMERA);
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * The result of this pick is scaled once so that its longer side is at most 1920 pixels.
     */
    public static void chooseImageFromGallery(final Activity activity, GetImageDataListener dataListener) {
        UploadsUtil.dataListener = dataListener;

        Intent chooseIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent intent = Intent.createChooser(chooseIntent, "Choose a picture");
        activity.startActivityForResult(intent, ACTION_GALLERY_FORCE);
    }

    public static void chooseFile(final Activity activity, boolean multiple, GetFilePathListener listener) {
        UploadsUtil.fileListener = listener;

        // With multiple set, -1 is passed as the max count, otherwise the limit is one file; only
        // the .jpg, .jpeg, .png and .pdf types added here are offered, with enableDocSupport
        // turned off.
        FilePickerBuilder.getInstance()
                .setMaxCount(multiple ? -1 : 1)
                .enableDocSupport(false)
                .addFileSupport("Pic", new String[]{".jpg", ".jpeg", ".png"})
                .addFileSupport("PDF", new String[]{".pdf"}, R.drawable.icon_file_pdf)
                .setActivityTheme(R.style.AppTheme)
                .pickFile(activity);
    }

    /**
     * Shrinks until the JPEG is under MaxServerSize. Each pass halves maxSize with int truncation,
     * giving 180, 90, 45, 22, 11 and so on. The loop also stops as soon as decoding fails.
     */
    private static void getImageAndSendToServer(String imagePath) {
        int maxSize = MaxImageSize;
        byte[] imageData;
        do {
            imageData = getScaledImage(imagePath, maxSize);
            maxSize *= 0.5;
        } while (imageData != null && imageData.length >= MaxServerSize);

        // The listener is one-shot and is cleared after delivery, so a later result cannot reach
        // an earlier caller. An image that cannot be read is dropped, as a cancelled pick is.
        if (dataListener != null && imageData != null)
            dataListener.onGetImageDataFinished(imageData);
        dataListener = null;
    }
    /**
     * A single pass at the given size, so the result can exceed MaxServerSize.
     */
    private static void getImageAndSendToServer(String imagePath, int size) {
        byte[] imageData = getScaledImage(imagePath, size);
        if (dataListener != null && imageData != null)
            dataListener.onGetImageDataFinished(imageData);
        dataListener = null;
    }
    /**
     * The paths reach the listener unchanged, and the listener is cleared afterwards.
     */
    private static void getFileAndSendToServer(List<String> paths) {
        if (fileListener != null)
            fileListener.onGetFilePathFinished(paths);
        fileListener = null;
    }

    /**
     * Reads the DATA column of the first row for the URI and closes the cursor; returns null when
     * the query gives no cursor or no rows.
     */
    private static String getPath(Context context, Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            String path = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            return path;
        }
        return null;
    }

    /**
     * Decodes the whole file, applies the EXIF rotation, limits the longer side to maxSize and
     * encodes as JPEG at quality 90. Returns null when there is no file or it does not decode.
     */
    private static byte[] getScaledImage(String filePath, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        // Rotation is applied before scaling, so the sizes compared below are those of the upright
        // image. If EXIF cannot be read, the image keeps its decoded orientation.
        final ExifInterface ei = createExifInterface(filePath);
        if (ei != null) {
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        }

        // For example, a 4000x3000 image at maxSize 180 becomes 180x135, because 3000 * (180 /
        // 4000) = 135. Images already within maxSize on both sides are not scaled.
        if (bitmap.getHeight() > maxSize || bitmap.getWidth() > maxSize) {
            int newHeight;
            int newWidth;

            // scale the longer side down to maxSize, keeping the aspect ratio
            if (bitmap.getWidth() > bitmap.getHeight()) {
                newHeight = (int) (bitmap.getHeight() * (maxSize * 1.0 / bitmap.getWidth()));
                newWidth = maxSize;
            } else {
                newWidth = (int) (bitmap.getWidth() * (maxSize * 1.0 / bitmap.getHeight()));
                newHeight = maxSize;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }

        // The output is always JPEG at quality 90, whatever the source format; recycle frees the
        // pixels of the final bitmap once its bytes are in the stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        bitmap.recycle();

        return stream.toByteArray();
    }

    /**
     * Returns null instead of throwing when the EXIF data cannot be read.
     */
    private static ExifInterface createExifInterface(String filePath) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            return null;
        }
        return exif;
    }

    private static Bitmap rotateImage(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With filter set to true, createBitmap applies the rotation; for 90 or 270 degrees the
        // width and height swap.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * createTempFile adds a unique number between the prefix and .jpg, so photos taken in the same
     * second get different names.
     */
    private static File createCameraImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "PNG_" + timeStamp + "_";
        // This is the app-specific external pictures directory; if it is null, createTempFile
        // falls back to the system temp directory.
        File albumF = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageF = File.createTempFile(imageFileName, ".jpg", albumF);
        currentPhotoPath = imageF.getAbsolutePath();
        return imageF;
    }

    public interface GetImageDataListener {
        void onGetImageDataFinished(byte[] imageData);
    }
    public interface GetFilePathListener {
        void onGetFilePathFinished(List<String> paths);
    }
}
