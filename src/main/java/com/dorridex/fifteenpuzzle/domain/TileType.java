package com.dorridex.fifteenpuzzle.domain;

import com.codename1.ui.Font;
import com.codename1.ui.Graphics;
import com.dorridex.fifteenpuzzle.Board;

/**
 * The look of a tile: draws it at its position on the screen.
 */
public class TileType
{
	/** Tiles showing their numbers */
	public static final int NUMBERS = 0;

	/** Font of the numbers */
	private static final Font FONT = Font.createSystemFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	/** Tile to draw */
	private Tile tile;

	private TileType(Tile tile) {
		this.tile = tile;
	}

	/**
	 * Gives the look of the given type for a tile
	 * @param tile	Tile to draw
	 * @param type	Type of tiles, NUMBERS
	 * @return		The look that draws the tile
	 */
	public static TileType getTileType(Tile tile, int type) {
		return new TileType(tile);
	}

	/**
	 * Draws the tile as a square with its number on it
	 * @param g		Graphics object to receive the drawing commands
	 */
	public void paint(Graphics g) {
		int size = Board.TILE_SIZE;
		g.setColor(0xd9a05b);
		g.fillRect(tile.getX(), tile.getY(), size, size);
		g.setColor(0x5c3a12);
		g.drawRect(tile.getX(), tile.getY(), size-1, size-1);
		String text = String.valueOf(tile.getNum()+1);
		g.setFont(FONT);
		g.drawString(text, tile.getX()+(size-FONT.stringWidth(text))/2, tile.getY()+(size-FONT.getHeight())/2);
	}
}
