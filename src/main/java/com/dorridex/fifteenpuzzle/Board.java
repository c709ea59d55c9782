package com.dorridex.fifteenpuzzle;

import com.codename1.components.InfiniteProgress;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Graphics;
import com.codename1.ui.Label;
import com.codename1.ui.geom.Point;
import com.codename1.ui.layouts.BorderLayout;
import com.dorridex.fifteenpuzzle.domain.Tile;
import com.dorridex.fifteenpuzzle.domain.TileType;
import com.dorridex.fifteenpuzzle.util.IntHashtable;
import com.dorridex.fifteenpuzzle.util.ManualPQ;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This class represents the actual puzzle and handles all the functionality of
 * the puzzle and user interaction.
 */
public class Board
{
	/** Delay in milliseconds before the board gets shuffled */
	private static final int SHUFFLE_TIME=2000;
	
	private static final boolean REGULAR_SHUFFLE=false;
	
	/** Size of every tile in pixels */
	public static int TILE_SIZE;
	/** Size of the board in tiles */
	public static int BOARD_SIZE=4;
	
	private static final int[] MAX_MOVES = {31,80};
	
	public static double W=1.0;
	/** Controller object that handles graphical rendering and user input */
	private GameController controller;
	/** Reference of selected tile */
	private Tile selectedTile;
	/** Empty tile on the board */
	private Tile emptyTile;
	/** 2-Dimensional grid of tiles representing the board structure */
	private Tile[][] tiles;
	/** Tiles arranged in their solved state*/
	private Tile[][] solution;
	/** Indicates whether the user dragged a tile */
	private boolean dragged;
	/** Offset within the tile from where the dragging started */
	private int grabbedX, grabbedY;
	/** Base point of the tile in case user does not drag it far enough and it 
	 * needs to slide back into position */
	private int baseX, baseY;
	/** Number of moves made by the user */
	private int movesCounter;
	/** Label for displaying the number of moves  */
	private Label movesLabel;
	/** Tells whether the puzzle is solved already */
	private boolean gameOver;
	/** Type of tiles currently displayed */
	private int tileType;
	/** Indicates whether the tiles are currently shuffling */
	private boolean shuffling;
	/** Timer for animating tile sliding */
	private Timer timer;
	/** Indicates whether a tile is currently sliding */
	private boolean moving;
	/** Indicates whether the tiles are currently paused */
	private boolean pausing;
	/** Indicates whether the hint is shown (peek at the solution) */
	private boolean hintShown;
	/** Indicates whether we're running the AI agent */
	private boolean ai;

	private boolean stoppingGame;

	private Dialog progressDialog;
	
	/**
	 * This is the constructor
	 * @param controller	Controller object that controls rendering
	 * @param tileType		Type of tiles currently displayed
	 * @param movesLabel	Label that shows number of moves
	 */
	public Board(GameController controller, int tileType, Label movesLabel) {
		this.controller = controller;
		this.movesLabel = movesLabel;
		tiles = new Tile[BOARD_SIZE][];
		for (int i=0;i<tiles.length;i++)
			tiles[i]=new Tile[BOARD_SIZE];
		solution = new Tile[BOARD_SIZE][];
		for (int i=0;i<solution.length;i++)
			solution[i]=new Tile[BOARD_SIZE];
		this.tileType = tileType;
		shuffling = false;

		timer = new Timer();
		
		progressDialog = new Dialog();
		progressDialog.setTransitionInAnimator(null);
		progressDialog.setTransitionOutAnimator(null);
		progressDialog.setUIID("none");
		progressDialog.setDialogUIID("none");
		progressDialog.refreshTheme();
		progressDialog.setLayout(new BorderLayout());
		progressDialog.addComponent(BorderLayout.NORTH, new Label("Calculating"));
		BorderLayout b = new BorderLayout();
		b.setCenterBehavior(BorderLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE);
		Container cen = new Container(b);
		InfiniteProgress p = new InfiniteProgress();
		p.getStyle().setAlignment(Component.CENTER);
		cen.addComponent(BorderLayout.CENTER, p);
		progressDialog.addComponent(BorderLayout.CENTER, cen);
	}

