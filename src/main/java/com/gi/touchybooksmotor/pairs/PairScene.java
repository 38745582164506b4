package com.gi.touchybooksmotor.pairs;

import android.util.Log;

import com.gi.touchybooksmotor.games.BaseGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.types.CGPoint;

public class PairScene extends BaseGame {
	
	private PairCard firstSelected = null;
	private List<PairCard> pairs = new ArrayList<PairCard>();
	private PairCard emptyPair = null;
	private Boolean canSelectMorePairs = true;
	private int selectedPairs = 0;

	public PairScene(String name, HashMap<String, Object> data) {
		super(name, data);
	}

	@Override
	public Boolean checkPreconditions(){
		boolean pass = true;
		
		// Play needs exactly one empty slot and at least one card with an image.
		pass = pass && (emptyPair!=null && !pairs.isEmpty());
		
		return pass;
	}
	
	@Override
	public void prepareGame(){
		PairCard selected = pairs.get(randomIndex(pairs.size()-1));// the empty pair takes the image of a random card
		emptyPair.setImage(selected.getImage());
		List<PairCard> allCards = new ArrayList<PairCard>(pairs);
		allCards.add(emptyPair);
		List<CGPoint> availablePositions = new ArrayList<CGPoint>();
		for (PairCard pair : allCards){
			availablePositions.add(pair.getNode().getPosition());
		}
		// shuffle the positions of all cards, empty pair included
		for (PairCard pair : allCards){
			// Each position is used once; because there are as many positions as cards, every card
			// gets one.
			Integer randomIndex  = randomIndex(availablePositions.size()-1);
			CGPoint newPosition = availablePositions.get(randomIndex);
			// intValue() makes this remove by index, not by object.
			availablePositions.remove(randomIndex.intValue());
			pair.getNode().setPosition(newPosition);
		}
	}
	
	public void addPair(PairCard pair){
		// A card with a null image is taken as the empty slot; a second one is logged and dropped.
		if (pair.getImage()==null){
			if (emptyPair==null){
				emptyPair = pair;
			}else{
				Log.e(PairScene.class.getName(), "Hay dos parejas vacías");
			}
		}else{
			pairs.add(pair);
		}
	}
	
	public int randomIndex(int maxNumber){
		// Result lies in [0, maxNumber], each with the same chance.
		return (int)(Math.random()*(maxNumber+1));
	}
	
	public boolean canSelectMore(){
		return canSelectMorePairs;
	}

	// a card is selected at its touch: the second one of a try stops selection until the try's
	// result has run
	public void cardSelected(){
		if (++selectedPairs == 2){
			selectedPairs = 0;
			canSelectMorePairs = false;
		}
	}

	// called back by a card once its "select" animation has run: the second card ends the try,
	// which wins when both show the same image and otherwise turns both cards back
	public void selectPair(PairCard pair){
		if (firstSelected==null){
			firstSelected = pair;
			return;
		}
		PairCard first = firstSelected;
		firstSelected = null;
		if (first.getImage().equals(pair.getImage())){
			first.playSuccess();
			pair.playSuccess();
			winGame();
		}else{
			first.playFail();
			pair.playFail();
			first.runActionNamed("deselect");
			pair.runActionNamed("deselect");
		}
	}

	public void setCanSelectMorePairs(Boolean canSelectMorePairs){
		this.canSelectMorePairs = canSelectMorePairs;
	}
	
}
