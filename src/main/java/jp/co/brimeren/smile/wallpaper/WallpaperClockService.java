/*
 * Runs a live wallpaper that cycles through images listed by the app's SQLite helper, cross-fading
 * between them and, on every sixth change, showing one of four bundled drawables instead. Over the
 * image it can draw a clock and always draws a small glowing dot that drifts across the screen on
 * a sine-shaped path. The service's onCreate loads density, preferences, the image list and
 * paints. LiveEngine.drawFrame then redraws everything and reposts itself through the shared
 * Handler while visible. Image indices, timers, canvas size and dot position live in service
 * fields shared by the engine, so getImage depends on drawFrame having stored canvasWidth and
 * canvasHeight first.
 */
package jp.co.brimeren.smile.wallpaper;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.App_Define;
import app.SmileApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.db.JsonImage;
import jp.co.brimeren.smile.db.SmileListSQLOpenHelper;

public class WallpaperClockService extends WallpaperService {

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the service; drawFrame is queued here for each frame.
	 */
	private final Handler mHandler = new Handler();
	// static
	private static final int SPIRIT_MOVE_LEFT=0;
	private static final int SPIRIT_MOVE_UP=1;
	private static final String TAG="Wallpaper";
	/**
	 * The repost delay in milliseconds.
	 */
	private static final int THREAD_FRAME=16;		// 60FPS
	private static final int THREAD_FRAME_ORIGINAL=60;
	
	// preference setting
	public static final String SHARED_PREFS_NAME = "jp.co.brimeren.smile.wallpaper.WallpaperClockPreferenceActivity";
	/**
	 * Seconds a normal image stays before the next change; setPreference parses it from a string
	 * preference.
	 */
	private int preferenceChangeTime=10;
	private boolean preferenceDispClock=true;
	private boolean preferenceClock24Format=true;
	

	// common
	private float scaleDensity=1;
	private Resources r;
	private Typeface typeFace;
	private Paint clockPaint;
	private int canvasWidth;
	private int canvasHeight;
	
	// db
	private SmileListSQLOpenHelper smileListSQLOpenHelper;
	/**
	 * Normal images are indexed 0..size-1; indices from 100000 upward select bundled drawables in
	 * getImage instead.
	 */
	private ArrayList<JsonImage> imageList;
	
	// image change
	private int nowImageNo;
	private int nextImageNo;
	/**
	 * Counts image changes; when it passes 5, the next image is a bundled drawable and the count
	 * restarts.
	 */
	private int jingleCount=0;
	/**
	 * True while a cross-fade from nowImageNo to nextImageNo is in progress.
	 */
	private boolean nextAlpha;
	/**
	 * Millisecond timestamp of the last image change; drawFrame measures both change timing and
	 * fade progress from it.
	 */
	private long lastChangeTime;
	
	// spirit
	private int spiritSX;
	private int spiritSY;
	private int spiritTX;
	private int spiritTY;
	private int spiritX;
	private int spiritY;
	/**
	 * Holds SPIRIT_MOVE_LEFT or SPIRIT_MOVE_UP and chooses which axis moveSpirit steps.
	 */
	private int spiritMove;
	private int spiritSize;
	private Paint outPaint,corePaint;
	private static final double RADIANS_PER_PIXEL=0.011635528346628864;
	