	/**
	 * Compares by tile number only. Both boards must have the same shape.
	 */
	private static boolean compareBoards(Tile[][] b1, Tile[][] b2) {
		for (int i=0;i<b1.length;i++) {
			for (int j=0;j<b1[i].length;j++) {
				if (b1[i][j].getNum() != b2[i][j].getNum())
					return false;
			}
		}
		return true;
	}
	
	/**
	 * This method is run after every user move
	 */
	private void endMove() {
		boolean showAd = false;
		// Unselect any selected tile
		selectedTile=null;
		// Check for win
		if (checkWin()) {
			gameOver = true;
			// Cleared on a win so that paint draws every tile, including the last one.
			emptyTile = null;
			if (!ai)
				movesLabel.setText("You solved in " + movesCounter + " moves!");
			else
				movesLabel.setText("Phone solved in " + movesCounter + " moves!");
			ai = false;
			showAd = true;
			pausing = false;
		}
		// Repaint
		controller.repaint();
		dragged = false;
		if (showAd)
			controller.showAd();
	}
	
	/**
	 * This method is run after the user has released selected tile
	 */
	private void finishedDragging()
	{
		// See if the tile has been moved at least half a tile width
		int size = Board.TILE_SIZE;
		// Snap rule: with TILE_SIZE 100 the tile must end less than 50 pixels from the empty cell
		// on both axes. Otherwise it returns to baseX/baseY.
		if (Math.abs(selectedTile.getX()-emptyTile.getX())<size/2 && 
				Math.abs(selectedTile.getY()-emptyTile.getY())<size/2) {
			switchSelectedWithEmpty();
		} else {
			// If not, then just reset the selected tile to its original position
			selectedTile.setX(baseX);
			selectedTile.setY(baseY);
		}
		endMove();
	}

	/**
	 * Checks whether the empty tile is orthogonally adjacent to the selected 
	 * tile
	 * @param t	Selected Tile to check against
	 * @return	True if the empty tile is orthogonally adjacent
	 * 			False if not
	 */
	private boolean nextToEmpty(Tile t)
	{
		return (emptyTile.getBoardX() == t.getBoardX() && 
				Math.abs(emptyTile.getBoardY()-t.getBoardY())==1) || 
				(emptyTile.getBoardY() == t.getBoardY() && 
				Math.abs(emptyTile.getBoardX()-t.getBoardX())==1);
	}
	
	/**
	 * This method shuffles the board and prevents impossible combinations from
	 * occurring
	 */
	private void shuffle()
	{
		Vector v = new Vector();
		int total = BOARD_SIZE*BOARD_SIZE;
		
		boolean done = false;

		for (int i=0;i<BOARD_SIZE;i++) {
			for (int j=0;j<BOARD_SIZE;j++)
				v.add(tiles[i][j]);
		}

		while (!done) {		
			shuffleVector(v);
	
			// Count pairs in the wrong order, ignoring the blank, which carries number total-1.
			int inverted = 0;
			for (int i=0; i<total; i++) {
				for (int j=i+1; j<total; j++) {
					if (((Tile)v.elementAt(i)).getNum()==total-1 || ((Tile)v.elementAt(j)).getNum()==total-1)
						continue;
					if (((Tile)v.elementAt(i)).getNum() > ((Tile)v.elementAt(j)).getNum()) {
						inverted++;
					}
				}
			}

			// Odd width: only an even inversion count is solvable. Otherwise reshuffle and try
			// again.
			if (BOARD_SIZE%2==1) {
				if (inverted%2==0) {
					done = true;
				} else {
					continue;
				}
			} else {
				// grid is even
				int row = 0;
				// row is the blank's row (first index). distance is 1 when the blank is on the
				// bottom row, so there an even inversion count is required.
				for (int i=0;i<BOARD_SIZE;i++) {
					int j = 0;
					for (j=0;j<BOARD_SIZE;j++) {
						if (v.elementAt(i*BOARD_SIZE+j) == emptyTile) {
							row = i;
							break;
						}
					}
					if (j<BOARD_SIZE)
						break;
				}
				// Get distance from last row
				int distance = BOARD_SIZE - row;
				// If the distance is odd, then number of inversions must be even for solvable puzzles
				// If the distance is even, then number of inversions must be odd for solvable puzzles
				if ((inverted%2==0 && (distance%2==1)) || (inverted%2==1 && distance%2==0)) {
					done = true;
				} else {
					continue;
				}
			}
	
			// Assign the shuffled tiles to graphical tile positions
			int y=controller.getY();
			int count = 0;
			for (int i=0;i<BOARD_SIZE;i++) {
				int x=controller.getX();
				for (int j=0;j<BOARD_SIZE;j++) {
					tiles[i][j] = (Tile)v.elementAt(count);
					tiles[i][j].setBoardX(i);
					tiles[i][j].setBoardY(j);
					tiles[i][j].setX(x);
					tiles[i][j].setY(y);
					x+=Board.TILE_SIZE;
					count++;
				}
				y+=Board.TILE_SIZE;
			}
			done = true;
		}
		
		shuffling = false;
	}
	
