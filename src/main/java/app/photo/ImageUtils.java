/*
 * Static helpers for the photo screens that decode images from files or media-store entries,
 * handle orientation, copy and share files, find folders under the app's internal storage and
 * style a few widgets. Decoding runs in two passes: a bounds-only read feeds
 * calculateInSampleSize, then the pixels are decoded, rotated and, where needed, copied into a
 * mutable bitmap. Sharing goes through getShareUri, which copies the file to a fixed temp name via
 * copyToTempFile, getOrCreateFile and getStorageDir before building a FileProvider URI. The memory
 * helpers size grid thumbnails from the heap the process has left.
 */
package app.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Debug;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;
import com.safedk.android.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import analytics.AnalyticsLogger;
import app.format.ColorPalette;
import imaging.ExifRotator;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class ImageUtils {
    
    /**
     * Scales by densityDpi against the 160 dpi baseline, so 10 dp on a 480 dpi screen gives 30 px;
     * the result is not rounded.
     */
    public static float dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
		float pixel = dp * (metrics.densityDpi / 160f);
        return pixel;
	}
    
    
    /**
     * Divides a progress value by 4 and clamps it to 0..25, so 50 gives 12.5 and 120 gives 25.
     */
    public static float clampLevel(int setLevel) {
		float clampLevel = ((float)setLevel)/4.0f;
    	if (clampLevel>25f) clampLevel=25f;
    	if (clampLevel<0f) clampLevel=0f;
    	return clampLevel;
    }
    
    /**
     * Integer counterpart of clampLevel: 25 or more gives 100, 0 or less gives 0, and anything
     * between is multiplied by 4, so 10 gives 40.
     */
    public static int blurToProgress(int saturationLevel) {
        if (saturationLevel >= 25f)
        	return 100;
        else if (saturationLevel <= 0.0f)
        	return 0;
        else
        	return saturationLevel*4;
    }

	// returns the angle in degrees of point (X0, Y0) around (X1, Y1), kept within -180..180
	public static float lineAngle(float X0, float Y0, float X1, float Y1) {
		float angle = 0.0f;

		// Each branch covers one quadrant around (X1, Y1) and adds an offset to the arctangent of
		// the leg ratio. Every divisor is positive in its branch, and coincident points match no
		// branch, so they give 0.
		if ((X0 >= X1) && (Y0 < Y1)) {
			angle=(float)(Math.toDegrees(Math.atan((double)(X0-X1) / (Y1-Y0))) + 270.0);
		} else if ((X0 > X1) && (Y0 >= Y1)) {
			angle=(float)Math.toDegrees(Math.atan((double)(Y0-Y1)/(X0-X1)));
		} else if ((X0 <= X1) && (Y0 > Y1)) {
			angle=(float)(Math.toDegrees(Math.atan((double)(X1-X0) / (Y0-Y1))) + 90.0);
		} else if ((X0 < X1) && (Y0 <= Y1)) {
			angle=(float)(Math.toDegrees(Math.atan((double)(Y1-Y0)/(X1-X0))) + 180.0);
		}
		// The first branch yields 270..360, so (1, 0) around (0, 1) gives 45 + 270 = 315, folded
		// here to -45.
		if (angle < -180.0) angle+=360.0;
		if (angle > 180.0) angle-=360.0;
	    return angle;
	}
	
	
	/**
	 * Accepts null and leaves an already recycled bitmap alone, so it can be called twice.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap!=null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	/**
	 * Scales to exactly 500 px wide, upward as well as downward, keeping the aspect ratio with
	 * truncation and no filtering; a 1000x750 bitmap becomes 500x375.
	 */
	public static Bitmap shrinkToWidth500(Bitmap bitmap) {
		float ratio = 500.0f/bitmap.getWidth();
		int newWidth = (int) (bitmap.getWidth()*ratio);
		int newHeight = (int) (bitmap.getHeight()*ratio);
		
		Bitmap result = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
		return result;
	}
	
	
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		Matrix m = new Matrix();
		if (degree==90) {
			m.postRotate(90);
		} else if (degree==180) {
			m.postRotate(180);
		} else if (degree==270) {
			m.postRotate(270);
		}
		// Only 0 returns the input itself. Any other value goes through Bitmap.createBitmap, and
		// values other than 90, 180 and 270 use an identity matrix. Callers compare references
		// before recycling the input.
		return (degree==0) ? bitmap : 
				Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
	
	/**
	 * Only the three rotation tags act; normal, mirrored and unknown values return the source
	 * unchanged, and path is not read.
	 */
	public static Bitmap applyExifOrientation(Bitmap source, String path, int orientation) {
		
		switch (orientation) {
		case ExifInterface.ORIENTATION_NORMAL:
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			return rotateBitmap(source, 90);
		case ExifInterface.ORIENTATION_ROTATE_180:
			return rotateBitmap(source, 180);
		case ExifInterface.ORIENTATION_ROTATE_270:
			return rotateBitmap(source, 270);
		}
		return source;
	}
	
	public static void shareToTwitter(Context context, String text, Uri uri) {
    	// A null context or URI returns silently. Any exception while building or launching the
    	// intent, including no matching activity, ends in a centred long toast.
    	if (context==null || uri==null) return;
    	try {
    		AnalyticsLogger.logShare();
        	Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        	// NEW_TASK allows starting from a context that is not an activity.
        	tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	tweetIntent.setType("image/jpeg");
        	tweetIntent.putExtra(Intent.EXTRA_TEXT, text);
        	
			// Grants the receiving app read access to the shared content URI.
			tweetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        	tweetIntent.putExtra(Intent.EXTRA_STREAM, uri);

        	PackageManager packManager = context.getPackageManager();
        	List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

        	// target the Twitter composer directly if it is installed, otherwise let the user choose
        	boolean resolved = false;
        	for(ResolveInfo resolveInfo: resolvedInfoList){
        	    // Matching is by substring of the activity class name, and the first match wins.
        	    if(resolveInfo.activityInfo.name.contains("twitter.composer.ComposerActivity")){
        	        tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name );
        	        resolved = true;
        	        break;
        	    }
        	}
        	if(resolved){
        	    startActivitySafely(context, tweetIntent);
        	} else {
        	    Intent i = Intent.createChooser(tweetIntent, context.getString(R.string.intent_chooser_choose_one));
        	    startActivitySafely(context, i);
        	}
    	} catch (Exception e) {
    		Toast toast = Toast.makeText(context, context.getString(R.string.save_image_no_twitter_app), Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
    		toast.show();
    	}
    }
	
	/**
	 * Expects the tab strip as the layout's first child and each tab as a ViewGroup. Every
	 * TextView inside gets the font named by the sub_font string, loaded from the assets fonts
	 * folder; a new typeface is created for each label.
	 */
	public static void applyTabFont(TabLayout mTabs, Context context) {

		if (context == null) return;
		
	    ViewGroup vg = (ViewGroup)mTabs.getChildAt(0);
	    int tabCount = vg.getChildCount();
	    for (int j = 0; j < tabCount; j++) {
	        ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
	        int tabChildCount = vgTab.getChildCount();
	        for (int i = 0; i < tabChildCount; i++) {
	            View tabViewChild = vgTab.getChildAt(i);
	            if (tabViewChild instanceof TextView) {
	                ((TextView) tabViewChild)
	                		.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+context.getString(R.string.sub_font)));
	            }
	        }
	    }
	}
	
	/**
	 * Only lower-case png and jpg count, compared exactly against the text after the last dot, so
	 * a folder holding only .jpeg or .PNG files still returns true.
	 */
	public static boolean hasNoImages(File dir) {
		String[] children = dir.list();
		for (String child : children) {
			if (getExtension(child).equals("png") || getExtension(child).equals("jpg")) 
				return false;
		}
		return true;
	}

	/**
	 * Doubles the factor until both halved dimensions, divided by it, fit within the request, so
	 * the decode stays at least roughly the requested size. For 4000x3000 with 1000 requested,
	 * 2000/2 is not above 1000, so it returns 2 and decodes 2000x1500. Images already within
	 * bounds give 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        while ((halfHeight / inSampleSize) > reqHeight
	                || (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }

	    return inSampleSize;
	}
	
	/**
	 * Tints both track and thumb with the accent colour; SRC_IN keeps each drawable's alpha shape.
	 */
	public static void tintSeekBar(Context context, SeekBar seekbar) {
		Drawable progressDrawable = seekbar.getProgressDrawable();
		progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
		Drawable thumb = seekbar.getThumb();
		thumb.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
	}
	
	/**
	 * Keeps the source extension only when isImageName accepts it and otherwise uses .jpg. Every
	 * call writes the same tmppic1412 name in the files directory, overwriting the last copy. A
	 * failed copy is only logged, and the file is returned either way.
	 */
	public static File copyToTempFile(File original, Context context) {
		String ext = ImageUtils.getExtension(original.getName());
		String extension = (ImageUtils.isImageName(ext)) ? "."+ext : ".jpg";
		File tempPic = getOrCreateFile("tmppic1412"+extension, context, "", "");
		try {
			copyFile(original, tempPic);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tempPic;
	}
	
	/**
	 * Returns a File handle without creating the file, though getStorageDir may create its folder.
	 * Returns null when the context is null or no folder resolves.
	 */
	public static File getOrCreateFile(String filename, Context context, String dir1, String dir2) {
		if (context==null) {
			return null;
		}
		File folder = getStorageDir(context, dir1, dir2);
		if (folder != null) {
			File disk = new File(folder, filename);
			return disk;
		} else {
			return null;
		}
	}
	
	/**
	 * Decodes the file sampled to fit a reqSize square and returns null when it is missing. The
	 * EXIF orientation then goes to ExifRotator. Any non-mutable result is replaced by a mutable
	 * ARGB_8888 copy, whatever the mutable flag says.
	 */
	@SuppressLint("NewApi")
	public static Bitmap decodeBitmapFromPath(String filePath, int reqSize, boolean mutable) {
		Bitmap bitmap = null;
		try {
			File file = new File(filePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    FileInputStream boundsStream = new FileInputStream(file);
		    try {
		    	// With inJustDecodeBounds only outWidth and outHeight are filled, and no pixels
		    	// are allocated.
		    	BitmapFactory.decodeStream(boundsStream, null, options);
		    } finally {
		    	closeQuietly(boundsStream);
		    }
		    
		    BitmapFactory.Options options2 = new BitmapFactory.Options();
		    if (mutable) {
		    	options2.inMutable = true;
		    }
		    options2.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);
		    
		    // A fresh stream is needed because the bounds pass has already consumed the first one.
		    FileInputStream pixelStream = new FileInputStream(file);
		    try {
		    	bitmap = BitmapFactory.decodeStream(pixelStream, null, options2);
		    } finally {
		    	closeQuietly(pixelStream);
		    }
		} catch (FileNotFoundException e) {
			return null;
		}

		int orientation;
		try {
			// If ExifInterface cannot open the file, orientation 1 is used. If reading the tag
			// throws, the method returns at once with the result for orientation 1 and skips the
			// mutable copy below.
			ExifInterface exif = new ExifInterface(filePath);
			try {
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			} catch (Exception e) { // for crash report only
				e.printStackTrace();
				Bitmap rotated = ExifRotator.rotate(bitmap, 1);
				return rotated != null ? rotated : bitmap;
			}
		} catch (IOException e) {
			e.printStackTrace();
			orientation = 1;
		}

		Bitmap rotated = ExifRotator.rotate(bitmap, orientation);
		if (rotated != null) {
			bitmap = rotated;
		}
		// if the bitmap is not mutable, replace it by a mutable copy
		if (bitmap!= null && !bitmap.isMutable()) {
			Bitmap orig = bitmap; 
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			// copy can return a separate bitmap, so the original is freed only when it differs
			// from the result.
			if (bitmap!=orig) orig.recycle();
		}
		return bitmap;
	}
	
	/**
	 * Accepts null and logs a failed close instead of throwing, so a close in a finally block
	 * cannot replace the decode result or its exception.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Depth-first: children go before their folder, since a folder can only be deleted once it is
	 * empty. A missing path does nothing, and delete results are ignored.
	 */
	public static void deleteRecursively(String files) {
	    File file = new File(files);
	    if (file.exists()) {
	        if (file.isDirectory())
	            for (File child : file.listFiles()) {
	                deleteRecursively(child.getAbsolutePath());
	            }
	        file.delete();
	    }
	}
	
	/**
	 * Width divided by the square root of max; 9 items across 300 px give 100.
	 */
	public static int calcSizeByCount(int max, float width) {
		return (int) (width / Math.sqrt(max));
	}
	
	public static void reset(Context context) {
	}
	
	/**
	 * Copies in 1 KB chunks and overwrites an existing dst. The nested finally blocks close the
	 * input even when opening the output throws.
	 */
	public static void copyFile(File src, File dst) throws IOException {
	    FileInputStream inStream = new FileInputStream(src);
	    try {
	        FileOutputStream outStream = new FileOutputStream(dst);
	        try {
	            byte[] buf = new byte[1024];
		    int len;
		    while((len = inStream.read(buf)) > 0) {
			outStream.write(buf, 0, len);
		    }
	        } finally {
		    outStream.close();
	        }
	    } finally {
		inStream.close();
	    }
	}
	
	/**
	 * Takes the square root of free bytes over 30 per item, capped by the grid cell size. With
	 * 30,000,000 bytes free and 10 items, sqrt(100000) is 316, while width 600 gives 600/sqrt(10)
	 * = 189, so 189 is returned. Negative free memory gives NaN, which casts to 0, so the cell
	 * size decides.
	 */
	public static int calcSampleSize(Context context, int count, float width) {
		int max = 0;
		double size = getAvailableMemory();
		max = (int) Math.sqrt(size/(30.0f*count));
		if (max<=0)
			max = calcSizeByCount(count, width);
		return Math.min(max, calcSizeByCount(count, width));
	}
	
	/**
	 * Caps count at the square root of free bytes over 30. When that is 0, including the NaN case
	 * from negative memory, count is returned truncated to int.
	 */
	public static int calcMaxCount(Context context, float count) {
		int max = 0;
		double size = getAvailableMemory();
		max = (int) Math.sqrt(size/30.0f);
		if (max>0)
			return (int) Math.min(max, count);
		else
			return (int)count;
	}
	
	// free heap left to the app, native allocations included
	public static double getAvailableMemory() {
		// Bytes: Java heap limit minus Java heap in use minus native heap allocated. Nothing keeps
		// the result above zero.
		double maxMemory = Runtime.getRuntime().maxMemory();
		double usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		double allocated = (double) Debug.getNativeHeapAllocatedSize();
		return maxMemory - usedMemory - allocated;
	}
	
	public static boolean isEmpty(String string) {
		// Only null or the empty string count; whitespace does not.
		return string==null || string.equals("");
	}
	
	// get the extension from the filename
	public static String getExtension(String file) {
		// Uses the last dot, ignores a dot at index 0 and keeps the case, so photo.tar.gz gives
		// gz, .nomedia gives an empty string and a trailing dot gives an empty string.
		int dotPos = file.lastIndexOf('.');
		if (dotPos > 0) {
			return file.substring(dotPos+1);
		}
		return "";
	}
	
	/**
	 * The FileProvider authority is the package name plus ".provider". A file already named
	 * tmppic141218.jpg, or one made by copyToTempFile, is shared as it is; any other file is copied
	 * first.
	 */
	public static Uri getShareUri(Context context, File imageFile, boolean forceRawUri) {
		Uri uri;
		if (forceRawUri) {
			// A raw file URI skips both the copy and the FileProvider.
			uri = Uri.fromFile(imageFile);
		} else {
			// copy imageFile to tempPic
			File tempPic = (imageFile.getName().equals("tmppic141218.jpg") || imageFile.getName().startsWith("tmppic1412.")) ? imageFile : copyToTempFile(imageFile, context);
			// The name test keeps a file that copyToTempFile already made from being copied onto
			// itself.
			uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", tempPic);
		}
		return uri;
	}
	
	/**
	 * Builds the package's data directory plus /files; any lookup failure gives null.
	 */
	public static String getDataDirPath(Context context) {
		try {
			PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageinfo.applicationInfo.dataDir+"/files";
		} catch (Exception e1) {
			return null;
		}
	}
	
	public static File getStorageDir(Context context, String mainDir, String subDir) {
		return getDirectory(context, mainDir, subDir, true);
	}
	
	/**
	 * With create set, the files-dir branch makes the whole chain with mkdirs, while the fallback
	 * makes only the last level with mkdir; neither result is checked, so the folder may not
	 * exist.
	 */
	public static File getDirectory(Context context, String mainDir, String subDir, boolean create) {
		if (context==null) {
			return null;
		}
		File folder = null;
		
		File filesDir = context.getFilesDir(); 
		if (filesDir!=null) {
			// mainDir and subDir are appended as plain strings, so non-empty values need their own
			// leading separator.
			String path = filesDir.getAbsolutePath()+mainDir+subDir;
			folder = new File(path);
			if (create && !folder.exists()) {
				folder.mkdirs();
			}
		} else {
			// fall back to the data directory from the package info
			String storagePath = getDataDirPath(context);
			if (storagePath==null) return null;
			String path = storagePath+mainDir+subDir;
			folder = new File(path);
			if (create && !folder.exists()) {
				folder.mkdir();
			}
		}
		return folder;
	}
	
	/**
	 * Opens the media-store image with this id read-only, then decodes bounds and pixels from the
	 * same descriptor. It rotates by the caller's orientation in degrees through rotateBitmap and
	 * copies to a mutable bitmap only when mutable is set. Returns null when the entry cannot be
	 * opened or decoded.
	 */
	@SuppressLint("NewApi")
	public static Bitmap loadMediaStoreBitmap(Context context, long id, int orientation, int reqSize, boolean mutable) {
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(id));
		
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // run a raw pre-decoding of bitmap to obtain bound size to be determine sampling
	    AssetFileDescriptor assetFileDescriptor = null;
	    try {
	    	assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    }
	    if (assetFileDescriptor == null) return null;
	    BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, options);
	    BitmapFactory.Options options2 = new BitmapFactory.Options();
	    
	    options2.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);
	    if (mutable) {
	    	options2.inMutable = true;
	    }
	    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, options2);
	    closeQuietly(assetFileDescriptor);
	    if (bitmap==null) {
	    	return null;
	    }
	    Bitmap rotated = rotateBitmap(bitmap, orientation);
    	// rotateBitmap returns the input for 0 degrees, so the source is recycled only when a
    	// separate rotated bitmap exists.
    	if (rotated != null && bitmap != rotated) {
    		bitmap.recycle();
    	}
    	
    	// if the bitmap is not mutable
		if (!rotated.isMutable() && mutable) {
			Bitmap orig = rotated; 
			rotated = rotated.copy(Bitmap.Config.ARGB_8888, true);
			if (rotated!=orig) orig.recycle();
		}
    	return rotated;
	}
	
	/**
	 * Logs the call, ignores a null intent and otherwise starts it directly. Exceptions such as a
	 * missing activity reach the caller, and shareToTwitter turns them into its toast.
	 */
	public static void startActivitySafely(Context context, Intent i) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (i==null) return;
		context.startActivity(i);
	}
	
	/**
	 * A sticker pack folder is any folder that is not hidden (name starting with a dot).
	 */
	public static boolean isStickerFolder(String name) {
		return name != null && !name.startsWith(".");
	}

	/**
	 * Tests the suffix of the lower-cased name with no dot required, so both photo.JPG and the
	 * bare extension jpg pass; copyToTempFile relies on this for bare extensions.
	 */
	public static boolean isImageName(String fileName) {
		String[] extensions = new String[] {"png", "jpg", "jpeg", "gif", "bmp"};
		for (int i = 0; i < extensions.length; i++) {
		    String ext = extensions[i];
		    if (fileName.toLowerCase().endsWith(ext)) {
		        return true;
		    }
		}
		return false;
	}
	
	// every file name is accepted
	public static boolean isImageFile(String filePath) {
		String[] extensions = ColorPalette.extensions;
		return true;
	}
	
	/**
	 * Same suffix test against the ColorPalette extension list; because only the path is
	 * lower-cased, an upper-case entry there could never match.
	 */
	public static boolean hasImageExtension(String filePath) {
		for( int i = 0; i < ColorPalette.extensions.length; i++) {
			if (filePath.toLowerCase().endsWith(ColorPalette.extensions[i])) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Computes the current orientation of the specified filepath.
	 *
	 * @param filepath Full path to the image file
	 * @return The current orientation
	 * @throws IOException If there is a problem reading EXIF data.
	 */
	public static int readExifOrientation(String filepath) throws IOException {
		FileInputStream input;
		input = new FileInputStream(filepath);
		try {
			// A missing tag defaults to ORIENTATION_NORMAL, and the finally block closes the
			// stream even when parsing throws.
			ExifInterface exif = new ExifInterface(input);
			int orientation = exif.getAttributeInt(
		            ExifInterface.TAG_ORIENTATION,
		            ExifInterface.ORIENTATION_NORMAL);
			return orientation;
		} finally {
			input.close();
		}
	}
	
}
