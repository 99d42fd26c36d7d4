/*
 * Detects secret gestures in a fixed touch band, with y between 0 and 100 and x between 350 and
 * 750 in event coordinates. clickView counts ACTION_UP taps in the band, each within 500 ms of the
 * previous one, and fires the listener when the count reaches the target. Its state lives in
 * static arrays shared by every caller. longPressView installs a touch listener that fires after a
 * finger rests in the band for a given number of seconds.
 */
package com.quavivik.browser.util;

import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import app.util.Logger2;

public class ClickViewTimesUtil 
{
	/**
	 * One-element static arrays, so a single tap sequence is shared across all views and calls.
	 */
	public static final int[] clickCount = new int[1];
    public static final long[] previousTimes = new long[1];
    
    public interface OnClickTimesListener 
    {
        void onClickTimesComplete();
    }
      
    public static void clickView(MotionEvent event, int times,OnClickTimesListener listener)
	{
    	Logger2.infoWithCaller("rkk-touch" + event.getX() + event.getY());
    	if (event.getY() > 0 && event.getY() < 100 )
		{
    		if (event.getX() > 350 && event.getX() < 750)
			{
    			if( event.getAction() == MotionEvent.ACTION_UP)
    			{
    				Logger2.infoWithCaller("KKKkk-touch" + event.getX() + event.getY());
    				// A gap over 500 ms, or the first tap after a reset (previous time 0), starts
    				// a new sequence at count 1. For example, with times = 3 and taps at 0, 300
    				// and 700 ms, the gaps of 300 and 400 ms take the count to 3 and fire the
    				// listener.
    				if((System.currentTimeMillis() - previousTimes[0]) > 500)		//每次点击间隔要在500ms以内，否则重新开始
    				{
    					Logger2.debugWithCaller("KKK sys time: " + System.currentTimeMillis() + " pre time " +previousTimes[0]);
    					previousTimes[0] = 0;
        				clickCount[0] = 0;

						previousTimes[0] = System.currentTimeMillis();
        				clickCount[0]++;
        				Logger2.debugWithCaller("KKK -time out of 500ms");
    				}else
    				{	
    					Logger2.debugWithCaller("KKK -time in 500ms ");
    					if(previousTimes[0] > 0)
    					{
    						clickCount[0]++;
    						Logger2.debugWithCaller("KKK clickCount " +clickCount[0]);
    						previousTimes[0] = System.currentTimeMillis();
    						// The count is compared only in this branch, that is, from the second
    						// tap of a sequence onward.
    						if(clickCount[0] == times)
    						{	
    							//回调范围
    							if(listener != null)
    							{
    								listener.onClickTimesComplete();
    								Logger2.infoWithCaller("rkk-touch complete");
    							}

    							// Resetting makes the next tap begin a fresh sequence.
    							previousTimes[0] = 0;
    							clickCount[0]=0;
    						}
    					}else		
    					{	
    						Logger2.debugWithCaller("KKK -previousTimes < 0 ");
    						previousTimes[0] = 0;
            				clickCount[0] = 0;
    					}
    				}
    			}	
			}
		}
	}

	/**
	 * Sets the view's single OnTouchListener, replacing any listener set before.
	 */
	public static void longPressView(final View view,final int time,final OnClickTimesListener onClickTimesListener)
	{
		view.setOnTouchListener(new View.OnTouchListener()
		{
			private CountDownTimer mCountDownTimer;

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getY() > 0 && event.getY() < 100)
				{
					if(event.getX() > 350 && event.getX() < 750)
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							// Only one countdown runs at a time; a new press restarts it.
							if(mCountDownTimer!=null)
							{
								mCountDownTimer.cancel();
								mCountDownTimer =null;
							}

							// time is in seconds, so time = 3 gives a 3000 ms countdown; ticks are
							// ignored.
							mCountDownTimer = new CountDownTimer(1000 * time,1000)
							{
								@Override
								public void onTick(long millisUntilFinished) 
								{

								}

								@Override
								public void onFinish() 
								{
									if(onClickTimesListener!=null)
									{
										onClickTimesListener.onClickTimesComplete();
									}
								}
							}.start();
						}	
						else if(event.getAction() == MotionEvent.ACTION_UP)
						{
							// Only an up inside the band cancels the countdown; lifting outside
							// the band lets it fire.
							if(mCountDownTimer!=null)
							{
								mCountDownTimer.cancel();
								mCountDownTimer =null;
							}
						}
					}
				}

				// The event is not consumed, so the view's own touch handling still runs.
				return false;
			}
		});
	}
}
