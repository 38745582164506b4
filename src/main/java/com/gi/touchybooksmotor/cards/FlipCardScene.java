/*
 * Memory-game scene that collects FlipCards as they join it, checks that they form exact pairs,
 * shuffles their images and judges each two flipped cards. flipCard keeps the first card of a try
 * in firstCard. The second flip locks selection, plays success or fail on both cards and counts
 * down pairsLeft to the win. Cards reopen selection through setCanSelectMoreCards once their
 * result animation ends.
 */
package com.gi.touchybooksmotor.cards;

import com.gi.touchybooksmotor.games.BaseGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlipCardScene extends BaseGame {

	private Integer pairsLeft;
	private FlipCard firstCard = null;// null not selected, card when a card is
										// selected.
	private List<FlipCard> cards = new ArrayList<FlipCard>();
	private Boolean canSelect = true;

	public FlipCardScene(String name, HashMap<String, Object> data) {
		super(name, data);
	}

	@Override
	public Boolean checkPreconditions() {
		Boolean pass = super.checkPreconditions();

		// This is a non-short-circuit &. An empty or odd-sized deck fails here, and the counting
		// loop below then stops at once.
		pass = pass & !cards.isEmpty() & ((cards.size() % 2) == 0);

		HashMap<String, Integer> pairsMap = new HashMap<String, Integer>();
		Integer cardCount;

		// Example: fronts A,A,B,B pass; A,A,A,B fail because A counts 3.
		for (FlipCard c : cards) {
			if (pass) {
				cardCount = pairsMap.get(c.getFrontImage());
				if (cardCount == null) {
					pairsMap.put(c.getFrontImage(), 1);
				} else {
					pairsMap.put(c.getFrontImage(), cardCount + 1);
				}
			} else {
				break;
			}
		}

		// every front image must appear exactly twice
		for (Integer count : pairsMap.values()) {
			pass = pass & (count == 2);
			if (!pass) {
				break;
			}
		}

		return pass;
	}

	@Override
	public void prepareGame() {
		// pairsLeft is set only here, so prepareGame has to run before the first flip reaches
		// flipCard.
		pairsLeft = cards.size() / 2;
		List<String> frontImagesLeft = new ArrayList<String>();
		List<String> backImagesLeft = new ArrayList<String>();

		List<Integer> unusedIndices = new ArrayList<Integer>();
		for (int i = 0; i < cards.size(); i++) {
			unusedIndices.add(new Integer(i));
			frontImagesLeft.add(cards.get(i).getFrontImage());
			backImagesLeft.add(cards.get(i).getBackImage());
		}

		// Front and back image i, read in card order above, are dealt together to a random card
		// not yet served. Each card gets one front and one back, and every image appears as often
		// as before.
		for (int i = 0; i < cards.size(); i++) {
			// randomIndex(n-1) yields 0..n-1; with 3 unused indices it picks position 0, 1 or 2.
			Integer randomIndex = unusedIndices.get(randomIndex(unusedIndices.size() - 1));
			cards.get(randomIndex).setFrontImage(frontImagesLeft.get(i));
			cards.get(randomIndex).setBackImage(backImagesLeft.get(i), true);
			// unusedIndices holds Integer objects, so this removes the value, not the position.
			unusedIndices.remove(randomIndex);
		}
	}

	public void addCard(FlipCard card) {
		cards.add(card);
	}

	public void flipCard(FlipCard card) {
		if (firstCard != null) {
			// Stays false until a card's success or fail callback calls
			// setCanSelectMoreCards(true).
			canSelect = false;
			if (firstCard.matches(card)) {
				firstCard.playSuccess();
				card.playSuccess();
				pairsLeft--;
				if (pairsLeft == 0) {
					this.winGame();
				}
			} else {
				firstCard.playFail();
				card.playFail();
			}

			firstCard = null;
		} else {
			firstCard = card;
		}
	}

	public int randomIndex(int maxNumber) {
		return (int) (Math.random() * (maxNumber + 1));
	}

	public Boolean getCanSelect() {
		return canSelect;
	}

	// called back by the cards once their result animation has run
	public void setCanSelectMoreCards(Boolean canSelect) {
		this.canSelect = canSelect;
	}
}