	   @Override
	   public void onCreate() {
		   
		   	// get screen density
		   	r=getResources();
		   	scaleDensity=r.getDisplayMetrics().density;
	   		
		   	// read preference
		    setPreference();

		    // read image list
		   	SmileApplication app = (SmileApplication)getApplication();
			smileListSQLOpenHelper = app.sqlOpenHelper;
			imageList = smileListSQLOpenHelper.getImageList(true, false);
				
			// set clock paint
			String fontFilename="fonts/Amble-Bold.ttf";
			typeFace=Typeface.createFromAsset(this.getAssets(),fontFilename);
			clockPaint=new Paint();
			clockPaint.setTypeface(typeFace);
			clockPaint.setAntiAlias(true);
			clockPaint.setShadowLayer(2, 0, 0, Color.rgb(0, 0, 0));
			clockPaint.setTextSize(32);
			clockPaint.setColor(Color.WHITE);

			// set spirit paint
			settingSpiritPaint();
			// With move left as the default mode and spiritX equal to spiritTX, the first
			// moveSpirit call falls straight through to resetSpiritSettings, so these start values
			// are replaced on the first frame.
			spiritSX=300;
			spiritX=spiritSX;
			spiritSY=spiritY=getWallpaperDesiredMinimumHeight();
			spiritTX=spiritSX;
			spiritTY=0;
			
			// set first images
			if(imageList.size()>0) {
			   	// Both indices are drawn only when the list is non-empty, because getRandomNum
			   	// divides by its argument.
			   	nowImageNo=getRandomNum(imageList.size());
			   	nextImageNo=getRandomNum(imageList.size());			
			} else {
				nowImageNo=0;
				nextImageNo=0;
			}
			nextAlpha=false;
			
			
	        super.onCreate();
	   }

	   @Override
	public void onDestroy() {
	       super.onDestroy();
	}


	@Override
	public Engine onCreateEngine() {
		// Restarts the change timer so the first image stays a full interval after the engine
		// appears.
		lastChangeTime=System.currentTimeMillis();
		return new LiveEngine(getResources());
	}

	   
    public class LiveEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
       private static final String TAG="WallpaperEngine";
       private boolean visiable;
       private SharedPreferences prefs=getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
       private final Runnable mDraw = new Runnable() {
		public void run() {
			drawFrame();
		}
    };

    //constructor
    public LiveEngine(Resources r) {
    	super();
    	// Registering here makes every preference change rerun setPreference, so the running
    	// wallpaper picks up new settings.
    	prefs.registerOnSharedPreferenceChangeListener(this);
    	setPreference();
	}

