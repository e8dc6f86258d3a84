/*
 * Hosts the Cocos2d-x game and gives the native side static entry points: start XTAD, show an
 * offer dialog, show the exit dialog, or show a full-screen interstitial. onCreate must run first,
 * because it fills the static activity, window manager, XTAD, JiFenExit and show_Item fields those
 * entry points use. Dialog requests go as messages to the static handler: 0 shows show_Item and 1
 * shows JiFenExit. When XTAD finishes downloading, it posts message 3 to myHandler, which shows
 * the XTAD dialog once. Interstitials alternate between two ad units, and each unit is reloaded
 * after the other one is shown.
 */
package battle.Tank.tank;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.example.jifenqiang.JiFenExit;
import com.example.jifenqiang.show_Item;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.xt.ads.game.XTAD;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Tank extends Cocos2dxActivity{
	
	static {
		// Loaded when the class initialises, so the native game code is present before the
		// activity is created.
		System.loadLibrary("cocos2dcpp");
	}
	
  String jfnew="http://ads.example/api/a.php?cid=004006";
  String jfall ="http://ads.example/api/a.php?cid=003004";
  /**
   * Null until onCreate sets it; showFullAd uses it to get onto the UI thread.
   */
  public static Activity m_activity;

   private static JiFenExit jf;
   
   private static show_Item item;
   static WindowManager manager;
   private static XTAD xtad;
   
   /**
    * Message 0 shows the show_Item dialog and 1 shows the JiFenExit dialog; any other value only
    * reaches the default handling. Both cases need item, jf and manager, which onCreate sets.
    */
   static Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0)
				{
					item.showMore(manager);
				}
				else if(msg.what==1)
				{
					jf.showMore(manager);
				}
				super.handleMessage(msg);
			}
		  };
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        m_activity = this;
        manager = getWindowManager();
        
        // The download callback registered below is the only path that leads to xtad.showDialog.
        xtad=new XTAD(this,jfnew,jfall);
        xtad.setDownAllAtStart(true);
        xtad.setCacheMemory(true);

        
        xtad.setResultForDown(new XTAD.resultForDown() { 
        	
			@Override
			public void loadFinsh() {
				
				// myHandler is an instance field, so it was initialised during construction and is
				// not null by the time the callback fires.
				Message message = myHandler.obtainMessage();

				message.what = 3; 

				message.sendToTarget();
			}
		});
        
        // Both offer lists load from jfall; addJFQ starts their background fetch now, so the lists
        // fill before a dialog is requested.
        jf=new JiFenExit(this, jfall);
        jf.addJFQ();
        item=new show_Item(this, jfall);
        item.addJFQ();

        // Both interstitials start loading up front, so showFullAd has an ad ready for whichever
        // unit comes next.
        mInterstitialAd1 = new InterstitialAd(m_activity);
		
		mInterstitialAd1.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
        AdRequest adRequest1 = new AdRequest.Builder().build();

     	mInterstitialAd1.loadAd(adRequest1);
        
     	
     	mInterstitialAd2 = new InterstitialAd(m_activity);
		
		mInterstitialAd2.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
		
     AdRequest adRequest2 = new AdRequest.Builder().build();

     mInterstitialAd2.loadAd(adRequest2);
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Tank should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	
    	return glSurfaceView;
	}
    
   public static void gameStart()
   {
	   // Throws a NullPointerException if onCreate has not yet run, because xtad is only set
	   // there.
	   xtad.start();
	   
   }
   

   public static void gameMore()
   {
	   
        // The message is queued from a new thread, but the dialog itself is only built later,
        // inside handler.handleMessage.
        new Thread(){

			@Override
			public void run() {
				
				handler.sendEmptyMessage(0);
				super.run();
			}
        	
        }.start();

   }
   
   public static void exitGame()
   {
	   handler.sendEmptyMessage(1);
   }


		@Override
		protected void onPause() {
			super.onPause();
			// Umeng session tracking is paired with the activity lifecycle: pause here and resume
			// below.
			MobclickAgent.onPause(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
		
		/**
		 * False means the next showFullAd call uses ad unit 1.
		 */
		private static boolean mShowInterstitialAd1 = false;
		 
		private static InterstitialAd mInterstitialAd1;
		private static InterstitialAd mInterstitialAd2;
		
	   public static void showFullAd()
	   {
	    	
	    	 m_activity.runOnUiThread(new Runnable() {
	    	        @Override
	    	        public void run() {

	    	        	// Trace: the first call shows ad 1 if it has loaded, sets the flag to true
	    	        	// and reloads ad 2. The second call shows ad 2 and flips the flag back.
	    	        	// The flag flips even when the ad had not loaded, so that turn is simply
	    	        	// skipped.
	    	        	if(mShowInterstitialAd1==false)
	    	    		{
	    	    		
	    	                if (mInterstitialAd1.isLoaded()) {
	    	                	
	    	                	mInterstitialAd1.show();
	    	                	
	    	                }
	    	                mShowInterstitialAd1 = true;
	    	                  
	    	                AdRequest adRequest = new AdRequest.Builder().build();
	    	                
	    	           	   mInterstitialAd2.loadAd(adRequest);
	    	                
	    	    		}
	    	            else
	    	            {
	    	            	
	    	            	if (mInterstitialAd2.isLoaded()) {
	    	            		
	    	            		mInterstitialAd2.show();
	    	            		
	    		            }
	    	            	mShowInterstitialAd1 = false;
	    	                
	    	                AdRequest adRequest = new AdRequest.Builder().build();
	    	                
	    	           	    mInterstitialAd1.loadAd(adRequest);
	    	    		}
	    	                  
	    	        }
	    	    });
	    	 
	   }

	   
	   /**
	    * Static, so the XTAD dialog appears at most once per process, even if the activity is
	    * recreated.
	    */
	   private static boolean showXtadDialog=true;
		public  Handler myHandler = new Handler() { 
			   @Override
			   public void handleMessage(Message msg) { 
				   super.handleMessage(msg); 
					if(msg.what==3)
					{
					  if(showXtadDialog)
					  {
						  xtad.showDialog();
						  
						showXtadDialog=false;
					  }
					}
		   } 
		};
		
		
}
