package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.Log;

/** Class used to animate a View Pager after a set amount of time. Includes user swipe stop and start
 * functionality (see onPageChangeListener).
 * WARNING: Make sure to set all predetermined timer settings BEFORE calling startSequence.
 * IMPORTANT: Make sure to use the onPageChangeListener from this timer.
 */
public class ViewPagerTimer {

	/** The tick used for the timer.*/
	private static final long TICK_TIMER = 1000;
	
	/**
	 * Replaced on every start, so stopSequence cancels only the most recently started timer.
	 */
	private CountDownTimer timer;
	
	private Context context;
	
	/** The member instance of the pager to be run on this sequence.*/
	private ViewPager viewPager;
	
	/** The size of the pager.*/
	private int size;
	
	/**
	 * Index the next automatic transition moves to. It starts at 1 because page 0 is shown first.
	 */
	private int nextItem;
	/** The time between automatic transitions. 5 seconds by default.*/
	private long autoTime; // in ms
	
	/** The time after the user has swiped until the pager transitions automatically again.
	 * 15 seconds by default.*/
	private long timeAfterSwipe; //in ms
	
	/** Used to set whether the transition is user initiated or not (1st or 2nd timer), thereby allowing us to 
	 * know what is happening in the onPageChangeListener and to use the correct timer, whichever is necessary.*/
	private boolean userInitiatedScroll;
	
	/** The page that the pager is currently on.*/
	private int pagerPosition;
	
	private ViewPager.OnPageChangeListener onPageChangeListener;
	
	public ViewPagerTimer(Context context, ViewPager pager, int size) {
		this.context = context;
		this.viewPager = pager;
		this.size = size;
		this.nextItem = 1;
		setOnPageChangeListener();
		autoTime = 5000;
		timeAfterSwipe = 15000;
		userInitiatedScroll = false;
		pagerPosition = 0;
	}
	
	public void autoTransitionTime(long ms) {
		this.autoTime = ms;
	}
	
	public void transitionTimeAfterSwipe(long ms) {
		this.timeAfterSwipe = ms;
	}
	
	/**
	 * Starts the transition sequence, after which the view pager will automatically change page
	 * depending on the timer interval. Start ONLY when you want the pager to start moving.
	 */
	public void startSequence() {
		if (size > 1) { // Only transition when there are at least two pages.
			// One-shot countdown: ticks are ignored and only onFinish moves the page. Each
			// interval needs a fresh timer, which comes when the pager returns to idle after the
			// move.
			timer = new CountDownTimer(autoTime, TICK_TIMER) {
				
				@Override
				public void onTick(long millisUntilFinished) { }
				
				@Override
				public void onFinish() {
					transitionPager();
				}
			}.start();
		} else {
			Log.d("VPT", "Size <= 1. | No need to start the timer sequence.");
		}
	}
	
	private void startAfterSwipeSequence() {
		if (size > 1) {
			timer = new CountDownTimer(timeAfterSwipe, TICK_TIMER) {
				
				@Override
				public void onTick(long millisUntilFinished) { }
				
				@Override
				public void onFinish() {
					transitionPager();
				}
			}.start();
			// Resumes from the page the user swiped to. For example, after a swipe to page 3 the
			// next automatic move goes to page 4.
			nextItem = pagerPosition + 1;
		} else {
			Log.d("VPT", "Size <= 1. | No need to start the timer sequence.");
		}
	}
	
	/**
	 * Stops the transition sequence. Stop only when you want the pager to stop moving from whatever
	 * page it is on.
	 */
	public void stopSequence() {
		if (timer != null) {
			Log.d("VPT", "Stopping sequence");
			timer.cancel();
		} else {
			Log.e("VPT", "Tried to stop the transition sequence without first starting it. Please be sure to start " +
					"the sequence before stopping it!");
		}
	}
	
	/**
	 * Method that must be called by whatever activity or fragment this class is being used in
	 * to have manually scrolling capabilities.
	 */
	public void manualOnPageScrollStateChanged(int state) {
		actionBasedOnState(state);
	}
	
	private void transitionPager() {
		// Wraps around. With size 4, after the move to page 3 nextItem becomes 4, so the next move
		// goes to page 0.
		if (atEnd()) {
			resetToBeginning();
		}
		
		// The smooth scroll ends in the idle state, which calls startSequence again and so chains
		// the automatic transitions.
		viewPager.setCurrentItem(nextItem, true);
		nextItem++;
	}
	
	private boolean atEnd() {
		return (nextItem >= size) ? true : false;
	}
	
	private void resetToBeginning() {
		nextItem = 0;
	}
	
	private void setOnPageChangeListener() {
		onPageChangeListener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Tracked so that startAfterSwipeSequence knows where the user stopped.
				pagerPosition = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			
			@Override
			public void onPageScrollStateChanged(int state) {
				actionBasedOnState(state);
			}
		};
	}
	
	private void actionBasedOnState(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			/** There are two timers - one for scrolling automatically every set amount of time
			 * and one that is set for when the user scrolls and it is longer than the normal amount
			 * set for automatic scrolling. This way, the second amount of time can be set for the user
			 * to have more time to look at the content before the view pager starts turning. This conditional
			 * will check to see which timer should be initiated when the scrolling state changes to idle*/
			if (userInitiatedScroll) {
				startAfterSwipeSequence();
				userInitiatedScroll = false; 
			} else {
				startSequence();
			}
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			// Dragging cancels the running timer and marks that the next idle state should wait
			// timeAfterSwipe.
			stopSequence();
			userInitiatedScroll = true;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			break;
		}
	}

	public ViewPager.OnPageChangeListener getOnPageChangeListener() {
		return onPageChangeListener;
	}
	
	public int getSize() {
		return size;
	}
	
	private String stateToString(int state) {
		String description;
		switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				description = "Dragging";
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				description = "Idle";
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				description = "Settling";
				break;
			default:
				description = "Undetermined State";
				break;
		}
		return description;
	}
}
