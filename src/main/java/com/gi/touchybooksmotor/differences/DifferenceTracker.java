/*
 * Game scene that counts found differences on a DifferencesCounter child and wins when all of them
 * are found. Items add themselves while the scene is built, prepareGame then sizes the counter
 * from how many were added, and each touched item calls onDifferenceTouched. The decrementCount
 * property chooses whether the count runs down from the total to zero or up from zero to the
 * total.
 */
package com.gi.touchybooksmotor.differences;

import com.gi.touchybooksmotor.actors.DifferencesCounter;
import com.gi.touchybooksmotor.games.BaseGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DifferenceTracker extends BaseGame{

	protected DifferencesCounter counter = null;
	protected List<DifferenceItem> differences = new ArrayList<DifferenceItem>();
	protected Boolean decrementCount=true;

	public DifferenceTracker(String name, HashMap<String, Object> properties) {
		super(name, properties);
		
		//Get decrementCount from properties
		Object value = properties.get("decrementCount");
		if(value!=null){
			this.decrementCount=(Boolean)value;
		}
	}
	
	@Override
	public Boolean checkPreconditions(){
		Boolean rtn = true ;
		rtn &= super.checkPreconditions();
		rtn &= this.childByName("differencesCounter")!=null;
		// At least one difference must have registered itself before this check runs.
		rtn &= this.differences.size()>0;
		return rtn;
	};
	
	@Override
	public void prepareGame(){
		Integer imagesWithDifferences = this.differences.size();
		this.counter = (DifferencesCounter)this.childByName("differencesCounter");		
		if(this.counter!=null){
			this.counter.setMinValue(0);
			if(this.decrementCount){
				this.counter.setMinValue(0);
				this.counter.setMaxValue(imagesWithDifferences);
				this.counter.setValue(imagesWithDifferences);
			}else{
				this.counter.setMaxValue(imagesWithDifferences);
				this.counter.setValue(0);
			}
			this.counter.updateDisplay();
		}
	}
	
	public void addDifference(DifferenceItem differenceItem){
		this.differences.add(differenceItem);
	}
	/**
	 * With 3 differences and decrementCount true, the counter goes 3, 2, 1, 0 and the third touch
	 * wins. With decrementCount false, it goes from 0 up to 3 instead.
	 */
	public void onDifferenceTouched(DifferenceItem differenceItem){
		Boolean touchedAllItems=false;
		
		if(decrementCount){
			this.counter.decrement();
			touchedAllItems=this.counter.isAtMinValue();
		}else{
			this.counter.increment();
			touchedAllItems=this.counter.isAtMaxValue();
		}
		
		if(touchedAllItems){
			this.winGame();
		}
	}
}
