package com.dorridex.fifteenpuzzle.domain;

import com.dorridex.fifteenpuzzle.Board;

/**
 * One tile of the puzzle: its number, its cell on the board and its position
 * on the screen.
 */
public class Tile
{
	/** Puzzle this tile belongs to */
	private Board board;
	/** Number of the tile, 0 based; the empty tile carries the highest one */
	private int num;
	/** Row and column of the tile on the board */
	private int boardX, boardY;
	/** Position of the tile in pixels */
	private int x, y;
	/** Look of the tile */
	private TileType type;

	/**
	 * This is the constructor
	 * @param board		Puzzle this tile belongs to
	 * @param num		Number of the tile
	 * @param boardX	Row of the tile on the board
	 * @param boardY	Column of the tile on the board
	 */
	public Tile(Board board, int num, int boardX, int boardY) {
		this.board = board;
		this.num = num;
		this.boardX = boardX;
		this.boardY = boardY;
	}

	public int getNum() {
		return num;
	}

	public int getBoardX() {
		return boardX;
	}

	public void setBoardX(int boardX) {
		this.boardX = boardX;
	}

	public int getBoardY() {
		return boardY;
	}

	public void setBoardY(int boardY) {
		this.boardY = boardY;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public TileType getType() {
		return type;
	}

	public void setType(TileType type) {
		this.type = type;
	}
}
