/*
 * Handles picture selection and cropping for the host activity through static fields that
 * YxBaseAct also reads. GetPhoto stores the target size and posts the save path with event 3023 or
 * 3026 to a Handler. On the main thread, the Handler creates the path's parent folders, saves the
 * path through initPicPath, which also points uri and cropSrcUri at that file, and then shows
 * either the three-row dialog or the two-row one. Both dialogs share this object's onClick, which
 * starts the camera (3022) or the gallery (3025), or reports the screenshot row to Unity. The
 * activity's onActivityResult then starts the crop, which is written to uri at mWidth by mHieght.
 */
package com.AlsaRex.extend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.AlsaRex.extend.camera.CropImageIntentBuilder;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 相册 对话框
 *
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class YxPhoto implements DialogInterface.OnClickListener{
    
    // Static so YxBaseAct can read it in onActivityResult. An empty string means no path, and
    // initPicParams then tries to restore one from preferences.
    public static String picFilePath = "";
    
    // Crop width, set by GetPhoto and EditPic. The default of 400 matches the fixed size used by
    // GetPhotoImg.
    public static int mWidth = 400;
    
    public static int mHieght = 400;
    
    // uri is where crops are written, and cropSrcUri is the camera's output and the crop source.
    // initPicPath sets both to the same file, so a camera crop overwrites the shot. EditPic
    // changes only uri.
    public static Uri uri = null;
    
    public static Uri cropSrcUri = null;
	
    private Activity mContext = null;
    
    private AlertDialog.Builder getPhotoBuilder = null;
    
    private AlertDialog.Builder getHeadBuilder = null;
    
    private Handler mhander = null;
    
	// The dialogs and the Handler are built here on the constructing thread. YxBaseAct.onCreate
	// constructs this object, so that thread is the main thread.
	public YxPhoto(Activity context){
	    
		this.mContext = context;
		this.getPhotoBuilder = this.initCotentDialog(context);
		this.getHeadBuilder = this.initHeadDialog(context);
		this.mhander = this.initHander();
	}
	
	// commit writes the preference synchronously, so the path is stored before the camera or
	// gallery can start. An empty picFilePath is stored as an empty string.
	protected void initPicPath() {
        File picFile = new File(picFilePath);
        SharedPreferences picPath = mContext.getSharedPreferences(YxBaseAct.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor pre = picPath.edit();
        pre.putString(YxBaseAct.PIC_PATH, picFilePath);
        pre.commit();
        uri = Uri.fromFile(picFile);
        cropSrcUri = uri;
    }

	private Handler initHander() {
	    
        return new Handler(){
            
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case 3023:
                        case 3026:
                            // msg.obj is the path given to GetPhoto. A null obj throws here, the
                            // catch below prints it, and no dialog is shown.
                            picFilePath = msg.obj.toString();
                            if(!"".equals(picFilePath)){
                            	// Creates the parent folder from the text before the last slash:
                            	// "/a/b/c.jpg" creates "/a/b". A path with no slash makes
                            	// substring throw, which the catch below handles.
                            	File fi = new File(picFilePath.substring(0,picFilePath.lastIndexOf("/")));
                                fi.mkdirs();
                                
                                YxTool.log("picFilePath", picFilePath);
                            }
                            // Runs even for an empty path, so the saved preference and the Uris
                            // always follow the latest request.
                            YxPhoto.this.initPicPath();
                            if(msg.what == 3023){
                                YxPhoto.this.getPhotoBuilder.show();
                            } else if (msg.what == 3026) {
                            	YxPhoto.this.getHeadBuilder.show();
                            }
                            break;
                       default:
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }; 
    }
    
	// Stores the sizes at once, but the dialog appears only when the Handler processes the
	// message. evtTyp values other than 3023 and 3026 reach the default and show nothing.
	public void GetPhoto(String strFullPath, int width, int hieght, int evtTyp){
        mWidth = width;
        mHieght = hieght;
        Message msg = new Message();
        msg.what = evtTyp;
        msg.obj = strFullPath;
        mhander.sendMessage(msg);
    }

    /**
     * 吐丝
     * @param string
     */
    private void showToast(String string) {
        
        Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
    }
    
    protected void doTakePhoto() {
       
        try {
            // getTakePickIntent reads the static cropSrcUri, which the Handler has already set
            // through initPicPath before any dialog row can be tapped.
            final Intent intent = getTakePickIntent();
            YxTool.log("doTakePhoto", "BEFORE");
            mContext.startActivityForResult(intent, 3022);
            YxTool.log("doTakePhoto", "after");
        } catch (ActivityNotFoundException e) {
            showToast(mContext.getString(YxTool.getResId(mContext, "PhotoERROR", "string")));       
        }
    }
    
    // Static and based only on cropSrcUri, so the camera writes its photo to whatever file that
    // field points at when called.
    @SuppressLint("InlinedApi")
    public static Intent getTakePickIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropSrcUri);
        return intent;
    }
    
    public String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is printed literally, followed by the date, an underscore, 24-hour time
        // and ".jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date) + ".jpg";
    }

    protected void doPickPhotoFromGallery(){
        
        try {
            final Intent intent = getPhotoPickIntent();  
            mContext.startActivityForResult(intent, 3025); 
            
        } catch (ActivityNotFoundException e) {
        	YxTool.log("[YxPhoto.doPickPhotoFromGallery] ActivityNotFoundException : ", e.getMessage());
             showToast(mContext.getString(YxTool.getResId(mContext, "PicERROR", "string")));
             
        }
    }
    
    // Picks from the external images collection. The chosen item returns to onActivityResult under
    // 3025 as data.getData().
    public Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        return intent;
    }
    
	// Reads the image at the static uri; try-with-resources closes the stream. Any failure,
	// including a null uri or a missing file, prints the stack trace and returns null.
	public Bitmap decodeBitmap() {
		Bitmap bitmap = null;
		try (InputStream stream = mContext.getContentResolver().openInputStream(uri)) {
	        bitmap = BitmapFactory.decodeStream(stream); 
		} catch (Exception e)	{
			e.printStackTrace();
		}
		return bitmap;
	}
    
    public void CropScreenShot(String srcPath){
        
        // Crops srcPath into the current uri at the current mWidth and mHieght. picFilePath is not
        // changed, so the 3024 result reports the previous path.
        Uri srcUri = Uri.fromFile(new File(srcPath));
        cropImageUri(srcUri, 3024);
    }
    
    public void EditPic(String srcPath, String descPath, int width, int hiegh, int requestCode){
    	
    	// The destination path, the output uri and the size are all replaced before the crop
    	// starts; cropSrcUri is left as it was.
    	Uri srcUri = Uri.fromFile(new File(srcPath));
    	picFilePath = descPath;
    	uri = Uri.fromFile(new File(picFilePath));
    	mWidth = width;
    	mHieght = hiegh;
    	cropImageUri(srcUri, requestCode);
    }
    
    // Uses the current uri as both the crop source and the output.
    public void cropImageUriLocal(int requestCode) {
    	cropImageUri(uri, requestCode);
    }
    
    @SuppressLint("InlinedApi")
	public void cropImageUri(Uri srcUri, int requestCode) {
        
        // A null source starts nothing, so no result comes back.
        if (srcUri != null) {
            // Aspect ratio and output size both use mWidth and mHieght, so a 400 by 400 request
            // gives a square 400-pixel image, written to the static uri.
            CropImageIntentBuilder cropImage = new CropImageIntentBuilder(mWidth, mHieght, uri);
            cropImage.setSourceImage(srcUri);
            mContext.startActivityForResult(cropImage.getIntent(mContext), requestCode);
        }
    }
    
    /**
     * 拍照/相册/截图 选择对话框
     * @param context
     * @return
     */
    private AlertDialog.Builder initCotentDialog(Context context){

        Context myContext = new ContextThemeWrapper(context, android.R.style.Theme_Light);
        
        String strCancel = context.getString(YxTool.getResId(context, "cancel", "string"));
        
        // The row order fixes the which values that onClick switches on: 0 is camera, 1 is gallery
        // and 2 is screenshot.
        String[] items = new String[3]; 
        items[0] = context.getString(YxTool.getResId(context, "photo", "string"));
        items[1] = context.getString(YxTool.getResId(context, "choicefrompic", "string"));
        items[2] = context.getString(YxTool.getResId(context, "screenshot", "string"));
        
        ListAdapter adapter = new ArrayAdapter<String>(myContext, android.R.layout.simple_list_item_1, items);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
        
        String title = context.getString(YxTool.getResId(context, "extrContent", "string"));
        builder.setTitle(title);
        
        // Passing this sends row taps to the shared onClick below.
        builder.setSingleChoiceItems(adapter, -1, this);
        
        builder.setNegativeButton(strCancel,
            new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which){
                    dialog.dismiss();
                    
                }
            });

        return builder; 
    }
    
    /**
     * 拍照/相册 选择对话框
     * @param context
     * @return
     */
    private AlertDialog.Builder initHeadDialog(Context context){

        Context myContext = new ContextThemeWrapper(context, android.R.style.Theme_Light);
        
        String strCancel = context.getString(YxTool.getResId(context, "cancel", "string"));
        
        // These are the same first two rows as in the content dialog, so one switch in onClick
        // serves both dialogs; this dialog never produces which 2.
        String[] items = new String[2];
        items[0] = context.getString(YxTool.getResId(context, "photo", "string"));
        items[1] = context.getString(YxTool.getResId(context, "choicefrompic", "string"));
        
        ListAdapter adapter = new ArrayAdapter<String>(myContext, android.R.layout.simple_list_item_1, items);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
        
        String title = context.getString(YxTool.getResId(context, "extrContent", "string"));
        builder.setTitle(title);
        
        builder.setSingleChoiceItems(adapter, -1, this);
        
        builder.setNegativeButton(strCancel,
            new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which){
                    dialog.dismiss();
                    
                }
            });

        return builder; 
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        dialog.dismiss();
        
        switch (which) {
            case 0:
                
                // The camera path runs only when external storage reports MEDIA_MOUNTED; otherwise
                // it shows the NoSDCard string as a toast.
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED))
                    doTakePhoto(); // 用户点击了从照相机获取
                else {
                    showToast(mContext.getString(YxTool.getResId(mContext, "NoSDCard", "string")));
                }
                
                break;
                
            case 1:
                doPickPhotoFromGallery(); // 从相册中去获取
                break;
                
            case 2:   
                // The screenshot row starts no activity. It only sends the current picFilePath to
                // Global.CallbackClickScreenShotMenu.
                UnityPlayer.UnitySendMessage("Global", "CallbackClickScreenShotMenu", picFilePath);
                break;  
                
            default:
                
        }
        
    }
}
