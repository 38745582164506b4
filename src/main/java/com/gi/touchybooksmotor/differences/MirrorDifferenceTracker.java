/*
 * Difference tracker for paired pictures in which each difference appears twice, as X and
 * X_mirror. Mirror items are kept apart from the counted differences, so only the originals size
 * the counter. Touching either copy disables the mirror and counts the difference through the base
 * tracker.
 */
package com.gi.touchybooksmotor.differences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MirrorDifferenceTracker extends DifferenceTracker{

	private List<DifferenceItem> mirrors = new ArrayList<DifferenceItem>();


	public MirrorDifferenceTracker(String name, HashMap<String, Object> properties) {
		super(name, properties);
	}
	
	@Override
	public Boolean checkPreconditions(){
		Boolean rtn = true ;
		rtn &= super.checkPreconditions();
		// Mirrors are optional, but when any exist there must be exactly one per counted
		// difference; for example, 4 originals need 4 mirrors.
		rtn &= this.mirrors.size()<=0 || this.mirrors.size()==this.differences.size();
		return rtn;
	};
	
	
	@Override
	public void addDifference(DifferenceItem differenceItem){
		if (this.isMirror(differenceItem)){
			this.mirrors.add(differenceItem);
		}
		else{
			super.addDifference(differenceItem);
		}
	}
	
	@Override
	public void onDifferenceTouched(DifferenceItem differenceItem){
		/*
		 Every difference X has a mirror named X_mirror:
		 
		 touch X -> disable X_mirror and count the difference
		 touch X_mirror -> touch X
		 */
		
		if(!this.isMirror(differenceItem)){
			DifferenceItem mirror = (DifferenceItem)this.childByName(differenceItem.getName()+"_mirror");
			if(mirror.getActive() ){
				mirror.setActive(false);
				mirror.playSuccess();
			}
			super.onDifferenceTouched(differenceItem);
		}
		else{
			// Removing the suffix from "door_mirror" gives "door". Running that item's touch
			// action marks it found and routes back here through the non-mirror branch.
			DifferenceItem original = (DifferenceItem) this.childByName(differenceItem.getName().replace("_mirror", ""));
			original.runActionNamed("touch");
		}
	}
	
	public Boolean isMirror(DifferenceItem differenceItem){
		Boolean rtn=false;
		if(differenceItem!=null){
			rtn=differenceItem.getName().endsWith("_mirror");
		}
		return rtn;
	}
	
}
