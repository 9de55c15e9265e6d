/*
 * Takes a photo or picks a gallery image, sends it to the system crop activity, then shrinks the
 * cropped file on disk until it fits a byte limit. The constructor fixes the output size, byte
 * limit and base file name, and derives the camera file path from the name. openCamera or
 * openGallery starts capture; cropCameraPhoto or cropPickedImage starts cropping and sets cropUri;
 * compressImage then works on the file at cropUri. Results return through the caller's
 * onActivityResult with the caller's request codes, so the caller chains these steps in that
 * order.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker{
    private File photoFile;//拍照的照片保存路径(原图)
    private static String imageFolderName;//图片保存的文件夹名
    private int outputWidth;
    private int outputHeight;
    private Context context;
    private String fileName;//图片名(不带格式后缀)
    long maxSizeBytes;

    public Uri cropUri;

    /**
     * 保存Bitmap到文件
     *
     * @param bitmap
     * @param filePath
     * @return
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        // Writes the bitmap as JPEG at quality 100, replacing any file at the path. Returns true
        // only if opening, compressing, flushing and closing all finish without an IOException.
        boolean s = false;
        File f = new File(filePath);
        //如果已经存在，则删除原文件
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            s = true;
        } catch (FileNotFoundException e) {
            ErrorLogger.logError( e);
        } catch (IOException e) {
        	ErrorLogger.logError( e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return s;
    }

    /**
     * 处理Bitmap，并保存到文件中去
     *
     * @return
     */
    public static boolean compressToSize(String filePath, long objSize) {
        boolean s = false;
        Bitmap objBmp = null;
        File f = new File(filePath);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The decoder rounds inSampleSize down to a power of two. Each loop pass decodes the file
        // just written, so the samples compound: 2, 3, 4 act as 2, 2, 4, and a 4000-pixel side
        // becomes 2000, 1000, then 250.
        opts.inSampleSize = 2;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        objBmp = BitmapFactory.decodeFile(f.getPath(), opts);
        // If this decode fails, nothing is saved and the size check below runs on the untouched
        // file.
        if (objBmp != null && !saveBitmap(objBmp, filePath)) {
            if (!objBmp.isRecycled()) {
                objBmp.recycle();
            }
            return s;
        }
        File objFile = new File(filePath);
        if (objFile == null) {
            if (!objBmp.isRecycled()) {
                objBmp.recycle();
            }
            return s;
        }
        long srcSize = objFile.length();

        // Loops until the file is no larger than objSize; a size exactly equal to the limit counts
        // as fitting.
        while(srcSize > objSize) {
            opts.inSampleSize++;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            objBmp = BitmapFactory.decodeFile(f.getPath(), opts);
            // A file that can't be decoded never gets smaller.
            if (objBmp == null) {
                return s;
            }
            if (objBmp != null && !saveBitmap(objBmp, filePath)) {
                if (!objBmp.isRecycled()) {
                    objBmp.recycle();
                }
                return s;
            }
            objFile = new File(filePath);
            if (objFile == null) {
                if (!objBmp.isRecycled()) {
                    objBmp.recycle();
                }
                return s;
            }
            srcSize = objFile.length();
        }

        if (objBmp != null && !objBmp.isRecycled()) {
            objBmp.recycle();
        }

        s = true;
        return s;
    }

    public ImagePicker(Context context, int outputWidth, int outputHeight, long maxSizeBytes,  String fileName) {
        this.context = context.getApplicationContext();

        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;

        this.fileName = fileName;
        this.maxSizeBytes = maxSizeBytes;

        // The camera saves its photo as fileName.jpg in the app's external cache dir;
        // cropCameraPhoto rebuilds the same path from the activity.
        photoFile = new File(this.context.getExternalCacheDir(), this.fileName +  ".jpg");
    }

    public void openCamera(Activity mActivity, int reqCode) {
        //确保删除原先的图片
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
        }
        // Deleting first means cropCameraPhoto, which checks that photoFile exists, does nothing
        // if no new photo was saved.
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra("orientation", 0);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        mActivity.startActivityForResult(intentCamera, reqCode);
    }

    public void openGallery(Activity mActivity, int reqCode) {
        Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mIntent.addCategory(Intent.CATEGORY_OPENABLE);
        mIntent.setType("image/*");
        mActivity.startActivityForResult(mIntent, reqCode);
    }

    /**
     *
     * @param mActivity
     * @param url
     * @param imgW
     * @param imgH
     * @param reqCode
     */
    private void cropImage(Activity mActivity, Uri url, float imgW, float imgH, String fileName, int reqCode) {
        //确保删除原先的图片
        cropUri = Uri.fromFile(new File(mActivity.getExternalCacheDir(), "c_" + fileName + ".jpg"));
        // The crop goes to "c_" plus the base name, apart from the camera file, so cropping never
        // overwrites its own input.
        String cropPath = cropUri.getPath();
        File f = new File(cropPath);
        if(f.exists()){
            f.delete();
        }

        Intent intent = new Intent("com.android.camera.action.CROP");// 调用Android中自带的剪辑功能
        intent.setDataAndType(url, "image/*");
        intent.putExtra("crop", "true");
        // On models whose name contains HUAWEI or huawei, aspectX gets 1 added: for a 300 by 200
        // output the ratio sent is 301 to 200.
        if (Build.MODEL.contains("HUAWEI") || Build.MODEL.contains("huawei")) {
            //华为机型的aspectX另加1
            intent.putExtra("aspectX", (int) (1f + imgW));
            intent.putExtra("aspectY", (int) imgH);
        } else {
            intent.putExtra("aspectX", (int) imgW);
            intent.putExtra("aspectY", (int) imgH);
        }

        // Crop activities read these four as int extras.
        intent.putExtra("outputX", (int) imgW);
        intent.putExtra("outputY", (int) imgH);
        intent.putExtra("scale", true);//是否保留比例
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);// 将剪辑后的图片放入自定义的路径
        // With return-data false, the crop activity writes only to EXTRA_OUTPUT, which
        // compressImage later reads through cropUri.
        intent.putExtra("return-data", false);// 是否返回裁剪图片
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//设置输出格式
        intent.putExtra("noFaceDetection", true); // no face detection
        mActivity.startActivityForResult(intent, reqCode);
    }

    public void cropCameraPhoto(Activity mActivity, int reqCode) {
        if (photoFile != null && photoFile.exists()) {
            Uri url = Uri.fromFile(new File(mActivity.getExternalCacheDir(),  this.fileName +  ".jpg"));// 将拍照得到的图片文件转化成URI格式
            cropImage(mActivity, url, outputWidth, outputHeight, fileName, reqCode);
        }
    }

    public void cropPickedImage(Activity mActivity, Intent data, int reqCode) {
        // A null intent starts no crop and leaves cropUri as it was.
        if (data != null) {
            Uri url = data.getData();
            cropImage(mActivity, url, outputWidth, outputHeight, fileName, reqCode);
        }
    }

    public void compressImage(final CompressListener listener) {
        // With no crop started, nothing happens and the listener is not called.
        if(cropUri!=null){
			final String path = cropUri.getPath();
			final File f = new File(path);
			if (f != null && f.exists()) {
				long size = f.length();//大于默认指定大小(然后压缩)
				// Files at or under maxSizeBytes succeed at once on the calling thread. Larger
				// ones call onStart here and are compressed on a new thread, so onSuccess or
				// onFailure runs off the caller's thread.
				if (size > maxSizeBytes) {
					if (listener != null) {
						listener.onStart();
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (!compressToSize(path, maxSizeBytes)) {
								if (listener != null) {
									listener.onFailure(path);
								}
								// A file that could not be brought under the limit is deleted
								// after onFailure receives its path.
								if (f != null && f.exists()) {//移除源文件
									f.delete();
								}
							} else {
								if (listener != null) {
									listener.onSuccess(path);
								}
							}
						}
					}).start();
				} else {
					if (listener != null) {
						listener.onSuccess(path);
					}
				}
			} else {
				if (listener != null) {
					listener.onFailure(path);
				}
			}
		}
    }

    /**
     * The Object argument is the cropped file's path.
     */
    public interface CompressListener {
        void onStart();
        void onSuccess(Object obj);
        void onFailure(Object obj);
    }
}
