/*
 * Drives the application on the display's event thread as the framework would. launch builds the
 * form, reflection reads the board's private state (tiles, gap, flags, timer), and the pointer and
 * command helpers feed input, while waitFor polls until moves, shuffles and hints settle. Each
 * test makes its own FifteenPuzzle. Board.BOARD_SIZE and Board.TILE_SIZE are static and shared by
 * every board, so each test sets the size first and stopApp puts it back.
 */
package com.dorridex.fifteenpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.codename1.ui.Command;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.Label;
import com.codename1.ui.events.ActionEvent;
import com.dorridex.fifteenpuzzle.domain.Tile;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays the game as the application joins it: the start's form, its commands
 * and the controller's pointer methods with absolute coordinates.
 */
public class FifteenPuzzleTest {
	private FifteenPuzzle app;

	@BeforeClass
	public static void initDisplay() {
		// The display is set up once for the whole class, before any form is built.
		Display.init(null);
	}

	@After
	public void stopApp() {
		// destroy ends the board's timer; BOARD_SIZE is static and launch or the size command
		// changes it, so it goes back to 4 for the next test.
		app.destroy();
		Board.BOARD_SIZE = 4;
	}

	/** Starts the application on a board of the given size, without waiting for the shuffle */
	private void launch(int size) {
		Board.BOARD_SIZE = size;
		app = new FifteenPuzzle();
		app.init(null);
		// start returns once the form is shown, while the shuffle still runs, so launch alone
		// leaves the ordered board in view.
		Display.getInstance().callSeriallyAndWait(app::start);
	}

	private void start(int size) {
		launch(size);
		waitFor(() -> !(Boolean)field(board(), "shuffling"), 5000);
	}

