package com.evrotia.ggheart.apps.desks.diy.frames.preview;

public interface CardLayout$ICardEventListener {
	/**
	 * event is one of the ICardEvent codes; card is the card that raised it.
	 */
	public void onCardEvent(CardLayout card, int event);
}