    //interface
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
    String key) {
    	Log.e(TAG,"onSharedPreferenceChanged ##########");
    	setPreference();
    }

	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mDraw);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.onSurfaceChanged(holder, format, width, height);
		drawFrame();
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);

	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		mHandler.removeCallbacks(mDraw);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// drawFrame reads this flag to decide whether to schedule the next frame.
		this.visiable = visible;
		if (visible) {
			drawFrame();
		} else {
			// Stops the loop; drawFrame restarts it when the wallpaper becomes visible again.
			mHandler.removeCallbacks(mDraw);
		}
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {

		drawFrame();

	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
	}

	@Override
	public Bundle onCommand(String action, int x, int y, int z, Bundle extras,boolean resultRequested) {
		return super.onCommand(action, x, y, z, extras, resultRequested);
	}

	@Override
	public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
		super.onDesiredSizeChanged(desiredWidth, desiredHeight);
	}

	@Override
	public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
		super.onSurfaceRedrawNeeded(holder);

	}

	@Override
	public void setOffsetNotificationsEnabled(boolean enabled) {
		super.setOffsetNotificationsEnabled(enabled);
	}

	@Override
	public void setTouchEventsEnabled(boolean enabled) {
		super.setTouchEventsEnabled(enabled);
	}

	void drawFrame() {
	      SurfaceHolder holder = getSurfaceHolder();
	      // When lockCanvas returns null nothing is drawn or reposted, so the loop waits for the
	      // next surface, visibility or offset event.
	      Canvas c = holder.lockCanvas();
	      Bitmap bmp;
		  int baseX,baseY;								// image base point
	      
	      if (c != null) {
	    	  
	    	  // get canvas size
	    	  canvasWidth=c.getWidth();
	    	  canvasHeight=c.getHeight();
		      c.drawColor(Color.rgb(255, 255, 255));	      

		      // get base image
		      long count=(System.currentTimeMillis()-lastChangeTime)/1000;
		      if(imageList.size()>0) {
			      // A bundled image changes after more than 5 seconds, a normal one after more
			      // than preferenceChangeTime seconds.
			      if((nowImageNo>=100000 && count>5) || count>preferenceChangeTime) {
			    	  nextAlpha=true;
			    	  lastChangeTime=System.currentTimeMillis();
			    	  jingleCount++;
			    	  if(jingleCount>5){
			    		  nextImageNo=100000+getRandomNum(4);
			    		  jingleCount=0;
			    		  reloadImageList();
			    		  // A shorter reloaded list may no longer hold the current index.
			    		  if(nowImageNo<100000 && nowImageNo>=imageList.size()) nowImageNo=getRandomNum(imageList.size());
			    	  } else {
			    		  nextImageNo=getRandomNum(imageList.size());
			    	  }
			      }
			      if(nextAlpha){
			    	  // A fade lasts one second; once it has passed, the next image becomes
			    	  // current and the fade ends.
			    	  if((System.currentTimeMillis()-lastChangeTime)/1000>=1) {
			    		  bmp=getImage(nextImageNo);
			    		  nextAlpha=false;
			    		  nowImageNo=nextImageNo;
			    	  } else {
			    		  // The last argument is elapsed tenths of a second, so it runs from 0 to
			    		  // 9 during a fade.
			    		  bmp=getAlphaBitmap(canvasWidth,canvasHeight,getImage(nowImageNo),getImage(nextImageNo),(int)((System.currentTimeMillis()-lastChangeTime)/100));
			    	  }
			      } else {
			    	  bmp=getImage(nowImageNo);
			      }

			      // image may be missing when its file could not be read
			      if(bmp!=null) {
			    	  baseX=(canvasWidth -bmp.getWidth())/2;
			    	  baseY=(canvasHeight-bmp.getHeight())/2;
			    	  c.drawBitmap(bmp,baseX, baseY, new Paint());
			    	  // getImage and getAlphaBitmap build a new bitmap on every call, so the drawn
			    	  // one is released after use.
			    	  if(bmp.isRecycled()==false) bmp.recycle();
			      }
			      
		      }
			      
		      // draw clock
		      if(preferenceDispClock){
		    	  c.drawText(getNowTime(preferenceClock24Format), c.getWidth()-150, 100, clockPaint);
		      }
		      
		      // setting spirit
		      moveSpirit(canvasWidth,canvasHeight);
		      
		      // draw spirit
			  c.drawCircle(spiritX, spiritY, spiritSize, outPaint);
			  c.drawCircle(spiritX, spiritY, spiritSize-spiritSize*0.8f, corePaint);			      
		      
		      if(c != null) holder.unlockCanvasAndPost(c);
		      // Removing pending callbacks first keeps at most one queued draw, even when several
		      // events call drawFrame.
		      mHandler.removeCallbacks(mDraw);
		      if(visiable) {
		    	  mHandler.postDelayed(mDraw, THREAD_FRAME);
		      }
		      
	      }
	}

	private Bitmap getAlphaBitmap(int width, int height, Bitmap srcBmp1,
			Bitmap srcBmp2,int tenths) {
		Bitmap bitmap;
		// Wraps values above ten tenths so the alpha below stays within 0..255.
		if(tenths>10) tenths=tenths%10;
		bitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bitmap);
		int per;
		// Converts tenths to alpha, e.g. 5 tenths give 5*255/10 = 127, drawing the old image at
		// alpha 128 and the new at 127.
		per=tenths*255/10;
		Paint paint=new Paint();
		paint.setAlpha(255-per);
		// Each source is centred separately, and a null source is skipped, leaving that layer
		// transparent.
		if(srcBmp1!=null) canvas.drawBitmap(srcBmp1,(width-srcBmp1.getWidth())/2,(height-srcBmp1.getHeight())/2, paint);
		paint.setAlpha(per);
		if(srcBmp2!=null) canvas.drawBitmap(srcBmp2,(width-srcBmp2.getWidth())/2,(height-srcBmp2.getHeight())/2, paint);
		// getImage builds both sources for this frame alone, so they are released once drawn.
		if(srcBmp1!=null) srcBmp1.recycle();
		if(srcBmp2!=null) srcBmp2.recycle();

		return bitmap;
	}

	private String getNowTime(boolean format24) {
	    Calendar calendar = Calendar.getInstance();
	    int hour=calendar.get(Calendar.HOUR_OF_DAY);
	    // In 12-hour mode Calendar.HOUR gives 0..11, so noon and midnight show as 00.
	    if(format24==false) hour=calendar.get(Calendar.HOUR);
	    int minute=calendar.get(Calendar.MINUTE);
	    int second=calendar.get(Calendar.SECOND);
	    String rtn="";
	    
	    // Builds zero-padded fields separated by spaces, e.g. 9:05:07 becomes "09 05 07".
	    if(hour<10)		rtn+="0";
	    rtn=rtn+hour+" ";
	    if(minute<10)	rtn+="0";
	    rtn=rtn+minute+" ";
	    if(second<10)	rtn+="0";
	    rtn+=second;

	    return rtn;
	}

	private void moveSpirit(int width, int height) {
		// Left mode lowers x by one pixel per frame until it reaches the target; y is recomputed
		// from x as an offset of 100 times a sine value.
		if(spiritMove==SPIRIT_MOVE_LEFT && spiritX>spiritTX) {
			spiritX--;
			spiritY=(int)(Math.abs(spiritSY-spiritTY)-Math.sin(spiritX*RADIANS_PER_PIXEL)*100);
		} else if(spiritMove==SPIRIT_MOVE_UP && spiritY>spiritTY) {
			spiritY--;
			spiritX=(int)(Math.abs(spiritSX-spiritTX)-Math.sin(spiritY*RADIANS_PER_PIXEL)*100);
		} else {
			resetSpiritSettings(width,height);
		}
	}

	private void resetSpiritSettings(int width, int height) {
		
		// getRandomNum(3) gives 0..2, so the radius is 4 to 6 times the display density.
		spiritSize=(int)((6-getRandomNum(3))*scaleDensity);
		
		spiritX=-1;
		spiritY=-1;
		
		// Chooses a horizontal run from 20 px past the right edge to 20 px past the left, or a
		// vertical run from 20 px below the bottom to 20 px above the top.
		if(getRandomNum(2)<1) {
			spiritSX=width+20;
			spiritSY=getRandomNum(height);
			spiritTX=-20;
			spiritTY=getRandomNum(height);
			
			spiritMove=SPIRIT_MOVE_LEFT;
		} else {
			spiritSX=getRandomNum(width);
			spiritSY=height+20;
			spiritTX=getRandomNum(width);
			spiritTY=-20;
			
			spiritMove=SPIRIT_MOVE_UP;
		}
		
		spiritX=spiritSX;
		spiritY=spiritSY;
		
	}
}


	private void setPreference(){
	
		SharedPreferences sharedPreferences=getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		preferenceDispClock=sharedPreferences.getBoolean("chkbox_wallclock_disp", true);
		Log.e(TAG,"DispClock:"+preferenceDispClock);
		preferenceClock24Format=sharedPreferences.getBoolean("chkbox_wallclock_format", true);
		// Integer.parseInt throws if the stored string is not a number.
		preferenceChangeTime=Integer.parseInt(sharedPreferences.getString("list_wallclock_change","10"));
		
	}
	
	private Bitmap getImage(int imageNo) {
		Bitmap bmp;
		JsonImage imageInfo;

		// get normal image
		if(imageNo<100000) {

			imageInfo=imageList.get(imageNo);

			File dataDir = new File(Environment.getExternalStorageDirectory(), App_Define.FILE_CACHE_DIR_NAME);
			try {
				InputStream is = new FileInputStream(new File(dataDir, imageInfo.getFileName(false)));
				bmp=BitmapFactory.decodeStream(is);
				is.close();
			}
			catch (FileNotFoundException e) {
				Log.e(TAG,"FileNotFoundException");
				e.printStackTrace();
				// Returning null lets drawFrame skip drawing the image for this frame.
				return null;
			}
			catch (IOException e) {
				Log.e(TAG,"IOException");
				e.printStackTrace();
				return null;
			}

		} else {
			
		// get jingle image;
		int readNo=imageNo-100000;
		// Keeps smile01 as the fallback for any offset other than 0 to 3.
		int res=R.drawable.smile01;

		if(readNo==0) {
			res=R.drawable.smile01;
		}
		 else if(readNo==1) {
			res=R.drawable.smile02;
		}
		 else if(readNo==2) {
			res=R.drawable.smile03;
		}
		 else if(readNo==3) {
			res=R.drawable.smile04;
		}

		bmp=BitmapFactory.decodeResource(r,res);

		}

		// undecodable image
		if(bmp==null) return null;
		
		// resize
	    if(canvasWidth>bmp.getWidth() && canvasHeight>bmp.getHeight()) {
	    	float scale=canvasWidth/(float)bmp.getWidth();
	    	if(scale>(canvasHeight/(float)bmp.getHeight())) scale=canvasHeight/(float)bmp.getHeight();
	    	Matrix matrix=new Matrix();
	    	matrix.setScale(scale, scale);
	    	Bitmap src=bmp;
	    	bmp=Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
	    	if(bmp!=src) src.recycle();	// the unscaled one is not drawn
	    }
	    // Shrinks an image that is too wide to canvas width, e.g. 960x600 on 480 wide becomes
	    // 480x300; the height check that follows can shrink it again.
	    if(canvasWidth<bmp.getWidth()) {
	    	float scale=canvasWidth/(float)bmp.getWidth();
	    	Matrix matrix=new Matrix();
	    	matrix.setScale(scale, scale);
	    	Bitmap src=bmp;
	    	bmp=Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
	    	if(bmp!=src) src.recycle();	// the unscaled one is not drawn
	    }
	    if(canvasHeight<bmp.getHeight()) {
	    	float scale=canvasHeight/(float)bmp.getHeight();
	    	Matrix matrix=new Matrix();
	    	matrix.setScale(scale, scale);
	    	Bitmap src=bmp;
	    	bmp=Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
	    	if(bmp!=src) src.recycle();	// the unscaled one is not drawn
	    }

	    return bmp;
	}

	private void settingSpiritPaint() {
		outPaint=new Paint();
		outPaint.setAntiAlias(true);
		// The outer circle is a soft, semi-transparent white glow; the core drawn over it is
		// opaque white and only slightly blurred.
		MaskFilter outBlur = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
		outPaint.setMaskFilter(outBlur);
		outPaint.setColor(Color.argb(92, 255, 255, 255));
		corePaint=new Paint();
		corePaint.setAntiAlias(true);
		MaskFilter coreBlur = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
		corePaint.setMaskFilter(coreBlur);
		corePaint.setColor(Color.WHITE);
	}
	
	private int getRandomNum(int max) {
		// Returns a value in 0..max-1 for positive max; a max of 0 throws ArithmeticException.
		return (int)(Math.random()*2000)%max;
	}
	
	private void reloadImageList() {
		ArrayList<JsonImage> tmpList = null;
    	// Failures are ignored, and an empty or failed result keeps the current list, so imageList
    	// never becomes empty here.
    	try{ tmpList = smileListSQLOpenHelper.getImageList(true,false); }catch (Exception e) {}
    	if(tmpList!=null && tmpList.size()>0) {
    		imageList=new ArrayList<JsonImage>(tmpList);
    	}
	}
	
}