	/**
	 * Shuffles an arbitrary Tile vector
	 * @param v		Vector to shuffle
	 */
	private void shuffleVector(Vector v) {
		// Fisher-Yates shuffle seeded from the clock.
		Random rnd = new Random(System.currentTimeMillis());
        int size = v.size();
        Object arr[] = new Object[size];
        v.copyInto(arr);
        // Randomly permute arr[]
        for (int i=size; i>1; i--)
            swap(arr, i-1, rnd.nextInt(i));
        v.removeAllElements();
        for (int i=0; i<size; i++)
        	v.addElement(arr[i]);
	}
	
	private static void swap(Object a[], int i, int j) {
		Object t = a[i]; a[i] = a[j]; a[j] = t;
	}
	
	/**
	 * This method switches the selected tile with the current empty tile
	 */
	private void switchSelectedWithEmpty()
	{
		// Increment the moves counter and update it
		movesCounter++;
		updateMovesCounter();
		// Get tile locations
		int emptyX = emptyTile.getX();
		int emptyY = emptyTile.getY();
		int ix = selectedTile.getBoardX();
		int iy = selectedTile.getBoardY();
		
		// Assign selected location to the empty tile
		tiles[ix][iy] = emptyTile;
		tiles[emptyTile.getBoardX()][emptyTile.getBoardY()] = selectedTile;

		// Reassign the selected tile its new location
		selectedTile.setBoardX(emptyTile.getBoardX());
		selectedTile.setBoardY(emptyTile.getBoardY());
		selectedTile.setX(emptyX);
		selectedTile.setY(emptyY);

		// Reassign the empty tile its new location
		emptyTile.setBoardX(ix);
		emptyTile.setBoardY(iy);
		emptyTile.setX(baseX);
		emptyTile.setY(baseY);
	}
	
	/**
	 * Updates the labels the reflect the number of moves
	 */
	private void updateMovesCounter()
	{
		movesLabel.setText("Moves: " + movesCounter);
	}
	
	/**
	 * Checks to see if the puzzle is solved yet
	 * @return	True if the puzzle is solved
	 * 			False if it is still not solved
	 */
	public boolean checkWin() {
		int count = 0;
		for (int i=0; i<BOARD_SIZE; i++)	{
			for (int j=0; j<BOARD_SIZE; j++) {
				// Solved when numbers run 0..n-1 in row-major order, which puts the blank,
				// numbered total-1, at bottom right.
				if (tiles[i][j].getNum()!=count)
					return false;
				count++;
			}
		}
		return true;
	}
	
	/**
	 * Returns a reference to the controller of this puzzle object
	 * @return	Reference to the controller object
	 */
	public GameController getController() {
		return controller;
	}
	
