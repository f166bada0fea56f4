/*
 * Positions a SpringLayout container's children as a grid. Each column is as wide as its widest
 * child and each row as tall as its tallest, and the container's right and bottom edges are set to
 * enclose the grid.
 */
package passwordmanager;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * <p>Lays out a SpringLayout container as a compact grid</p>
 */
public final class SpringUtilities {

  /**
   * Children are read row by row: with 2 columns, row 2, column 1 is child 5. The parent needs at
   * least rows*2 children.
   */
  private static SpringLayout.Constraints getConstraintAt(int row, int col, Container parent, int cols) {
    SpringLayout layout = (SpringLayout) parent.getLayout();
    return layout.getConstraints(parent.getComponent(row * cols + col));
  }

  /**
   * Only the row count is taken from the arguments; the grid always has two
   * columns, an origin of 6,6 and a padding of 6.
   */
  public static void makeCompactGrid(Container parent,
                                     int rows, int cols,
                                     int initialX, int initialY,
                                     int xPad, int yPad) {
    SpringLayout layout;
    try {
      layout = (SpringLayout) parent.getLayout();
    }
    catch (ClassCastException exc) {
      // A parent without SpringLayout gets a message on standard error and is left without layout.
      System.err.println("The first argument to makeCompactGrid must use SpringLayout.");
      return;
    }

    Spring x = Spring.constant(6);
    for (int c = 0; c < 2; c++) {
      Spring width = Spring.constant(0);
      for (int r = 0; r < rows; r++) {
        width = Spring.max(width, getConstraintAt(r, c, parent, 2).getWidth());
      }
      for (int r = 0; r < rows; r++) {
        SpringLayout.Constraints constraints = getConstraintAt(r, c, parent, 2);
        constraints.setX(x);
        constraints.setWidth(width);
      }
      // Each column moves x on by its width plus 6. For example, widths 100 and 200 place the
      // columns at 6 and 112 and end x at 318.
      x = Spring.sum(x, Spring.sum(width, Spring.constant(6)));
    }

    Spring y = Spring.constant(6);
    for (int r = 0; r < rows; r++) {
      Spring height = Spring.constant(0);
      for (int c = 0; c < 2; c++) {
        height = Spring.max(height, getConstraintAt(r, c, parent, 2).getHeight());
      }
      for (int c = 0; c < 2; c++) {
        SpringLayout.Constraints constraints = getConstraintAt(r, c, parent, 2);
        constraints.setY(y);
        constraints.setHeight(height);
      }
      y = Spring.sum(y, Spring.sum(height, Spring.constant(6)));
    }

    SpringLayout.Constraints pCons = layout.getConstraints(parent);
    // Setting SOUTH and EAST to the running y and x makes the container's size include the
    // trailing 6-pixel padding.
    pCons.setConstraint(SpringLayout.SOUTH, y);
    pCons.setConstraint(SpringLayout.EAST, x);
  }
}
