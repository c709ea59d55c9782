package com.dorridex.fifteenpuzzle;

import ads.AdNetwork;

import com.codename1.ui.Component;
import com.codename1.ui.Graphics;

/**
 * The controller object that handles graphical rendering and user input: it
 * draws the board and hands it the pointer events.
 */
public class GameController extends Component
{
	/** Space in pixels around the board, half of it on each side */
	public static final int BORDERS = 20;
	/** Puzzle that is played */
	private Board board;

	/**
	 * Sets the puzzle to play and sizes its tiles to fit
	 * @param board		Puzzle object
	 */
	public void setBoard(Board board) {
		this.board = board;
		Board.TILE_SIZE = getTileSize();
	}

	/**
	 * @return	Size of a tile in pixels at which the board fits into this component
	 */
	private int getTileSize() {
		return (Math.min(getWidth(), getHeight()) - BORDERS) / Board.BOARD_SIZE;
	}

	/**
	 * Fits the board into this component when its size changed. A layout that
	 * keeps the size leaves the tiles where they are, such as during a hint.
	 */
	protected void laidOut() {
		super.laidOut();
		if (getTileSize() != Board.TILE_SIZE) {
			Board.TILE_SIZE = getTileSize();
			board.resize();
		}
	}

	/**
	 * Draws the board BORDERS/2 in from the edges
	 * @param g		Graphics object to receive the drawing commands
	 */
	public void paint(Graphics g) {
		g.setColor(0x5c3a12);
		g.fillRect(getX(), getY(), getWidth(), getHeight());
		g.translate(BORDERS/2, BORDERS/2);
		board.paint(g);
		g.translate(-BORDERS/2, -BORDERS/2);
	}

	/**
	 * Hands the pointer event to the board, relative to this component
	 */
	public void pointerPressed(int x, int y) {
		board.pointerPressed(x - getAbsoluteX(), y - getAbsoluteY());
	}

	/**
	 * Hands the pointer event to the board, relative to this component
	 */
	public void pointerDragged(int x, int y) {
		board.pointerDragged(x - getAbsoluteX(), y - getAbsoluteY());
	}

	/**
	 * Hands the pointer event to the board, relative to this component
	 */
	public void pointerReleased(int x, int y) {
		board.pointerReleased(x - getAbsoluteX(), y - getAbsoluteY());
	}

	/**
	 * Shows a full-screen ad
	 */
	public void showAd() {
		AdNetwork.showFullScreenAd();
	}
}