	/**
	 * Initializes the puzzle to a solved state
	 */
	public void init()
	{
		shuffling = false;
		pausing = false;
		hintShown = false;
		ai = false;
		// Initialize the top left location of the board
		int y = controller.getY();
		int count = 0;
		for (int i=0; i<BOARD_SIZE; i++)	{
			int x=controller.getX();
			for (int j=0; j<BOARD_SIZE; j++) {
				// Create a new object at that location
				tiles[i][j] = new Tile(this,count,i,j);
				// Set the solution tiles
				solution[i][j] = tiles[i][j];
				// Set the tile type
				TileType t = TileType.getTileType(tiles[i][j],tileType);
				tiles[i][j].setType(t);
				// Set the location of the object
				tiles[i][j].setX(x);
				tiles[i][j].setY(y);
				x+=TILE_SIZE;
				count++;
			}
			y+=TILE_SIZE;
		}
		// Set the empty tile to the bottom right of the board
		emptyTile = tiles[BOARD_SIZE-1][BOARD_SIZE-1];
		// Reset all variables
		gameOver = false;
		dragged=false;
		movesCounter = 0;
		updateMovesCounter();
		
		// The shuffle runs on the timer thread after 2 seconds. shuffling stays true meanwhile, so
		// pointerPressed ignores input.
		timer.schedule(new TimerTask()
		{
			public void run() {
				shuffle();
				controller.repaint();
			}
		}, SHUFFLE_TIME);
		shuffling = true;
		moving = false;
		controller.repaint();
	}
	
	/**
	 * Checks whether the puzzle has been solved and the game is over
	 * @return	True if the puzzle is solved
	 * 			False if the puzzle is not solved
	 */
	public boolean isGameOver() {
		return gameOver;
	}		

	/**
	 * Slides the given tiles one after another into the empty tile
	 * @param v		Vector containing the tiles to move into the empty tile
	 */
	public void moveTileToEmpty(final Vector v) {
		// Only one slide sequence runs at a time. A call made while moving is ignored entirely.
		if (moving)
			return;
		moving = true;
		timer.schedule(new TimerTask()
		{
			// The task runs every 10 ms and moves the tile 10 pixels per tick. Each step clamps at
			// the empty tile's position, so sizes that are not a multiple of 10 still land
			// exactly. With TILE_SIZE 100 a tile takes about 10 ticks.
			private final int dx = 10;
			private boolean first = true;
			public void run()
			{
				// init and stopMoving end a running slide by clearing moving.
				if (v.isEmpty() || !moving) {
					moving = false;
					cancel();
					return;
				}
				selectedTile = (Tile)v.elementAt(0);
				// Record baseX/baseY once per tile, before it moves, for switchSelectedWithEmpty.
				if (first) {
					first = false;
					baseX = selectedTile.getX();
					baseY = selectedTile.getY();
				}
				// Done moving tile
				if (selectedTile.getX()==emptyTile.getX() && 
						selectedTile.getY()==emptyTile.getY()) {
					// The tile is removed before the switch, and first is reset, so the next tile
					// starts on the following tick.
					v.remove(0);
					if (v.isEmpty()) {
						cancel();
						moving = false;
					}
					first = true;
					switchSelectedWithEmpty();
					endMove();
					return;
				}
				// Move tile horizontally
				if (selectedTile.getBoardX() == emptyTile.getBoardX())
				{
					if (selectedTile.getBoardY()-emptyTile.getBoardY() == 1) {
						int newX = selectedTile.getX()-dx;
						if (newX < emptyTile.getX())
							newX = emptyTile.getX();
						selectedTile.setX(newX);
					} else if (selectedTile.getBoardY()-emptyTile.getBoardY() == -1) {
						int newX = selectedTile.getX()+dx;
						if (newX > emptyTile.getX())
							newX = emptyTile.getX();
						selectedTile.setX(newX);
					}
				}
				// Move tile vertically
				else if (selectedTile.getBoardY() == emptyTile.getBoardY())
				{
					if (selectedTile.getBoardX()-emptyTile.getBoardX() == 1) {
						int newY = selectedTile.getY()-dx;
						if (newY < emptyTile.getY())
							newY = emptyTile.getY();
						selectedTile.setY(newY);
					} else if (selectedTile.getBoardX()-emptyTile.getBoardX() == -1) {
						int newY = selectedTile.getY()+dx;
						if (newY > emptyTile.getY())
							newY = emptyTile.getY();
						selectedTile.setY(newY);
					}
				}
				controller.repaint();
			}
		},0,10);
	}
	/**
	 * Draws the tiles onto the board
	 * @param g		Graphics object to receive the drawing commands
	 */
	public void paint(Graphics g) {
		if (tiles==null)
			return;
		// stoppingGame is checked per tile, so painting stops as soon as setStopGame is called.
		for (int i=0; i<BOARD_SIZE && !stoppingGame; i++)
			for (int j=0; j<BOARD_SIZE && !stoppingGame; j++)
				if (tiles[i][j] != emptyTile) {
					tiles[i][j].getType().paint(g);
				}
	}
	
