package com.dorridex.fifteenpuzzle;

import com.codename1.ui.Command;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.Label;
import com.codename1.ui.Toolbar;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.layouts.BorderLayout;
import com.dorridex.fifteenpuzzle.domain.TileType;

/**
 * The application: builds the game's form and starts the puzzle.
 */
public class FifteenPuzzle
{
	/** Form shown when the application was stopped */
	private Form current;
	/** Puzzle that is played */
	private Board board;
	/** Draws the puzzle and hands it the user input */
	private GameController controller;
	/** Label that shows the number of moves */
	private Label movesLabel;

	/**
	 * Gives every form a toolbar that holds its commands
	 * @param context	Context of the platform
	 */
	public void init(Object context) {
		Toolbar.setGlobalToolbar(true);
	}

	/**
	 * Shows the game's form, or the form shown before the application was stopped
	 */
	public void start() {
		if (current != null) {
			current.show();
			return;
		}
		Form form = new Form("Fifteen Puzzle");
		form.setLayout(new BorderLayout());
		movesLabel = new Label();
		controller = new GameController();
		form.addComponent(BorderLayout.NORTH, movesLabel);
		form.addComponent(BorderLayout.CENTER, controller);
		Toolbar bar = form.getToolbar();
		bar.addCommandToSideMenu(new Command("New game")
		{
			public void actionPerformed(ActionEvent ev) {
				board.init();
			}
		});
		bar.addCommandToSideMenu(new Command("Hint")
		{
			public void actionPerformed(ActionEvent ev) {
				board.showHint();
			}
		});
		bar.addCommandToSideMenu(new Command("Solve")
		{
			public void actionPerformed(ActionEvent ev) {
				if (!board.isGameOver())
					board.viewSolution();
			}
		});
		bar.addCommandToSideMenu(new Command("3x3 / 4x4")
		{
			public void actionPerformed(ActionEvent ev) {
				newBoard(Board.BOARD_SIZE == 4 ? 3 : 4);
			}
		});
		startBoard();
		form.show();
	}

	/**
	 * Starts a new puzzle of the size that Board.BOARD_SIZE holds
	 */
	private void startBoard() {
		board = new Board(controller, TileType.NUMBERS, movesLabel);
		controller.setBoard(board);
		board.init();
	}

	/**
	 * Ends the current game and starts a new one on a board of the given size
	 * @param size	Size of the board in tiles
	 */
	private void newBoard(int size) {
		Board.BOARD_SIZE = size;
		board.setStopGame();
		startBoard();
	}

	/**
	 * Keeps the current form for start to show again
	 */
	public void stop() {
		current = Display.getInstance().getCurrent();
	}

	/**
	 * Ends the game's timer
	 */
	public void destroy() {
		board.setStopGame();
	}
}
