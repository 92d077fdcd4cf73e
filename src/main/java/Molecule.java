/*
 * One chain's atoms in file order, with parallel screen-coordinate arrays for polyline drawing.
 */
import java.util.Vector;

class Molecule extends Vector {
  
  int[] sx,sy;

  public Molecule() {
    sx = sy = null;
  }
}