	/**
	 * Handles the situation when a pointer is dragged over the form
	 * @param x		X position of the pointer
	 * @param y		Y position of the pointer
	 */
	public void pointerDragged(final int x, final int y)
	{
		// Verify that a tile has been selected and we're not moving it with the keypad
		if (selectedTile != null && !moving) {
			dragged = true;
			int oX=controller.getX();
			int oY=controller.getY();
			// Horizontal movement
			if (selectedTile.getBoardX()==emptyTile.getBoardX()) 
			{
				if (selectedTile.getBoardY()-emptyTile.getBoardY()==1) {
					// Clamp the tile between the empty cell and its own cell. x-grabbedX is the
					// tile's left edge relative to the board. With TILE_SIZE 100, the tile in
					// column 2 and the empty cell in column 1, the edge stays within 100..200
					// before oX is added.
					selectedTile.setX(oX+Math.min(
							Math.max(x-grabbedX,emptyTile.getBoardY()*Board.TILE_SIZE),
							selectedTile.getBoardY()*Board.TILE_SIZE));
				} else if (selectedTile.getBoardY()-emptyTile.getBoardY()==-1) {
					selectedTile.setX(oX+Math.max(
							Math.min(x-grabbedX,emptyTile.getBoardY()*Board.TILE_SIZE),
							selectedTile.getBoardY()*Board.TILE_SIZE));
				}
			} 
			// Vertical movement
			else if (selectedTile.getBoardY()==emptyTile.getBoardY()) 
			{
				if (selectedTile.getBoardX()-emptyTile.getBoardX()==1) {
					selectedTile.setY(oY+Math.min(
							Math.max(y-grabbedY,emptyTile.getBoardX()*Board.TILE_SIZE),
							selectedTile.getBoardX()*Board.TILE_SIZE));
				} else if (selectedTile.getBoardX()-emptyTile.getBoardX()==-1) {
					selectedTile.setY(oY+Math.max(
							Math.min(y-grabbedY,emptyTile.getBoardX()*Board.TILE_SIZE),
							selectedTile.getBoardX()*Board.TILE_SIZE));
				}
			}
			controller.repaint();
		}
	}
	
	/**
	 * Handles the event when the pointer is pressed
	 * @param x		X position of the pointer
	 * @param y		Y position of the pointer
	 */
	public void pointerPressed(int x, int y)
	{
		// Verify that no tile is being moved and we're on the board
		if (moving || gameOver || pausing || shuffling) return;
		
		// Make sure that it's within bounds of the board
		if (x < GameController.BORDERS/2 || x>controller.getWidth()-GameController.BORDERS/2 ||
				y < GameController.BORDERS/2 || y>controller.getWidth()-GameController.BORDERS/2)
			return;
		
		// Translate from screen coordinates to board coordinates
		int offsetX = x - GameController.BORDERS/2;
		int offsetY = y - GameController.BORDERS/2;
		
		int mx = offsetX / Board.TILE_SIZE;
		int my = offsetY / Board.TILE_SIZE;

		// Make sure that we're not out of bounds (shouldn't happen first if-
		// sentence takes care)
		if (my>=BOARD_SIZE || mx>=BOARD_SIZE) return;

		// Get a reference to the tile that was selected
		Tile t = tiles[my][mx];
		
		// If we're not clicking on the empty tile and we're not shuffling and 
		// we're not moving then check if we're beside the empty tile and then
		// select the tile
		if (t!=emptyTile && !shuffling && !moving && nextToEmpty(t)) {
			// Offset chosen so that pointer x minus grabbedX gives the tile's board-relative edge
			// while dragging.
			grabbedX = x - mx * Board.TILE_SIZE;
			grabbedY = y - my * Board.TILE_SIZE;
			selectedTile = t;
			baseX = selectedTile.getX();
			baseY = selectedTile.getY();
		}
	}
	