	private static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the object's own class, and any reflective failure
			// becomes a test failure.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// Polls every 20 ms; fail throws, so a condition never met ends the test once millis have
		// passed.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private Board board() {
		return (Board)field(app, "board");
	}

	private GameController controller() {
		return (GameController)field(app, "controller");
	}

	private Tile[][] tiles() {
		return (Tile[][])field(board(), "tiles");
	}

	private Tile empty() {
		return (Tile)field(board(), "emptyTile");
	}

	private String label() {
		return ((Label)field(app, "movesLabel")).getText();
	}

	private void command(String name) {
		Form form = Display.getInstance().getCurrent();
		// Names must match the side menu labels that FifteenPuzzle.start adds.
		for (Command c : form.getToolbar().getSideMenuCommands())
			if (c.getCommandName().equals(name)) {
				// Not waited for: a command may show a modal dialog
				Display.getInstance().callSerially(() -> c.actionPerformed(new ActionEvent(c)));
				return;
			}
		fail("no command " + name);
	}

	/** Absolute x of a column's middle, y of a row's middle, as the framework hands them on */
	private int[] cell(int row, int col) {
		GameController c = controller();
		// With TILE_SIZE 100, half is 10 + 50 = 60, so row 1, column 2 lands at absolute x + 260
		// and y + 160; the controller subtracts its absolute position again.
		int half = GameController.BORDERS/2 + Board.TILE_SIZE/2;
		return new int[] {c.getAbsoluteX() + half + col*Board.TILE_SIZE, c.getAbsoluteY() + half + row*Board.TILE_SIZE};
	}

	private void pointer(String event, int x, int y) {
		GameController c = controller();
		// Each event runs on the event thread and is waited for, so state read next already
		// reflects it.
		Display.getInstance().callSeriallyAndWait(() -> {
			if (event.equals("pressed"))
				c.pointerPressed(x, y);
			else if (event.equals("dragged"))
				c.pointerDragged(x, y);
			else
				c.pointerReleased(x, y);
		});
	}

	private void tap(int row, int col) {
		int[] p = cell(row, col);
		pointer("pressed", p[0], p[1]);
		pointer("released", p[0], p[1]);
		// Waiting for the moving flag to clear lets the next step see the finished move.
		waitFor(() -> !(Boolean)field(board(), "moving"), 5000);
	}

	/** True when the 15-puzzle's parity rule calls the tiles' arrangement solvable */
	private boolean solvable() {
		Tile[][] t = tiles();
		int n = t.length;
		int[] cells = new int[n*n];
		int blank = 0;
		for (int i = 0; i < n*n; i++) {
			cells[i] = t[i/n][i%n].getNum();
			if (t[i/n][i%n] == empty())
				blank = i;
		}
		// The permutation of all cells, blank included, must have the parity of the blank's distance from its home
		int swaps = 0;
		for (int i = 0; i < n*n; i++)
			while (cells[i] != i) {
				int k = cells[i];
				cells[i] = cells[k];
				cells[k] = k;
				swaps++;
			}
		// blank/n and blank%n are the blank's row and column; its home is the bottom-right cell.
		return swaps%2 == (n-1-blank/n + n-1-blank%n)%2;
	}

	/** True when every tile of a 4x4 board is drawn at its solved spot, or else at its cell */
	private boolean atSpots(boolean solved) {
		for (int i = 0; i < 16; i++) {
			Tile t = tiles()[i/4][i%4];
			// When solved is true the tile's number picks its spot, as a hint draws it; otherwise
			// the cell it sits in.
			int spot = solved ? t.getNum() : i;
			if (t.getX() != controller().getX() + spot%4*Board.TILE_SIZE || t.getY() != controller().getY() + spot/4*Board.TILE_SIZE)
				return false;
		}
		return true;
	}

	/** Row and column of a tile next to the gap, in the gap's row */
	private int[] nextToGap() {
		int row = empty().getBoardX(), col = empty().getBoardY();
		// Takes the left neighbour, or the right one when the gap is in column 0, so the cell is
		// always on the board.
		return new int[] {row, col > 0 ? col-1 : col+1};
	}

	/** Presses a cell's middle, drags it by dx, dy in steps and leaves the pointer there */
	private void drag(int row, int col, int dx, int dy) {
		int[] p = cell(row, col);
		pointer("pressed", p[0], p[1]);
		for (int i = 1; i <= 4; i++)
			pointer("dragged", p[0] + dx*i/4, p[1] + dy*i/4);
	}

	/** Cells to tap, found by a breadth-first search, that bring a 3x3 board into order */
	private List<Integer> solution3x3() {
		StringBuilder start = new StringBuilder();
		for (Tile[] row : tiles())
			for (Tile t : row)
				start.append(t.getNum());
		Map<String, String> prev = new HashMap<>();
		ArrayDeque<String> queue = new ArrayDeque<>();
		prev.put(start.toString(), null);
		queue.add(start.toString());
		// Breadth-first order makes the first goal reached a shortest one; the search relies on
		// the goal being reachable from the shuffle.
		while (!queue.peek().equals("012345678")) {
			String s = queue.poll();
			// Tile numbers fit one digit each, and the empty tile carries the highest number, 8
			// here.
			int gap = s.indexOf('8');
			// -1 marks a side blocked by the row's edge and is dropped by the range check below.
			for (int to : new int[] {gap-3, gap+3, gap%3 > 0 ? gap-1 : -1, gap%3 < 2 ? gap+1 : -1}) {
				if (to < 0 || to > 8)
					continue;
				char[] c = s.toCharArray();
				c[gap] = c[to];
				c[to] = '8';
				String next = new String(c);
				if (!prev.containsKey(next)) {
					prev.put(next, s);
					queue.add(next);
				}
			}
		}
		List<Integer> cells = new ArrayList<>();
		for (String s = "012345678"; prev.get(s) != null; s = prev.get(s))
			cells.add(0, s.indexOf('8'));
		return cells;
	}

	@Test
	public void startShowsOrderedBoardAndShufflesIntoSolvableArrangement() {
		launch(4);
		assertEquals("Moves: 0", label());
		assertTrue(board().checkWin());
		assertEquals(15, empty().getNum());
		// A tap during the shuffle does not count as a move.
		tap(3, 2);
		assertEquals("Moves: 0", label());
		waitFor(() -> !board().checkWin(), 5000);
		assertTrue(solvable());
		for (int i = 0; i < 3; i++) {
			// The old board's timer is ended before each fresh 3x3 start.
			app.destroy();
			start(3);
			assertEquals("Moves: 0", label());
			assertTrue(solvable());
		}
	}

	@Test
	public void tapMovesOnlyTheTileNextToTheGap() {
		start(4);
		Tile gap = empty();
		int gapX = gap.getX(), gapY = gap.getY();
		// Row 4 lies outside a 4x4 board, so the tap changes nothing.
		tap(4, 0);
		assertEquals("Moves: 0", label());
		Tile moved = null;
		// Earlier cells are tapped too and must leave the count at 0; the first neighbour of the
		// gap moves into the gap's old pixels.
		for (int i = 0; i < 16 && moved == null; i++) {
			Tile t = tiles()[i/4][i%4];
			boolean movable = Math.abs(t.getBoardX() - gap.getBoardX()) + Math.abs(t.getBoardY() - gap.getBoardY()) == 1;
			tap(i/4, i%4);
			assertEquals(movable ? "Moves: 1" : "Moves: 0", label());
			if (movable)
				moved = t;
		}
		assertEquals(gapX, moved.getX());
		assertEquals(gapY, moved.getY());
		assertTrue(tiles()[moved.getBoardX()][moved.getBoardY()] == moved);
	}

	@Test
	public void dragMovesPastHalfwayAndReturnsShort() {
		start(4);
		int[] c = nextToGap();
		Tile t = tiles()[c[0]][c[1]];
		int baseX = t.getX(), baseY = t.getY(), gapX = empty().getX();
		int toGap = gapX > baseX ? 1 : -1;
		drag(c[0], c[1], toGap*Board.TILE_SIZE/4, 0);
		// Released less than halfway, the tile springs back and no move counts; the release point
		// plays no part.
		pointer("released", 0, 0);
		assertEquals(baseX, t.getX());
		assertEquals("Moves: 0", label());
		// A tile away from the gap does not follow the pointer
		int far = c[0] > 1 ? 0 : 3;
		Tile other = tiles()[far][c[1]];
		int otherY = other.getY();
		drag(far, c[1], 0, Board.TILE_SIZE);
		pointer("released", 0, 0);
		assertEquals(otherY, other.getY());
		// Dragged beyond the gap and off its row, the tile stops at the gap and stays in its row
		drag(c[0], c[1], toGap*2*Board.TILE_SIZE, Board.TILE_SIZE/2);
		// Checked before release: the tile is clamped to the gap and held in its row.
		assertEquals(gapX, t.getX());
		assertEquals(baseY, t.getY());
		pointer("released", 0, 0);
		assertEquals("Moves: 1", label());
		assertTrue(empty() == tiles()[c[0]][c[1]]);
	}

	@Test
	public void tapsThatSolveTheBoardWin() {
		start(3);
		List<Integer> cells = solution3x3();
		for (int cellIndex : cells)
			tap(cellIndex/3, cellIndex%3);
		assertEquals("You solved in " + cells.size() + " moves!", label());
		assertTrue(board().isGameOver());
		// A tap after the win changes neither the count nor the message.
		tap(2, 1);
		assertEquals("You solved in " + cells.size() + " moves!", label());
	}

	@Test
	public void newGameResetsAndReshuffles() {
		start(4);
		int[] c = nextToGap();
		tap(c[0], c[1]);
		assertEquals("Moves: 1", label());
		command("New game");
		// The reset shows first and the ordered board stays until the shuffle moves it again.
		waitFor(() -> label().equals("Moves: 0"), 2000);
		assertTrue(board().checkWin());
		waitFor(() -> !board().checkWin(), 5000);
		assertTrue(solvable());
	}

	@Test
	public void hintShowsTheSolutionOnce() {
		start(4);
		command("Hint");
		// During the hint, tiles are drawn at their solved spots and taps are ignored; up to 6
		// seconds pass before they return.
		waitFor(() -> atSpots(true), 2000);
		int[] c = nextToGap();
		tap(c[0], c[1]);
		assertEquals("Moves: 0", label());
		waitFor(() -> atSpots(false), 6000);
		command("Hint");
		// The second hint opens a dialog and the board pauses until it is closed.
		waitFor(() -> Display.getInstance().getCurrent() instanceof Dialog, 2000);
		Dialog dialog = (Dialog)Display.getInstance().getCurrent();
		assertEquals("no more hints", dialog.getTitle());
		Display.getInstance().callSerially(dialog::dispose);
		waitFor(() -> !(Boolean)field(board(), "pausing"), 2000);
		assertTrue(atSpots(false));
		tap(c[0], c[1]);
		assertEquals("Moves: 1", label());
	}

	@Test
	public void solveSlidesTheTilesIntoOrder() {
		start(3);
		command("Solve");
		waitFor(() -> label().startsWith("Phone solved in "), 60000);
		assertTrue(board().checkWin());
		Form form = Display.getInstance().getCurrent();
		// Once solved, Solve does nothing
		command("Solve");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		assertTrue(Display.getInstance().getCurrent() == form);
	}

	@Test
	public void sizeCommandStartsANewBoardAndEndsTheOldTimer() {
		start(4);
		Board old = board();
		command("3x3 / 4x4");
		waitFor(() -> board() != old, 2000);
		assertEquals(3, tiles().length);
		// TILE_SIZE is worked out again for three columns.
		assertEquals((Math.min(controller().getWidth(), controller().getHeight()) - GameController.BORDERS)/3, Board.TILE_SIZE);
		try {
			((Timer)field(old, "timer")).schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the old board's timer still runs");
		} catch (IllegalStateException expected) {
		}
		waitFor(() -> !(Boolean)field(board(), "shuffling"), 5000);
		int[] c = nextToGap();
		tap(c[0], c[1]);
		assertEquals("Moves: 1", label());
	}
}