	/**
	 * Handles the event when the pointer is released
	 * @param x		X position of the pointer
	 * @param y		Y position of the pointer
	 */
	public void pointerReleased(int x, int y)
	{
		// Verify that a tile has been selected and we're not moving it with the keypad
		if (selectedTile != null && !moving) {
			// If the tile was dragged by user
			if (dragged) {
				finishedDragging();
			} else {
				Vector v = new Vector();
				v.add(selectedTile);
				moveTileToEmpty(v);
			}
		}
	}

	/**
	 * Resizes the puzzle
	 */
	public void resize()
	{
		// Resize everything to the new screen size
		int y = controller.getY();
		int x=controller.getX();
		for (int i=0; i<BOARD_SIZE; i++)	{
			for (int j=0; j<BOARD_SIZE; j++) {
				TileType t = TileType.getTileType(tiles[i][j],tileType);
				tiles[i][j].setType(t);
				// Pixel x comes from the column (boardY) and pixel y from the row (boardX).
				tiles[i][j].setX( tiles[i][j].getBoardY()*Board.TILE_SIZE+x);
				tiles[i][j].setY( tiles[i][j].getBoardX()*Board.TILE_SIZE+y);
			}
		}
	}
	
	/**
	 * Sets the controller for this puzzle object
	 * @param controller	Controller object
	 */
	public void setController(GameController controller)
	{
		this.controller = controller;
	}
	
	public void setStopGame() {
		stoppingGame = true;
		// A cancelled java.util.Timer throws IllegalStateException on schedule, so init,
		// moveTileToEmpty and showHint cannot run after this.
		timer.cancel();		
	}

	public void showHint()
	{
		pausing = true;
		if (hintShown) {
			Dialog.show("no more hints", "You already used your hint", "ok", null);
			pausing = false;
		} else {
			hintShown = true;
			int y=controller.getY();
			for (int i=0; i<BOARD_SIZE; i++)	{
				int x=controller.getX();
				for (int j=0; j<BOARD_SIZE; j++) {
					// Moves the shared Tile objects to their solved pixel spots for 5 seconds. The
					// task then restores them from tiles, and pausing blocks input in between.
					solution[i][j].setX(x);
					solution[i][j].setY(y);
					x+=TILE_SIZE;
				}
				y+=TILE_SIZE;
			}
			controller.repaint();
			timer.schedule(new TimerTask()
					{
						public void run() {
							int y=controller.getY();
							for (int i=0; i<BOARD_SIZE; i++)	{
								int x=controller.getX();
								for (int j=0; j<BOARD_SIZE; j++) {
									tiles[i][j].setX(x);
									tiles[i][j].setY(y);
									x+=TILE_SIZE;
								}
								y+=TILE_SIZE;
							}
							pausing = false;
							controller.repaint();					
						}
					}, 5000);
		}
	}

	public void stopMoving() {
		moving = false;
	}
	
	public void viewSolution() {
		AIAgent agent = new AIAgent();
		new Thread(agent).start();
		progressDialog.show();
	}

	/**
	 * One search node. movedX/movedY is the blank's cell in tmpBoard. destX/destY is the cell the
	 * blank just left, which now holds the tile that moved. prev links back to the start state so
	 * the path can be rebuilt.
	 */
	private class State {
		private short movedX, movedY;
		private short destX, destY;
		private int soFar;
		private int totalMD;
		private State prev;
		private Tile[][] tmpBoard;
		
		public State(short movedX, short movedY, short destX, short destY, int soFar, Tile[][] tmpBoard, State prev) {
			this.movedX = movedX;
			this.movedY = movedY;
			this.destX = destX;
			this.destY = destY;
			this.soFar = soFar;
			this.totalMD = 0;
			this.prev = prev;
			this.tmpBoard = tmpBoard;
			for (int i=0;i<Board.BOARD_SIZE;i++) {
				for (int j=0; j<Board.BOARD_SIZE; j++) {
					if (i==movedX && j==movedY)
						continue;
					// Heuristic: the sum of Manhattan distances of every tile except the blank at
					// (movedX, movedY) from its goal cell, which is row num/BOARD_SIZE and column
					// num%BOARD_SIZE. On a 4x4 board tile 6 belongs at row 1, column 2. A total of
					// zero means the board is solved.
					totalMD += getMD(i,j,(tmpBoard[i][j].getNum()/Board.BOARD_SIZE),(tmpBoard[i][j].getNum()%Board.BOARD_SIZE));
				}
			}
		}
		
		private int getMD(int x1, int y1, int x2, int y2) {
			return (Math.abs(x1-x2)+Math.abs(y1-y2));
		}

		public Tile[][] getBoard() {
			return tmpBoard;
		}
		
		public int getMovedX() {
			return movedX;
		}
		
		public int getMovedY() {
			return movedY;
		}
		
		public int getSoFar() {
			return soFar;
		}
		
		public int getTotalMD() {
			return totalMD;
		}
	}
	
	private class AIAgent implements Runnable
	{
		private Vector moves = new Vector();
		private Tile[][] tmpBoard;
		private int emptyX, emptyY;
		private IntHashtable visited;
		
		public AIAgent() {
			tmpBoard = new Tile[Board.BOARD_SIZE][];
			for (int i=0;i<tmpBoard.length;i++)
				tmpBoard[i] = new Tile[Board.BOARD_SIZE];
			emptyX = emptyTile.getBoardX();
			emptyY = emptyTile.getBoardY();
			visited = new IntHashtable();
		}

		private void calcPath() {
			Comparator comp = new Comparator()
			{

				public int compare(Object o1, Object o2) {
					State s1 = (State)o1;
					State s2 = (State)o2;
					// Weighted A*: the cost is moves so far plus W times the heuristic. The
					// comparator never returns 0, so ties are ordered arbitrarily. With W above 1
					// the first solution found need not be the shortest.
					return (s1.getSoFar()+Board.W*s1.getTotalMD()>s2.getSoFar()+Board.W*s2.getTotalMD())?1:-1;
				}
				
			};
			ManualPQ queue = new ManualPQ(comp);
			queue.add(new State((short)emptyX,(short)emptyY,(short)0,(short)0,0,tmpBoard,null));
			// If the queue runs dry without reaching the goal, moves stays empty and run() slides
			// nothing.
			while (!queue.isEmpty()) {
				State tail = (State)queue.remove();
				if (tail.getTotalMD()==0) {
					foundPath(tail);
					break;
				} else {
					Vector v = expand(tail);
					Iterator iter = v.iterator();
					while (iter.hasNext()) {
						State temp = (State)iter.next();
						// Skip the child that only undoes the parent's own move.
						if (tail.prev != null && Board.compareBoards(tail.prev.tmpBoard, temp.tmpBoard))
							continue;
						queue.add(temp);
					}
				}
			}
		}

		private Vector expand(State t) {
			Vector ret = new Vector();
			int x = t.getMovedX();
			int y = t.getMovedY();
			Vector v = new  Vector();
			if (y-1>=0 && y-1<Board.BOARD_SIZE)
				v.add(new Point(x,y-1));
			if (y+1>=0 && y+1<Board.BOARD_SIZE)
				v.add(new Point(x,y+1));
			if (x-1>=0 && x-1<Board.BOARD_SIZE)
				v.add(new Point(x-1,y));
			if (x+1>=0 && x+1<Board.BOARD_SIZE)
				v.add(new Point(x+1,y));
			while (!v.isEmpty()) {
				Point p = (Point)v.elementAt(0);
				v.remove(0);
				Tile[][] newBoard = new Tile[Board.BOARD_SIZE][];
				for (int i=0;i<newBoard.length;i++)
					newBoard[i] = new Tile[Board.BOARD_SIZE];
				Tile[][] parentBoard = t.getBoard();
				for (int i=0;i<Board.BOARD_SIZE;i++) {
					for (int j=0;j<Board.BOARD_SIZE;j++) {
						newBoard[i][j] = parentBoard[i][j];
					}
				}
				Tile moved = newBoard[p.getX()][p.getY()];
				newBoard[p.getX()][p.getY()] = newBoard[x][y];
				newBoard[x][y] = moved;
				// Key for the visited table: each cell's number weighted by a power of 16, in
				// row-major order. Numbers are below 16, so 16 cells fill a long exactly and no
				// two boards share a key.
				long hash = 0;
				long shift = 1;
				for (int i=0;i<newBoard.length;i++) {
					for (int j=0;j<newBoard.length;j++) {
						hash += newBoard[i][j].getNum()*shift;
						shift *= 16;
					}
				}
				// Drop a child whose board was already recorded at a depth no greater than the
				// parent's.
				if (visited.get(hash)!=null && ((State)visited.get(hash)).getSoFar()<=t.getSoFar())
					continue;
				// Depth cap indexed by BOARD_SIZE-3. 31 and 80 are the longest optimal solutions
				// for 3x3 and 4x4, and only those two sizes have an entry.
				if (t.getSoFar()<MAX_MOVES[BOARD_SIZE-3]) {
					State child = new State((short)p.getX(),(short)p.getY(),(short)x,(short)y,t.getSoFar()+1,newBoard,t);
					visited.put(hash, child);
					ret.add(child);
				}
			}
			return ret;
		}

		private void foundPath(State tail) {
			// The root state is left out because it has no move of its own. Inserting at the front
			// gives start-to-goal order.
			while (tail.prev != null) {
				moves.add(0,tail);
				tail = tail.prev;
			}
		}
		
		public void run() {
			try {
				// Gives the progress dialog, shown by viewSolution right after this thread starts,
				// time to appear.
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			// Set before the search so that pointerPressed ignores input and endMove reports the
			// phone's result.
			pausing = true;
			ai = true;
			// W stays 1.0 on 3x3. Larger boards use 2.0, which expands fewer states at the cost of
			// longer solutions.
			if (Board.BOARD_SIZE==3)
				W = 1.0;
			else
				W = 2.0;
			for (int i=0;i<Board.BOARD_SIZE;i++) {
				for (int j=0;j<Board.BOARD_SIZE;j++) {
					// Copies references only. The search never changes Tile objects.
					tmpBoard[i][j] = tiles[i][j];
				}
			}
			try {
				calcPath();
			} catch (Throwable t) {
				// Block until the progress dialog is disposed before showing the error
				Display.getInstance().invokeAndBlock(new Runnable()
				{

					public void run() {
						if (progressDialog != null)
							progressDialog.dispose();						
					}
					
				});
				pausing = false;
				ai = false;
				Dialog.show("Error", "Not enough free memory to calculate solution.", " OK ", null);
				return;
			}

			// Block until the progress dialog is disposed before moving the tiles
			Display.getInstance().invokeAndBlock(new Runnable()
			{

				public void run() {
					if (progressDialog != null)
						progressDialog.dispose();						
				}
				
			});
	
			Vector v = new Vector();
			for (int i=0;i<moves.size();i++) {
				State state = (State)moves.elementAt(i);
				// The search only swaps references between fresh arrays, so this is the live Tile
				// that slid into the blank's old cell. Because moves run from start to goal, each
				// tile is next to the empty tile when its turn comes.
				v.add(state.getBoard()[state.destX][state.destY]);
			}
			// With no move to slide endMove never runs, so input is given back here.
			if (v.isEmpty()) {
				pausing = false;
				ai = false;
			}
			moveTileToEmpty(v);
		}
		
		
	}
}
